/*
 * Converts a Gregorian date to a lunar month and day. It counts the days since lunar new year 1900
 * (1900-01-31), then subtracts whole lunar years and then months, using the month lengths packed
 * into LUNAR_INFO. toLunar is the core of this. getLunarText and fromGregorian format its result
 * with monthName and dayName, and they pass its null through.
 */
package com.tencent.wemeet.sdk.util

import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * 公历转农历，支持 1900-01-31（农历 1900 年正月初一）至 2100 年底。
 */
object LunarUtil {
    private const val MIN_YEAR = 1900
    /**
     * This is the last lunar year the table covers; LUNAR_INFO holds one entry per year from
     * MIN_YEAR up to here, 201 entries in all.
     */
    private const val MAX_YEAR = 2100

    /**
     * One entry per lunar year from 1900: bits 0-3 the leap month (0 for none), bits 4-15 whether
     * months 12..1 have 30 days (bit 15 is month 1), bit 16 whether the leap month has 30 days.
     */
    private val LUNAR_INFO = intArrayOf(
        0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
        0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
        0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
        0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
        0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
        0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
        0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
        0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
        0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
        0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
        0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
        0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
        0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
        0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
        0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
        0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
        0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
        0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
        0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
        0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
        0x0d520 // 2100
    )

    private val MONTH_NAMES = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private val DAY_TENS = arrayOf("初", "十", "廿", "三")
    private val DIGITS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    /** 农历 1900 年正月初一，即公历 1900-01-31，按 UTC 计的天数 */
    private val BASE_DAY: Long = epochDay(1900, 1, 31)

    private fun epochDay(year: Int, month: Int, day: Int): Long {
        val calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        calendar.clear()
        calendar.set(year, month - 1, day)
        // Midnight UTC is an exact multiple of a day in milliseconds, so this division is exact
        // even for pre-1970 (negative) values; using UTC keeps daylight saving from shifting the
        // count.
        return calendar.timeInMillis / 86_400_000L
    }

    /** 闰月月份，没有闰月为 0 */
    private fun leapMonth(lunarYear: Int): Int = LUNAR_INFO[lunarYear - MIN_YEAR] and 0xf

    private fun leapDays(lunarYear: Int): Int {
        if (leapMonth(lunarYear) == 0) return 0
        return if (LUNAR_INFO[lunarYear - MIN_YEAR] and 0x10000 != 0) 30 else 29
    }

    private fun monthDays(lunarYear: Int, month: Int): Int {
        // 0x10000 shr month tests bit 16 - month: month 1 tests bit 15 (0x8000) and month 12 tests
        // bit 4 (0x10), which matches the table layout.
        return if (LUNAR_INFO[lunarYear - MIN_YEAR] and (0x10000 shr month) != 0) 30 else 29
    }

    private fun yearDays(lunarYear: Int): Int {
        var sum = 0
        for (month in 1..12) {
            sum += monthDays(lunarYear, month)
        }
        return sum + leapDays(lunarYear)
    }

    /**
     * The lunar month and day of a Gregorian date ([month] 1..12), or null outside 1900-01-31 to
     * the end of the 2100 lunar year.
     */
    fun toLunar(year: Int, month: Int, day: Int): LunarInfo? {
        // The year may be MAX_YEAR + 1 because the first weeks of a Gregorian year still belong to
        // the previous lunar year; a day such as 31 April passes this check and is rolled into the
        // next month by the lenient calendar.
        if (year < MIN_YEAR || year > MAX_YEAR + 1 || month !in 1..12 || day !in 1..31) return null
        var offset = (epochDay(year, month, day) - BASE_DAY).toInt()
        // Negative for dates before 1900-01-31; for example, 1900-01-01 gives -30.
        if (offset < 0) return null
        var lunarYear = MIN_YEAR
        // After this loop, offset is the zero-based day within lunarYear; running past MAX_YEAR
        // means the date lies beyond the table.
        while (lunarYear <= MAX_YEAR && offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear)
            lunarYear++
        }
        if (lunarYear > MAX_YEAR) return null
        val leap = leapMonth(lunarYear)
        var lunarMonth = 1
        var isLeap = false
        // The loop ends within the year because offset < yearDays(lunarYear), and yearDays is the
        // sum of the months this loop steps through.
        while (true) {
            val days = if (isLeap) leapDays(lunarYear) else monthDays(lunarYear, lunarMonth)
            if (offset < days) {
                // offset is zero-based, so the day is offset + 1; the last argument is true on the
                // month's final day, for example offset 29 in a 30-day month.
                return LunarInfo(lunarMonth, offset + 1, isLeap, offset + 1 == days)
            }
            offset -= days
            if (!isLeap && lunarMonth == leap) {
                // the leap month follows the ordinary month of the same number
                isLeap = true
            } else {
                // Reached after a leap month, or after an ordinary month that has no leap twin;
                // with leap month 4 the order runs 4, leap 4, 5.
                isLeap = false
                lunarMonth++
            }
        }
    }

    /** 农历月名，如 "正月"、"闰四月"、"腊月" */
    fun monthName(lunarMonth: Int, isLeap: Boolean): String {
        // coerceIn stops out-of-range months from throwing: 0 shows as 正 and 13 as 腊.
        return (if (isLeap) "闰" else "") + MONTH_NAMES[(lunarMonth - 1).coerceIn(0, 11)] + "月"
    }

    /** 农历日名，如 "初一"、"十五"、"廿三"、"三十" */
    fun dayName(lunarDay: Int): String {
        // Without the explicit cases, 10 and 20 would come out as 十十 and 廿十. Otherwise the tens
        // digit picks the prefix and (d % 10 + 9) % 10 maps units 1..9 to DIGITS[0..8]: 23 gives 廿
        // + DIGITS[2] = 廿三, and 1 gives 初一.
        return when (lunarDay) {
            10 -> "初十"
            20 -> "二十"
            30 -> "三十"
            else -> DAY_TENS[(lunarDay / 10).coerceIn(0, 3)] + DIGITS[(lunarDay % 10 + 9) % 10]
        }
    }

    /**
     * 日历格子里的农历文案：每月初一显示月名（如 "闰四月"），其余显示日名（如 "十五"）；
     * 超出支持范围时返回 null。
     */
    fun getLunarText(year: Int, month: Int, day: Int): String? {
        val lunar = toLunar(year, month, day) ?: return null
        return if (lunar.lunarDay == 1) monthName(lunar.lunarMonth, lunar.isLeap) else dayName(lunar.lunarDay)
    }

    /**
     * 完整的农历日期，如 "正月初一"、"闰二月十五"；超出支持范围时返回 null。
     */
    fun fromGregorian(year: Int, month: Int, day: Int): String? {
        val lunar = toLunar(year, month, day) ?: return null
        return monthName(lunar.lunarMonth, lunar.isLeap) + dayName(lunar.lunarDay)
    }
}
