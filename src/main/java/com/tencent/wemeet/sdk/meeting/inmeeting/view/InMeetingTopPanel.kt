/*
 * Implements the in-meeting top bar as a ConstraintLayout that the view model drives through
 * @VMProperty binders and that reports user actions back through viewModel.handle calls. Binders
 * set the meeting code, password, elapsed time, exit button and audio and camera button states,
 * and open popups such as the audio device picker, the howling tip and the shortcut tips. Taps go
 * through onClick or a throttled camera listener, and most of them post a PanelClickEvent on
 * EventBus. Device-changing actions reach the view model only after enableControls has run. Shared
 * state includes the hide flag for code and password, the open dialog and popups, and the fast-tap
 * counter.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.SystemClock
import android.os.Trace
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.expandTouchArea
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.dialog.SpeakerSelectDialog
import com.tencent.wemeet.sdk.event.DebugToggleEvent
import com.tencent.wemeet.sdk.event.PanelClickEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationManager
import com.tencent.wemeet.sdk.uikit.popup.TipPopup
import com.tencent.wemeet.sdk.util.logging.Logger

import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "app")
class InMeetingTopPanel(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    View.OnClickListener,
    MVVMView<StatefulViewModel> {

    companion object {
        /**
         * Longest gap in milliseconds between two taps on rlInMeetingTop for the second tap to
         * count as part of a fast run.
         */
        private const val CLICK_TIME = 400

        // Fast taps on the top bar needed before DebugToggleEvent is posted
        private val debugTapCount = if ("publish_release" == "publish_release") 12 else 6
    }

    /**
     * Implemented by the host and stored through setCallback; onClick calls onExit when
     * btnInMeetingExit is tapped.
     */
    interface ExitCallback {
        fun onExit()
    }

    /**
     * Holds the howling tip while it is shown, so showHowlingTip can dismiss it before showing
     * another; its dismiss listener sets this back to null.
     */
    private var howlingPopup: PopupWindow? = null

    /**
     * Holds the open audio device dialog, so a new dialog or a device refresh can close it first.
     */
    private var speakerDialog: SpeakerSelectDialog? = null

    /**
     * Set by onXcastTipsEnable; while false, the fast-tap run on rlInMeetingTop never posts
     * DebugToggleEvent.
     */
    private var xcastTipsEnabled = false
    private var shortcutTip: TipPopup? = null

    /**
     * Both values are only used by the rlInMeetingTop branch of onClick, and each tap is timed
     * against the previous tap rather than the first one.
     */
    private var lastClickTime = 0L
    private var fastClickCount = 0

    private var exitCallback: ExitCallback? = null

    /**
     * Starts false and only enableControls changes it, so it goes one way. Until then, taps on
     * camera switch, hands-free and the dialog choices never reach viewModel.handle.
     */
    private var controlsEnabled: Boolean = false

    /**
     * Defaults to a no-op, so bindFormattedMeetingCode can call it before setMeetingCodeListener
     * has run.
     */
    private var meetingCodeCallback: (String) -> Unit = {}

    private var howlingTipData = Variant.newMap()

    // 隐藏会议号
    private var hideMeetingCodeContent = ""

    /**
     * Kept so that onBindPasswordShown does not make the password visible again while the hide
     * binder has it hidden.
     */
    private var passwordAndCodeHidden = false

    init {
        // Inflates the layout into this view, so every findViewById below looks inside the panel.
        inflate(context, R.layout.panel_inmeeting_top, this)

        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO

        findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).setOnClickListener(this)
        // Gives the hands-free button the mode-2 icon and description before any view model value
        // arrives.
        updateAudioOutputIcon(2)
        findViewById<TextView>(R.id.btnInMeetingExit).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btnInMeetingHandFree).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btnInMeetingHandFree).expandTouchArea()
        // Throttled to one handled tap per 1000 ms. The PanelClickEvent is posted even when
        // controls are disabled; only the view model call is gated.
        findViewById<ImageButton>(R.id.btnInMeetingCameraSwitch).setOnThrottleClickListener(1000) {
            if (controlsEnabled) {
                viewModel.handle(9)
            }
            EventBus.getDefault().post(PanelClickEvent())
        }
        findViewById<ImageButton>(R.id.btnInMeetingCameraSwitch).expandTouchArea()
        findViewById<ConstraintLayout>(R.id.meetingInfoPanel).setOnClickListener(this)

        setupWindowInsets()
        // Routes taps on the panel itself into onClick. Only the rlInMeetingTop branch does
        // anything there besides posting PanelClickEvent.
        super.setOnClickListener(this)
    }

    fun setCallback(cb: ExitCallback) {
        exitCallback = cb
    }

    private fun setupWindowInsets() {
        // Pads the panel by the left, top and right system window insets, with bottom padding 0.
        // The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            if (insets != null && v != null) {
                v.setPadding(
                    insets.systemWindowInsetLeft,
                    insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight,
                    0
                )
            }
            insets
        }
    }

    @VMProperty(name = 250086)
    fun onBindSwitchFontCamera(cameraIsFront: Boolean) {
        // The description names the camera a tap would switch to. For example, true (front camera
        // active) gives the switch-back-camera string.
        findViewById<ImageButton>(R.id.btnInMeetingCameraSwitch).contentDescription = context
            .getString(
                if (cameraIsFront) {
                    R.string.abt_in_meeting_top_switch_back_camera
                } else {
                    R.string.abt_in_meeting_top_switch_front_camera
                }
            )
    }

    @VMProperty(name = 250100)
    fun onBindPasswordShown(password: String) {
        Logger.log(
            7, "Log", "password shown: ${password.isNotEmpty()}", null,
            "InMeetingTopPanel.kt", "onBindPasswordShown", 107
        )
        // An empty password changes nothing, so any earlier password text and visibility stay as
        // they were.
        if (password.isNotEmpty()) {
            // While hidden, the text is still updated so the right password shows once the hide
            // binder is called with false.
            if (!passwordAndCodeHidden) {
                findViewById<TextView>(R.id.tvPassword).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tvPassword).text = password
        }
    }

    @VMProperty(name = 250106)
    fun onBindHidePasswordAndMeetingCode(shouldHide: Boolean) {
        // Recorded before the views change so later password bindings respect it.
        passwordAndCodeHidden = shouldHide
        if (shouldHide) {
            findViewById<TextView>(R.id.tvPassword).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).visibility =
                View.GONE
            findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingHideContent).visibility =
                View.VISIBLE
            // Copies whatever bindUiData last stored, or the initial value if it has not run yet.
            findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingHideContent).text =
                hideMeetingCodeContent
        } else {
            // Unhiding shows tvPassword even if no non-empty password has been bound.
            findViewById<TextView>(R.id.tvPassword).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).visibility =
                View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingHideContent).visibility =
                View.GONE
        }
    }

    @VMProperty(name = 250089)
    fun onBindAudioSelect(audioSelectData: Variant.Map) {
        Logger.log(
            6, "Log", " ${audioSelectData} ", null,
            "InMeetingTopPanel.kt", "onBindAudioSelect", 131
        )
        // Reads the four device names and the current device code, then rebuilds the picker. Note
        // that the helper takes the names in a different order than they are read here.
        val bluetoothName = audioSelectData.getString("bluetooth_name")
        val earphoneName = audioSelectData.getString("earphone_name")
        val headsetName = audioSelectData.getString("headset_name")
        val speakerName = audioSelectData.getString("speaker_name")
        val currentDevice = audioSelectData.getInt("current_device")
        showSelectDeviceDialog(
            bluetoothName,
            headsetName,
            speakerName,
            earphoneName,
            currentDevice
        )
    }

    @VMProperty(name = 250090)
    fun onAudioOutputDeviceRefresh(arg: String) {
        Logger.log(
            6, "Log", " ", null,
            "InMeetingTopPanel.kt", "onAudioOutputDeviceRefresh", 142
        )
        // Closes any open device dialog. The string argument is not read.
        speakerDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    // Device codes: 1 earphone, 2 hands-free speaker, 3 headset, 4 bluetooth
    private fun showSelectDeviceDialog(
        bluetoothName: String,
        headsetName: String,
        speakerName: String,
        earphoneName: String,
        currentDevice: Int
    ) {
        // Closes an earlier dialog before a new one is built, so at most one picker is referenced.
        speakerDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        if (context == null) {
            Logger.log(
                6, "Log", "start activity finished", null,
                "InMeetingTopPanel.kt", "showSelectDeviceDialog", 153
            )
            return
        }
        val context = context
        // Each option is marked selected when currentDevice matches its code. For example,
        // currentDevice 3 checks only the headset row. Picking an option closes the dialog and
        // sends handle(8) with that option's code, but only when controls are enabled.
        speakerDialog = SpeakerSelectDialog(context, R.style.WemeetCustomDialogV2).also {
            // The identity check keeps a late dismiss of an older dialog from clearing the
            // reference to a newer one.
            it.setOnDismissListener { dialog ->
                if (speakerDialog === dialog) {
                    speakerDialog = null
                }
            }
            it.setCanceledOnTouchOutside(true)
            it.setContentView(R.layout.dialog_wemeet_select_device)
            it.setBluetooth(
                bluetoothName,
                currentDevice == 4
            ) { dialog: DialogInterface?, which: Int ->
                it.dismiss()
                if (controlsEnabled) {
                    viewModel.handle(
                        8,
                        Variant.ofInt(4)
                    )
                }
            }
            it.setHeadset(
                headsetName,
                currentDevice == 3
            ) { dialog: DialogInterface?, which: Int ->
                it.dismiss()
                if (controlsEnabled) {
                    viewModel.handle(
                        8,
                        Variant.ofInt(3)
                    )
                }
            }
            it.setEarphone(
                earphoneName,
                currentDevice == 1
            ) { dialog: DialogInterface?, which: Int ->
                it.dismiss()
                if (controlsEnabled) {
                    viewModel.handle(
                        8,
                        Variant.ofInt(1)
                    )
                }
            }
            it.setSpeaker(
                speakerName,
                currentDevice == 2
            ) { dialog: DialogInterface?, which: Int ->
                it.dismiss()
                if (controlsEnabled) {
                    viewModel.handle(
                        8,
                        Variant.ofInt(2)
                    )
                }
            }
        }
        speakerDialog?.show()
    }

    /**
     * Called by the host; nothing in this class turns controls off again.
     */
    fun enableControls() {
        this.controlsEnabled = true
    }

    private fun showHowlingTip() {
        // Dismissed at once, while the replacement is only created after the animation check, so
        // the tip can be absent for a while.
        howlingPopup?.dismiss()
        runAfterAnimation {
            TipPopup(context, Gravity.BOTTOM).also {
                it.setText(context.getString(R.string.in_meeting_bottom_panel_howling_detect_speaker))
                // Clears the field when the tip closes by itself, so a later showHowlingTip does
                // not dismiss a closed popup.
                it.setOnDismissListener { howlingPopup = null }
                it.show(activity, findViewById<ImageButton>(R.id.btnInMeetingHandFree))
                howlingPopup = it
            }
        }
    }

    // Runs the function right away if the animation is in state 2, else once it gets there
    private fun runAfterAnimation(function: () -> Unit) {
        // Requires the view's context to be an InMeetingActivity; any other context fails this
        // cast.
        val animationManager = (context as InMeetingActivity).animationManager
        if (animationManager.currentState() == 2) {
            function()
        } else {
            // Each call that has to wait registers its own listener. A listener stays registered
            // through animation ends in other states and removes itself only after running the
            // function in state 2.
            animationManager.addListener(object : AnimationManager.AnimationListener {
                override fun onAnimationEnd(animation: AnimationManager) {
                    if (animationManager.currentState() == 2) {
                        function()
                        animationManager.removeListener(this)
                    }
                }
            })
        }
    }

    @VMProperty(name = 250073)
    fun bindFormattedMeetingCode(formattedMeetingCode: String) {
        findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).text = formattedMeetingCode
        // The listener is told only while the code is visible. A code bound while hidden is not
        // replayed when the code is shown again.
        if (findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).visibility == View.VISIBLE) {
            meetingCodeCallback(formattedMeetingCode)
        }
    }

    fun setMeetingCodeListener(block: (String) -> Unit) {
        meetingCodeCallback = block
    }

    @VMProperty(name = 250075)
    fun bindUiData(uiData: Variant.Map) {
        // Stored so that onBindHidePasswordAndMeetingCode can show it later, and also written
        // straight to the view below so an already visible hidden-content label stays current.
        hideMeetingCodeContent = uiData.getString("hide_meeting_code_content")
        findViewById<TextView>(R.id.btnInMeetingExit).let { exitBtn ->
            exitBtn.text = uiData.getString("exit_text")
            exitBtn.setTextColor(uiData.getString("exit_text_color").toColorOrDefault())
            // The exit button is GONE when hide_exit is true, and VISIBLE otherwise.
            exitBtn.visibility = if (uiData.getBoolean("hide_exit")) View.GONE else View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingHideContent).text = hideMeetingCodeContent
    }


    @VMProperty(name = 250088)
    fun bindAudioOutputMode(newValue: Int) {
        this.updateAudioOutputIcon(newValue)
    }

    @VMProperty(name = 250076)
    fun bindShowSpeakerHowlingTip(newValue: Variant.Map) {
        Logger.log(
            7, "Log", "detect speaker_howling", null,
            "InMeetingTopPanel.kt", "bindShowSpeakerHowlingTip", 309
        )
        // The tip is requested first and the map is stored afterwards; the tip text comes from a
        // string resource, not from the map.
        showHowlingTip()
        howlingTipData = newValue
    }

    @VMProperty(name = 250093)
    fun bindCameraOn(newValue: Boolean) {
        // GONE, unlike the hands-free button's INVISIBLE, so the camera switch gives up its layout
        // space when the camera is off.
        findViewById<ImageButton>(R.id.btnInMeetingCameraSwitch).visibility = if (newValue) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @VMProperty(name = 250091)
    fun bindAudioOuputOn(newValue: Variant) {
        findViewById<ImageButton>(R.id.btnInMeetingHandFree).visibility =
            if (newValue.asInt() == 0) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
    }

    @VMProperty(name = 250083)
    fun bindElapsedTime(variant: Variant.Map) {
        findViewById<TextView>(R.id.tvElapsedTime).text = variant.getString("time")
        findViewById<TextView>(R.id.tvElapsedTime).visibility =
            if (variant.getBoolean("visibility")) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 250107)
    fun bindMeetingInfoShortcutTips(variant: Variant.Map) {
        showMeetingInfoShortcutTip(variant)
    }

    @VMProperty(name = 250074)
    fun onXcastTipsEnable(variant: Variant) {
        // Gates the debug toggle in onClick; it does not show or hide anything by itself.
        xcastTipsEnabled = variant.asBoolean()
        Logger.log(
            7, "Log", "onXcastTipsEnable: ${xcastTipsEnabled}", null,
            "InMeetingTopPanel.kt", "onXcastTipsEnable", 339
        )
    }

    @VMProperty(name = 250109)
    fun bindImmersiveMode(variant: Variant) {
        // The value is not read; any immersive-mode update closes the shortcut tip if one is open.
        shortcutTip?.let {
            it.dismiss()
            shortcutTip = null
        }
    }

    @VMProperty(name = 250110)
    fun bindShowRearCameraTip(variant: Variant) {
        // Not stored in a field, so nothing else in this class can dismiss this tip. It shows 3000
        // ms below the camera switch with an 8f margin.
        TipPopup(context, Gravity.BOTTOM).also {
            it.setText(variant.asString())
            it.setOnDismissListener { it.dismiss() }
            it.setMargin(8f)
            it.setShowDuration(3000L)
            it.show(activity, this@InMeetingTopPanel.findViewById<ImageButton>(R.id.btnInMeetingCameraSwitch))
        }
    }

    private fun showMeetingInfoShortcutTip(map: Variant.Map) {
        TipPopup(context, Gravity.BOTTOM).also {
            it.setText(map.getString("content"))
            it.setOnDismissListener {
                // Clears the field so bindImmersiveMode will not dismiss a tip that has already
                // closed.
                shortcutTip = null
                it.dismiss()
            }
            // A duration is set only when show_time_ms is present and above 0. For example, 0 or
            // -5 leaves the TipPopup's own default in place.
            if (map.has("show_time_ms")) {
                val showTimeMs = map.getInteger("show_time_ms")
                if (showTimeMs > 0) {
                    it.setShowDuration(showTimeMs)
                }
            }
            it.show(activity, findViewById<LinearLayout?>(R.id.inMeetingTitleBottom))
            // Stored after show, so bindImmersiveMode can close it. A newer tip replaces the
            // reference without dismissing the older one.
            shortcutTip = it
        }
    }

    override fun onClick(v: View) {
        // Every exit path has to call onClickEventExit to match this enter call; that is why the
        // early return below calls it too.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        v.also {
            if (it.id == R.id.btnInMeetingExit) {
                exitCallback?.onExit()
            } else if (it.id == R.id.tvInMeetingMeetingCode) {
                openMeetingInfo()
            } else if (it.id == R.id.btnInMeetingHandFree) {
                // With controls disabled the method returns here, so this tap posts no
                // PanelClickEvent.
                if (!controlsEnabled) {
                    QAPMActionInstrumentation.onClickEventExit()
                    return
                }
                // Sent without an argument, unlike the dialog choices, which send handle(8) with a
                // device code.
                viewModel.handle(8)
            } else if (it.id == R.id.meetingInfoPanel) {
                Trace.beginSection("meetingInfoPanel_Click_Event")
                openMeetingInfo()
                Trace.endSection()
            } else if (it.id == R.id.rlInMeetingTop) {
                val currentTime = SystemClock.uptimeMillis()
                // Worked run: taps at 0, 300 and 650 ms give counts 1, 2 and 3, because each gap
                // is under 400 ms. With the threshold at 12, that means 12 taps in a row, each
                // within 400 ms of the one before. The event is posted only when xcastTipsEnabled
                // is true, and then the count resets to 0.
                if (currentTime - lastClickTime < CLICK_TIME) {
                    fastClickCount++
                    if (fastClickCount >= debugTapCount && xcastTipsEnabled) {
                        EventBus.getDefault().post(DebugToggleEvent())
                        fastClickCount = 0
                    }
                } else {
                    // A slow tap starts a new run counting itself as 1.
                    fastClickCount = 1
                }
                lastClickTime = SystemClock.uptimeMillis()
            }
        }
        EventBus.getDefault().post(PanelClickEvent())
        QAPMActionInstrumentation.onClickEventExit()
    }

    fun openMeetingInfo() {
        (activity as InMeetingActivity).onOpenMeetingInfo()
        viewModel.handle(17)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // After the configuration change a layout pass is requested so the panel measures again.
        super.onConfigurationChanged(newConfig)
        val typedValue = TypedValue()
        resources.getValue(R.dimen.in_meeting_panel_top_scale, typedValue, true)
        requestLayout()
    }

    /**
     * Fixed at 20; the MVVMView machinery uses it to choose the view model bound to this panel.
     */
    override val viewModelType: Int get() {
        return 20
    }

    private fun updateAudioOutputIcon(audioOutputMode: Int) {
        var audioOutputIcon = 0
        // Modes 1 to 4 each set both the icon and the accessibility description. For any other
        // value the description is left unchanged and the icon id stays 0.
        when (audioOutputMode) {
            4 -> {
                audioOutputIcon = R.drawable.btn_selector_panel_bluetooth
                (findViewById<ImageButton>(R.id.btnInMeetingHandFree)).contentDescription = context
                    .getString(R.string.abt_in_meeting_top_switch_speaker_bluetooth)
            }

            3 -> {
                audioOutputIcon = R.drawable.btn_selector_panel_head_phone
                (findViewById<ImageButton>(R.id.btnInMeetingHandFree)).contentDescription = context
                    .getString(R.string.abt_in_meeting_top_switch_speaker_head_phone)
            }

            1 -> {
                audioOutputIcon = R.drawable.btn_selector_panel_hand_free_off
                (findViewById<ImageButton>(R.id.btnInMeetingHandFree)).contentDescription = context
                    .getString(R.string.abt_in_meeting_top_switch_speaker_hand_free_off)
            }

            2 -> {
                audioOutputIcon = R.drawable.btn_selector_panel_hand_free_on
                (findViewById<ImageButton>(R.id.btnInMeetingHandFree)).contentDescription = context
                    .getString(R.string.abt_in_meeting_top_switch_speaker_hand_free_on)
            }
        }
        findViewById<ImageButton>(R.id.btnInMeetingHandFree).setImageResource(audioOutputIcon)
    }

}
