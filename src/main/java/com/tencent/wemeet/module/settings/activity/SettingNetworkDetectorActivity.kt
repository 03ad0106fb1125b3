/*
 * Hosts the network detector settings screen. It only sets the header's default action and leaves
 * everything else to the layout and BaseActivity. Its lifecycle overrides add QAPM calls around
 * each super call and change no behaviour. onKeyDown returns super's result unchanged, and onStop
 * makes a monitor call before super but has no end call.
 */
package com.tencent.wemeet.module.settings.activity

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.settings_activity_setting_network_detector.*

class SettingNetworkDetectorActivity(private val layoutId: Int = R.layout.settings_activity_setting_network_detector) :
    BaseActivity() {
    override fun getLayoutId() = layoutId

    override fun setupViews() {
        // Unlike the other settings screens, this one sets no middle text, so the header shows
        // whatever the layout or base class gives it.
        headerView.setDefaultAction(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is reported before super runs, whether or not super consumes it.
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
