/*
 * Integer codes for calendar settings: the weekday that starts the week, the calendar view mode,
 * the events raised when either changes, and function ids that switch or read them. Each group
 * carries a SOURCE-retention @IntDef checked by lint only at build time.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.calendar_setting;

import androidx.annotation.IntDef;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModelDefine {

  /**
   * These are not java.util.Calendar day constants, where SUNDAY is 1, MONDAY is 2 and SATURDAY is
   * 7; only Monday matches, so Sunday and Saturday need an explicit mapping.
   */
  public static final int Setting_kSunday = 0;
  public static final int Setting_kSaturday = 1;
  public static final int Setting_kMonday = 2;

  @IntDef({Setting_kSunday,
      Setting_kSaturday,
      Setting_kMonday})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetSettingWeekStartMode {

  }

  public static final int Setting_kViewModeList = 0;
  public static final int Setting_kViewModeDay = 1;
  public static final int Setting_kViewModeMonth = 2;
  public static final int Setting_kViewModeWeek = 3;

  @IntDef({Setting_kViewModeList,
      Setting_kViewModeDay,
      Setting_kViewModeMonth,
      Setting_kViewModeWeek})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetSettingViewMode {

  }

  /**
   * Event and call-function ids start at 1, while the two mode groups above start at 0.
   */
  public static final int Setting_kEventCalendarViewModeSwitched = 1;
  public static final int Setting_kEventCalendarWeekStartModeChanged = 2;

  @IntDef({Setting_kEventCalendarViewModeSwitched,
      Setting_kEventCalendarWeekStartModeChanged})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetSettingEvent {

  }

  public static final int Setting_kCallFuncSwitchViewMode = 1;
  public static final int Setting_kCallFuncGetCurrentViewMode = 2;
  public static final int Setting_kCallFuncChangeWeekStartMode = 3;
  public static final int Setting_kCallFuncGetWeekStartMode = 4;

  @IntDef({Setting_kCallFuncSwitchViewMode,
      Setting_kCallFuncGetCurrentViewMode,
      Setting_kCallFuncChangeWeekStartMode,
      Setting_kCallFuncGetWeekStartMode})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetSettingCallFunc {

  }

}
