package com.tencent.wemeet.module.calendar.view.task.drag

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.task.GroupItemData
import com.tencent.wemeet.module.calendar.view.task.ItemType
import com.tencent.wemeet.module.calendar.view.task.TaskItemData
import com.tencent.wemeet.module.calendar.view.task.TaskListAdapter
import com.tencent.wemeet.module.calendar.view.task.TitleItemData
import com.tencent.wemeet.module.calendar.view.task.TodoItemData
import com.tencent.wemeet.sdk.uikit.dragRecycleView.DragRecyclerView
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.WCATextView

object TaskMoveHelper {
    /**
     * The branches below leave toPos as the slot the item takes once its source row is gone;
     * offsetForRemoveFrom marks that the source lay before that slot, which matters again if a
     * title row is also removed.
     */
    fun moveTodo(
        adapter: TaskListAdapter,
        todoItem: TaskItemData,
        fromMoveInfo: FromGroupInfo,
        toMoveInfo: TaskToGroupInfo,
        actuallyMove: Boolean = true
    ) {
        LogHelper.error("nolint task ui move start: uuid=${todoItem.title}, title=${todoItem.subtitle}, $fromMoveInfo, $toMoveInfo", "TaskMoveHelper.kt", "onTodoMove", 96)
        var toPos = -1
        var offsetForRemoveFrom = 0
        // Expanded list, source group not done, target group done: the item goes to
        // moveToCompletedItems from its current index, none of the index arithmetic runs, and only
        // the source group's title is rechecked.
        if (adapter.isExpanded && !(adapter.findGroup(
                fromMoveInfo.groupId
            ).doneConfig) && adapter.findGroup(toMoveInfo.groupId).doneConfig
        ) {
            applyGroupInfo(todoItem, adapter.findGroup(toMoveInfo.groupId))
            adapter.moveToCompletedItems(todoItem, fromMoveInfo.nowPos)
            LogHelper.error("task ui move:  undo to hide done, remove direct", "TaskMoveHelper.kt", "onTodoMove", 103)
            checkGroupTitle(adapter, fromMoveInfo.groupId)
            return
        }
        if (toMoveInfo.groupHasShow) {
            val toGroupTitle = toMoveInfo.selfOrNextShowedHeadItem!!
            val hasTitle = toGroupTitle.type == ItemType.TITLE
            // Slot inside the target group, skipping its title row. Example: head at 10 with a
            // title and index 2 gives 13; a source at 5 precedes it, so removing it first makes
            // the slot 12.
            toPos = toMoveInfo.selfOrNextShowedHeadPos + toMoveInfo.index + if (hasTitle) 1 else 0
            if (fromMoveInfo.nowPos < toPos) {
                offsetForRemoveFrom += 1
                toPos--
            }
            LogHelper.error("task ui move: target group exist, to showed, pos=$toPos", "TaskMoveHelper.kt", "onTodoMove", 119)
        } else if (toMoveInfo.selfOrNextShowedHeadItem == null) {
            // No shown group follows, so the item goes to the last index; the source cannot lie
            // after it, so the offset is counted.
            toPos = adapter.data.size - 1
            offsetForRemoveFrom += 1
            LogHelper.error("task ui move: target group not exist, to last, pos=$toPos", "TaskMoveHelper.kt", "onTodoMove", 123)
        } else {
            // The target group has no rows but a later group is shown: the item takes that group's
            // head index, one less when the source row sits before it.
            toPos = toMoveInfo.selfOrNextShowedHeadPos
            if (fromMoveInfo.nowPos < toPos) {
                offsetForRemoveFrom += 1
                toPos--
            }
            LogHelper.error("task ui move:  target group not exist, to next pre, pos=$toPos", "TaskMoveHelper.kt", "onTodoMove", 132)
        }
        LogHelper.error("task ui move: todo from ${fromMoveInfo.nowPos} to $toPos", "TaskMoveHelper.kt", "onTodoMove", 134)
        val moveToSelf = fromMoveInfo.nowPos == toPos
        if (!moveToSelf) {
            val deleteTitle = fromMoveInfo.hasShowTitle && fromMoveInfo.todoSize == 1
            if (deleteTitle) {
                val title = adapter.data.removeAt(fromMoveInfo.startPos)
                adapter.notifyItemRemoved(fromMoveInfo.startPos)
                LogHelper.error("nolint task ui move:  title remove, $title", "TaskMoveHelper.kt", "onTodoMove", 143)
            }
            // the removed title shifts the following positions up by one
            var removeFrom = fromMoveInfo.nowPos - if (deleteTitle) 1 else 0
            if (deleteTitle && removeFrom < 0) {
                removeFrom = 0
            }
            // The title sat above the source, so a target after the source moves up one more.
            // Example: title at 2, item at 3, target 7 becomes 6, and removeFrom is 2.
            toPos = if (deleteTitle && ((offsetForRemoveFrom > 0 || moveToSelf))) (toPos - 1).coerceAtLeast(0) else toPos

            // Out-of-range indices are logged at level 3 and the list stays as is, yet the group
            // fields and title check below still run.
            if (removeFrom < 0 || removeFrom >= adapter.data.size || toPos < 0 || toPos >= adapter.data.size) {
                val tag = LogTag.defaultTag()
                val msg = "task ui move:  pos out of bound, from=$removeFrom, target=$toPos, size=${adapter.data.size}"
                LogRouter.log(3, tag.name, msg, null, "TaskMoveHelper.kt", "onTodoMove", 160)
            } else {
                if (actuallyMove) {
                    adapter.data.removeAt(removeFrom)
                    adapter.data.add(toPos, todoItem)
                    adapter.notifyItemMoved(removeFrom, toPos)
                } else {
                    adapter.data.removeAt(removeFrom)
                    adapter.notifyItemRemoved(removeFrom)
                }
            }
        }

        applyGroupInfo(todoItem, adapter.findGroup(toMoveInfo.groupId))
        if (toPos >= 0 && toPos < adapter.data.size && adapter.isExpanded) {
            adapter.notifyItemChanged(toPos)
        }
        checkGroupTitle(adapter, toMoveInfo.groupId)
    }

    fun applyGroupInfo(todoItem: TaskItemData, targetGroupInfo: GroupItemData) {
        todoItem.groupId = targetGroupInfo.groupId
        (todoItem.value as TodoItemData).hasDone = targetGroupInfo.doneConfig
    }

    /**
     * Resolves the group for the row at nowPos from its neighbours: a non-title neighbour decides;
     * if all existing neighbours are titles, the previous title's group wins, then the group
     * listed before the next title's group, then the row's own groupId.
     */
    fun findGroupInfoAt(adapter: TaskListAdapter, nowPos: Int): GroupItemData {
        var nextGroupIdNeedAdd = ""
        var preGroupIdNeedAdd = ""
        // a neighbour that is not a title decides the group directly
        var needAdd = nowPos + 1
        if (needAdd < adapter.data.size) {
            if (adapter.data[needAdd].type != ItemType.TITLE) {
                return adapter.findGroup(adapter.data[needAdd].groupId)
            }
            nextGroupIdNeedAdd = adapter.data[needAdd].groupId
        }
        needAdd = nowPos - 1
        if (needAdd >= 0) {
            if (adapter.data[needAdd].type != ItemType.TITLE) {
                return adapter.findGroup(adapter.data[needAdd].groupId)
            }
            preGroupIdNeedAdd = adapter.data[needAdd].groupId
        }
        var groupIndex = -1
        if (preGroupIdNeedAdd.isNotEmpty()) {
            groupIndex = adapter.groups.indexOfFirst { preGroupIdNeedAdd == it.groupId }
        }
        if (groupIndex < 0 && nextGroupIdNeedAdd.isNotEmpty()) {
            // Example: the next title belongs to groups[4], so the row joins groups[3]; for
            // groups[0] or an unknown id the index is negative and the fallback applies.
            groupIndex = adapter.groups.indexOfFirst { nextGroupIdNeedAdd == it.groupId } - 1
        }

        return if (groupIndex >= 0) {
            adapter.getGroupAt(groupIndex)
        } else {
            adapter.findGroup(adapter.data[nowPos].groupId)
        }
    }

    fun checkGroupTitle(adapter: TaskListAdapter, groupId: String) {
        val groupRange = adapter.findGroupRange(groupId)
        // A negative start or end is treated as an absent group, and nothing changes.
        if (groupRange.first < 0 || groupRange.second < 0) {
            return
        }
        val checkGroup = adapter.findGroup(groupId)
        val hasTitle = adapter.data[groupRange.first].type == ItemType.TITLE
        val todoSize = groupRange.second - groupRange.first + 1 - if (hasTitle) 1 else 0
        if (hasTitle && todoSize == 0) {
            adapter.data.removeAt(groupRange.first)
            adapter.notifyItemRemoved(groupRange.first)
            LogHelper.error("task ui move:  title remove, $checkGroup", "TaskMoveHelper.kt", "onTitleCheck", 252)
        } else if (!hasTitle && todoSize > 0) {
            if (checkGroup.showGroupTitle) {
                adapter.data.add(groupRange.first, adapter.getGroupTitleItem(checkGroup.groupId))
                adapter.notifyItemInserted(groupRange.first)
                LogHelper.error("nolint task ui move:  title add, $checkGroup", "TaskMoveHelper.kt", "onTitleCheck", 256)
            }
        }
    }

    fun logVisibleItems(adapter: TaskListAdapter) {
        val range = adapter.getVisibleRange()
        val start = range.first
        val end = range.second
        if (start < 0) return
        // Top and bottom of the last row that had a holder; rows without one leave it unchanged.
        val lineTopAndBottom = intArrayOf(0, 0)
        for (i in start until end + 1) {
            val item = adapter.data[adapter.toDataPosition(i)]
            var overlap = false
            var title = ""
            if (item.type == ItemType.TITLE) {
                title = (item.value as TitleItemData).title
            } else if (item.type == ItemType.TODO) {
                title = (item.value as TodoItemData).summary
            }
            val view = adapter.page.findViewById<DragRecyclerView>(R.id.taskRv).findViewHolderForAdapterPosition(i)
            var checkTitle = ""
            if (view != null) {
                if (view.itemViewType == ItemType.TITLE.value) {
                    checkTitle = view.itemView.findViewById<WCATextView>(R.id.completeTitleTv).text as String
                } else if (view.itemViewType == ItemType.TODO.value) {
                    checkTitle = view.itemView.findViewById<WCATextView>(R.id.title).text as String
                }
                // a row starting above the previous row's bottom overlaps it
                if (i != start) {
                    overlap = view.itemView.top < lineTopAndBottom[1]
                }
                lineTopAndBottom[0] = view.itemView.top
                lineTopAndBottom[1] = view.itemView.top + view.itemView.height
            }
            if (checkTitle == title) {
                LogHelper.error("nolint task ui check: $i title is same, uuid=${item.title}, title=$title, overlap=$overlap, topY=${lineTopAndBottom[0]}, bottomY=${lineTopAndBottom[1]}", "TaskMoveHelper.kt", "onVisibleItemLog", 299)
            } else {
                LogHelper.error("nolint task ui check: $i title not same, uuid=${item.title}, " +
                        " view=$checkTitle, data=$title, overlap=$overlap, topY=${lineTopAndBottom[0]}, bottomY=${lineTopAndBottom[1]}", "TaskMoveHelper.kt", "onVisibleItemLog", 301)
            }
        }
    }
}
