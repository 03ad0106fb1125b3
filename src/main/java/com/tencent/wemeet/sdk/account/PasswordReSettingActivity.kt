/*
 * Runs the password-reset account screen on top of BaseAccountActivity, which receives the layout
 * and confirm button from the two overrides. Each overridden lifecycle callback calls super
 * between QAPM instrumentation hooks, so the platform's work is measured inside them. onStop only
 * reports the stop before calling super and has no end hook.
 */
package com.tencent.wemeet.sdk.account

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.account.view.CommonProgressButton

class PasswordReSettingActivity @JvmOverloads constructor(
    private val layoutId: Int = R.layout.activity_password_resetting
) : BaseAccountActivity() {

    override fun getLayoutId(): Int = this.layoutId

    /**
     * The btnConfirm view must be a CommonProgressButton, or the typed lookup fails.
     */
    override fun getConfirmButton(): View = findViewById<CommonProgressButton>(R.id.btnConfirm)

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, so the base class's setup falls inside the trace.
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
        // The start is reported to the state monitor before super runs, and the end hook runs
        // after it.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
