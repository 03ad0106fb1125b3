/*
 * Hosts the in-meeting settings screen. It shows a header with the same title as the main settings
 * screen and one list, allSetting, whose manager scrolls vertically. onResume calls
 * requestSettingList after super.onResume each time the screen comes to the front, so the list
 * asks for fresh content on every return, not only at creation. Each lifecycle callback is wrapped
 * in QAPM calls: the begin or trace call runs before super and the end call runs after it.
 */
package com.tencent.wemeet.module.settings.activity

import android.os.Bundle
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.settings_activity_setting_in_meeting.*

class SettingInMeetingActivity(private val layoutId: Int = R.layout.settings_activity_setting_in_meeting) :
    BaseActivity() {
    // The default layout is used when Android creates the activity through the no-argument
    // constructor that Kotlin generates because every parameter has a default.
    override fun getLayoutId() = layoutId

    override fun setupViews() {
        headerView.setMiddleText(R.string.meeting_setting_title)
        headerView.setDefaultAction(this)

        // Unlike the three lists on the main settings screen, canScrollVertically() returns true here. Keep that
        // difference if the managers are ever shared.
        val layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        allSetting.layoutManager = layoutManager
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        allSetting.requestSettingList()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the base class's creation work falls inside
        // the traced span. The two end calls come only after it.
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
