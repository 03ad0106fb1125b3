/*
 * Shows one layout supplied through the constructor, by default the event description edit layout.
 * Every lifecycle and key callback here defers to BaseActivity, with QAPM tracing and
 * instrumentation calls placed around each super call.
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
 * All constructor parameters have defaults, so Kotlin also generates a no-argument constructor,
 * which lets the system create the activity.
 */
class CalendarEventDescActivity(private val layoutId: Int = R.layout.calendar_event_activity_calendar_event_desc_edit) :
    BaseActivity() {

    override fun getLayoutId() = layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class's creation work falls inside the
        // traced span.
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)    }


    /**
     * Records the key code, then returns the base result unchanged, so key handling keeps its
     * normal behaviour.
     */
    public override fun onKeyDown(keyCode: Int, event:KeyEvent): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // The state monitor is told about the stop before super.onStop, just as onStart reports
        // the start before super.onStart.
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
