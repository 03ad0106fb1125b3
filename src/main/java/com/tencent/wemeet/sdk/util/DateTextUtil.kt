/*
 * Builds Chinese date labels for a calendar. Gregorian day text and weekday names are worked out
 * here, while lunar month and day names are handed to LunarUtil.
 */
package com.tencent.wemeet.sdk.util

import java.util.Calendar

/**
 * 日期文案：公历日期、星期、农历月名与日名。month 均为 1..12。
 */
object DateTextUtil {
    private val WEEK_DAYS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * 公历日期文案。[short] 时只在每月 1 日显示月份（如 "3月"），其余显示日（如 "5日"）；
     * 否则为完整的 "3月5日"。
     */
    fun getDateText(year: Int, month: Int, day: Int, short: Boolean): String {
        return if (short) {
            if (day == 1) "${month}月" else "${day}日"
        } else {
            "${month}月${day}日"
        }
    }

    /** 星期文案，如 "周三" */
    fun getWeekDay(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        // Calendar months are 0-based, hence month - 1; clear() first drops the time of day that
        // getInstance() set to the current moment.
        calendar.set(year, month - 1, day)
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting SUNDAY gives indexes 0..6;
        // for example, a Wednesday (4) picks WEEK_DAYS[3].
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]
    }

    /** 农历月名，如 "正月"、"闰四月" */
    fun getLunarMonthName(lunarMonth: Int, isLeap: Boolean): String = LunarUtil.monthName(lunarMonth, isLeap)

    /** 农历日名，如 "初一"、"廿三" */
    fun toLunarDay(lunarDay: Int): String = LunarUtil.dayName(lunarDay)
}
