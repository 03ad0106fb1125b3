/*
 * Binds a title row of the task list: it fills the title and content text from the row's
 * TitleItemData and gives the body a rounded, bordered, shadowed background. A click runs the base
 * holder's handling first and then the optional listener passed in by TaskListAdapter.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.uicomponent.ShapeDrawableFactory
import com.tencent.wemeet.uicomponent.WCATextView

class TaskTitleViewHolder(
    itemView: View,
    private val page: TaskListView,
    private val adapter: TaskListAdapter,
    private val clickListener: BindableAdapter.OnItemClickListener<TaskItemData>?
) :
    BindableViewHolder<TaskItemData>(itemView) {

    override fun onBindItem(position: Int, item: TaskItemData) {
        // The row's value must be TitleItemData, otherwise the cast throws ClassCastException.
        val titleItem = item.value as TitleItemData
        itemView.findViewById<WCATextView>(R.id.completeTitleTv).text = titleItem.title
        itemView.findViewById<WCATextView>(R.id.completeContent).text = titleItem.content
        // The background is rebuilt on every bind from fixed colours and sizes, which DensityUtil
        // converts from dp to pixels.
        itemView.findViewById<ConstraintLayout>(R.id.completeBody).background =
            ShapeDrawableFactory.createShapeDrawable(
                page.context,
                DensityUtil.dp2px(8f),
                Color.WHITE,
                0xFFDAE3F1.toInt(),
                DensityUtil.dp2px(12f),
                DensityUtil.dp2px(2f),
                DensityUtil.dp2px(0.75f),
                0x0A1E2126
            )
    }

    /**
     * The listener may be null, in which case only the base handling runs.
     */
    override fun onItemClick(position: Int, item: TaskItemData) {
        super.onItemClick(position, item)
        clickListener?.onItemClick(position, item)
    }
}
