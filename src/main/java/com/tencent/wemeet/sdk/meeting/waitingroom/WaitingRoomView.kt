/*
 * Shows a meeting's waiting-room screen as a vertical layout and keeps it in step with a view
 * model of type 88. Data comes in through the @VMProperty methods, each of which takes a map or
 * value and writes it straight into the inflated children. User input goes out through
 * getViewModel().handle: the mic, speaker and camera checkboxes send their new state, and the
 * permission request reports when it finishes. The only state held here is the hidden-code text,
 * which onUIDataChanged must store before onBindHidePasswordAndMeetingCode can show it. Several
 * handlers cast the host activity to InMeetingActivity or BaseActivity, so the view needs one of
 * these as its host.
 */
package com.tencent.wemeet.sdk.meeting.waitingroom

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.permission.PermissionCallback
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingForegroundService
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.MeetingSubjectDetailActivity
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class WaitingRoomView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    MVVMView<StatefulViewModel> {

    /**
     * Set by onUIDataChanged and read only by onBindHidePasswordAndMeetingCode, which copies it
     * when it runs. A later onUIDataChanged does not change the text already shown until the hide
     * flag is bound again.
     */
    private var hideMeetingCodeContent = ""

    init {
        // The rows of view_waiting_room stack from the top.
        orientation = VERTICAL
        // With attachToRoot true, the layout's views become children of this view, so every
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_waiting_room, this, true)
        findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableMic).setOnClickListener {
            // A CheckBox toggles itself before its click listener runs, so this reads the state
            // the user just chose.
            val isChecked = findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableMic).isChecked
            Logger.log(6, "Log", "click enable mic: $isChecked", null, "WaitingRoomView.kt", "onClick", 40)
            // Sends action 1 with the new state. When onUICheckStateChanged later sets isChecked,
            // this listener does not fire, because setting the state in code is not a click, so
            // the two do not loop.
            getViewModel().handle(1, Variant.ofBoolean(isChecked))
        }

        findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableSpeaker).setOnClickListener {
            val isChecked = findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableSpeaker).isChecked
            Logger.log(6, "Log", "click enable speaker: $isChecked", null, "WaitingRoomView.kt", "onClick", 45)
            getViewModel().handle(3, Variant.ofBoolean(isChecked))
        }

        findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableCamera).setOnClickListener {
            val isChecked = findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableCamera).isChecked
            Logger.log(6, "Log", "click enable camera: $isChecked", null, "WaitingRoomView.kt", "onClick", 50)
            getViewModel().handle(0, Variant.ofBoolean(isChecked))
        }
        findViewById<RelativeLayout>(R.id.waitingRoomMsgView).setOnClickListener {
            (getActivity() as InMeetingActivity).showMessages()
        }

        // Giving the root a listener makes it clickable, so taps on empty parts of the waiting
        // room are consumed here and do not reach views behind it.
        setOnClickListener(NoOpClickListener)
    }

    /**
     * Called after this view is built from XML; init has already inflated the children, so the
     * theme TextView exists when the click is bound.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindThemeContentClick()
    }

    fun setLoading(isShow: Boolean) {
        if (isShow) {
            findViewById<RelativeLayout>(R.id.waitingRoomViewLoading).visibility = VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.waitingRoomViewLoading).visibility = GONE
        }
    }

    /**
     * 给主题添加事件，点击跳转到会议主题详情页
     */
    private fun bindThemeContentClick() {
        findViewById<TextView>(R.id.waitingRoomThemeContent).setOnClickListener {
                // Reads the theme text at click time, so the detail page gets the latest
                // content_theme set by onMeetingInfoChanged.
                val intent = Intent(getActivity() as Context, MeetingSubjectDetailActivity::class.java)
                    .putExtra("meeting_subject", findViewById<TextView>(R.id.waitingRoomThemeContent).text)
                ContextCompat.startActivity(getActivity() as Context, intent, null)
                // Must come right after startActivity so the fade animations replace the default
                // transition for that launch.
                getActivity()!!.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
        }
    }

    @VMProperty(name = 390016)
    fun onUIDataChanged(newValue: Variant.Map) {
        Logger.log(6, "Log", "onUIDataChanged", null, "WaitingRoomView.kt", "onUIDataChanged", 85)
        findViewById<TextView>(R.id.waitingRoomStartTimeTitle).text = newValue.getString("title_start_time")
        findViewById<TextView>(R.id.waitingRoomThemeTitle).text = newValue.getString("title_theme")
        findViewById<TextView>(R.id.tvWaitingroomEnableMicTitle).text = newValue.getString("title_checkbox_open_mic")

        findViewById<TextView>(R.id.tvWaitingRoomEnableSpeakerTitle).text = newValue.getString(
            "title_checkbox_speaker_on"
        )
        findViewById<TextView>(R.id.tvWaitingroomEnableCameraTitle).text = newValue.getString(
            "title_checkbox_open_camera"
        )

        findViewById<TextView>(R.id.tvWaitingRoomSettingsTitle).text = newValue.getString("title_setting")
        // Only stored, not shown; the hide handler shows it.
        hideMeetingCodeContent = newValue.getString("hide_meeting_code_content")
    }

    @VMProperty(name = 390021)
    fun onBindHidePasswordAndMeetingCode(value: Boolean) {
        // True shows the stored replacement text in place of the meeting code; false restores the
        // code and hides the replacement.
        if (value) {
            findViewById<AppCompatTextView>(R.id.tvWaitingRoomMeetingCode).visibility = GONE
            findViewById<AppCompatTextView>(R.id.tvWaitingRoomHideContent).visibility = VISIBLE
            findViewById<AppCompatTextView>(R.id.tvWaitingRoomHideContent).text = hideMeetingCodeContent
        } else {
            findViewById<AppCompatTextView>(R.id.tvWaitingRoomMeetingCode).visibility = VISIBLE
            findViewById<AppCompatTextView>(R.id.tvWaitingRoomHideContent).visibility = GONE
        }
    }

    @VMProperty(name = 390017)
    fun onMeetingInfoChanged(newValue: Variant.Map) {
        Logger.log(6, "Log", "WaitingRoomVm_kUiMeetingInfo $newValue", null, "WaitingRoomView.kt",
            "onMeetingInfoChanged", 109)
        findViewById<TextView>(R.id.waitingRoomStartTimeContent).text = newValue.getString("content_start_time")
        findViewById<TextView>(R.id.waitingRoomThemeContent).text = newValue.getString("content_theme")
    }

    @VMProperty(name = 390018)
    fun onWaitingRoomInfoChanged(newValue: Variant.Map) {
        Logger.log(6, "Log", "WaitingRoomVm_kWaitingRoomInfo $newValue", null, "WaitingRoomView.kt",
            "onWaitingRoomInfoChanged", 116)
        findViewById<TextView>(R.id.waitingRoomTips).text = newValue.getString("content_waiting_wording")
        // INVISIBLE keeps the tip's space in the layout, while the other rows use GONE and
        // collapse when hidden.
        findViewById<TextView>(R.id.waitingRoomTips).visibility =
            if (newValue.getBoolean("visible_of_waiting_wording")) VISIBLE else INVISIBLE
        findViewById<RelativeLayout>(R.id.waitingRoomStartTime).visibility =
            if (newValue.getBoolean("visible_of_start_time")) VISIBLE else GONE
        findViewById<RelativeLayout>(R.id.waitingRoomTheme).visibility =
            if (newValue.getBoolean("visible_of_theme")) VISIBLE else GONE
        findViewById<RelativeLayout>(R.id.waitingRoomEnableMic).visibility =
            if (newValue.getBoolean("visible_of_checkbox_open_mic")) VISIBLE else GONE
        findViewById<RelativeLayout>(R.id.waitingRoomEnableSpeaker).visibility =
            if (newValue.getBoolean("visible_of_checkbox_speaker_on")) VISIBLE else GONE
        findViewById<RelativeLayout>(R.id.waitingRoomEnableCamera).visibility =
            if (newValue.getBoolean("visible_of_checkbox_open_camera")) VISIBLE else GONE
    }

    @VMProperty(name = 390019)
    fun onUICheckStateChanged(newValue: Variant.Map) {
        Logger.log(6, "Log", "WaitingRoomVm_kCheckState $newValue", null, "WaitingRoomView.kt",
            "onUICheckStateChanged", 134)
        // Each box takes its state from the map. Because these assignments are not clicks, no
        // handle call is sent back.
        findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableMic).isChecked = newValue.getBoolean("check_state_open_mic")
        findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableSpeaker).isChecked =
            newValue.getBoolean("check_state_speaker_on")
        findViewById<CheckBox>(R.id.checkboxWaitingRoomEnableCamera).isChecked =
            newValue.getBoolean("check_state_open_camera")
    }

    @VMProperty(name = 390020)
    fun onDisposeinMeetingView(newValue: Variant) {
        Logger.log(6, "Log", "WaitingRoomVm_kDisposeInMeetingView $newValue", null, "WaitingRoomView.kt",
            "onDisposeinMeetingView", 142)
        // Only true acts. The activity is finished, then the foreground service is stopped; false
        // is ignored.
        if (newValue.asBoolean()) {
            getActivity()!!.finish()
            InMeetingForegroundService.stopService()
        }
    }

    override val viewModelType get() = 88

    @VMProperty(name = 390022)
    fun onShowMessageIcon(isShow: Boolean) {
        findViewById<RelativeLayout>(R.id.waitingRoomMsgView).visibility = if (isShow) {
            VISIBLE
        } else {
            GONE
        }
    }

    @VMProperty(name = 390023)
    fun onNewMessageCount(count: Int) {
        // The label is capped at three characters. For example, 5 shows "5", 150 shows "99+", and
        // 0 or any negative count hides the badge.
        findViewById<TextView>(R.id.waitingRoomMsgCount).text = if (count > 99) "99+" else "$count"
        findViewById<TextView>(R.id.waitingRoomMsgCount).visibility = if (count > 0) VISIBLE else GONE
    }

    fun hide() {
        // GONE frees the view's layout space, unlike INVISIBLE.
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    @VMProperty(name = 390024)
    fun onMediaNotAccessible(params: Variant.Map) {
        (getActivity() as BaseActivity).requestPermission(object :
            PermissionCallback(this@WaitingRoomView, params, 9, 8) {
            override fun onPermissionGranted(permission: String) {
                // Granted and denied both send action 7, so the view model hears once that the
                // request ended, whichever way it went.
                getViewModel().handle(7)
            }

            override fun onPermissionDenied(permission: String, rationale: Boolean) {
                getViewModel().handle(7)
            }
        })
    }
}
