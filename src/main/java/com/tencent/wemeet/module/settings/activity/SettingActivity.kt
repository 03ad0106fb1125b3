/*
 * Hosts the main settings screen. It binds a layout, sets the header title, gives three lists
 * managers that do not scroll, and wraps each lifecycle callback in QAPM calls. onPostInit can
 * close the screen at once when the launching intent asks for it. onResume runs every time the
 * screen comes back to the front: it calls notifyViewModelReady on lsBetaSetting and sends the
 * current system notification permission to ulsrNormalSetting.
 */
package com.tencent.wemeet.module.settings.activity

import android.os.Bundle
import android.view.KeyEvent
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.settings_activity_setting.*

class SettingActivity(private val layoutId: Int = R.layout.settings_activity_setting) :
    BaseActivity() {
    // The default layout applies when Android creates the activity, because Kotlin adds a
    // no-argument constructor when every parameter has a default.
    override fun getLayoutId() = layoutId

    override fun setupViews() {
        headerView.setMiddleText(R.string.meeting_setting_title)
        headerView.setDefaultAction(this)

        // Each list needs its own instance because a LayoutManager can be attached to only one
        // RecyclerView at a time. Each one returns false from canScrollVertically, so these lists
        // never scroll vertically by themselves.
        val normalLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val labLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val settingLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        ulsrNormalSetting.layoutManager = normalLayoutManager
        lsBetaSetting.layoutManager = labLayoutManager
        srSetting.layoutManager = settingLayoutManager
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        // When the extra is absent it reads as false, so a plain launch keeps the screen open.
        if (intent.getBooleanExtra(EXTRA_BOOLEAN_IS_FINISH_NOW, false)) {
            finish()
        }
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        lsBetaSetting.notifyViewModelReady()
        // The permission is read again on every resume, so a change made in the system settings
        // while the user was away reaches the list when they return.
        ulsrNormalSetting.sendToggle(NotificationManagerCompat.from(this).areNotificationsEnabled())
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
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

    companion object {
        /**
         * Intent extra key read by onPostInit. Callers set it to true to have the screen
         * close right after creation.
         */
        const val EXTRA_BOOLEAN_IS_FINISH_NOW = "is_finish_now"
    }
}
