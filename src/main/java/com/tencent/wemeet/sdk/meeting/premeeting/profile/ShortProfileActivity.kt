/*
 * Shows the short profile screen, whose header is handed this activity to run its default action.
 * Each lifecycle override forwards to BaseActivity with QAPM hooks keyed by javaClass.name around
 * the call: a begin or state call comes before super, and an end marker follows where there is
 * one.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

class ShortProfileActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_short_profile
    }

    override fun setupHeader() {
        super.setupHeader()
        // No click listener is installed here; the header decides what happens, given this
        // activity.
        findViewById<HeaderView>(R.id.shortProfileHeaderView).setDefaultAction(this)
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super.onCreate so the base class's setup falls within it.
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
        // Restart timing brackets only the super.onRestart call.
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
        // Stopping is reported before super.onStop runs, without a closing marker afterwards.
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
