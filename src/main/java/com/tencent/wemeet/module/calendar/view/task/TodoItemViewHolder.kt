package com.tencent.wemeet.module.calendar.view.task

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.task.drag.TaskDragHandler
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.dimen.dp
import com.tencent.wemeet.sdk.star.StarAnimator
import com.tencent.wemeet.sdk.uikit.dragRecycleView.DragRecyclerView
import com.tencent.wemeet.sdk.util.DrawableUtils
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.ShapeDrawableFactory
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox
import com.tencent.wemeet.uicomponent.setTint

class TodoItemViewHolder(
    itemView: View,
    val page: TaskListView,
    private val hideDrag: Boolean,
    val onCheckedChange:((position: Int, item: TaskItemData) -> Unit)?,
    private val itemListener: BindableAdapter.OnItemClickListener<TaskItemData>?,
    private val onItemClick: ((position: Int, item: TaskItemData) -> Unit)?,
    private val onItemLongClick: ((position: Int, targetView: View?, item: TaskItemData) -> Unit)?,
) : BindableViewHolder<TaskItemData>(itemView) {

    /**
     * Built anew on each bind, so it holds that bind's data and item, and its tint choice uses the
     * hasDone value from that bind.
     */
    class TodoHookClickListener(private val icon: IconView, private val holder: TodoItemViewHolder, private val data: TodoItemData, private val item: TaskItemData) : View.OnClickListener {

        override fun onClick(view: View?) {
            QAPMActionInstrumentation.onClickEventEnter(view, this)
            val isActive: Boolean
            // Icon 252 becomes 251 and counts as active; any other code, including a star icon set
            // from starType, becomes 252 and counts as inactive.
            if (icon.iconName == 252) {
                icon.setIcon(251)
                isActive = true
            } else {
                icon.setIcon(252)
                isActive = false
            }
            // The accent tint C_3 is used only for an active icon on an unfinished item; done
            // items stay G_4 even when active, the same rule onBindItem applies.
            if (data.hasDone.not() && isActive) {
                icon.setTint(holder.itemView.context.getColorCompat(R.color.C_3))
            } else {
                icon.setTint(holder.itemView.context.getColorCompat(R.color.G_4))
            }
            // adapterPosition is read at click time, so it can be RecyclerView.NO_POSITION while
            // the row is being removed or rebound.
            holder.onItemClick?.invoke(holder.adapterPosition, item)
            QAPMActionInstrumentation.onClickEventExit()
        }

    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onBindItem(position: Int, item: TaskItemData) {
        val data = item.value as TodoItemData
        itemView.findViewById<WCATextView>(R.id.title).apply {
            text = data.summary
            setTextColor(
                ContextCompat.getColor(context, if (data.hasDone) R.color.G_5 else R.color.G_7)
            )
        }

        itemView.findViewById<WCATextView>(R.id.subTitle).apply {
            // An empty dueTimeText hides the subtitle with GONE so it takes no space; the text
            // turns the overdue colour C_3 only when the item is outOfDate and not yet done.
            if (data.dueTimeText.isNotEmpty()){
                visibility = View.VISIBLE
                text = data.dueTimeText
                setTextColor(
                    ContextCompat.getColor(context, if (data.hasDone || !data.outOfDate) R.color.G_5 else R.color.C_3)
                )
            } else {
                visibility = View.GONE
            }
        }

        itemView.findViewById<IconView>(R.id.markIcon).apply {
            if (hideDrag) {
                visibility = View.GONE
            }
            val iconCode = DrawableUtils.mapActionStarType(data.starType)
            val isActive =  DrawableUtils.isNonNegative(iconCode)
            if (isActive) {
                setIcon(iconCode)
            } else {
                setIcon(252)
            }

            if (data.hasDone.not() && isActive) {
                setTint(itemView.context.getColorCompat(R.color.C_3))
            } else {
                setTint(itemView.context.getColorCompat(R.color.G_4))
            }
            setOnClickListener(TodoHookClickListener(this, this@TodoItemViewHolder, data, item))
        }

        itemView.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                QAPMActionInstrumentation.onLongClickEventEnter(v, this)
                (itemView.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                // The parent was told not to intercept the rest of this gesture before the
                // callback runs; the dragBody card is passed as targetView.
                onItemLongClick?.invoke(adapterPosition, itemView.findViewById<ConstraintLayout>(R.id.dragBody), item)
                // Hide the star animation, then show it again once hidden
                StarAnimator.hide(itemView) {
                    StarAnimator.show(itemView) {  }
                }
                QAPMActionInstrumentation.onLongClickEventExit()
                // Returning true consumes the long press, so no click is delivered after it.
                return true
            }
        })

        itemView.findViewById<ConstraintLayout>(R.id.dragBody).apply {
            // A new drawable is built on every bind from page.context, with the dp values
            // converted at call time.
            background = ShapeDrawableFactory.createShapeDrawable(page.context, 8f.dp, Color.WHITE, 0xFFDAE3F1.toInt(),
                12f.dp, 2f.dp, 0.75f.dp, 0x0A1E2126)
        }


        itemView.findViewById<WCARoundCheckBox>(R.id.doneCheckBox).apply {
            // The border is G_4 for done items and G_5 otherwise; the interceptor below applies
            // the same rule when the user toggles the box.
            val roundBorderColor = ContextCompat.getColor(itemView.context, if (data.hasDone) R.color.G_4 else R.color.G_5)
            setCheckedColor(ContextCompat.getColor(itemView.context, R.color.G_4))
            setUnCheckedColor(Color.WHITE)
            setCheckDrawableColor(Color.WHITE)
            setBorderColor(roundBorderColor)
            setChecked(data.hasDone)
            setOnCheckedChangeInterceptor(object : ViewInterceptListener {
                override fun shouldIntercept(view: View, isChecked: Boolean): Boolean {
                    // The border is updated here, before onCheckedChange is called with the
                    // current adapterPosition. Returning false lets the box apply the new state.
                    setBorderColor(ContextCompat.getColor(itemView.context, if (isChecked) R.color.G_4 else R.color.G_5))
                    onCheckedChange?.invoke(adapterPosition, item)
                    return false
                }
            })
        }
        TaskDragHandler.bind(this)

        itemView.findViewById<LinearLayout>(R.id.dragView).apply {
            val rv = itemView.findViewById<IconView>(R.id.todoHook)

            if (hideDrag) {
                visibility = View.GONE
                rv.visibility = View.GONE
                (itemView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = 16.dp
            } else{
                visibility = View.VISIBLE
                rv.visibility = View.VISIBLE
            }
        }
        itemView.findViewById<LinearLayout>(R.id.dragView).apply {
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Start dragging this item from its drag handle
                    val view = page.findViewById<ConstraintLayout>(R.id.taskListView)
                    val rv = view.findViewById<DragRecyclerView>(R.id.taskRv)
                    // Every touch event on the handle, whatever its action, calls startDrag and is
                    // consumed, so the handle never passes touches on to other listeners.
                    rv.startDrag(this@TodoItemViewHolder)
                    return true
                }
            })
        }
    }

    override fun onItemClick(position: Int, item: TaskItemData) {
        // Runs the base handling first, then forwards the same position and item to the optional
        // itemListener.
        super.onItemClick(position, item)

        itemListener?.onItemClick(position, item)
    }
}
