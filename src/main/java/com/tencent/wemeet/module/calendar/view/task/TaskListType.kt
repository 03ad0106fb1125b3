/*
 * Kinds of task list, passed to TaskListView.setTaskListType.
 */
package com.tencent.wemeet.module.calendar.view.task

enum class TaskListType(private val value: Int) {
    UNTODOLIST(1), TODOLIST(2)
}
