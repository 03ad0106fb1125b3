/*
 * Checks LunarUtil's Gregorian-to-lunar conversion and the text helpers in DateTextUtil and
 * DateUtil against fixed dates with known answers. fromGregorian returns the lunar month-and-day
 * text, toLunar a LunarInfo value, and getLunarText the short text a calendar cell shows.
 */
package com.tencent.wemeet.sdk.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * The lunar conversion and the date texts on known dates.
 */
@RunWith(RobolectricTestRunner::class)
class LunarDateTest {
    @Test
    fun gregorianDatesConvertToTheirLunarDays() {
        assertEquals("正月初一", LunarUtil.fromGregorian(1900, 1, 31))
        assertEquals("正月初一", LunarUtil.fromGregorian(2024, 2, 10))
        assertEquals("八月十五", LunarUtil.fromGregorian(2024, 9, 17))
        // Leap months carry the 闰 prefix in front of the month name.
        assertEquals("闰二月初一", LunarUtil.fromGregorian(2023, 3, 22))
        assertEquals("闰四月初一", LunarUtil.fromGregorian(2020, 5, 23))
        // the last day of a 29-day month
        assertEquals(LunarInfo(12, 29, false, true), LunarUtil.toLunar(2025, 1, 28))
        // One day before the 1900 date converted above, fromGregorian returns null.
        assertNull(LunarUtil.fromGregorian(1900, 1, 30))
    }

    @Test
    fun calendarCellsShowTheMonthNameOnTheFirstDayAndTheDayOtherwise() {
        // 10 February 2024 is the first day of 正月, so the cell shows the month name instead of 初一.
        assertEquals("正月", LunarUtil.getLunarText(2024, 2, 10))
        assertEquals("十五", LunarUtil.getLunarText(2024, 2, 24))
        assertEquals("廿三", LunarUtil.getLunarText(2024, 2, 2))
        assertEquals("腊月", DateTextUtil.getLunarMonthName(12, false))
        assertEquals("三十", DateTextUtil.toLunarDay(30))
    }

    @Test
    fun dateTextsAndSameDayChecks() {
        assertEquals("周六", DateTextUtil.getWeekDay(2024, 2, 10))
        // With the last argument true, the first of a month gives only the month and other days
        // only the day; false gives both.
        assertEquals("3月", DateTextUtil.getDateText(2024, 3, 1, true))
        assertEquals("5日", DateTextUtil.getDateText(2024, 3, 5, true))
        assertEquals("3月5日", DateTextUtil.getDateText(2024, 3, 5, false))

        // Calendar.set with five fields keeps the current seconds and milliseconds, and uses the
        // default time zone; isSameDay compares calendar days, so 23:00 and 01:00 the next day
        // differ although only two hours apart.
        val morning = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 8, 0) }.timeInMillis
        val evening = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 23, 0) }.timeInMillis
        val nextDay = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 6, 1, 0) }.timeInMillis
        assertTrue(DateUtil.isSameDay(morning, evening))
        assertFalse(DateUtil.isSameDay(evening, nextDay))
        assertTrue(DateUtil.isToday(System.currentTimeMillis()))
    }
}
