/*
 * Holds one calendar row's display data; text sits in the class body, so equals, hashCode and copy
 * ignore it.
 */
package com.tencent.wemeet.module.calendar.view.explore

data class ExploreItemDataCalendar(
    val title: CharSequence,
    val desc: CharSequence,
    val color: Int,
    val coverUrl: String,
    val highlightWords: List<String>,
    val highlightColor: Int,
) {
    var text: CharSequence = ""
}
