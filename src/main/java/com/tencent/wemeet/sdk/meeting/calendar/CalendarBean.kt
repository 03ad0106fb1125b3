package com.tencent.wemeet.sdk.meeting.calendar

/**
 * One calendar of the system calendar: its id, name, account, the provider that syncs it (the
 * account type, e.g. "com.google"), its colour, and whether meetings are written into it.
 */
class CalendarBean(
    val id: Long,
    val name: String,
    val accountName: String,
    val provider: String,
    val color: Int,
    var isChecked: Boolean = true
)
