/*
 * A bottom-sheet fragment that hosts a CalendarColorPickerView at a fixed 375dp height. It
 * pre-checks the colour it was created with and dismisses itself when the picker asks to close.
 * The companion show() is the entry point. It does nothing while a picker is already showing;
 * otherwise it hides the topmost existing bottom sheet, then adds a new picker under a fixed tag
 * with the caller's callback.
 */
package com.tencent.wemeet.module.calendar.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.CalendarColorPickerView
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment as BottomSheetFragment
import com.tencent.wemeet.sdk.display.DensityUtil

class ColorPickerDialog() : BottomSheetFragment() {

    // Kept in the arguments, so the fragment that Android rebuilds with no arguments after a
    // rotation or a process restore still has the colour.
    constructor(initialColor: String) : this() {
        arguments = Bundle().apply { putString(ARG_INITIAL_COLOR, initialColor) }
    }

    /**
     * Returns an empty string when no colour was stored. requireArguments throws if the fragment
     * has no arguments at all.
     */
    private val initialColor: String get() = requireArguments().getString(ARG_INITIAL_COLOR, "")

    companion object {
        fun show(
            host: BaseBottomSheetFragment.BottomSheetHost,
            color: String,
            dismissListener: BottomSheetFragment.Callback
        ) {
            val supportFragmentManager = host.getBaseActivity().supportFragmentManager
            // If a picker under TAG has a visible dialog, show returns at once, so repeated taps
            // do not stack pickers.
            if ((supportFragmentManager.findFragmentByTag(TAG) as? BaseBottomSheetFragment)
                    ?.dialog?.isShowing == true
            ) return

            // Hide the topmost bottom sheet before showing the picker
            host.getBaseActivity().supportFragmentManager.fragments
                .findLast { it is BaseBottomSheetFragment }
                .let {
                    (it as? BottomSheetFragment)?.dialog?.hide()
                }

            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state. The cost is that the added fragment can be lost if that saved state is
            // later restored.
            supportFragmentManager.beginTransaction()
                .add(ColorPickerDialog(color).apply { setCallback(dismissListener) }, TAG)
                .commitAllowingStateLoss()
        }

        private const val TAG = "dialog_calendar_color_picker"
        private const val ARG_INITIAL_COLOR = "initial_color"
    }

    override fun getFixedHeight(): Int {
        return DensityUtil.dp2px(375)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_calendar_color_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picker's close request dismisses this whole fragment.
        view.findViewById<CalendarColorPickerView>(R.id.calendarColorListView).setClosePageDelegate {
            dismiss()
        }
        view.findViewById<CalendarColorPickerView>(R.id.calendarColorListView).setInitCheckedColor(initialColor)
    }
}
