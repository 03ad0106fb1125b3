/*
 * Shows the WeChat unbinding screen from its layout and adds no header setup of its own, so
 * whatever header handling BaseActivity provides is left unchanged. Its lifecycle overrides only
 * add QAPM hooks keyed by the class name around the BaseActivity calls.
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

class ProfileUnbindWeChatActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_unbind_wechat
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate, and the end marker comes after it, so the base
        // class's setup is counted.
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
        // The begin and end markers surround only super.onRestart.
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
        // Stop is sent to the state monitor before super.onStop and has no closing marker.
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
