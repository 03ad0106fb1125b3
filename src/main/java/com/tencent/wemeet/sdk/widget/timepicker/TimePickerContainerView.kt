/*
 * Hosts a calendar month view and links it to a view model. Month page scrolls go to the view
 * model as a year and month map. Init params are held back until the view model is attached, and
 * two view-model properties push display settings and marked dates into the month view. The month
 * view is looked up by id on each access, so these calls do nothing until it is inflated, and view
 * then throws.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import com.tencent.wemeet.sdk.widget.calendar.WMCalendarMonthEventView

@WemeetModule(name = "app")
class TimePickerContainerView : ConstraintLayout, MVVMStatefulView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val monthView: WMCalendarMonthEventView?
        get() = findViewById(R.id.monthView)

    override val viewModelMetadata get() = ViewModelMetadata(12)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Registered here because the month view child can only be found once inflation has
        // finished.
        monthView?.setOnMonthChangeListener(object : CalendarView.OnPageScrollListener {
            override fun onScrolled(year: Int, month: Int) {
                getViewModel().handle(220115,
                    Variant.ofLongMap(
                        220136L to year,
                        220137L to month
                    ))
            }
        })
    }

    fun setInitParams(params: Variant) {
        // Deferred so the params are handled only after a view model is attached, whenever this
        // method is called.
        doAfterViewModelAttached {
            getViewModel().handle(220111, params)
        }
    }

    @VMProperty(name = 220019)
    fun displaySettings(setting: Variant.Map) {
        val displayLunar =
            CalendarView.DisplayMode.fromValue(setting[220087L].asInt())
        val showMonthTitle = setting[220088L].asBoolean()
        applyDisplay(displayLunar, showMonthTitle)
    }

    @VMProperty(name = 220012)
    fun updateSchemeDate(list: Variant.List) {
        applySchemeDates(list)
    }

    /**
     * Both settings go through the month view's delegate, and refreshDisplay then redraws with
     * them.
     */
    fun applyDisplay(displayLunar: CalendarView.DisplayMode, showMonthTitle: Boolean) {
        if (monthView != null) {
            monthView?.mDelegate?.displayMode = displayLunar
            monthView?.mDelegate?.showMonthTitle = showMonthTitle
            monthView?.refreshDisplay()
        }
    }

    fun applySchemeDates(list: Variant.List) {
        val map = hashMapOf<String, CalendarDate>()
        list.forEach { variant ->
            val fields = variant.asMap()
            val year = fields.getInt(220023L)
            val month = fields.getInt(220024L)
            val day = fields.getInt(220025L)
            val calendarDate = CalendarDate().also {
                it.year = year
                it.month = month
                it.day = day
            }
            val isDayOff = fields.getBoolean(220032L)
            val isHolidayWorking = fields.getBoolean(220031L)
            // Only day-off or holiday-working dates get a text tag. ORing with 0xff000000 forces
            // full alpha, so a color of 0x3366CC becomes 0xFF3366CC.
            if (isDayOff || isHolidayWorking) {
                val tagText = fields.getString(220029L)
                val tagColor = fields.getInt(220030L)
                calendarDate.tags.add(
                    CalendarDate.DayTag(
                        CalendarDate.DayTag.TagKind.TEXT,
                        tagText,
                        tagColor.or(0xff000000.toInt())
                    )
                )
            }
            val hasSubTitle = fields.getBoolean(220033L)
            if (hasSubTitle) {
                val subTitle = fields.getString(220034L)
                calendarDate.subtitle = subTitle
            }
            // Dates with neither a tag nor a subtitle are left out. Keys come from toString, so if
            // the list repeats a date, the later entry replaces the earlier one.
            if (calendarDate.hasTags() || hasSubTitle) {
                map[calendarDate.toString()] = calendarDate
            }
        }
        monthView?.setSchemeDate(map)
    }

    /**
     * The non-null assertion throws if the month view cannot be found.
     */
    val view: WMCalendarMonthEventView
        get() = monthView!!
}
