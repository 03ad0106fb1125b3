package com.tencent.wemeet.module.calendar.view.widget.weekview3day

/**
 * A week list that can be put at a horizontal offset given in pixels from the first day, so that
 * it lines up with the other week lists.
 */
interface SyncScrollView : WeekRecyclerHost {
    fun scrollToOffset(x: Double)
}
