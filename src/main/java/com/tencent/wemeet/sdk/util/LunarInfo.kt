/*
 * Value object for one lunar calendar date: the month, the day, whether the month is a leap month
 * and whether the day ends its month. Equality and hashing use all four fields.
 */
package com.tencent.wemeet.sdk.util

class LunarInfo(
    /**农历月份*/
    val lunarMonth: Int,
    /**农历月的第几天*/
    val lunarDay: Int,
    /**是否是闰月*/
    val isLeap: Boolean,
    /**是否一个月的最后一天*/
    private val isEndDayOfMonth: Boolean
) {
    /**
     * 是否是每月初一 or 十五
     */
    fun isFirstOrFifteenth(): Boolean = lunarDay == 1 || lunarDay == 15

    /**
     * The private isEndDayOfMonth is compared too, so two dates that differ only in that flag are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LunarInfo) return false

        if (lunarMonth != other.lunarMonth) return false
        if (lunarDay != other.lunarDay) return false
        if (isLeap != other.isLeap) return false
        if (isEndDayOfMonth != other.isEndDayOfMonth) return false

        return true
    }

    /**
     * 31-multiplier hash; for example, month 1, day 15, not leap, not end of month gives
     * ((1*31+15)*31+0)*31+0 = 44206.
     */
    override fun hashCode(): Int {
        var result = lunarMonth
        result = 31 * result + lunarDay
        result = 31 * result + (if (isLeap) 1 else 0)
        result = 31 * result + (if (isEndDayOfMonth) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "LunarInfo(lunarMonth=$lunarMonth, lunarDay=$lunarDay, isLeap=$isLeap, isEndDayOfMonth=$isEndDayOfMonth)"
    }


}
