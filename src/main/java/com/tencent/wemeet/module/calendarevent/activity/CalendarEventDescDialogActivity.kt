/*
 * Hosts the meeting description editor as an immersive page that cannot be swiped back. Its layout
 * comes from a constructor parameter, and because that parameter has a default, Kotlin also
 * generates the no-argument constructor Android needs. Most lifecycle callbacks are bracketed with
 * QAPM calls, a begin call before super and an end call after, so the monitor times the base
 * class's work. onStop and onKeyDown only report before delegating.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * 会议编辑——会议说明编辑页
 */
class CalendarEventDescDialogActivity(private val layoutId: Int = R.layout.calendar_event_activity_calendar_event_desc_edit_dialog) : BaseActivity() {

    /**
     * Returning false turns off the base activity's swipe-back gesture for this page.
     */
    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate so the base class's creation work falls inside the
        // trace.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        // The key is only recorded, and the result still comes from the default handling.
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
        // Stop has no end call, and the monitor is told before the base class runs.
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
