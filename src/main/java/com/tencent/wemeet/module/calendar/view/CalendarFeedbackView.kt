/*
 * Feedback screen bound to view model 20 that offers a back button, a copy-QQ button, a feedback
 * entry and an optional board section with a copyable URL. onFinishInflate wires the back button
 * to finish the hosting activity and turns each button click into a numbered action for the view
 * model. The view model fills the screen by pushing a map under property 570009 into initUiDate.
 * That method looks up views by id, so it relies on the layout having been inflated first.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar

@WemeetModule(name = "calendar")
class CalendarFeedbackView(context: Context, attrs: AttributeSet) : CoordinatorLayout(context, attrs),
    MVVMStatefulView {
    /**
     * The id 20 picks which view model the MVVM layer attaches to this view.
     */
    override val viewModelMetadata get() = ViewModelMetadata(20)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The back action finishes the whole activity rather than popping a fragment, so this view
        // is expected to be the activity's content.
        findViewById<WCACollapsedAppBar>(R.id.feedbackHeaderView).setBackAction {
            getActivity().finish()
        }
        // copy the QQ group number
        findViewById<RoundCornerConstraintLayout>(R.id.btnCopyQQ).setOnClickListener {
            getViewModel()
                .handle(570030)
        }
        // open the feedback page
        findViewById<RoundCornerConstraintLayout>(R.id.layoutFeedback).setOnClickListener {
            getViewModel()
                .handle(570031)
        }
        // copy the small black board url
        findViewById<RoundCornerConstraintLayout>(R.id.btnCopyUrl).setOnClickListener {
            getViewModel()
                .handle(570032)
        }
    }

    /**
     * Each key of the pushed map fills one text. Key 570019 decides whether the board section is
     * shown, so a push with false hides it even if an earlier push showed it.
     */
    @VMProperty(name = 570009)
    fun initUiDate(data: Variant.Map) {
        findViewById<WCACollapsedAppBar>(R.id.feedbackHeaderView)
            .setTitle(data.getString(570012L))
        val layoutJoinQQ = findViewById<RoundCornerConstraintLayout>(R.id.layoutJoinQQ)
        findViewById<TextView>(R.id.tvJoinCommunityTitle)
            .setText(data.getString(570013L))
        findViewById<TextView>(R.id.tvJoinCommunitySubTitle)
            .setText(data.getString(570014L))
        findViewById<TextView>(R.id.tvQQ).setText(data.getString(570015L))
        findViewById<TextView>(R.id.tvFeedbackTitle).setText(data.getString(570017L))
        findViewById<TextView>(R.id.tvFeedbackSubTitle).setText(data.getString(570018L))
        findViewById<TextView>(R.id.tvCopyQQ).setText(data.getString(570016L))
        if (data.getBoolean(570019L)) {
            findViewById<RoundCornerConstraintLayout>(R.id.layoutSmallBlackBoard).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSmallBlackBoardTitle).setText(data.getString(570020L))
            findViewById<TextView>(R.id.tvSmallBlackBoardSubTitle).setText(data.getString(570021L))
            findViewById<TextView>(R.id.tvSmallBlackBoardUrl).setText(data.getString(570022L))
            findViewById<TextView>(R.id.tvCopyUrl).setText(data.getString(570023L))
        } else {
            // GONE also drops the section's space from the layout. Its texts are left as they were
            // and reappear on a later push with true.
            findViewById<RoundCornerConstraintLayout>(R.id.layoutSmallBlackBoard).visibility = View.GONE
        }
    }
}
