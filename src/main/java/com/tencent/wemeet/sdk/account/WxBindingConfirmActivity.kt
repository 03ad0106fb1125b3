/*
 * Runs the WeChat-binding confirmation screen on BaseActivity, which only gets its layout id from
 * this class. Each overridden lifecycle callback places its super call between QAPM
 * instrumentation hooks, so base-class work counts toward the measured span. onStop only reports
 * the stop to the state monitor before calling super and has no end hook.
 */
package com.tencent.wemeet.sdk.account

import android.os.Bundle
import android.view.KeyEvent

import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

class WxBindingConfirmActivity @JvmOverloads constructor(
    private val layoutId: Int = R.layout.activity_wx_binding_confirm
) : BaseActivity() {

    override fun getLayoutId(): Int = layoutId

    override fun onCreate(bundle: Bundle?) {
        // Tracing begins before super.onCreate, so the base activity's setup is inside the trace.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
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
        // The start is reported before super runs, and activityStartEndIns marks the point after
        // it.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
