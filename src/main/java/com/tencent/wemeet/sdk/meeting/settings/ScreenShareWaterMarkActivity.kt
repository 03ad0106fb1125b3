/*
 * Hosts the screen-share watermark settings layout in a BaseActivity and paints the status bar
 * white on API 21 and later. The system back key goes to the root ScreenShareWaterMarkView, which
 * either closes its help bubble or passes the back action to its view model. The other lifecycle
 * overrides only wrap each super call with QAPM calls, one before and one after, so that the calls
 * bracket the framework work.
 */
package com.tencent.wemeet.sdk.meeting.settings

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

class ScreenShareWaterMarkActivity: BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Window.statusBarColor exists only from Lollipop (API 21), so older devices keep their
        // default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }
    }

    private val layoutResId = R.layout.activity_screen_share_water_mark_setting

    /**
     * onBackPressed expects this layout to hold a ScreenShareWaterMarkView with id
     * waterMarkSettingRootView; if the view is missing, its handleBack call fails.
     */
    override fun getLayoutId(): Int {
        return layoutResId
    }

    /**
     * super.onBackPressed is never called, so the back key does not finish the activity here; what
     * happens next is up to the view's handleBack.
     */
    override fun onBackPressed() {
        val rootView = findViewById<ScreenShareWaterMarkView>(R.id.waterMarkSettingRootView)
        rootView.handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the whole of the superclass creation work
        // falls inside it.
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
