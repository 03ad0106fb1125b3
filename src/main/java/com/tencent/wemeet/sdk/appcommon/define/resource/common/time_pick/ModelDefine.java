/*
 * Declares integer codes for a time-pick feature: seven event types numbered 0 to 6 and one
 * asynchronous call code.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.time_pick;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModelDefine {
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetTimePickEventListType {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetTimePickTimePickCallFunc {
    }
    public static final int TimePick_kEventTypeSchedule = 0;
    public static final int TimePick_kEventTypeMeeting = 1;
    public static final int TimePick_kEventTypeScheduleWithMeeting = 2;
    public static final int TimePick_kEventTypeHoliday = 3;
    public static final int TimePick_kEventTypeRest = 4;
    public static final int TimePick_kEventTypeWork = 5;
    public static final int TimePick_kEventTypeSystem = 6;
    /**
     * Shares the value 0 with TimePick_kEventTypeSchedule, so a bare 0 is meaningful only when its
     * group is known.
     */
    public static final int TimePick_kAsyncCallQueryCalendarSummaryByTimePeriod = 0;
};
