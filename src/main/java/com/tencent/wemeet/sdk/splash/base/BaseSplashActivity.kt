/*
 * Splash base activity with a transparent status bar and no custom status bar.
 */
package com.tencent.wemeet.sdk.splash.base

import com.tencent.wemeet.sdk.base.BaseActivity

abstract class BaseSplashActivity: BaseActivity() {
    override fun isStatusBarTransparent(): Boolean = true
    override fun hasCustomStatusBar(): Boolean = false
}
