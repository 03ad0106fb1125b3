package com.tencent.wemeet.sdk.uikit.recyclerview

import android.content.Context
import android.util.AttributeSet
import com.tencent.wemeet.sdk.uikit.dragRecycleView.DragRecyclerView

/**
 * A [DragRecyclerView] whose items can be dragged by a long press while [isDragEnable] is true.
 */
open class DraggableRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : DragRecyclerView(context, attrs, defStyle) {

    var isDragEnable: Boolean = false
        set(value) {
            field = value
            setLongPressDragEnabled(value)
        }
}
