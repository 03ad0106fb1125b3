/*
 * Hosts the identity switching screen: it inflates its layout and passes the launching intent's
 * extras to the IdentitySwitchingView at rootView, which does the screen's work. Lifecycle and key
 * callbacks wrap each superclass call in QAPM calls, with begin or start calls before super and
 * end calls after, so each measured span covers the framework work.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.module.calendarlogin.view.IdentitySwitchingView
import com.tencent.wemeet.sdk.base.BaseActivity

class IdentitySwitchingActivity : BaseActivity() {
    /**
     * The layout must hold an IdentitySwitchingView with id rootView, because initView uses the
     * lookup with no null check.
     */
    override fun getLayoutId(): Int = R.layout.activity_calendar_identity_switching

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Extras are null when the intent carried none, and are passed along unchanged.
        findViewById<IdentitySwitchingView>(R.id.rootView).bindExtras(intent.extras)
    }

    // QAPM performance monitoring hooks
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace covers the base class's creation work.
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
