/*
 * Splash-based guide screen for new users, with the layout taken from the constructor.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.splash.base.BaseSplashActivity
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class NewUserGuideActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_new_user_guide,
) : BaseSplashActivity() {
    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Logs each focus change before passing it on to the base class.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        LogRouter.log(
            6, LogTag.DEFAULT.name, "NewUserGuideActivity onWindowFocusChanged, hasFocus: $hasFocus", null,
            "NewerGuideActivity.kt", "onWindowFocusChanged", 11
        )
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onPostInit(bundle: Bundle?) {
        super.onPostInit(bundle)
        // Immersive mode is switched on after base initialization.
        ScreenUtil.setImmersive(this, true)
    }
}
