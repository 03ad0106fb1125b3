/*
 * Shows a bottom sheet with one year wheel and passes the chosen year back to the caller. The
 * companion show() does nothing while a sheet under this tag is showing. Otherwise it hides the
 * last bottom sheet on screen, shows the host activity's mask overlay and adds the sheet. The
 * range, start year and listener are set before the commit, so onViewCreated can build year-only
 * WheelPickerOptions from them.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment as BaseDialogFragment
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerLayout
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions
import com.tencent.wemeet.uicomponent.WCATextView
import java.util.Calendar
import java.util.Date

internal class YearPickerSheetDialog : BaseBottomSheetFragment() {
    private var onYearSelectListener: ((Int) -> Unit)? = null
    /**
     * Defaults to the current year. show() overwrites it, and the wheel's date listener updates it
     * as the wheel reports changes.
     */
    private var selectedYear = Calendar.getInstance().get(Calendar.YEAR)
    private var minYear = 1901
    private var maxYear = 2100
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.year_picker_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val options = WheelPickerOptions(context).apply {
            // All three calendars use February 1, so they differ only by year. The time of day
            // comes from when each instance is created.
            startDate = Calendar.getInstance().apply {
                set(minYear, Calendar.FEBRUARY, 1)
            }
            endDate = Calendar.getInstance().apply {
                set(maxYear, Calendar.FEBRUARY, 1)
            }
            date = Calendar.getInstance().apply {
                set(selectedYear, Calendar.FEBRUARY, 1)
            }
            setEnabled(WheelPickerOptions.DateField.YEAR, true)
            setLimits(WheelPickerOptions.DateField.YEAR, true, true)
            dateListener = WheelPickerOptions.OnDateChangedListener { date: Date, _: WheelPickerOptions.DateField ->
                val cal = Calendar.getInstance()
                cal.time = date
                selectedYear = cal[Calendar.YEAR]
            }
        }
        val wheelLayout = WheelPickerLayout.create(options)
        // While a finger is on a wheel, the sheet's parent is asked not to intercept touches, so
        // scrolling the wheel is not taken as a drag of the sheet.
        wheelLayout.touchEventConflictResolver =
            object : WheelPickerLayout.TouchEventConflictResolver {
                override fun requestDisallowIntercept(disallow: Boolean) {
                    view.parent.requestDisallowInterceptTouchEvent(disallow)
                }
            }
        view.findViewById<FrameLayout>(R.id.wheelContainer).addView(wheelLayout)
        // Dismisses first, then reports selectedYear. With no listener set, the button just closes
        // the sheet.
        view.findViewById<WCATextView>(R.id.tvApply).setOnClickListener {
            dismiss()
            onYearSelectListener?.invoke(selectedYear)
        }
    }

    override fun getFixedHeight(): Int {
        return DensityUtil.dpToPx(271)
    }

    companion object {
        fun show(
            host: BaseDialogFragment.BottomSheetHost,
            selectedYear: Int,
            minYear: Int,
            maxYear: Int,
            onYearSelectListener: (Int) -> Unit
        ) {
            val activity = host.getBaseActivity()
            val fm = activity.supportFragmentManager
            val curDialog =
                fm.findFragmentByTag("YearPickerSheetDialog") as? BaseDialogFragment
            if (curDialog?.dialog?.isShowing == true) {
                return
            }
            (fm.fragments.lastOrNull {
                it is BaseDialogFragment
            } as? BaseBottomSheetFragment)?.dialog?.hide()
            fm.beginTransaction().let {
                // Only the onDismissed callback set below hides this overlay again.
                host.getBaseActivity().showMaskOverlay()
                YearPickerSheetDialog().apply {
                    setCallback(object : BaseBottomSheetFragment.Callback {
                        override fun onDismissed() {
                            host.getBaseActivity().hideMaskOverlay()
                        }
                    })
                    this.selectedYear = selectedYear
                    this.minYear = minYear
                    this.maxYear = maxYear
                    this.onYearSelectListener = onYearSelectListener
                }.let { sheet ->
                    it.add(sheet, "YearPickerSheetDialog").commit()
                }
            }
        }
    }
}
