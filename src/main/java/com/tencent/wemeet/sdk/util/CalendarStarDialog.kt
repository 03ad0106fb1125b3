/*
 * Shows the calendar star bottom sheet under the tag "view_calendar_star". It returns early if a
 * tagged base-type fragment's dialog is showing. Otherwise it hides the last open sheet's dialog,
 * stores a copy of param in the shared mVariant, attaches the dismiss callback and commits an add
 * transaction. When the inflated CalendarStarDialogView reports a page close, the sheet dismisses
 * itself 400 ms later.
 */
package com.tencent.wemeet.sdk.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment as BaseDialogFragment
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment.BottomSheetHost
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment

class CalendarStarDialog : BaseBottomSheetFragment() {
    companion object {
        lateinit var mVariant: Variant

        fun show(host: BottomSheetHost, param: Variant, dismissListener: BaseBottomSheetFragment.Callback) {
            val fm = host.getBaseActivity().supportFragmentManager
            val fragment = fm.findFragmentByTag("view_calendar_star")
            if (fragment is BaseDialogFragment && fragment.dialog?.isShowing == true) {
                return
            }

            (fm.fragments.lastOrNull { it is BaseDialogFragment } as? BaseBottomSheetFragment)
                ?.dialog?.hide()

            val transaction = fm.beginTransaction()
            this.mVariant = param.copy()

            CalendarStarDialog().apply {
                setCallback(dismissListener)
            }.also {
                transaction
                    .add(it, "view_calendar_star")
                    .commit()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val dialogView = inflater.inflate(R.layout.calendar_star_dialog_view, container, true) as CalendarStarDialogView
        // The 400 ms delay counts from when onPageClose fires, and dismiss then runs on the view's
        // UI thread.
        dialogView.onPageClose = {
            dialogView.postDelayed({
                dismiss()
            }, 400)
        }
        return dialogView
    }
}
