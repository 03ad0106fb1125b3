/*
 * Shows the account email screen, whose header takes its default action from this activity instead
 * of a finish listener installed here. The lifecycle overrides wrap each BaseActivity call with
 * QAPM hooks keyed by the class name: a begin or state call runs before super and an end marker
 * after it where one is present.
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

class ProfileEmailActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_account_email
    }

    override fun setupHeader() {
        super.setupHeader()
        // The activity itself is passed, so the header's own default action applies to this
        // screen.
        findViewById<HeaderView>(R.id.profileEmailHeaderView).setDefaultAction(this)
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Starting the trace ahead of super.onCreate puts the base class's work inside the
        // measured span.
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
        // The resume begin and end markers bracket super.onResume, so the span they mark contains
        // only the base class's resume work.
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
