/*
 * Hosts a single-selection screen whose layout comes from a constructor argument, and wraps each
 * lifecycle and key callback with performance-monitoring hooks around the base activity's
 * handling. Begin hooks run before the super call and end hooks after it, so each measured span
 * covers the base class's work.
 */
package com.tencent.wemeet.sdk.activity

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * The layout id defaults to the common single-select layout; getLayoutId hands it unchanged to the
 * base class.
 */
class SingleSelectActivity(private val layoutId:Int = R.layout.activity_common_single_select) : BaseActivity() {

    override fun getLayoutId() = layoutId


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base class's setup falls inside the measured
        // creation time.
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is reported first, then handled by the base class, whose return value is passed
        // back as is.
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
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Only a stop notice is sent here, before super.onStop; there is no end hook as in
        // onStart.
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
