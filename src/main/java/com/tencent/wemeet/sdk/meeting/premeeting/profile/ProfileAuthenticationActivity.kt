/*
 * Shows the profile authentication screen from its own layout and closes it when the header's left
 * button is tapped. Each lifecycle override calls a QAPM hook before the BaseActivity
 * implementation and, in most cases, another after it, so the recorded span includes the base
 * class's own work. The class name is the only value these hooks share.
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

class ProfileAuthenticationActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_profile_authentication
    }

    override fun setupHeader() {
        super.setupHeader()
        // Inside the object expression a bare this is the listener, which is what
        // onClickEventEnter receives, so finish needs the qualified
        // this@ProfileAuthenticationActivity; the finish call sits between the enter and exit
        // markers.
        findViewById<HeaderView>(R.id.profileAuthHeaderView).setLeftClickListener(object : View.OnClickListener {
            
            override fun onClick(view: View?) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                kotlin.run { this@ProfileAuthenticationActivity.finish() }
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace also covers the base class's setup.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is only recorded; returning the super result leaves key handling as it was.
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
        // Stop is reported before super.onStop, and no end marker follows it.
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
