package com.tencent.wemeet.module.calendar.view.task.drag

import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.task.ItemType
import com.tencent.wemeet.module.calendar.view.task.TaskItemData
import com.tencent.wemeet.module.calendar.view.task.TaskListAdapter
import com.tencent.wemeet.module.calendar.view.task.TodoItemData
import com.tencent.wemeet.sdk.uikit.dragRecycleView.DragRecyclerView
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class TaskSelectHandler(private val adapter: TaskListAdapter) {

    /**
     * Set by onTodoSelectedBeforeVM and read by onTodoSelectedAfterVM. It is never cleared here,
     * so an after call without a new before call reuses the same item.
     */
    private var selectedItem: TaskItemData? = null

    fun onTodoSelectedBeforeVM(pos: Int, item: TaskItemData) {
        LogHelper.info(
            "nolint task ui select before: pos=$pos, groupId=${item.groupId}, uuid=${item.title}, title=${item.subtitle}",
            "TaskSelectHandler.kt", "onTodoSelectedBeforeVM", 19
        )
        selectedItem = item
    }

    fun onTodoSelectedAfterVM(
        groupId: String,
        taskUuid: String,
        index: Int,
        hasShowTitle: Boolean,
        state: String?
    ): Pair<Boolean, String?> {
        LogHelper.info(
            "nolint task ui select after: to groupId=$groupId, uuid=$taskUuid, index=$index, showTitle=$hasShowTitle, star=$state",
            "TaskSelectHandler.kt", "onTodoSelectedAfterVM", 24
        )
        adapter.markRefreshTime()
        var targetItem: TaskItemData? = null
        val beforeSelectPos: Int // 选中前的位置（真实位置）
        if (selectedItem == null || selectedItem!!.type != ItemType.TODO) {
            LogRouter.log(
                3, LogTag.DEFAULT.name, "task ui select after: params invalid, before item=$selectedItem", null,
                "TaskSelectHandler.kt", "onTodoSelectedAfterVM", 30
            )
            beforeSelectPos = -1
        } else {
            val beforeSelectedItem = selectedItem!!
            // Looked up again because the list may have changed since the item was remembered; the
            // result is negative when the item is gone.
            beforeSelectPos = adapter.findItemIndex(beforeSelectedItem)
            // The branches are checked in order: missing item, empty target group (redraw only),
            // negative index (remove), then the uuid check before moving. Only the last branch can
            // set targetItem.
            if (beforeSelectPos < 0) {
                LogRouter.log(
                    3, LogTag.DEFAULT.name,
                    "task ui select after: before item uuid=${beforeSelectedItem.title} not exist", null,
                    "TaskSelectHandler.kt", "onTodoSelectedAfterVM", 36
                )
            } else if (groupId.isEmpty()) {
                // 选中后的代办非法，回退
                adapter.notifyItemChanged(beforeSelectPos)
                LogRouter.log(
                    3, LogTag.DEFAULT.name, "task ui select after: rollback", null,
                    "TaskSelectHandler.kt", "onTodoSelectedAfterVM", 42
                )
            } else if (index < 0) {
                // 删除，不处理移动
                adapter.data.removeAt(beforeSelectPos)
                // The row is removed from data before notifyItemRemoved so the adapter already
                // reports the new count.
                adapter.notifyItemRemoved(beforeSelectPos)
            } else {
                // 定位到真实item
                val adapterItem = adapter.data[beforeSelectPos]
                // A move happens only if the row at the old position still carries the uuid the
                // update refers to; a mismatch leaves targetItem null.
                if (adapterItem.title != taskUuid) {
                    LogRouter.log(
                        3, LogTag.DEFAULT.name,
                        "task ui select after: not same item, adapter uuid=${adapterItem.title}", null,
                        "TaskSelectHandler.kt", "onTodoSelectedAfterVM", 53
                    )
                } else {
                    targetItem = adapterItem
                }
            }
        }
        if (targetItem == null) {
            // Every path without a target returns false, together with the remembered item's
            // title, or null if nothing was remembered.
            return Pair(false, selectedItem?.title);
        }
        val todo = targetItem.value as TodoItemData
        if (state != null) {
            todo.starType = state
        }

        // The final argument is true only when starType equals "2" and the adapter is expanded.
        TaskMoveHelper.moveTodo(
            adapter,
            targetItem,
            FromGroupInfo(adapter, beforeSelectPos),
            TaskToGroupInfo(adapter, groupId, index),
            todo.starType == 2.toString() && adapter.isExpanded
        )
        TaskMoveHelper.logVisibleItems(adapter)
        alignFirstVisibleItem()
        return Pair(true, targetItem.title)
    }

    /**
     * After a move, if the first visible position equals the header count (the first non-header
     * row), scrolls that row to its current top offset so it stays pinned where it is.
     */
    private fun alignFirstVisibleItem() {
        val rv = adapter.page.findViewById<DragRecyclerView>(R.id.taskRv)
        val layoutManager = rv.layoutManager as LinearLayoutManager
        val currPos = adapter.getVisibleRange().first // 当前显示位置
        if (currPos == adapter.getRecyclerAdapter().getHeaderCount()) {
            val view = layoutManager.findViewByPosition(currPos)
            if (view != null) {
                layoutManager.scrollToPositionWithOffset(currPos, view.top)
            }
        }
    }
}
