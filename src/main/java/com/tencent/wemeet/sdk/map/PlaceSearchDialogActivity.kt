/*
 * A place-search screen built on BaseActivity, with its own layout, swipe-back turned off and
 * keyboard adjustment turned on. Each lifecycle override passes through to BaseActivity and is
 * wrapped in QAPM monitoring calls. A begin or tracing call comes before super and an end call
 * comes after it, so the measured span covers the base class work. onKeyDown and onStop only
 * report to QAPM before they delegate.
 */
package com.tencent.wemeet.sdk.map

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

class PlaceSearchDialogActivity : BaseActivity() {
    /**
     * An empty companion object that adds no members.
     */
    companion object {}

    override fun getLayoutId() = R.layout.activity_place_search_dialog

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun isKeyboardAdjustEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base setup, including the layout, falls
        // inside the timed span.
        com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine.startTracing(this.javaClass.name);
        super.onCreate(savedInstanceState)
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityCreateEndIns()
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // The restart begin and end calls bracket super.onRestart, the same pattern used for
        // resume.
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The start is reported to the app-state monitor under the class name, and onStop reports
        // the stop under that same name.
        com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
