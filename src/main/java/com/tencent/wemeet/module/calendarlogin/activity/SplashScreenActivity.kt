/*
 * Splash screen built on BaseSplashActivity; it logs every window focus change and finishes itself
 * on pause once the splash view's disappearTimeTick has reached 1 or less.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.splash.base.BaseSplashActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.android.synthetic.main.activity_splash_screen.*

/**
 * 闪屏页
 */
class SplashScreenActivity(
    private val layoutResId: Int = R.layout.activity_splash_screen
) : BaseSplashActivity() {

    override fun getLayoutId(): Int = layoutResId

    // The focus state is logged before calling the base class, so the log entry appears even if
    // the base handling fails.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val logTag = LogTag.getDefault()
        LogRouter.log(
            6,
            logTag.getName(),
            "SplashActivity onWindowFocusChanged, hasFocus: $hasFocus",
            null,
            "SplashScreenActivity.kt",
            "onWindowFocusChanged",
            12
        )
        super.onWindowFocusChanged(hasFocus)
    }

    // Whether pausing ends the activity depends on the countdown: a disappearTimeTick of 3 leaves
    // it alive, while 1 or 0 finishes it.
    override fun onPause() {
        super.onPause()
        if (splashScreenView.disappearTimeTick <= 1) {
            finish()
        }
    }

}
