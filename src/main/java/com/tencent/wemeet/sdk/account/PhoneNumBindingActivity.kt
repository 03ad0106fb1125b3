/*
 * Runs the phone-number binding account screen on top of BaseAccountActivity, which takes the
 * layout id and confirm button from the two overrides. Each overridden lifecycle callback wraps
 * its super call in QAPM begin and end hooks, so the base class's work is timed inside them.
 * onStop only tells the state monitor about the stop before calling super.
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

class PhoneNumBindingActivity @JvmOverloads constructor(
    private val layoutId: Int = R.layout.activity_phone_num_binding
) : BaseAccountActivity() {

    override fun getLayoutId(): Int = this.layoutId

    /**
     * The lookup is typed as CommonProgressButton, so the btnConfirm view in the layout must have
     * that type.
     */
    override fun getConfirmButton(): View = findViewById<CommonProgressButton>(R.id.btnConfirm)

    override fun onCreate(bundle: Bundle?) {
        // The trace begins before super.onCreate so that inflation and base setup are counted in
        // it.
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
        // The state monitor learns of the start before super runs, and the end hook follows it.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
