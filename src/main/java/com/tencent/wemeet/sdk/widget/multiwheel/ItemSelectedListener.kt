/*
 * Links one wheel to its picker so that a change on any wheel updates the shared selection list.
 */
package com.tencent.wemeet.sdk.widget.multiwheel

import com.tencent.wemeet.sdk.widget.wheel.adapter.TextAdapter
import com.tencent.wemeet.sdk.base.widget.wheel.listener.OnItemSelectedListener

internal class ItemSelectedListener(
    private val index: Int,
    private val picker: MultiWheelPicker,
    private val items: List<TextAdapter>
) : OnItemSelectedListener {
    override fun onItemSelected(index: Int) {
        // this.index is this wheel's column, while the parameter is the row chosen on it.
        picker.selectedIndexes[this.index] = index
        picker.onSelectedListener?.onSelected(picker.selectedIndexes)
    }
}
