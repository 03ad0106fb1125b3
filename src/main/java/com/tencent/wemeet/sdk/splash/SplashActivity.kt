/*
 * Splash screen activity that hands its layout to BaseSplashActivity and wraps lifecycle callbacks
 * in QAPM performance instrumentation. Begin markers run before the super call and end markers
 * after it.
 */
package com.tencent.wemeet.sdk.splash

import android.os.Bundle
import android.view.KeyEvent

import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.splash.base.BaseSplashActivity

/**
 * Because the only parameter has a default, Kotlin also emits a no-argument constructor, which the
 * platform uses to create activities; layoutId is then activity_splash.
 */
class SplashActivity(private val layoutId: Int = R.layout.activity_splash) : BaseSplashActivity() {

    override fun getLayoutId(): Int {
        return layoutId
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base-class setup falls inside the traced
        // span.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key press, then leaves the handling to the base class.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }
    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }
    override fun onStart() {
        // The state monitor hears of a start or stop before super runs.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
