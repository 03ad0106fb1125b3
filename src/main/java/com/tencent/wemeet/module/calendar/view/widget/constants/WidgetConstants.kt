package com.tencent.wemeet.module.calendar.view.widget.constants

/**
 * The event posted on the EventBus when a touch on the home screen ends (CalendarHomeView); the
 * day and week views drop a pending add-event card on it. Has no members.
 */
object WidgetConstants {
}
