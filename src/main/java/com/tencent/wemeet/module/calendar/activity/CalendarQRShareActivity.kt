/*
 * Sets up an activity whose window fades on enter and exit and whose status bar is transparent.
 * onPreInit requests FEATURE_CONTENT_TRANSITIONS and installs the inflated fade transition, while
 * onPostInit switches the status bar mode and colour. Android rejects requestFeature once content
 * has been added, so onPreInit has to run before the layout is set.
 */
package com.tencent.wemeet.module.calendar.activity

import android.graphics.Color
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.Window
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.ScreenUtil

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor
 * Android uses to create activities, and that path always gets activity_calendar_qr_share.
 */
class CalendarQRShareActivity(private val layoutId: Int = R.layout.activity_calendar_qr_share): BaseActivity() {

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        ScreenUtil.setStatusBarLightMode(this, false)
        this.window.statusBarColor = Color.TRANSPARENT
    }

    override fun onPreInit(savedInstanceState: Bundle?) {
        super.onPreInit(savedInstanceState)
        window.run {
            requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            val transition = TransitionInflater.from(context).inflateTransition(R.transition.fade)
            enterTransition = transition
            exitTransition = transition
        }
    }

}
