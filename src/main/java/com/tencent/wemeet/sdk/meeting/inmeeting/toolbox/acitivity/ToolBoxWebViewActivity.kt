/*
 * Adds instrumentation calls around the lifecycle and key handling of MoreMenuWebViewActivity and
 * leaves its inherited behaviour unchanged. Each override passes this class's name and brackets
 * the superclass call: the begin or state call runs before it, and any matching end call runs
 * after it.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.toolbox.acitivity

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.meeting.inmeeting.webview.moremenu.activity.MoreMenuWebViewActivity

class ToolBoxWebViewActivity : MoreMenuWebViewActivity() {

    /**
     * Tracing starts before super.onCreate so that the inherited creation work falls inside it,
     * and both end calls follow it.
     */
    override fun onCreate(bundle: Bundle?) {
        QAPMTraceEngine.startTracing(ToolBoxWebViewActivity::class.java.name)
        super.onCreate(bundle)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    /**
     * Reports the key first, then returns the superclass result unchanged, so back and other keys
     * keep their inherited handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,ToolBoxWebViewActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(ToolBoxWebViewActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(ToolBoxWebViewActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(ToolBoxWebViewActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    /**
     * Here only the state monitor is told, before super.onStop, and no end call follows it.
     */
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(ToolBoxWebViewActivity::class.java.name)
        super.onStop()
    }
}
