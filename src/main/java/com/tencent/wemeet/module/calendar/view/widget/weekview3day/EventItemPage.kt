package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem

/**
 * The events of one week as the view model sends them. An item's coordinateX holds its day in the
 * week (0 to 6) plus its place inside that day's column.
 */
class EventItemPage {
    val eventList = mutableListOf<EventItem>()
    var isThisWeek = false

    /**
     * Which of the three loaded weeks this page is (0 previous, 1 current, 2 next).
     */
    var index = 0

    fun addEventItem(item: EventItem) {
        eventList.add(item)
    }

    fun clearEvents() {
        eventList.clear()
    }

    /**
     * Takes the other page's events and its this-week flag.
     */
    fun copyFrom(other: EventItemPage) {
        eventList.clear()
        eventList.addAll(other.eventList)
        isThisWeek = other.isThisWeek
    }
}
