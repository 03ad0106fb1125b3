package com.tencent.wemeet.module.calendar.view.task

/**
 * The title row of a task group: the group's title and, for the done group, the summaries of its
 * completed to-dos.
 */
data class TitleItemData(
    val title: String,
    val content: String
)
