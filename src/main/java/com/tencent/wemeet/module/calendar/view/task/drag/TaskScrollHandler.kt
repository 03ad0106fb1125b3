/*
 * Saves and restores the task list's scroll position across a data reload.
 * notifyFirstVisibleTaskItem records the first visible task row and its screen offset, then
 * reports to the listener the row's group id, its title, whether the group's title row is shown,
 * and the row's index within the group. setFirstVisibleItem later receives a map Variant with a
 * group id, an index and an optional uuid, turns them back into a data position and scrolls there.
 * It reuses the recorded offset only when the target is in the same group as the recorded item,
 * then clears that record. findFirstVisiblePosition fills the two location arrays that both public
 * methods depend on.
 */
package com.tencent.wemeet.module.calendar.view.task.drag

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.task.ItemType
import com.tencent.wemeet.module.calendar.view.task.TaskItemData
import com.tencent.wemeet.module.calendar.view.task.TaskListAdapter
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.uikit.dragRecycleView.DragRecyclerView
import com.tencent.wemeet.sdk.util.log.LogHelper
import androidx.recyclerview.widget.LinearLayoutManager

class TaskScrollHandler(private val adapter: TaskListAdapter) {
    /**
     * Screen coordinates of the first visible row, written by findFirstVisiblePosition; index 1
     * holds the y value.
     */
    private val itemLocation = IntArray(2)
    /**
     * Screen coordinates of the task RecyclerView, captured at the same time as itemLocation so
     * that their y difference is the row's offset inside the list.
     */
    private val recyclerLocation = IntArray(2)

    // ui滑动记录的任务项
    private var currentItem: TaskItemData? = null
    /**
     * Called with groupId, uuid (the item's title), whether the group shows a title row, and the
     * index within the group.
     */
    private var listener: ((String, String, Boolean, Int) -> Unit)? = null

    fun setListener(listener: (String, String, Boolean, Int) -> Unit) {
        this.listener = listener
    }

    fun notifyFirstVisibleTaskItem() {
        val pos = findFirstVisiblePosition()
        // A negative position means no row could be resolved to a view, so nothing is recorded or
        // reported.
        if (pos < 0) {
            return
        }
        val dataPos = adapter.toDataPosition(pos)
        val data = adapter.data[dataPos]
        currentItem = data
        val groupId = data.groupId
        val groupRange = adapter.findGroupRange(groupId)
        val showedTitle = adapter.data[groupRange.first].type == ItemType.TITLE
        // The index counts the group's rows without its title row. For example, a group starting
        // at 10 with a title, and an item at 13, gives 13-10-1 = 2. The title row itself gives -1,
        // which coerceAtLeast turns into 0.
        val index = (dataPos - groupRange.first - if (showedTitle) 1 else 0).coerceAtLeast(0)
        val uuid = currentItem!!.title
        LogHelper.info(
            "task ui scroll: notify first visible groupId=$groupId, hasShowTitle=$showedTitle, uuid=$uuid, index=$index",
            "TaskScrollHandler.kt", "notifyFirstVisibleTaskItem", 44
        )
        listener?.invoke(groupId, uuid, showedTitle, index)
    }

    fun setFirstVisibleItem(item: Variant) {
        // 8: map 类型
        if (item.type() != 8 || item.asMap().size() == 0) {
            return
        }
        val map = item.asMap()
        val groupId = map.getString(830027)
        val index = map.getInt(830030)
        val scrollToUuid = if (map.has(830028)) map.getString(830028) else ""
        LogHelper.info(
            "task ui scroll: set groupId=$groupId, uuid=$scrollToUuid, index=$index",
            "TaskScrollHandler.kt", "setFirstVisibleItem", 58
        )

        if (groupId.isEmpty() || index < 0) {
            return
        }
        val groupRange = adapter.findGroupRange(groupId)
        if (groupRange.first < 0) {
            return
        } else {
            // With no uuid and an index of 0, the target is the group's first row, which is its
            // title when one is shown. Otherwise the title row is skipped: a group at 10 with a
            // title and index 2 targets 13. This mirrors the index computed in
            // notifyFirstVisibleTaskItem.
            val index = if (scrollToUuid.isNullOrEmpty() && index == 0) {
                // 要滚到分组头部
                groupRange.first
            } else {
                groupRange.first + index + if (adapter.data[groupRange.first].type == ItemType.TITLE) 1 else 0
            }
            if (index >= adapter.data.size) {
                return
            }
            val data = adapter.data[index]
            var offset = 0
            val current = currentItem
            // The saved offset applies only when the target is in the same group as the recorded
            // item; otherwise the row is scrolled to the top with offset 0.
            if (current != null && TaskItemData.isSameGroup(data, current)) {
                offset = itemLocation[1] - recyclerLocation[1]
            }
            val rv = adapter.page.findViewById<DragRecyclerView>(R.id.taskRv)
            val layoutManager = rv?.layoutManager as? LinearLayoutManager ?: return
            LogHelper.info(
                "task ui scroll: set first visible pos=${index}, offset=${offset}",
                "TaskScrollHandler.kt", "setFirstVisibleItem", 85
            )
            // The data position is converted back to an adapter position, which may include header
            // rows, before scrolling.
            layoutManager.scrollToPositionWithOffset(adapter.toAdapterPosition(index), offset)
            // Clearing the record means a later call without a fresh notify scrolls with offset 0.
            currentItem = null
        }
    }

    /**
     * 查找第一个可见 item 的位置，并记录其在屏幕上的位置
     */
    private fun findFirstVisiblePosition(): Int {
        // This value is used directly as the layout position for findViewByPosition; the caller
        // converts it with toDataPosition.
        val pos = adapter.getVisibleRange().first
        if (pos < 0) {
            return -1
        }
        val rv = adapter.page.findViewById<DragRecyclerView>(R.id.taskRv)
        val layoutManager = rv.layoutManager as? LinearLayoutManager
        val view = layoutManager?.findViewByPosition(pos)
        return if (view != null) {
            view.getLocationOnScreen(itemLocation)
            rv.getLocationOnScreen(recyclerLocation)
            pos
        } else {
            -1
        }
    }
}
