/*
 * Bottom-sheet picker for a month and day, with a switch between Gregorian and lunar months. The
 * companion show() stores the starting month, day and lunar flag on a new instance and commits it,
 * and onViewCreated then styles the wheels, wires the listeners and loads the adapters. Changing
 * the month or the switch rebuilds the day adapter through dayAdapterFor and moves the day back to
 * the last valid one when needed. Apply reads the month and day from the wheel positions and
 * passes them to the stored listener.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment as BaseDialogFragment
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.base.widget.wheel.listener.OnItemSelectedListener
import com.tencent.wemeet.sdk.widget.wheel.view.WheelView
import com.tencent.wemeet.uicomponent.ViewStateChangeListener
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.switchx.WCASwitchButton
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment

class LunarMonthDayPickerDialog : BaseBottomSheetFragment() {
    /**
     * Gregorian months with 31 days; shortMonths lists those with 30. dayAdapterFor gives any
     * month in neither list 29 days, and in 1..12 that is only February.
     */
    private val longMonths = arrayOf(1, 3, 5, 7, 8, 10, 12)
    private val shortMonths = arrayOf(4, 6, 9, 11)

    /**
     * Starting month and day, both 1-based, set by show() before the view exists and turned into
     * 0-based wheel indexes in onViewCreated.
     */
    private var selectedMonth = 1
    private var selectedDay = 1
    private var lunar = false

    /**
     * Set only by show() and invoked when Apply is tapped, after dismiss().
     */
    private var monthDaySelectListener: ((month: Int, day: Int, lunar: Boolean) -> Unit)? = null

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return inflater.inflate(R.layout.lunar_month_day_picker_sheet_dialog, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val monthView = view.findViewById<WheelView>(R.id.monthView)
        setupWheel(monthView)
        val dayView = view.findViewById<WheelView>(R.id.dayView)
        setupWheel(dayView)

        view.findViewById<WheelView>(R.id.monthView).setEdgeStyle(true, false)
        view.findViewById<WheelView>(R.id.dayView).setEdgeStyle(false, true)
        view.findViewById<WheelView>(R.id.monthView)
            .setOnItemSelectedListener(object : OnItemSelectedListener {
                // The day adapter is swapped only when the day count changes, so moving between
                // months of equal length leaves the day wheel alone. Example: moving from 31 March
                // to April gives 30 days; 31 > 30, so the wheel goes to index 29, which is day 30.
                override fun onItemSelected(index: Int) {
                    val month = getMonth()
                    val day = readDay()
                    val newAdapter = dayAdapterFor(month, lunar)
                    val oldAdapter = view.findViewById<WheelView>(R.id.dayView).getAdapter() as DayWheelAdapter
                    if (oldAdapter.dayCount != newAdapter.dayCount) {
                        view.findViewById<WheelView>(R.id.dayView).setAdapter(newAdapter)
                        if (day > newAdapter.dayCount) {
                            view.findViewById<WheelView>(R.id.dayView).setCurrentItem(newAdapter.dayCount - 1)
                        }
                    }
                }
            })
        view.findViewById<WCASwitchButton>(R.id.sbLunar).setCheckedWithAnimation(lunar, false)
        view.findViewById<WCASwitchButton>(R.id.sbLunar)
            .setOnCheckedChangeListener(object : ViewStateChangeListener {
                // Both adapters are replaced because the month labels and the day counts depend on
                // the lunar flag. In lunar mode every month has 30 days, so a Gregorian day 31
                // drops to 30.
                override fun onViewStateChanged(switchView: View, isOn: Boolean) {
                    lunar = isOn
                    view.findViewById<WheelView>(R.id.monthView)
                        .setAdapter(MonthAdapter(lunar))
                    val day = readDay()
                    val newAdapter = dayAdapterFor(getMonth(), lunar)
                    view.findViewById<WheelView>(R.id.dayView).setAdapter(newAdapter)
                    if (day > newAdapter.dayCount) {
                        view.findViewById<WheelView>(R.id.dayView).setCurrentItem(newAdapter.dayCount - 1)
                    }
                }
            })

        // The month and day come from the wheel positions and the lunar flag comes from the
        // switch, not from the fields that show() set.
        view.findViewById<WCATextView>(R.id.tvApply).setOnClickListener {
            dismiss()
            this.monthDaySelectListener?.invoke(
                this.getMonth(),
                this.readDay(),
                view.findViewById<WCASwitchButton>(R.id.sbLunar).isChecked
            )
        }

        // The adapters are loaded first, and then the 1-based month and day become 0-based wheel
        // indexes.
        view.findViewById<WheelView>(R.id.monthView).setAdapter(MonthAdapter(lunar))
        view.findViewById<WheelView>(R.id.dayView).setAdapter(dayAdapterFor(selectedMonth, lunar))
        view.findViewById<WheelView>(R.id.monthView).setCurrentItem(selectedMonth - 1)
        view.findViewById<WheelView>(R.id.dayView).setCurrentItem(selectedDay - 1)
    }

    private fun setupWheel(wheel: WheelView) {
        wheel.setSelectBgMargin(9)
        wheel.setCyclic(true)
        wheel.setTextColorCenter(ContextCompat.getColor(requireContext(), R.color.G_8))
        wheel.setTextSize(16f)
        wheel.setItemHeight(DensityUtil.dpToPx(36))
        wheel.setSelectBgColor(ContextCompat.getColor(requireContext(), R.color.G_3));
        wheel.setSelectBgPadding(9, 7)
        // Keep the sheet's parent from stealing the scroll gesture while a wheel is touched
        wheel.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        this@LunarMonthDayPickerDialog.view?.parent?.requestDisallowInterceptTouchEvent(
                            true
                        )
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        this@LunarMonthDayPickerDialog.view?.parent?.requestDisallowInterceptTouchEvent(
                            false
                        )
                    }
                }

                // Returning false lets the wheel still handle the event itself; this listener only
                // turns the parent's interception on and off.
                return false
            }

        })
    }

    /**
     * Wheel indexes are 0-based, so index 0 is month 1. view!! throws if no view is attached.
     */
    private fun getMonth(): Int {
        return (view!!.findViewById(R.id.monthView) as WheelView).currentItem + 1
    }

    private fun readDay(): Int {
        return (view!!.findViewById(R.id.dayView) as WheelView).currentItem + 1
    }

    /**
     * Sheet height is given in dp and converted to pixels for the display density.
     */
    override fun getFixedHeight(): Int {
        return DensityUtil.dpToPx(271)
    }

    /**
     * Gregorian months get 31, 30 or 29 days from the two month lists. Lunar mode gives every
     * month 30 days and ignores month.
     */
    private fun dayAdapterFor(month: Int, lunar: Boolean): DayWheelAdapter {
        if (!lunar) {
            if (longMonths.contains(month)) {
                return DayWheelAdapter(31)
            } else if (shortMonths.contains(month)) {
                return DayWheelAdapter(30)
            } else {
                return DayWheelAdapter(29)
            }
        } else {
            return DayWheelAdapter(30, true)
        }
    }

    companion object {
        fun show(
            host: BaseDialogFragment.BottomSheetHost,
            month: Int,
            day: Int,
            lunar: Boolean,
            onMonthDaySelectListener: (month: Int, day: Int, lunar: Boolean) -> Unit
        ) {
            // If a picker with this tag is already showing, the call returns and adds nothing.
            val prev =
                host.getBaseActivity().supportFragmentManager.findFragmentByTag("LunarMonthDayPickerSheetDialog")
            if ((prev as? BaseDialogFragment)?.dialog?.isShowing == true) {
                return
            }
            // The last aliased BaseDialogFragment in the manager has its dialog hidden, not
            // dismissed, but only when it is also a BaseBottomSheetFragment.
            val dialog =
                host.getBaseActivity().supportFragmentManager.fragments.lastOrNull { it is BaseDialogFragment }
                    as? BaseBottomSheetFragment
            dialog?.dialog?.hide()

            val ft = host.getBaseActivity().supportFragmentManager.beginTransaction()
            // The onDismissed callback below removes this mask overlay.
            host.getBaseActivity().showMaskOverlay()
            val callDialog = LunarMonthDayPickerDialog()
            callDialog.setCallback(object : BaseBottomSheetFragment.Callback {
                override fun onDismissed() {
                    host.getBaseActivity().hideMaskOverlay()
                }
            })
            // These fields are assigned before commit, so onViewCreated reads them when it builds
            // the view.
            callDialog.selectedMonth = month
            callDialog.selectedDay = day
            callDialog.lunar = lunar
            callDialog.monthDaySelectListener = onMonthDaySelectListener
            ft.add(callDialog, "LunarMonthDayPickerSheetDialog").commit()
        }
    }
}
