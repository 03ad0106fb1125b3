/*
 * Shows the calendar share bottom sheet under the tag "view_calendar_share". Both entry points
 * return early if a tagged base-type fragment already has a showing dialog. Otherwise they hide
 * the dialog of the last open sheet, put a Variant in the shared companion mVariant and add a new
 * instance in a transaction. show attaches a dismiss callback. showWithShareData instead gives the
 * instance a ShareData, which onActivityCreated passes to the inflated CalendarShareView.
 */
package com.tencent.wemeet.sdk.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment as BaseDialogFragment
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment.BottomSheetHost
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.share.ShareData

class CalendarShareDialog : BaseBottomSheetFragment() {
    companion object {
        /**
         * Every instance shares this value, and each call that gets past the showing check
         * overwrites it, so the last call wins.
         */
        lateinit var mVariant: Variant


        fun show(host: BottomSheetHost, param: Variant, dismissListener: BaseBottomSheetFragment.Callback) {
            val fm = host.getBaseActivity().supportFragmentManager
            val fragment = fm.findFragmentByTag("view_calendar_share")
            // Only a showing dialog blocks the call; a tagged fragment whose dialog is hidden or
            // absent lets a second instance be added.
            if (fragment is BaseDialogFragment && fragment.dialog?.isShowing == true) {
                return
            }

            (fm.fragments.lastOrNull { it is BaseDialogFragment } as? BaseBottomSheetFragment)
                ?.dialog?.hide()

            val transaction = fm.beginTransaction()
            this.mVariant = param.copy()

            CalendarShareDialog().apply {
                setCallback(dismissListener)
            }.also {
                // commit() is asynchronous, so the fragment is only findable by tag after the
                // transaction runs; two quick calls can both pass the check above.
                transaction
                    .add(it, "view_calendar_share")
                    .commit()
            }
        }

        fun dismiss(host: BottomSheetHost) {
            BaseDialogFragment.dismissByTag("view_calendar_share", host)
        }

        fun showWithShareData(host: BottomSheetHost, wrapShareData: ShareData) {
            val fm = host.getBaseActivity().supportFragmentManager
            val fragment = fm.findFragmentByTag("view_calendar_share")
            if (fragment is BaseDialogFragment && fragment.dialog?.isShowing == true) {
                return
            }

            (fm.fragments.lastOrNull { it is BaseDialogFragment } as? BaseBottomSheetFragment)
                ?.dialog?.hide()

            val transaction = fm.beginTransaction()
            // There is no caller Variant on this path, so a new map Variant built with no
            // arguments fills the shared slot.
            this.mVariant = Variant.ofMap().variant

            CalendarShareDialog().apply {
                this.wrapShareData = wrapShareData
            }.also {
                transaction
                    .add(it, "view_calendar_share")
                    .commit()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only showWithShareData sets wrapShareData; instances created by show leave it
        // uninitialized, and this check keeps the lateinit read from throwing.
        if (::wrapShareData.isInitialized) {
            val shareView = requireView().findViewById<CalendarShareView>(R.id.shareRootView)
            shareView.setupShareData(wrapShareData.shareType.value, null, wrapShareData, true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private lateinit var wrapShareData: ShareData

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.calendar_share_view, container, true)
    }
}
