/*
 * Holds two groups of int codes for calendar cross-messages, each numbered 0 to 11, with entries
 * of similar names paired by value. A bare number does not reveal its group, so the caller must
 * know the group from context. These are compile-time constants, so Java inlines them into every
 * class that reads them, and a changed value takes effect in those classes only after they are
 * recompiled.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.cross_message.calendar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModelDefine {
    /**
     * SOURCE retention means the compiler discards this marker annotation; it carries no elements
     * and leaves nothing to check at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetCalendarMessageCalendarCallFunc {
    }

    public static final int CalendarMessage_kCallFuncTest = 0;
    public static final int CalendarMessage_kCallFunEventUpdated = 1;
    public static final int CalendarMessage_kCallFunSyncStatusUpdate = 2;
    public static final int CalendarMessage_kCallFunHomeClickToday = 3;
    public static final int CalendarMessage_kCallFunHomeShowToday = 4;
    public static final int CalendarMessage_kCallFunCalendarTabSwitchTab = 5;
    public static final int CalendarMessage_kCallFunCalendarTabIndexChange = 6;
    public static final int CalendarMessage_kCallFunSelectedRemindersChange = 7;
    public static final int CalendarMessage_kCallFuncExploreTabVisibleChange = 8;
    public static final int CalendarMessage_kCallFunAnniversaryTimePickerChange = 9;
    public static final int CalendarMessage_kCallFunEventDataChange = 10;
    public static final int CalendarMessage_kCallFunHomeAsrVisibleChange = 11;
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetCalendarMessageCalendarEvent {
    }

    /**
     * These event codes reuse 0 to 11; for example, both the event-updated event here and the
     * event-updated call-func entry above equal 1.
     */
    public static final int CalendarMessage_kEventTest = 0;
    public static final int CalendarMessage_kEventEventUpdated = 1;
    public static final int CalendarMessage_kSyncStatusUpdate = 2;
    public static final int CalendarMessage_kEventHomeClickToday = 3;
    public static final int CalendarMessage_kEventHomeShowToday = 4;
    public static final int CalendarMessage_kCalendarTabSwitchTab = 5;
    public static final int CalendarMessage_kCalendarTabIndexChange = 6;
    public static final int CalendarMessage_kEventSelectedRemindersChange = 7;
    public static final int CalendarMessage_kEventExploreTabVisibleChange = 8;
    public static final int CalendarMessage_kEventFunAnniversaryTimePickerChange = 9;
    public static final int CalendarMessage_kEventDataChange = 10;
    public static final int CalendarMessage_kEventHomeAsrVisibleChange = 11;
}
