/*
 * Two kinds of calendar cell: a date showing events, and a plain date.
 */
package com.tencent.wemeet.sdk.widget.calendar

/**
 * 日历cell的类型，日期事件/普通日期
 */
enum class CellType {
    EVENT, NORMAL
}
