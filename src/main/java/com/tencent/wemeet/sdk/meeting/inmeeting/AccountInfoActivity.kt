/*
 * Shows the account-info screen and closes it when the header's left button is tapped. Each
 * lifecycle and key override passes through to BaseActivity and reports to the QAPM monitoring
 * library around that call. Begin hooks run before the superclass call and end hooks run after it,
 * so the measured span covers the base class's own work.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

class AccountInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_account_info
    }

    override fun setupHeader() {
        super.setupHeader()
        // Runs after the base header setup, then makes the left header button finish the activity;
        // the QAPM enter and exit calls bracket the click so its duration is recorded.
        findViewById<HeaderView>(R.id.accountInfoHeaderView).setLeftClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                finish()
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, so layout inflation and header setup in the base
        // class fall inside the traced create phase.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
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
        // The start is reported to the state monitor before super.onStart, while the end marker
        // follows it; onStop reports only, with no end marker.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
