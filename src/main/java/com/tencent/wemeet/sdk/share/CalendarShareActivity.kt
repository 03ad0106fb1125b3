/*
 * Shows a calendar share sheet over a transparent activity that has no status bar color of its
 * own. start puts a ShareData into the launch intent under "extra.shareData", and onPostInit reads
 * it back under the same key. If the data is missing the activity finishes at once; otherwise the
 * root view fades in and the data goes to CalendarShareDialog. A tap on the root view dismisses
 * the dialog. onHostDetached fades the root view out and finishes the activity with no system exit
 * animation.
 */
package com.tencent.wemeet.sdk.share

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.CalendarShareDialog
import com.tencent.wemeet.sdk.util.ScreenUtil
import kotlinx.android.synthetic.main.activity_calendar_share.*

class CalendarShareActivity(
    @LayoutRes
    private val layoutId: Int = R.layout.activity_calendar_share
) : BaseActivity(), BaseBottomSheetFragment.BottomSheetHost {

    companion object {
        fun start(context: Context, wrapShareData: ShareData) {
            val intent = Intent(context, CalendarShareActivity::class.java)
            intent.putExtra("extra.shareData", wrapShareData)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = layoutId

    override fun getBaseActivity(): BaseActivity = this

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        ScreenUtil.StatusBarHeight.setStatusBarStyle(this, false)
        window.statusBarColor = Color.TRANSPARENT
        // This is null when the activity was started without the extra, and the branch below
        // finishes the activity in that case.
        val shareData = intent.getParcelableExtra<ShareData>("extra.shareData")
        // A tap on the root view, outside the sheet, dismisses the dialog.
        rootView.setOnClickListener {
            CalendarShareDialog.dismiss(this@CalendarShareActivity)
        }
        if (shareData == null) {
            finish()
        } else {
            ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f).apply {
                duration = 300
                interpolator = BezierInterpolator.LINEAR_EASE
            }.start()
            CalendarShareDialog.showWithShareData(this@CalendarShareActivity, shareData)
        }
    }

    override fun onHostDetached() {
        ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f).apply {
            duration = 300
            interpolator = BezierInterpolator.LINEAR_EASE
        }.start()
        // The 1000 ms delay is longer than the 300 ms fade, so the view is fully transparent
        // before finish runs.
        rootView.postDelayed({
            finish()
        }, 1000)
    }

    override fun finish() {
        super.finish()
        // Passing 0 and 0 turns off the system exit transition, because the fade has already
        // hidden the content.
        overridePendingTransition(0, 0)
    }

}
