/*
 * Hosts the quick-create event view in a window that neither closes on outside touch nor allows
 * swipe-back. There are two ways to close it. finishAnimated fades eventQuickNewView out, runs a
 * caller's callback, and then finishes for real. finishImmediately finishes at once without the
 * fade. Both turn off the window transition, so only the view's own exit is seen. Lifecycle
 * callbacks carry the same QAPM markers as the other activities here.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.inputpanel.InputPanelAnimator
import com.tencent.wemeet.module.calendarevent.view.create.CalendarEventQuickNewView
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.ActivityUtil

class CalendarEventQuickNewActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.calendar_event_activity_event_quick_new

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setFinishOnTouchOutside(false)
        ActivityUtil.applyWindowStyle(this, false)
        // The layout must contain eventQuickNewView, because this line calls it directly.
        findViewById<CalendarEventQuickNewView>(R.id.eventQuickNewView).hideKeyboard()
    }

    override fun finish() {
        // Every plain finish() call goes through the fade, with an empty callback.
        finishAnimated{}
    }

    /**
     * onEnd runs after the fade but before super.finish(), so callers can still act while the
     * activity is alive.
     */
    fun finishAnimated(onEnd: () -> Unit) {
        InputPanelAnimator.fadeOut(findViewById<CalendarEventQuickNewView>(R.id.eventQuickNewView)) {
            onEnd()
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Calls Activity's finish directly, skipping the overridden finish() and its fade.
     */
    fun finishImmediately() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun isToolbarVisible() = true

    override fun isSwipeBackEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)    }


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
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
