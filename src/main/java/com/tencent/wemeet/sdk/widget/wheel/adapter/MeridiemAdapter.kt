/*
 * Supplies a two-row wheel, morning then afternoon, built once from string resources.
 */
package com.tencent.wemeet.sdk.widget.wheel.adapter

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals

class MeridiemAdapter : WheelAdapter {

    private val items = mutableListOf<String>()

    init {
        items.add(AppGlobals.application.resources.getString(R.string.morning))
        items.add(AppGlobals.application.resources.getString(R.string.afternoon))
    }

    override fun getItemsCount(): Int {
        return items.size
    }

    override fun getItemLabel(index: Int): String? {
        return null
    }

    override fun getItem(index: Int): Any {
        return getTextAt(index)
    }

    /**
     * Index 0 is morning and 1 is afternoon. Any other index throws IndexOutOfBoundsException from
     * the list.
     */
    fun getTextAt(index: Int): String {
        return items[index]
    }
}
