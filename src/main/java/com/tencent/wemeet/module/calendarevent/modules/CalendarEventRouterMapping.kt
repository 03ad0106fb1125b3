/*
 * Maps wecalendar page paths to the activity classes that show them, so the router can turn a path
 * into a screen. The table is built once when the object initializes and is exposed through
 * SCHEME_MAP, and getTargetClass reads through that property. A path with no entry here has no
 * screen in this module.
 */
package com.tencent.wemeet.module.calendarevent.modules

import com.tencent.wemeet.module.calendarevent.activity.CalendarEventAsrActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCalendarSelectActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCreateActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventDetailsActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventEditMeetingDialogActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventParticipantListActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventPasteboardMeetingActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventRecurrenceCustomActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventRecurrenceEndTimeActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventRecurrenceSelectionActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventReminderActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarMemorialDayCreateActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarMemorialDayDetailsActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarTaskDetailsActivity
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping

object CalendarEventRouterMapping : RouterMapping() {

    /**
     * Several keys share one activity, so that activity cannot tell the routes apart by class
     * alone. Event edit, task edit and nlp all open CalendarEventCreateActivity, and
     * edit_meeting_info and its _dialog variant open the same dialog activity.
     */
    private val routes: Map<String, Class<*>> = mapOf(
        "wecalendar://page/calendar/event/edit" to CalendarEventCreateActivity::class.java,
        "wecalendar://page/calendar/task/edit" to CalendarEventCreateActivity::class.java,
        "wecalendar://page/calendar/event/details" to CalendarEventDetailsActivity::class.java,
        "wecalendar://page/calendar/task/details" to CalendarTaskDetailsActivity::class.java,
        "wecalendar://page/calendar/event/nlp" to CalendarEventCreateActivity::class.java,
        "wecalendar://page/calendar/event/participant_list" to CalendarEventParticipantListActivity::class.java,
        "wecalendar://page/calendar/event/asr" to CalendarEventAsrActivity::class.java,
        "wecalendar://page/calendar/event/select_rrule" to CalendarEventRecurrenceSelectionActivity::class.java,
        "wecalendar://page/calendar/event/select_calendar" to CalendarEventCalendarSelectActivity::class.java,
        "wecalendar://page/calendar/pasteboard_meetingevent" to CalendarEventPasteboardMeetingActivity::class.java,
        "wecalendar://page/calendar/event/edit_meeting_info" to CalendarEventEditMeetingDialogActivity::class.java,
        "wecalendar://page/calendar/event/edit_meeting_info_dialog" to CalendarEventEditMeetingDialogActivity::class.java,
        "wecalendar://page/calendar/event/select_alert_way" to CalendarEventReminderActivity::class.java,
        "wecalendar://page/calendar/event/edit_end_recurrence" to CalendarEventRecurrenceEndTimeActivity::class.java,
        "wecalendar://page/calendar/event/select_rrule" to CalendarEventRecurrenceSelectionActivity::class.java,
        "wecalendar://page/calendar/event/edit_custom_recurrence" to CalendarEventRecurrenceCustomActivity::class.java,
        "wecalendar://page/calendar/anniversary/edit" to CalendarMemorialDayCreateActivity::class.java,
        "wecalendar://page/calendar/anniversary/details" to CalendarMemorialDayDetailsActivity::class.java,
    )

    /**
     * Lookup is an exact string match, with no prefix or pattern handling. Any path not in the
     * table, such as one with a trailing slash or a query string, returns null, and the caller
     * must handle it.
     */
    override fun getTargetClass(path: String): Class<*>? = SCHEME_MAP[path]

    /**
     * Returns the same map instance on every read, so getTargetClass and any other reader see
     * identical routes.
     */
    override val SCHEME_MAP: Map<String, Class<*>>
        get() = routes
}
