/*
 * Shows the calendar's main tab screen and serves as the callback host for its calendar views and
 * bottom sheets. onPreInit sets up activity transitions. onPostInit then plays the entry
 * animation, fades out the Lottie intro, starts the upgrade view model and takes over the back
 * button. showMask, hideMask and setClickListener all act on the one overlay view maskCl, so the
 * caller that sets the listener receives taps on the dimmed area.
 */
package com.tencent.calendar.app

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import com.tencent.wemeet.module.calendar.view.CalendarViewCallback
import com.tencent.wemeet.module.calendar.view.widget.CalendarPackageUpgradeView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.ScreenUtil

/**
 * The layout id is a constructor parameter with a default value, so the no-argument instance that
 * the system creates inflates activity_tab.
 */
class CalendarTabActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_tab
) : BaseActivity(), CalendarViewCallback,
    BaseBottomSheetFragment.BottomSheetHost {

    override fun hasCustomStatusBar(): Boolean = false

    override fun getLayoutId(): Int = layoutId

    override fun isStatusBarTransparent(): Boolean = true

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)

        ScreenUtil.StatusBarHeight.setStatusBarLightMode(this, false)

        // An exit animation of 0 means the activity being left does not animate, so only this
        // screen's enter animation plays.
        overridePendingTransition(R.anim.calendar_enter_tab, 0)

        findViewById<LottieAnimationView>(R.id.tabLottie).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.tabLottie).playAnimation()

        // The Lottie view starts playing and fading at the same moment, so it goes from opaque to
        // invisible over 300 ms while it runs. It is left VISIBLE at alpha 0.
        val lottieAlpha =
            ObjectAnimator.ofFloat(findViewById<LottieAnimationView>(R.id.tabLottie), "alpha", 1f, 0f).apply {
                duration = 300
            }
        lottieAlpha.start()

        // The backdrop fades over the same 300 ms, so it and the animation disappear together.
        val lottieBgAlpha =
            ObjectAnimator.ofFloat(findViewById<View>(R.id.tabLottieBackgroud), "alpha", 1f, 0f).apply {
                duration = 300
            }
        lottieBgAlpha.start()


        // 安装版本升级
        val upgradeViewModel =
            findViewById<CalendarPackageUpgradeView>(R.id.packageUpgradeView).getViewModel<StatefulViewModel>()
        // The fixed value goes to the view model's handle call, and what it starts is decided
        // inside that view model.
        upgradeViewModel.handle(690053)

        // 处理返回键，退到后台而非退出
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AppUtil.instance.goToHome(this@CalendarTabActivity)
            }
        })
    }

    override fun onPreInit(savedInstanceState: Bundle?) {
        super.onPreInit(savedInstanceState)
        // Window features must be requested before content is set, which is why this runs in the
        // pre-init step instead of onPostInit.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        setExitSharedElementCallback(MaterialContainerTransformSharedElementCallback())
        window.setSharedElementsUseOverlay(false)//不使用overlay
    }

    override fun setClickListener(listener: View.OnClickListener) {
        findViewById<ConstraintLayout>(R.id.maskCl).setOnClickListener(listener)
    }

    /**
     * Each call resets alpha to 0 and fades in over 200 ms along the ease-out curve (0, 0, 0.58,
     * 1). topMargin is in pixels and needs ConstraintLayout params: 120 leaves the top 120 px
     * uncovered.
     */
    override fun showMask(topMargin: Int) {
        findViewById<ConstraintLayout>(R.id.maskCl).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.maskCl).apply {
            (layoutParams as ConstraintLayout.LayoutParams).topMargin = topMargin
        }
        val maskAlpha =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.maskCl), "alpha", 0f, 1f).apply {
                interpolator = BezierInterpolator(0f, 0f, 0.58f, 1f)
                duration = 200
            }
        maskAlpha.start()
    }

    override fun hideMask() {
        ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.maskCl), "alpha", 1f, 0f).apply {
            duration = 200
            interpolator = BezierInterpolator(0f, 0f, 0.58f, 1f)
            // The mask becomes GONE only after the fade ends, so it stays visible while fading.
            // showMask makes it VISIBLE again.
            addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<ConstraintLayout>(R.id.maskCl).visibility = View.GONE
                }

            })
        }.start()
    }

    override fun onHostDetached() {}

    override val customRouterScheme: String get() = "wecalendar://page/tab"

    override fun getBaseActivity(): BaseActivity = this
}
