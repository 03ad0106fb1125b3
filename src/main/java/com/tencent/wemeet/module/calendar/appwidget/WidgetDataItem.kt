/*
 * Pairs one day's header row with that day's events.
 */
package com.tencent.wemeet.module.calendar.appwidget

data class WidgetDataItem(
    val widgetDayItem: WidgetDayItem,
    val eventList: List<WidgetEventItem>,
)
