/*
 * Holds one task group's id, title and two display flags.
 */
package com.tencent.wemeet.module.calendar.view.task

data class GroupItemData(
    val groupId: String,
    val title: String,
    val doneConfig: Boolean,
    val showGroupTitle: Boolean
)
