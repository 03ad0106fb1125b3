/*
 * Shows a help page in the web view of the parent docs-list activity, with the header's refresh
 * button made visible. Every lifecycle override wraps its call to super with QAPM instrumentation
 * calls, so the monitoring library sees when each step starts and ends.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.webview.WebViewNavBar

class HelpCenterActivity : DocsListWebViewActivity() {
    /**
     * Runs after the parent has built the header, then turns on the refresh button. If
     * webContainer is null, or it has no view with that id, the bar stays as the parent made it.
     */
    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        webContainer?.findViewById<WebViewNavBar>(R.id.webHeaderView)?.let {
            it.setRefreshBtnVisible(true)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and the end call follows it, so the measured span
        // includes the parent's setup. onRestart, onResume and onStart use the same begin, super,
        // end order.
        QAPMTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns();
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}
