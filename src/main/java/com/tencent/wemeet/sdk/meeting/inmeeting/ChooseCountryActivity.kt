/*
 * Shows the country chooser screen using a layout that can be supplied through the constructor.
 * Because the only parameter has a default value, Kotlin also generates a no-argument constructor,
 * and that path uses activity_choose_country. Finishing hides the soft keyboard first. Lifecycle
 * and key overrides wrap the superclass calls with QAPM monitoring hooks, in the same order as the
 * other instrumented activities.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.KeyboardUtils

class ChooseCountryActivity(
    private val layoutRes: Int = R.layout.activity_choose_country
) : BaseActivity() {
    override fun getLayoutId(): Int {
        return layoutRes
    }

    /**
     * The keyboard is hidden while the activity is still active, before super.finish begins
     * tearing it down.
     */
    override fun finish() {
        KeyboardUtils.hideKeyboard(this)
        super.finish()
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate so the base class's layout setup is included in the
        // measured create phase.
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
        // Reports the start before super.onStart and marks its end afterwards; onStop reports the
        // stop before super.onStop.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
