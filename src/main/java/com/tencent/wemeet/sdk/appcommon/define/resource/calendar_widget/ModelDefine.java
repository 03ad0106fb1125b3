/*
 * Defines a source-only annotation and integer codes for two calendar widget calls: fetching
 * month-event parameters and composing widget data.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.calendar_widget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModelDefine {

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetCalendarWidgetCallFunc {
    }
    public static final int CalendarWidget_kCallGetFetchMonthEventsParams = 0;
    public static final int CalendarWidget_kCallComposeCalendarWidgetData = 1;

}
