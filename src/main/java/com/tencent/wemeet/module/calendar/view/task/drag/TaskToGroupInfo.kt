/*
 * Describes where a moved task should go: the target group id, the index within that group, and an
 * anchor row with its position. The adapter constructor scans adapter.data. If any row already
 * belongs to the target group, groupHasShow is true and the anchor is that group's first row.
 * Otherwise the anchor is the first row of the next group, in adapter.groups order, that has rows;
 * if no such group exists, the anchor is null with position data.size, so the group goes at the
 * end.
 */
package com.tencent.wemeet.module.calendar.view.task.drag

import com.tencent.wemeet.module.calendar.view.task.TaskItemData
import com.tencent.wemeet.module.calendar.view.task.TaskListAdapter

/**
 * 目标组信息
 *
 * 主要维护目标组和目标组或其后第一个已经显示的任务信息
 * 该信息主要记录目标组是否已经添加到视图了(groupHasShow)，如果未show则需要置于selfOrNextShowedHeadPos之前
 */
data class TaskToGroupInfo(
    var groupId: String = "",
    var index: Int = 0,  // 目标组内的位置
    var groupHasShow: Boolean = false,
    var selfOrNextShowedHeadItem: TaskItemData? = null,
    var selfOrNextShowedHeadPos: Int = 0  // 目标组或其后第一个已经显示的组的首项位置
) {
    /**
     * Fills the fields from findTaskGroupPosition; the primary constructor with defaults remains
     * available for plain instances and copies.
     */
    constructor(adapter: TaskListAdapter, groupId: String, index: Int) : this() {
        this.groupId = groupId
        this.index = index
        // 计算真实对应关系
        val pos = findTaskGroupPosition(adapter, groupId)
        groupHasShow = pos.first
        selfOrNextShowedHeadItem = pos.second
        selfOrNextShowedHeadPos = pos.third
    }

    override fun toString(): String {
        return "TaskToGroupInfo(groupId='$groupId', index=$index, groupHasShow=$groupHasShow, " +
            "selfOrNextShowedHeadItem=$selfOrNextShowedHeadItem, selfOrNextShowedHeadPos=$selfOrNextShowedHeadPos)"
    }

    companion object {
        /** 计算目标分组需要插入的分组和位置 */
        private fun findTaskGroupPosition(
            adapter: TaskListAdapter,
            groupId: String,
        ): Triple<Boolean, TaskItemData?, Int> {
            // 在ui列表中查找：
            // - 找到目标组：目标组已show，返回其第一个item
            // - 未找到目标组：分组列表中目标组之后第一个已显示的组用来定位插入位置

            // 记录已有所有组的第一个item
            val groupFirstItems = LinkedHashMap<String, Pair<TaskItemData, Int>>()
            // Keeps only the first row of each group. If the target group is shown, the loop
            // returns on its first row; otherwise the map ends up holding every shown group's
            // first row and position.
            for ((pos, item) in adapter.data.withIndex()) {
                if (item.groupId == groupId) {
                    return Triple(true, item, pos)
                } else if (!groupFirstItems.containsKey(item.groupId)) {
                    groupFirstItems[item.groupId] = Pair(item, pos)
                }
            }

            val groupDataList = adapter.groups

            // 查找目标组在分组列表中的位置
            var idx = -1
            for ((index, group) in groupDataList.withIndex()) {
                if (group.groupId == groupId) {
                    idx = index
                    break
                }
            }

            // If the target group is missing from adapter.groups, idx stays -1 and the scan covers
            // every group. Example: with groups A, B, C and only A and C shown, target B returns
            // C's first row.
            for (groupData in groupDataList.subList(idx + 1, groupDataList.size)) {
                if (groupFirstItems.containsKey(groupData.groupId)) {
                    groupFirstItems[groupData.groupId]!!.let { pair ->
                        return Triple(false, pair.first, pair.second)
                    }
                }
            }
            // When no later group is shown, the insertion point is after the last row.
            return Triple(false, null, adapter.data.size)
        }
    }
}
