package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The vertical scroller of the timed week grid: the 24 hours scroll up and down inside it, while
 * the days inside scroll sideways in the host's list.
 */
abstract class BaseWeekView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs), WeekRecyclerHost
