/*
 * Shows the account name screen and finishes it when the header's left button is clicked. Every
 * override passes through to BaseActivity, and QAPM performance hooks keyed by javaClass.name run
 * around that call. Placing a hook before super and another after it is what lets the recorded
 * time include the base class's work.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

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

class ProfileNickNameActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_account_name
    }

    override fun setupHeader() {
        super.setupHeader()
        // finish runs between the click enter and exit markers; this@ProfileNickNameActivity is
        // required because an unqualified this inside the object refers to the listener, which is
        // also the object the enter marker receives.
        findViewById<HeaderView>(R.id.profileNickNameHeaderView).setLeftClickListener(object : View.OnClickListener {
            
            override fun onClick(view: View?) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                kotlin.run { this@ProfileNickNameActivity.finish() }
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace has to start before super.onCreate, or the base class's setup would fall
        // outside it.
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
        // Restart is timed only around super.onRestart.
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
        // The start is reported to the state monitor before super.onStart, and the end marker is
        // placed after it.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
