package com.tencent.wemeet.sdk.meeting.inmeeting.view

/**
 * The view that holds the chat bullets and their quick-reply icons; its icons fade when idle.
 */
interface InMeetingBulletHost {
    /** Starts the idle fade of the quick-reply icons again. */
    fun refreshFadeAnimators()
}
