package com.tencent.wemeet.module.calendar.view.explore

/** 探索项目类型枚举 */
enum class ExploreItemType(val value: Int) {
    /** 日程 */
    EVENT(1),

    /** 日程空间 */
    CALENDAR(2),
}
