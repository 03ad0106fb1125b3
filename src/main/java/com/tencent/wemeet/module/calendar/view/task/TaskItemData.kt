package com.tencent.wemeet.module.calendar.view.task

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogHelper

class TaskItemData constructor(
    var groupId: String,
    val type: ItemType,
    val value: Any
) {
    val title: String
        get() {
            return if (type == ItemType.TODO) {
                (value as TodoItemData).uniqueID
            } else {
                ""
            }
        }

    val subtitle: String
        get() {
            return if (type == ItemType.TODO) {
                (value as TodoItemData).summary
            } else if (type == ItemType.TITLE) {
                (value as TitleItemData).title
            } else {
                ""
            }
        }

    val detail: String
        get() {
            return if (type == ItemType.TODO) {
                val data = value as TodoItemData
                data.starType
            } else {
                ""
            }
        }

    /**
     * Compares class, groupId, type and value, the same fields hashCode combines, so equal rows
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TaskItemData

        if (groupId != other.groupId) return false
        if (type != other.type) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = groupId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "TaskItemData(groupId='$groupId', type=$type, value=$value)"
    }

    companion object {
        fun parseGroups(list: Variant.List): MutableList<Pair<GroupItemData, List<TaskItemData>>> {
            val result = mutableListOf<Pair<GroupItemData, List<TaskItemData>>>()
            list.forEach {
                val group = parseGroup(it.asMap())
                result.add(group)
                LogHelper.error("task ui list: groupId=${group.first.groupId}, todoSize=${group.second.size}", "TaskData.kt", "constructFromVariant", 21)
            }
            return result
        }

        private fun parseGroup(group: Variant.Map): Pair<GroupItemData, List<TaskItemData>> {
            val groupId = group.getString(830019L)
            val list = group[830022L].asList()
            val groupTitle = group.getString(830020L)
            val doneConfig = group.getBoolean(830021L)
            val showCompleteIcon = group.getBoolean(830023L)
            val result = mutableListOf<TaskItemData>()
            list.forEach {
                result.add(parseTodoItem(groupId, it))
            }
            return GroupItemData(groupId, groupTitle, doneConfig, showCompleteIcon) to result
        }

        private fun parseTodoItem(groupId: String, todoItem: Variant): TaskItemData {
            val dataMap = todoItem.asMap()
            return TodoItemData(
                dataMap[550145L].asString(),
                dataMap[550126L].asInt() == 1,
                dataMap[550121L].asString(),
                dataMap[550138L].asString(),
                dataMap[550139L].asBoolean(),
                dataMap[550137L].asInt(),
                parseCompletedSummary(dataMap)
            ).run {
                TaskItemData(groupId, ItemType.TODO, this)
            }
        }

        fun createTitleItem(groupId: String, title: String, completedTodoSummary: String): TaskItemData {
            return TaskItemData(groupId, ItemType.TITLE, TitleItemData(title, completedTodoSummary))
        }

        /**
         * Yields the stored string when the key is present and an empty string when it is absent.
         */
        private fun parseCompletedSummary(item : Variant.Map) : String{
            return if (item.has(550140L)) {
                item.getString(550140L).ifEmpty { "" }
            }else{
                ""
            }
        }

        /**
         * Whether the two items belong to the same group.
         */
        fun isSameGroup(a: TaskItemData, b: TaskItemData): Boolean = a.groupId == b.groupId

        fun areItemsTheSame(oldItem: TaskItemData, newItem: TaskItemData): Boolean {
            return oldItem.type == newItem.type && oldItem.groupId == newItem.groupId && oldItem.title == newItem.title
        }

        fun areContentsTheSame(oldItem: TaskItemData, newItem: TaskItemData): Boolean {
            return oldItem.type == newItem.type && oldItem.groupId == newItem.groupId && oldItem.value == newItem.value
        }
    }
}
