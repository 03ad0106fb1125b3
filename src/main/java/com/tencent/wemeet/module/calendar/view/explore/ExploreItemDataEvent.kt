/*
 * Holds what one event row renders, including the keywords to highlight and their color; equality
 * compares every field.
 */
package com.tencent.wemeet.module.calendar.view.explore

data class ExploreItemDataEvent(
    val title: CharSequence,
    val time: String,
    val timeColor: Int,
    val desc: CharSequence,
    val indicatorColor: Int,
    val coverUrl: String,
    val highlightWords: List<String>,
    val highlightColor: Int,
)
