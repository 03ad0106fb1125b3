/*
 * Provides a scrolling year-and-month picker. Inflation builds a year list and a repeating month
 * list, hands each to its own recycler view, and registers a selection callback on each. Both
 * callbacks write into the shared selectedYear/selectedMonth fields and report the pair to
 * mNotifyYearAndMonthChangerLister. smoothMoveToYearMonth searches those lists, so it depends on
 * setup having filled them.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.android.synthetic.main.wm_vertical_calendar_quick_switch_month_layout.view.*

@WemeetModule("calendar")
class CalendarQuickSwitchMonthView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Holds a transparent placeholder row at each end around the 130 real years, so year Y sits at
    // index Y − 1969 (2024 → 55).
    private val yearItems = ArrayList<Variant.Map>()
    // Holds the labels "1月".."12月" repeated once per year from 1970 to 2099, giving 1560 rows.
    private val monthItems = ArrayList<Variant.Map>()
    var mNotifyYearAndMonthChangerLister: YearAndMonthChangeListener? = null

    // The four selection fields below are declared after this block, so their initializers run
    // after setup and leave all of them at 0 when construction ends.
    init {
        inflate(context, R.layout.wm_vertical_calendar_quick_switch_month_layout, this)
        setupYearList()
        setupMonthList()
    }

    private var selectedYear = 0
    var lastSelectYear = 0
    private var selectedMonth = 0
    var lastSelectMonth = 0

    fun setupYearList() {
        yearItems.add(
            Variant.ofMap(
                "yearText" to 0,
                "textColor" to ContextCompat.getColor(context, R.color.wm_transparent),
                "textSize" to 14
            )
        )
        for (year in 1970..2099) {
            yearItems.add(
                Variant.ofMap(
                    "yearText" to year,
                    "textColor" to ContextCompat.getColor(context, R.color.G_7),
                    "textSize" to 14
                )
            )
        }
        yearItems.add(
            Variant.ofMap(
                "yearText" to 0,
                "textColor" to ContextCompat.getColor(context, R.color.wm_transparent),
                "textSize" to 14
            )
        )
        yearRecyclerView.setDataSource(yearItems)
        yearRecyclerView.submitYears(yearItems)
        yearRecyclerView.mSelectYearChangeListener = (object :
            CalendarQuickSwitchYearItemView.OnSelectYearChangeListener {
            // Every call updates selectedYear. A finished selection always notifies the listener.
            // During scrolling, the listener is notified only when the year differs from
            // lastSelectYear, so passing over one year reports it once.
            override fun onYearSelected(year: Int, isFinished: Boolean) {
                selectedYear = year
                if (isFinished) {
                    lastSelectYear = selectedYear
                    // Sends whatever month the month column last set, so the pair reflects both
                    // columns.
                    mNotifyYearAndMonthChangerLister?.onYearAndMonthChanged(selectedYear, selectedMonth, isFinished)
                } else {
                    if (selectedYear != lastSelectYear) {
                        lastSelectYear = selectedYear
                        mNotifyYearAndMonthChangerLister?.onYearAndMonthChanged(selectedYear, selectedMonth, isFinished)
                    }
                }
            }
        })
    }

    fun smoothMoveToYearMonth(currentYear: Int, currentMonth: String) {
        LogRouter.log(
            6, LogTag.Companion.getDefault().getName(),
            "smoothMoveToPosition currentYear=$currentYear currentMonth=$currentMonth", null,
            "CalendarQuickSwitchMonthView.kt", "smoothMoveToPosition", 72
        )
        // first() throws if no row matches, e.g. a year outside 1970..2099 or an unknown label. A
        // year of 0 matches the leading placeholder. The month search returns the first block's
        // index, 0..11.
        val findSelectYearIndexAndItem = yearItems.withIndex().first { currentYear == it.value.getInt("yearText") }
        val findSelectMonthIndexAndItem = monthItems.withIndex().first { currentMonth == it.value.getString("monthText") }
        val findSelectYearIndex = findSelectYearIndexAndItem.index
        val findSelectMonthIndex = findSelectMonthIndexAndItem.index
        lastSelectYear = currentYear
        // Drops the trailing character to get the number, "3月" → "3" → 3.
        lastSelectMonth = currentMonth.dropLast(1).toInt()
        selectedYear = lastSelectYear
        selectedMonth = lastSelectMonth
        yearRecyclerView.isInit = true
        yearRecyclerView.isQuickSwitchMonthExpand = true
        // Targets two rows before the matching year, e.g. 2024 at index 55 → 53.
        yearRecyclerView.scrollToPosition(yearRecyclerView,
            findSelectYearIndex - 2, true
        )
        monthRecyclerView.setInit(true)
        monthRecyclerView.setQuickSwitchMonthExpand(true)
        monthRecyclerView.setCurrentMonth(currentMonth)
        // Adds 12 to land in the second repetition of the labels, then backs off two rows, e.g.
        // "3月" at index 2 → 12.
        monthRecyclerView.scrollToMonthPosition(findSelectMonthIndex - 2 + 12)
    }

    fun setupMonthList() {
        for (year in 1970..2099) {
            for (month in 1..12) {
                monthItems.add(
                    Variant.ofMap(
                        "monthText" to "${month}月",
                        "textColor" to ContextCompat.getColor(context, R.color.G_7),
                        "textSize" to 14
                    )
                )
            }
        }
        monthRecyclerView.setMonths(monthItems)
        monthRecyclerView.submitMonths(monthItems)
        monthRecyclerView.setMSelectMonthChangeListener(object :
            CalendarQuickSwitchMonthItemView.MonthSelectListener {
            // Reports the month with the same rule as the year column. It pairs the month with
            // selectedYear from the year column.
            override fun onMonthSelected(currentMonth: Int, isFinished: Boolean) {
                selectedMonth = currentMonth
                if (isFinished) {
                    lastSelectMonth = selectedMonth
                    mNotifyYearAndMonthChangerLister?.onYearAndMonthChanged(selectedYear, selectedMonth, isFinished)

                } else {
                    if (lastSelectMonth != selectedMonth) {
                        lastSelectMonth = selectedMonth
                        mNotifyYearAndMonthChangerLister?.onYearAndMonthChanged(selectedYear, selectedMonth, isFinished)
                    }
                }
            }
        })
    }

    // Receives the year and month as reported by the column callbacks, plus whether the scroll
    // that chose them has finished.
    interface YearAndMonthChangeListener {
        fun onYearAndMonthChanged(year: Int, month: Int, isFinished: Boolean)
    }
}
