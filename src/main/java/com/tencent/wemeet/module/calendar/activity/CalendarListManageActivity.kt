/*
 * Hosts the calendar list management screen and wraps each lifecycle callback with QAPM
 * performance instrumentation. The begin hook is called before super and the end hook after it, so
 * the measured span covers the framework work.
 */
package com.tencent.wemeet.module.calendar.activity

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.CalendarListManageView
import com.tencent.wemeet.sdk.base.BaseActivity

class CalendarListManageActivity : BaseActivity() {
    override fun getLayoutResId() = R.layout.activity_calendar_list_manage

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // Forwards the resume to the list view after super.onResume; the layout must contain
        // listManagerView or this dereference fails.
        findViewById<CalendarListManageView>(R.id.listManagerView).onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so everything the base onCreate does falls inside
        // the trace.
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

    override fun onStart() {
        // The monitor is told before super runs, both on start and on stop, and stop has no
        // matching end hook.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
