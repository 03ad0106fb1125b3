/*
 * Snapshot of a dragged row's group in the adapter's flat list: its groupId, inclusive start and
 * end indices, the row's own index, whether the group's first row is a title, and how many rows
 * are not titles.
 */
package com.tencent.wemeet.module.calendar.view.task.drag

import com.tencent.wemeet.module.calendar.view.task.ItemType
import com.tencent.wemeet.module.calendar.view.task.TaskListAdapter

data class FromGroupInfo(
    var groupId: String = "",
    var startPos: Int = 0,
    var nowPos: Int = 0,
    var endPos: Int = 0,
    var hasShowTitle: Boolean = false,
    var todoSize: Int = 0
) {
    override fun toString(): String {
        return "TaskFromGroupInfo(groupId='$groupId', startPos=$startPos, nowPos=$nowPos, endPos=$endPos, hasShowTitle=$hasShowTitle, todoSize=$todoSize"
    }

    constructor(adapter: TaskListAdapter, pos: Int) : this() {
        groupId = adapter.data[pos].groupId
        val range = adapter.findGroupRange(groupId)
        startPos = range.first
        nowPos = pos
        endPos = range.second
        hasShowTitle = adapter.data[startPos].type == ItemType.TITLE
        todoSize = endPos - startPos + 1 - if (hasShowTitle) 1 else 0
    }

}
