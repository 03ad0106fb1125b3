/*
 * Hosts the after-meeting summary screen, inflated from the layout id given to the constructor,
 * and turns on swipe-back and the status bar through base-activity hooks. Each lifecycle callback
 * reports to QAPM, with begin marks before the super call and end marks after it, so the recorded
 * span covers the base class's handling. onStart and onStop also report the class name to the
 * application state monitor.
 */
package com.tencent.wemeet.sdk.meeting.aftermeeting

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

class AfterMeetingSummaryActivity @JvmOverloads constructor(private val layoutId: Int = R.layout.activity_after_meeting_summary) : BaseActivity() {
    override fun getLayoutId() = layoutId

    /**
     * These two overrides set up the base activity (which is not full-screen): back enabled,
     * status bar shown.
     */
    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun shouldShowStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name);
        // Only onCreate starts a trace; the other hooks record begin and end marks around their
        // super calls.
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns();
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,javaClass.name);
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name);
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name);
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name);
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name);
        super.onStop()
    }
}
