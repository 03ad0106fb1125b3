/*
 * Hosts the personal meeting setting page in an activity whose layout holds a
 * PersonalMeetingSettingView as rootView. Each lifecycle override wraps the base call with QAPM
 * tracing marks. Back first gives that view a chance to close its bubble.
 */
package com.tencent.wemeet.module.settings.activity

import android.os.Bundle
import android.view.KeyEvent

import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.module.settings.view.PersonalMeetingSettingView
import com.tencent.wemeet.sdk.base.BaseActivity

class PersonalMeetingSettingActivity : BaseActivity() {
    override fun getLayoutResId() = R.layout.settings_activity_personal_meeting_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base class's creation work falls inside the
        // trace; the end marks follow it.
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // The key press is recorded and then passed on unchanged, so the return value is the base
        // class's.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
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
        // The state monitor hears of start and stop before the base class runs.
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Restores the view's state after the base setup. savedInstanceState is null on a fresh
        // start, and applyBundleState receives it as is.
        super.initView(savedInstanceState)
        findViewById<PersonalMeetingSettingView>(R.id.rootView).applyBundleState(savedInstanceState)
    }

    override fun onBackPressed() {
        // While the bubble is showing, back closes it, is consumed and the activity stays open.
        // Nothing else happens here.
        if (findViewById<PersonalMeetingSettingView>(R.id.rootView).closeBubble()) {
            return
        }
        super.onBackPressed()
    }
}
