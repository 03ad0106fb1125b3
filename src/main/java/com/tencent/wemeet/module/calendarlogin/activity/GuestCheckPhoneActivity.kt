/*
 * Shows the guest phone-check screen on top of BaseAccountActivity, giving the base class its
 * layout and confirm button. Back presses are passed to the GuestCheckPhoneView after the base
 * handling runs. Each lifecycle override surrounds its super call with QAPM markers.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.module.calendarlogin.view.GuestCheckPhoneView
import com.tencent.wemeet.sdk.account.BaseAccountActivity
import com.tencent.wemeet.sdk.account.view.CommonProgressButton

/**
 * layoutId has a default, so Kotlin also generates a no-argument constructor, which the platform
 * needs to create the activity.
 */
class GuestCheckPhoneActivity(private val layoutId: Int = R.layout.activity_calendar_common_check_phone) : BaseAccountActivity() {

    override fun getLayoutId(): Int = layoutId

    /**
     * The layout must contain a CommonProgressButton with id btnConfirm, or this lookup fails.
     */
    override fun actionButton(): View = findViewById<CommonProgressButton>(R.id.btnConfirm)

    override fun onBackPressed() {
        super.onBackPressed()

        // This runs after the base back handling. It needs a guestCheckView in the layout.
        findViewById<GuestCheckPhoneView>(R.id.guestCheckView).requestClose()
    }

    // Lifecycle hooks for QAPM performance monitoring.
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class's setup counts toward the
        // measured creation time.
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
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
