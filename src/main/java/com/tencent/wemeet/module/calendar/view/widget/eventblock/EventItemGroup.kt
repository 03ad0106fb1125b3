package com.tencent.wemeet.module.calendar.view.widget.eventblock

/**
 * The events of one day column of the week grid, with the add-event card when that card sits in
 * this column. coordinateX of each event is relative to the column.
 */
class EventItemGroup {
    val eventList = mutableListOf<EventItem>()
    var addCardItem: BlockStyle? = null
    var isThisWeek = false
    var tag: Any? = null

    fun addEventItem(item: EventItem) {
        eventList.add(item)
    }

    /**
     * Position of the event with this id in eventList, or -1.
     */
    fun indexOfEvent(eventId: String): Int {
        return eventList.indexOfFirst { it.eventId == eventId }
    }

    /**
     * Takes the other column's events; the add card, the tag and the this-week flag stay.
     */
    fun copyFrom(other: EventItemGroup) {
        eventList.clear()
        eventList.addAll(other.eventList)
    }
}
