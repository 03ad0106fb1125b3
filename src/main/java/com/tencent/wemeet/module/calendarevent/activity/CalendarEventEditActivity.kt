/*
 * Hosts the event edit form in a window that cannot be swiped back and does not close on outside
 * touch. Back is routed to the CalendarEventEditView with the id eventEditRootView. If that view
 * has a view model, it gets a discard request and the activity stays open. Otherwise the normal
 * back handling runs. Every call to finish() first slides that view out and only then really
 * finishes, with window transitions turned off. Lifecycle callbacks add the same QAPM markers as
 * the other activities in this package.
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
import com.tencent.wemeet.module.calendarevent.view.create.CalendarEventEditView
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.base.ActivityDelegate
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.ActivityUtil

class CalendarEventEditActivity(private val layoutId: Int = R.layout.calendar_event_create_view) :
    BaseActivity(), ActivityDelegate.Host {
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Without this, a touch outside the window would close the activity without going through
        // onBackPressed and its discard request.
        setFinishOnTouchOutside(false)
        ActivityUtil.applyWindowStyle(this, false)
    }

    override fun onBackPressed() {
        // 由 EditView 先处理返回事件，未处理时才交给 Activity
        // The form's view model decides about discarding; without one, back closes the activity.
        val editView = findViewById<CalendarEventEditView>(R.id.eventEditRootView)
        if (editView.isViewModelAttached()) {
            editView.dispatchDiscardRequest()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Satisfies ActivityDelegate.Host by handing back this same instance.
     */
    override fun asBaseActivity(): BaseActivity {
        return this
    }

    /**
     * Empty, so nothing runs when the host reports that the page is ready.
     */
    override fun onPageReady() {
        /** nuthing **/
    }

    override fun getLayoutId() = layoutId

    override fun finish() {
        // The layout must contain eventEditRootView. If layoutId is changed from
        // calendar_event_create_view, the new layout still needs that view, or finish() fails
        // here.
        val view = findViewById<CalendarEventEditView>((R.id.eventEditRootView))

        // super.finish() runs only in the animation's end callback, so the activity stays open
        // until the slide-out completes.
        InputPanelAnimator.slideOutToBottom(view) {
            super.finish()
            // 把 Activity 自带离场动画杀掉
            overridePendingTransition(0, 0)
        }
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
