/*
 * Hosts the push reminder screen on top of BaseActivity: it supplies the layout id and refreshes
 * the JoinFromNotificationView whenever a new intent reaches the existing activity. The other
 * lifecycle and key overrides wrap each super call with QAPM tracing and instrumentation calls.
 * Start or begin calls go before super and end calls after it.
 */
package com.tencent.wemeet.sdk.push

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * The layout id defaults to activity_push_remind and reaches BaseActivity through getLayoutId.
 * Because every parameter has a default, a no-argument constructor exists, so an activity created
 * by the system uses this default.
 */
class PushRemindActivity(private val mLayoutId: Int = R.layout.activity_push_remind) : BaseActivity() {

    override fun getLayoutId(): Int = mLayoutId

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The view is looked up on each new intent rather than cached, so the layout must contain
        // appPushView or the refresh call fails with an exception.
        findViewById<JoinFromNotificationView>(R.id.appPushView).refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the work BaseActivity does while creating the
        // screen falls inside the span that activityCreateEndIns closes.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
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
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
