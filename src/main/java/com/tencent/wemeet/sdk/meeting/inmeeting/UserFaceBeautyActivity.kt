/*
 * Settings screen for beauty and filter levels: three seek bars feed an AiSettingsView, and user
 * drags are debounced through the inherited handler before a level is applied. As a BeautyHost it
 * refreshes the settings view when the camera changes, delaying only the first refresh by 500 ms.
 * It registers with ActivityLifecycleTracker when the theme is applied and unregisters in
 * onDestroy.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.SeekBar
import com.tencent.wemeet.ktextensions.setStatusBarColor
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.ActivityLifecycleTracker
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import org.greenrobot.eventbus.EventBus

class UserFaceBeautyActivity(private val layoutId: Int = R.layout.activity_user_face_beauty) : BaseActivity(),
    SeekBar.OnSeekBarChangeListener, BeautyHost {
    companion object {}

    /**
     * The last camera ID seen; onCameraChanged ignores repeats of it.
     */
    private var cameraID = ""
    /**
     * These what codes are posted to the inherited handler and dispatched in baseHandleMessage.
     */
    private val PROGRESS_MSG: Int = 1001
    private val RESET_MSG: Int = 1002
    private val REFRESH_CAMERA: Int = 1003

    private val DELAY_REFRESH: Long = 500
    private var filterEnabled = false
    private var isFirstSelection = true

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * applyTheme also registers this activity with ActivityLifecycleTracker before the base theme
     * is applied.
     */
    override fun onPreInit(savedInstanceState: Bundle?) = applyTheme(savedInstanceState)

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar(savedInstanceState)
        initHeaderView()
        initSeekBars()
    }

    override fun applyTheme(savedInstanceState: Bundle?) {
        ActivityLifecycleTracker.register(this)
        super.applyTheme(savedInstanceState)
    }

    override fun setupStatusBar(savedInstanceState: Bundle?) {
        super.setupStatusBar(savedInstanceState)
        this.setStatusBarColor(android.R.color.transparent)
        ScreenUtil.setStatusBarMode(this, true)
    }

    override fun initSeekBars() {
        super.initSeekBars()
        (findViewById<SeekBar>(R.id.seekBeautyLevel)).setOnSeekBarChangeListener(this)
        (findViewById<SeekBar>(R.id.seekFilterLevel)).setOnSeekBarChangeListener(this)
        (findViewById<SeekBar>(R.id.seekBeautyLevel_simple)).setOnSeekBarChangeListener(this)
    }

    override fun initHeaderView() {
        super.initHeaderView()
        val headerView = findViewById<HeaderView>(R.id.headerView)
        headerView.setLeftIcon(R.drawable.user_beauty_activity_back_bg, R.string.abt_common_back)
        headerView.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    override fun baseHandleMessage(msg: Message) {
        super.baseHandleMessage(msg)
        // Runs once 100 ms have passed with no newer user progress, with the level already
        // adjusted by onProgressChanged.
        if (msg.what == PROGRESS_MSG) {
            val progress = msg.arg1
            Logger.log(6, "Log", "progress = " + progress, null, "UserFaceBeautyActivity.kt", "baseHandleMessage", 616)
            findViewById<AiSettingsView>(R.id.activityUserFaceBeauty).applyBeautyLevel(progress)
        } else if (msg.what == RESET_MSG) {

        } else if (msg.what == REFRESH_CAMERA) {
            refreshSettingsView()
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        var beautyChanged = false
        if (seekBar.id == findViewById<SeekBar>(R.id.seekBeautyLevel).id || seekBar.id == findViewById<SeekBar>(R.id.seekBeautyLevel_simple).id) {
            beautyChanged = true
        }

        Logger.log(
            6, "Log", "progress = " + progress + "  fromuser = " + fromUser + "  beautychange = " + beautyChanged,
            null, "UserFaceBeautyActivity.kt", "onProgressChanged", 629
        )

        // The filter bar's level is one above its progress, so progress 0 gives 1 and progress 9
        // gives 10. Both beauty bars use the progress as is.
        val level = if (beautyChanged) {
            progress
        } else {
            progress + 1
        }
        // The text follows every change, including changes made in code, while only user changes
        // go on to be applied.
        findViewById<AiSettingsView>(R.id.activityUserFaceBeauty).updateSeekText(level)
        if (fromUser) {
            // Each user change cancels the pending message and posts a new one 100 ms out. A fast
            // drag through 10, 11 and 12 therefore applies only 12, once no change follows within
            // 100 ms.
            handler.removeMessages(PROGRESS_MSG)
            val message = Message.obtain()
            message.what = PROGRESS_MSG
            message.arg1 = level
            handler.sendMessageDelayed(message, 100)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The level text shows only while a bar is being touched and is hidden again in
        // onStopTrackingTouch.
        findViewById<AiSettingsView>(R.id.activityUserFaceBeauty).setSeekTextVisibility(View.VISIBLE)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        findViewById<AiSettingsView>(R.id.activityUserFaceBeauty).setSeekTextVisibility(View.INVISIBLE)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }



    override fun onCameraChanged(cameraID: String) {
        if (cameraID != this.cameraID) {
            this.cameraID = cameraID

            // The first selected camera is refreshed after a delay
            if (isFirstSelection) {
                // Routed through the handler as REFRESH_CAMERA, which calls refreshSettingsView
                // after 500 ms.
                handler.sendEmptyMessageDelayed(REFRESH_CAMERA, DELAY_REFRESH)
            } else {
                refreshSettingsView()
            }

        }
    }

    private fun refreshSettingsView() {
        // Clearing the flag makes every later camera change refresh at once.
        isFirstSelection = false
        findViewById<AiSettingsView>(R.id.activityUserFaceBeauty).refreshState()
        // Any pending RESET_MSG is dropped before posting, so at most one is outstanding.
        handler.removeMessages(RESET_MSG)
        handler.sendEmptyMessageDelayed(RESET_MSG, 100)
    }

    override fun setFilterEnabled(enabled: Boolean) {
        this.filterEnabled = enabled
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        releaseResources()
        ActivityLifecycleTracker.unregister(this)
        EventBus.getDefault().unregister(this)
    }
}
