/*
 * Renders the in-meeting screen as an MVVM view. Methods annotated with VMProperty receive
 * view-model values and update widgets, while user actions go back through numbered
 * getViewModel().handle calls. Start-up runs in order: onViewModelAttached registers with
 * EventBus, initView reads the meeting code and wires listeners, then initViewWithViewModel either
 * leaves (when the code is empty) or runs processIntent to join, enter the waiting room or show
 * the meeting UI. onStateChange later moves the screen between those same states. Screen-level
 * work is passed to the host activity cast to InMeetingActivity or InMeetingController, and the
 * xcastReady and layoutType fields make layout changes wait until showInMeetingUi.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.wemeet.app.qapm.QapmReporter
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.dialog.InMeetingInputParamsDialog
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.event.FloatingMicClickEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.view.video.ImmersiveModeEvent
import com.tencent.wemeet.sdk.event.InMeetingEmptyAreaClickEvent
import com.tencent.wemeet.sdk.event.TouchOutsideEvent
import com.tencent.wemeet.sdk.event.TouchUpEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.helper.InMeetingHelper
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingTopPanel
import com.tencent.wemeet.sdk.meeting.inmeeting.view.video.InMeetingVideoController
import com.tencent.wemeet.sdk.meeting.premeeting.join.view.JoinPwdInputDialog
import com.tencent.wemeet.sdk.meeting.premeeting.login.viewmodel.LoginViewModel
import com.tencent.wemeet.sdk.meeting.premeeting.wechat.view.BindWeChatView
import com.tencent.wemeet.sdk.modules.navigate
import com.tencent.wemeet.sdk.traffic.Helper
import com.tencent.wemeet.sdk.traffic.TrafficStatistics
import com.tencent.wemeet.sdk.util.BitmapUtil
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.DiskCleanupUtil
import com.tencent.wemeet.sdk.util.DisplayUtils
import com.tencent.wemeet.sdk.util.GaussianBlur
import com.tencent.wemeet.sdk.util.KeyboardUtils
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.log.LogRouter as LogWriter

import kotlinx.android.synthetic.main.activity_in_meeting.view.*
import kotlinx.android.synthetic.main.view_waiting_room.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.roundToInt

/**
 * The host activity must be both an InMeetingActivity and an InMeetingController, because many
 * methods cast activity to those types; any other host throws ClassCastException on the first such
 * call.
 */
@WemeetModule(name = "app")
class InMeetingView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
    MVVMView<StatefulViewModel>, MeetingViewCallbacks {

    companion object {}

    /**
     * Stays false until showInMeetingUi sets it. While false, updateLayoutType only logs and
     * returns, so a layout type received earlier is kept in layoutType and applied later.
     */
    private var xcastReady = false

    /**
     * Built once by getBlurBitmap and reused for every later audio-layout background. It stays
     * null while the login background bitmap is missing or the blur fails, so each later call
     * tries again.
     */
    private var blurBitmapCache: Bitmap? = null

    private var orientation = 0

    /**
     * The join-parameters dialog that is showing now, or null. A new request dismisses it, state 2
     * dismisses it, and enableEditViewJoin toggles its join button.
     */
    private var inputParamsDialog: InMeetingInputParamsDialog? = null

    /**
     * Created in initViewWithViewModel only after processIntent, and released when the view model
     * detaches; it stays null when the meeting code was empty.
     */
    private var videoController: InMeetingVideoController? = null

    /**
     * Last value given to onLayoutTypeChange, replayed by showInMeetingUi. The default 0 takes the
     * audio-member branch of updateLayoutType.
     */
    private var layoutType = 0

    /**
     * Last traffic scene passed to TrafficStatistics; it is used to skip repeated values and to
     * name the old scene in the next change.
     */
    private var trafficSceneMode = 0

    /**
     * Records that the calling tip was shown, so a later "not calling" value hides the tip panel
     * only when a call had been reported first.
     */
    private var isCalling = false

    /**
     * Captured at the end of initView; until then it is null and setSecurityTipsLayoutEnabled does
     * nothing.
     */
    private var securityTipsLayoutParams: LayoutParams? = null

    /**
     * Moves the security tips below the top panel when true, and below the top location view
     * otherwise. The same params object is reused, and addRule with BELOW replaces the earlier
     * BELOW anchor because RelativeLayout keeps one anchor per verb. Assigning layoutParams again
     * makes the new rule take effect.
     */
    fun setSecurityTipsLayoutEnabled(dispose: Boolean) {
        securityTipsLayoutParams?.let { sl ->
            if (dispose) {
                sl.addRule(BELOW, R.id.rlInMeetingTop)
                layoutSecurityTips.layoutParams = sl
            } else {
                sl.addRule(BELOW, R.id.rlInMeetingTopLocationView)
                layoutSecurityTips.layoutParams = sl
            }
        }
    }

    /**
     * The url is only logged; its arrival alone makes the activity dispose the in-meeting view.
     */
    @VMProperty(name = 420228)
    fun bindSchemeUrl(url: String) {
        LogWriter.log(6, "Log", "scheme_url = $url", null, "InMeetingActivity.kt", "bindSchemeUrl", 206)
        (activity as InMeetingActivity).disposeInMeetingView(true)
    }

    /**
     * The order matters. The view registers with EventBus first, so sticky events such as
     * InMeetingEmptyAreaClickEvent are delivered as soon as it is registered. initView must run
     * before initViewWithViewModel, because the latter decides on the meetingCode that initView
     * fills in.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        EventBus.getDefault().register(this)
        super.onViewModelAttached(vm)
        initView()
        initViewWithViewModel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogWriter.log(7, "Log", "", null, "InMeetingActivity.kt", "onAttachedToWindow", 219)

        // Clicks on the red packet entrance are throttled to one per 500 ms and send action 21.
        // Each attach to a window sets the listener again, replacing the old one.
        clRedPacketPersisentEnter.setOnThrottleClickListener(500) {
            getViewModel().handle(21)
        }
    }

    /**
     * Undoes what attach set up: releases the video controller, if one was created, and
     * unregisters from EventBus.
     */
    override fun onViewModelDetached() {
        super.onViewModelDetached()
        videoController?.release()
        EventBus.getDefault().unregister(this)
    }

    private fun getInMeetingController() = (activity as InMeetingController)

    /**
     * Called by onMeetingExit and at the end of showInMeetingUi.
     */
    fun onMeetingUiHidden() {
        getInMeetingController().hideInMeetingUi()
    }

    private fun exitMeetingController() {
        getInMeetingController().exitInMeeting()
    }

    /**
     * Filled by initView from the intent or saved state. An empty value makes
     * initViewWithViewModel abandon the meeting and go to the startup page.
     */
    var meetingCode: String = ""
    var formattedMeetingCode: String = ""
    /**
     * One dialog is created with the view and reconfigured on every switchPasswordDialog call, so
     * its state carries over between calls.
     */
    private val joinPwdDialog = JoinPwdInputDialog(this.context)
    /**
     * Line count the watcher saw last. It starts at 1, so text that stays on one line never
     * triggers a height change.
     */
    private var messageLineCount = 1
    private val messageTextWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            if (messageLineCount != etMeetingMessage.lineCount) {
                adjustMessageInputHeight()
                messageLineCount = etMeetingMessage.lineCount
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }

    /**
     * The global layout listener runs on every layout pass, so the keyboard is requested again
     * after each pass while layoutInput is visible. Each call to this method adds another
     * listener.
     */
    fun initMessageInput() {
        getInMeetingController().showMessageInput()
        etMeetingMessage.viewTreeObserver.addOnGlobalLayoutListener {
            val kpOpen = layoutInput.visibility == VISIBLE
            if (kpOpen) {
                KeyboardUtils.showKeyboard(etMeetingMessage)
            }
        }
    }

    /**
     * Exposes the same watcher instance that toggleMessageTextWatcher adds and removes.
     */
    val textWatcher: TextWatcher
        get() = messageTextWatcher

    /**
     * Tries three sources in order: the meeting item from IntentVariantHelper, then the intent
     * extras turned into a Variant, then the activity's saved-state bundle. If all are missing it
     * returns "", which initViewWithViewModel treats as an unrecoverable restore.
     */
    private fun getMeetingCodeFromIntent(intent: Intent?): String {
        var meetingItem = IntentVariantHelper.getMeetingItem(intent)
        if (meetingItem == null) {
            meetingItem = intent?.extras?.toVariant()
        }
        LogWriter.log(
            6, "Log",
            "meetingItem = $meetingItem, mSavedInstanceState = ${(activity as InMeetingActivity).savedState()}",
            null, "InMeetingActivity.kt", "getMeetingCodeFromIntent", 259
        )
        if (meetingItem != null) {
            return meetingItem.getString("meeting_code")
        } else {
            // Reached only when neither intent source gave a meeting item; a null bundle logs and
            // returns "" straight out of the function.
            val bundle = (activity as InMeetingActivity).savedState() ?: run {
                LogWriter.log(
                    6, "Log", "empty meeting code: may be killed by system", null,
                    "InMeetingActivity.kt", "getMeetingCodeFromIntent", 268
                )
                return ""
            }
            return bundle.getString("meeting_code") ?: ""
        }
    }

    /**
     * Unlike the meeting-code lookup, this does not fall back to the intent extras. It takes the
     * meeting item only when it holds formatted_meeting_code, then the saved-state bundle, and
     * otherwise returns "".
     */
    private fun getFormattedMeetingCodeFromIntent(intent: Intent): String {
        val meetingItem = IntentVariantHelper.getMeetingItem(intent)
        LogWriter.log(
            6, "Log",
            "meetingItem = $meetingItem, mSavedInstanceState = ${(activity as InMeetingActivity).savedState()}",
            null, "InMeetingActivity.kt", "getFormattedMeetingCodeFromIntent", 274
        )
        if (meetingItem != null && meetingItem.has("formatted_meeting_code")) {
            return meetingItem.getString("formatted_meeting_code")
        } else {
            val bundle = (activity as InMeetingActivity).savedState()
            if (bundle != null) {
                Variant.newMap()
                return bundle.getString("formatted_meeting_code") ?: ""
            }
            LogWriter.log(
                6, "Log", "empty meeting code: may be killed by system", null,
                "InMeetingActivity.kt", "getFormattedMeetingCodeFromIntent", 284
            )
            return ""
        }
    }

    /**
     * 按下时：点击弹幕控制区外发送事件，否则把事件转给弹幕控制区；点击输入框外且键盘显示时收起输入区。
     * 抬起时：发送抬手位置事件。
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Down events are compared in raw screen coordinates against the bullet control view's
        // visible rectangle. Inside it, the event is passed straight to that view; outside it, a
        // TouchOutsideEvent is posted.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            val rect = Rect()
            inMeetingBulletControlView.getGlobalVisibleRect(rect)
            if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                EventBus.getDefault().post(TouchOutsideEvent())
            } else {
                inMeetingBulletControlView.dispatchTouchEvent(ev)
            }

            // A down outside the input panel closes it only while the keyboard is showing; the
            // touch still goes on to normal dispatch below.
            if (isTouchOutside(layoutInput, ev)) {
                if (KeyboardUtils.isKeyboardVisible(activity)) {
                    (activity as InMeetingActivity).hideInputPanel(true)
                }
            }
        } else if (ev.actionMasked == MotionEvent.ACTION_UP) {
            // Subscribers receive the lift-off point in screen coordinates.
            EventBus.getDefault().post(TouchUpEvent(ev.rawX.toInt(), ev.rawY.toInt()))
        }
        // All events continue through the normal RelativeLayout dispatch, whatever the branches
        // above did.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Uses strict inequalities, so a touch exactly on an edge counts as outside. For a view at
     * left 100 with width 200, rawX 100 or 300 is outside and 150 is inside. A null view returns
     * false.
     */
    private fun isTouchOutside(v: View?, ev: MotionEvent): Boolean {
        if (v != null) {
            val location = intArrayOf(0, 0)
            v.getLocationOnScreen(location)//获取在整个屏幕内的绝对坐标
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            if (ev.rawX > left && ev.rawX < right && ev.rawY > top && ev.rawY < bottom) {
                return false
            } else {
                // 点击位置在View外部时取消焦点
                v.isFocusable = false
                v.isFocusableInTouchMode = true
                return true
            }
        }
        return false
    }

    /**
     * The foreground service is started first. On a fresh start with no saved state and need_join
     * true (the default), the method joins and stops there. Otherwise it restores: the waiting
     * room when is_to_waiting_room is set, else the joined state and the meeting UI.
     */
    private fun processIntent() {
        startInMeetingForegroundService()
        val `in` = activity.intent
        val needJoin = `in`.getBooleanExtra("need_join", true)

        if ((activity as InMeetingActivity).savedState() == null && needJoin) {
            joinMeetingInternal()
            return
        }
        if (`in`.getBooleanExtra("is_to_waiting_room", false)) {
            enterWaitingRoom()
        } else {
            onMeetingJoinSuccess()
            showInMeetingUi()
        }
    }

    /**
     * A SecurityException from starting the service is logged and swallowed, so joining goes on
     * without the service. onMeetingJoinSuccess calls this again.
     */
    private fun startInMeetingForegroundService() {
        try {
            ContextCompat.startForegroundService(
                activity,
                Intent(activity, InMeetingForegroundService::class.java)
            )
        } catch (e: SecurityException) {
            LogWriter.log(3, "Log", null, e, "InMeetingActivity.kt", "startInMeetingForegroundService", 350)
        }
    }

    fun initView() {
        val `in` = activity.intent
        meetingCode = getMeetingCodeFromIntent(`in`)
        formattedMeetingCode = getFormattedMeetingCodeFromIntent(`in`)
        LogWriter.log(7, "Log", "meeting code = $meetingCode", null, "InMeetingActivity.kt", "initView", 358)
        val res = resources
        orientation = res.configuration.orientation
        // The "joining" tip is skipped when the meeting was joined with a rooms code.
        if (!`in`.getBooleanExtra("is_join_with_rooms_code", false)) {
            rlInMeetingTip.apply {
                setTipText(R.string.in_meeting_joining_meeting_tip)
                show(true)
            }
        }
        // The waiting-room notification view is inflated before its checkout callback is attached.
        waitingRoomNtfView.inflateView()
        waitingRoomNtfView.setCheckoutCallback {
            getInMeetingController().openWaitingRoomList()
        }
        // On API 23 and above, content is laid out behind the status bar with stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        updateFloatingMicLayout()
        // After a click the mic frame is disabled for 200 ms, so a quick double tap posts only one
        // FloatingMicClickEvent.
        floatingMicFrame.setOnClickListener { v ->
            EventBus.getDefault().post(FloatingMicClickEvent())
            v.isEnabled = false
            v.postDelayed({
                v.isEnabled = true
            }, 200)
        }

        // Mirrors the top panel's meeting code into the waiting-room view's code text.
        rlInMeetingTop.setMeetingCodeListener {
            waitingRoomView.tvWaitingRoomMeetingCode.text = (it)
        }
        rlInMeetingTop.setCallback(object : InMeetingTopPanel.ExitCallback {
            // Exiting from the top panel sends action 13, runs the local exit cleanup, then
            // disposes the in-meeting view, in that order.
            override fun onExit() { getViewModel().handle(13); onMeetingExit(); onDisposeInMeetingView(true) }
        })
        // Every layout change of the top panel copies its top padding to the waiting-room view,
        // keeping the two aligned.
        rlInMeetingTop.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            waitingRoomView.setPadding(paddingLeft, rlInMeetingTop.paddingTop, paddingRight, paddingBottom)
        }
        waitingRoomView.btnWaitingRoomExit.setOnClickListener {
            getInMeetingController().exitWaitingRoom()
        }
        bindWeChatView.setOnBindWeChat(object : BindWeChatView.OnBindWeChatListener {
            override fun onWeChatBindResult(isSuccess: Boolean) {
                LogWriter.log(
                    6, "Log", "onWeChatBindResult:$isSuccess", null,
                    "InMeetingActivity.kt", "onWeChatBindResult", 397
                )
                // The bind result is forwarded as action 32 with an is_success flag.
                getViewModel().handle(32, Variant.ofMap("is_success" to isSuccess))
            }
        })
        rvInMeetingTips.insertPlaceholder()

        // Saved here, after the views exist, for later use by setSecurityTipsLayoutEnabled.
        securityTipsLayoutParams = layoutSecurityTips.layoutParams as LayoutParams?
        updateRedPacketLayout()
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        LogWriter.log(7, "Log", "stateful: newValue $value", null, "InMeetingActivity.kt", "onStateChange", 411)
        // Only states 2, 3, 8 and 9 are handled; any other state value is ignored.
        when (value.get("state").asInt()) {
            2 -> {
                onMeetingJoinSuccess()
                inputParamsDialog?.dismiss()
            }

            3 -> {
                // State 3 requires a data map; the !! throws if it is missing.
                val properties = value.getMap("data")!!
                onMeetingJoinError(
                    properties.getInt("result"),
                    properties.getString("error_msg")
                )
            }

            8 -> {
                showInMeetingUi()
            }

            9 -> {
                // Posted to the waiting-room view's queue, so the switch happens after the current
                // state callback returns.
                waitingRoomView.post { enterWaitingRoom() }
            }
        }
    }

    /**
     * Locks the screen to portrait and shows the waiting room, then records meeting status 2 and
     * runs onMeetingExit to release in-meeting resources. Status 2 is the same value
     * initViewWithViewModel checks to start recovery.
     */
    fun enterWaitingRoom() {
        // 设置竖屏
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ScreenUtil.setStatusBarMode(activity, true)
        waitingRoomView.show()
        inMeetingVideosRecyclerView.disableToggleHelper()
        (activity as InMeetingActivity).setMeetingStatus(2)
        onMeetingExit()
    }

    /**
     * Clears the helper, releases the meeting through the controller, hides the meeting UI, resets
     * ear mode, tells the bullet view about the exit, then exits through the controller and closes
     * the toolbar sheet.
     */
    override fun onMeetingExit() {
        InMeetingHelper.clear()
        getInMeetingController().releaseInMeeting()
        onMeetingUiHidden()
        (activity as InMeetingActivity).setEarMode()
        inMeetingBulletControlView.onExitMeeting()

        exitMeetingController()
        dismissToolbarSheet()
    }

    private fun dismissToolbarSheet() {
        rlInMeetingToolBar.dismissSweetSheet()
    }

    /**
     * Depends on initView having set meetingCode.
     */
    fun initViewWithViewModel() {
        if (meetingCode.isEmpty()) {
            LogWriter.log(
                6, "Log",
                "Restore InMeetingActivity: meeting code is empty, may the activity was killed, we cannot restore, exit meeting and go to home page",
                null, "InMeetingActivity.kt", "initViewWithViewModel", 469
            )
            // With no code, it sends action 13, opens the startup page and finishes the activity.
            // The early return leaves videoController null.
            getViewModel().handle(13)
            activity.navigate("wemeet://page/startup")
            activity.finish()
            return
        }
        processIntent()
        videoController = InMeetingVideoController(activity as BaseActivity)
        // Status 2 is what enterWaitingRoom records; in that case recovery action 30 is sent after
        // processIntent.
        if ((activity as InMeetingActivity).meetingStatus() == 2) {
            handleRecover()
        }
    }

    private fun handleRecover() {
        getViewModel().handle(30)
    }

    /**
     * The entrance shows only when both enable_red_packet_feature and red_packet_entrance_visible
     * are true. The count badge has its own visibility flag, and its text and the accessibility
     * description both use available_red_packet_num. The layout is refreshed afterwards.
     */
    @VMProperty(name = 250043)
    fun onPersistentChanged(data: Variant.Map) {
        val availableRedPacketNum = data.getString("available_red_packet_num")
        clRedPacketPersisentEnter.visibility =
            if (data.getBoolean("enable_red_packet_feature") && data.getBoolean(
                    "red_packet_entrance_visible"
                )
            ) VISIBLE else GONE
        clRedPacketPersisentEnter.contentDescription =
            context.getString(R.string.abt_in_meeting_received_red_packet, availableRedPacketNum)
        tvRedPacketNums.text = availableRedPacketNum
        tvRedPacketNums.visibility =
            if (data.getBoolean("available_red_packet_num_visible")) VISIBLE else GONE
        updateRedPacketLayout()
    }

    @VMProperty(name = 250020)
    fun onImmersiveModeChanged(immersiveMode: Boolean) {
        // The toolbar animates hidden in immersive mode, and other components learn of the change
        // through ImmersiveModeEvent.
        rlInMeetingToolBar.setAnimationHidden(immersiveMode)
        EventBus.getDefault().post(ImmersiveModeEvent(immersiveMode))
    }

    @VMProperty(name = 250062)
    fun onSecurityTipsUiUpdate(data: Variant.Map) {
        // The tip text is updated even when the tip is hidden. The close listener is set again on
        // every update and sends action 36.
        val show = data.getBoolean("show")
        val content = data.getString("content")
        if (show) {
            layoutSecurityTips.visibility = View.VISIBLE
        } else {
            layoutSecurityTips.visibility = View.GONE
        }

        txtSecurityTips.text = (content)

        btnSecurityTipsClose
            .setOnClickListener {
                handleSecurityTipsClose()
            }
    }

    private fun handleSecurityTipsClose() {
        getViewModel().handle(36)
    }

    @VMProperty(name = 250029)
    fun onDisposeInMeetingView(dispose: Boolean) {
        (activity as InMeetingActivity).disposeInMeetingView(dispose)
    }

    @VMProperty(name = 1390009)
    fun onStickEarModeChange(values: Variant.Map) {
        // Reads the boolean stored under the numeric key 1390011 and passes it to the activity's
        // ear-mode setter.
        val isInEarMode = values.getBoolean(1390011L)

        LogWriter.log(6, "Log", "onEarModeData, $isInEarMode", null, "InMeetingActivity.kt", "onStickEarModeChange", 532)

        // 设置是否是听筒模式
        (activity as InMeetingActivity).setEarMode(isInEarMode)
    }

    /**
     * 布局类型改变
     */
    @VMProperty(name = 940010)
    fun onLayoutTypeChange(layoutType: Int) {
        // Stored before applying, so the value survives while xcast is not ready and
        // showInMeetingUi can replay it.
        this.layoutType = layoutType
        updateLayoutType(layoutType)
    }

    @VMProperty(name = 250054)
    fun onTrafficSceneChanged(sceneMode: Int) {
        // A repeated value is ignored. Because the field starts at 0, a first value of 0 is never
        // reported.
        if (trafficSceneMode == sceneMode) {
            return
        }
        LogWriter.log(
            6, "Log",
            "traffic changed, old=${Helper.sceneName(trafficSceneMode)} new=${Helper.sceneName(sceneMode)}",
            null, "InMeetingActivity.kt", "onTrafficSceneChanged", 547
        )
        // Both names are taken before the field changes. For example, going from scene 0 to 2
        // reports (name of 0, name of 2) and then stores 2.
        TrafficStatistics.onSceneChanged(Helper.sceneName(trafficSceneMode), Helper.sceneName(sceneMode))
        trafficSceneMode = sceneMode
    }

    @VMProperty(name = 250027)
    fun inMeetingTips(tips: String) {
        qualityTipsView.text = tips
    }

    @VMProperty(name = 250021)
    fun onLoadingStateChange(values: Variant.Map) {
        val shown = values.getBoolean("show")
        // A missing text key gives an empty loading text.
        val text = if (values.has("text")) {
            values.getString("text")
        } else ""
        LogWriter.log(
            6, "Log", "loading_state shown $shown, text $text", null,
            "InMeetingActivity.kt", "onLoadingStateChange", 561
        )
        tvLoading.text = (text)
        viewLoading.visibility = if (shown) VISIBLE else GONE
        // The waiting-room view mirrors the same loading flag.
        waitingRoomView?.setLoading(shown)
    }

    @VMProperty(name = 250042)
    fun enableEditViewJoin(enable: Boolean) {
        inputParamsDialog?.enablePositiveButton(enable)
    }

    @VMProperty(name = 250044)
    fun switchPasswordDialog(newValue: Variant.Map) {
        // When dialog_visible is false the dialog is dismissed. Otherwise every label, state and
        // filter comes from the map, and the dialog is shown only if it is not already showing.
        if (!newValue.getBoolean("dialog_visible")) {
            joinPwdDialog.dismiss()
        } else {
            joinPwdDialog.setTitle(newValue.getString("dialog_title"))
            joinPwdDialog.setHint(newValue.getString("dialog_edittext_hint"))
            joinPwdDialog.positiveBtn(
                newValue.getString("dialog_positive_text"),
                false,
                PasswordConfirmAction(joinPwdDialog, newValue)
            )
            // Cancelling sends action 22; each edit of the password sends action 23 with the
            // current text.
            joinPwdDialog.negativeBtn(newValue.getString("dialog_negative_text")) { _, _ ->
                getViewModel().handle(22)
            }
            joinPwdDialog.setErrorHint(newValue.getString("dialog_err_pwd"))
            joinPwdDialog.setErrorHintVisibility(newValue.getBoolean("dialog_err_pwd_visible"))
            joinPwdDialog.negativeBtnEnable(newValue.getBoolean("dialog_negative_enable"))
            joinPwdDialog.positiveBtnEnable(newValue.getBoolean("dialog_positive_enable"))
            joinPwdDialog.setLoading(newValue.getBoolean("dialog_loading_visible"))
            joinPwdDialog.addTextChangedListener(object : JoinPwdInputDialog.PasswordWatcher {
                override fun afterTextChanged(s: Editable?) {
                    getViewModel().handle(
                        23,
                        Variant.ofMap("password" to s.toString())
                    )
                }
            })

            joinPwdDialog.setPasswordInputFilter(newValue.getString("match_regular"))
            joinPwdDialog.setSupportLetter(newValue.getBoolean("en_letter_enable"))
            if (!joinPwdDialog.isShowing)
                joinPwdDialog.show()
        }
    }

    /**
     * Checks the whole typed password against match_regular before sending. On a mismatch it keeps
     * only the characters that match the pattern on their own and returns without sending. For
     * example, with the pattern [0-9]* the text 1a2 becomes 12. A null pattern skips the check.
     */
    private inner class PasswordConfirmAction(
        private val joinPwdDialog: JoinPwdInputDialog,
        private var newValue: Variant.Map
    ) : (DialogInterface, Int) -> Unit {
        override fun invoke(dialog: DialogInterface, which: Int) {
            val inputPassword = joinPwdDialog.inputEditText().text.toString()
            //检测输入密码是否合规
            newValue.getString("match_regular")?.run {
                if (!inputPassword.matches(Regex(this))) {
                    joinPwdDialog.inputEditText()
                        .setText(inputPassword.filter { it.toString().matches(Regex(this)) })
                    return
                }
            }
            // Only a password that matches, or one with no pattern, reaches the join-with-password
            // action.
            getViewModel().handle(
                ActionDefine.InMeeting_kActionJoinMeetingWithPassword,
                Variant.ofMap("password" to inputPassword)
            )
        }
    }

    @VMProperty(name = 250031)
    fun onCalling(calling: Boolean) {
        LogWriter.log(6, "Log", "calling $calling", null, "InMeetingActivity.kt", "onCalling", 613)
        val tipPanel = rlInMeetingTip
        // While calling, the tip is visible only when the video list is on screen and the audio
        // member list is not.
        if (calling) {
            isCalling = true
            tipPanel.setTipText(R.string.in_meeting_phone_calling_tip)
            tipPanel.show(inMeetingVideosRecyclerView.isShown && !layoutAudioMembers.isShown)
        } else if (isCalling) {
            isCalling = false
            tipPanel.hide()
        }
    }

    @VMProperty(name = 440030)
    fun needBindWechat(data: Boolean) {
        if (data) {
            bindWeChatView.showBindGuide()
        }
    }

    /**
     * Builds a fresh join-parameters dialog each time, dismissing and dropping the previous one
     * first. The camera, mic and speaker switches and their titles are set only when
     * switch_visible is true. Showing the dialog locks the screen to portrait and releases the
     * video list's toggle helper.
     */
    @VMProperty(name = 250030)
    fun showJoinMeetingInputParamsDialog(value: Variant.Map) {
        val alertType = value.getInt("alert_type")
        val nickname = value.getString("nickname")
        val isVisitor = value.getBoolean("is_visitor")
        val visitorLoginDesc = value.getString("visitor_login_desc")
        inputParamsDialog?.let { d ->
            if (d.isShowing) {
                d.dismiss()
            }
            inputParamsDialog = null
        }

        val joinMeetingInputParamsDlg = InMeetingInputParamsDialog(activity)
        joinMeetingInputParamsDlg.setTitle(value.getString("join_meeting_title"))
        val switchVisible = value.getBoolean("switch_visible")
        if (switchVisible) {
            joinMeetingInputParamsDlg.setCameraSwitch(value.getBoolean("camera_on"))
            joinMeetingInputParamsDlg.setMicSwitch(value.getBoolean("mic_on"))
            joinMeetingInputParamsDlg.setSpeakerSwitch(value.getBoolean("speaker_on"))
            joinMeetingInputParamsDlg.setCameraTitle(value.getString("camera_switch_title"))
            joinMeetingInputParamsDlg.setMicTitle(value.getString("mic_switch_title"))
            joinMeetingInputParamsDlg.setSpeakerTitle(value.getString("speaker_switch_title"))
            joinMeetingInputParamsDlg.setJoinMeetingParamsTitle(value.getString("join_meeting_params_title"))
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        inMeetingVideosRecyclerView.releaseToggleHelper()
        joinMeetingInputParamsDlg.run {
            setAllSwitchVisible(switchVisible)
            setPositiveButton(
                R.string.join_meeting_dialog_join_meeting,
                JoinMeetingClickListener(this, value, alertType, isVisitor, visitorLoginDesc)
            )
            setNegativeButton(
                R.string.cancel,
                CancelMeetingClickListener(this, value, alertType, isVisitor, visitorLoginDesc)
            )
            setOnKeyListener(
                BackKeyDismissListener(
                    this,
                    value,
                    alertType,
                    isVisitor,
                    visitorLoginDesc
                )
            )
            // Nickname edits send action 20 with type 5, and password edits below send action 20
            // with type 3, each carrying the full current text.
            addNicknameWatcher(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    getViewModel().handle(
                        20,
                        Variant.ofMap("type" to 5, "content" to editable.toString())
                    )
                }
            })
            addPasswordWatcher(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    getViewModel().handle(
                        20,
                        Variant.ofMap("type" to 3, "content" to editable.toString())
                    )
                }
            })
            setPasswordInputFilter(value.getString("match_regular"))
            setSupportLetter(value.getBoolean("en_letter_enable"))
            // The visitor login entry is always given its description, but it gets a click handler
            // that requests meeting info only when is_visitor is true.
            setInputParamsType(alertType)
            // 游客登录入口
            this.setVisitorLogin(
                visitorLoginDesc,
                if (isVisitor) View.OnClickListener { requestMeetingInfoSend() } else null
            )
            show()
            // Joining, cancelling and the back key all end in dismiss, so each of them sends
            // action 7 through this listener.
            setOnDismissListener {
                getViewModel().handle(7)
            }
            // Kept in the field so later calls can dismiss it or toggle its join button; the
            // nickname is set last, after the dialog is shown.
            inputParamsDialog = this
            setNickname(nickname)
        }

    }

    /**
     * Only an enabled request is acted on: action 29 with true when cleanup is needed, otherwise
     * action 28.
     */
    @VMProperty(name = 250048)
    fun guideDiskCleanup(enable: Boolean) {
        if (enable) {
            val isNeedCleanup = DiskCleanupUtil.isCleanupNeeded(activity)
            if (isNeedCleanup) {
                getViewModel().handle(29, Variant.ofBoolean(true))
            } else {
                getViewModel().handle(28)
            }
        }
    }

    @VMProperty(name = 250050)
    fun downloadSecure(enable: Boolean) {
        if (enable) {
            DiskCleanupUtil.startDownload(activity)
        }
    }

    @VMProperty(name = 250049)
    fun jumpToDiskCleanup(enable: Boolean) {
        if (enable) {
            DiskCleanupUtil.jumpToCleanup(activity)
        }
    }

    /**
     * An empty nickname leaves the dialog open and sends nothing. Otherwise the dialog is
     * dismissed and a join request goes out with the meeting code from the original map, a null
     * password as "", and the three switch states.
     */
    private inner class JoinMeetingClickListener(
        private var joinMeetingDialog: InMeetingInputParamsDialog,
        private var value: Variant.Map,
        private var alertType: Int,
        private var isVisitor: Boolean,
        private var visitorLoginDesc: String
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val nickname = joinMeetingDialog.nickname ?: ""
            if (nickname.isEmpty()) {
                return
            }
            joinMeetingDialog.dismiss()
            sendJoinRequest(
                nickname,
                value.getString("meeting_code"),
                joinMeetingDialog.password ?: "",
                joinMeetingDialog.cameraSwithChecked,
                joinMeetingDialog.micSwithChecked,
                joinMeetingDialog.speakerSwithChecked
            )
        }
    }

    /**
     * Only dismisses; the dialog's dismiss listener then sends action 7.
     */
    private class CancelMeetingClickListener(
        private var joinMeetingDialog: InMeetingInputParamsDialog,
        private var value: Variant.Map,
        private var alertType: Int,
        private var isVisitor: Boolean,
        private var visitorLoginDesc: String
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            joinMeetingDialog.dismiss()
        }
    }

    /**
     * Sends action 2 with the meeting code held by this view.
     */
    private fun requestMeetingInfoSend() {
        getViewModel().handle(
            2,
            Variant.ofMap("meeting_code" to meetingCode)
        )
    }

    /**
     * The back key dismisses the dialog but returns false, so the event is not consumed and the
     * dialog's own key handling still runs.
     */
    private class BackKeyDismissListener(
        private var joinMeetingDialog: InMeetingInputParamsDialog,
        private var value: Variant.Map,
        private var alertType: Int,
        private var isVisitor: Boolean,
        private var visitorLoginDesc: String
    ) :
        DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                joinMeetingDialog.dismiss()
            }
            return false
        }

    }

    /**
     * A nickname in the intent extras overrides the typed one, because getString with a default
     * returns the typed value only when the key is missing. The request always sets camera_adapt
     * to false and join_from_join_view to true.
     */
    private fun sendJoinRequest(
        nickname: String, code: String,
        password: String,
        cameraOn: Boolean,
        micOn: Boolean,
        speakerOn: Boolean
    ) {
        var finalNickname = nickname
        activity.intent.extras?.let {
            finalNickname = it.getString("nickname", nickname)
        }

        getViewModel().handle(
            1,
            Variant.ofMap(
                "meeting_code" to code,
                "nickname" to finalNickname,
                "camera_on" to cameraOn,
                "camera_adapt" to false,
                "password" to password,
                "join_from_join_view" to true,
                "mic_on" to micOn,
                "speaker_on" to speakerOn
            )
        )
    }


    /**
     * Reads the source from fromWhere and the meeting item from the intent. If no item is found,
     * it reads from_where instead and turns the extras into the item. External-link and pending
     * joins forward the item unchanged as action 6, and nothing is sent if it is null. Any other
     * source builds a new map from meetingCode, the extras nickname, the join_from_join_view flag,
     * mic_adapt true and join_from.
     */
    fun joinMeetingInternal() {
        val intent = activity.intent
        var statFrom = ""
        var meetingItem: Variant.Map? = null
        if (intent != null) {
            statFrom = intent.extras?.getString("fromWhere", "").toString()
            meetingItem = IntentVariantHelper.getMeetingItem(intent)
        }
        if (meetingItem == null) {
            val exParam = intent.extras
            if (exParam != null) {
                statFrom = exParam.getString("from_where", "")
                meetingItem = exParam.toVariant()
                LogWriter.log(
                    7, "Log", "meetingItem = $meetingItem", null,
                    "InMeetingActivity.kt", "joinMeetingInternal", 772
                )
            }
        }

        val fromPush = statFrom == InMeetingActivity.Companion.Status.EXTERNAL_LINK.value
        val fromPending = statFrom == InMeetingActivity.Companion.Status.PENDING.value
        LogWriter.log(7, "Log", "from_where = $statFrom", null, "InMeetingActivity.kt", "joinMeetingInternal", 777)
        if (!fromPush && !fromPending) {
            val nickname = (activity.intent.extras?.getString("nickname")) ?: ""
            val fromJoinView = activity.intent.extras?.getBoolean("join_from_join_view", false)
            // join_from defaults to 0 when there is no meeting item or it lacks the key.
            val joinFrom = meetingItem?.getInt("join_from") ?: 0
            getViewModel().handle(
                6,
                Variant.ofMap(
                    "meeting_code" to meetingCode,
                    "nickname" to nickname,
                    "join_from_join_view" to fromJoinView,
                    "mic_adapt" to true,
                    "join_from" to joinFrom
                )
            )
        } else {
            meetingItem?.let {
                getViewModel().handle(6, it)
            }
        }
    }

    /**
     * Type 0 shows the audio member list over the blurred background and hides the page indicator.
     * Any other value shows the video list over the solid meeting background with the indicator
     * visible.
     */
    private fun updateLayoutType(layoutType: Int) {
        if (!xcastReady) {
            LogWriter.log(4, "Log", "xcast not ready!", null, "InMeetingActivity.kt", "updateLayoutType", 798)
            return
        }
        LogWriter.log(6, "Log", "layoutType = $layoutType", null, "InMeetingActivity.kt", "updateLayoutType", 801)
        if (layoutType == 0) {
            inMeetingVideosRecyclerView.visibility = GONE
            layoutAudioMembers.visibility = VISIBLE
            layoutAudioMembers.refreshList()
            applyBlurBackground()
            pageCircleIndicator.visibility = GONE
        } else {
            inMeetingRootView.setBackgroundColor(
                ContextCompat.getColor(
                    activity, R.color.in_meeting_background
                )
            )
            inMeetingVideosRecyclerView.visibility = VISIBLE
            layoutAudioMembers.visibility = GONE
            pageCircleIndicator.visibility = VISIBLE
        }
    }

    /**
     * Blurs the login background using the configured radius and dark color, then lays a
     * screen-sized dark mask on top. The result is cached only when the blur returns a bitmap;
     * with no login bitmap the method returns null.
     */
    private fun getBlurBitmap(): Bitmap? {
        if (blurBitmapCache == null) {
            val login = LoginViewModel.getBackgroundBitmap()
            login?.let {
                val gaussianBitmap = GaussianBlur.blurBitmap(
                    it,
                    resources.getInteger(R.integer.dialog_custom_gaussian_blur_radius),
                    ColorUtil.colorToHex(activity, R.color.wm_bg_dark)
                )
                val maskBitmap = BitmapUtil.createColorBitmap(
                    ContextCompat.getColor(
                        activity,
                        R.color.wm_bg_dark_alpha_85
                    ), DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight()
                )
                if (gaussianBitmap != null) {
                    blurBitmapCache = BitmapUtil.overlay(gaussianBitmap, maskBitmap)
                }
            }
        }

        return blurBitmapCache
    }

    fun applyBlurBackground() {
        // Without a blurred bitmap, the root gets the plain dark color instead.
        val blurBitmap = getBlurBitmap() ?: run {
            inMeetingRootView.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.wm_bg_dark
                )
            )
            return
        }
        val width = DisplayUtils.getScreenWidth()
        val height = DisplayUtils.getScreenHeight()

        // 按屏幕宽高比居中裁剪模糊图
        var offsetX = 0
        var offsetY = 0
        val finalWidth: Int
        val finalHeight: Int

        // Crops the center of the bitmap to the screen's aspect ratio, with offsets rounded down
        // to an even number. For a 1080x2340 portrait screen and a 1000x1000 bitmap: width
        // 1000*1080/2340 = 461, offsetX (1000-461)/2 = 269, which is odd, so 268. Square and
        // landscape screens take the height branch.
        if (height > width) {
            finalWidth = (blurBitmap.width * (1.0f * width / height)).toInt()
            finalHeight = blurBitmap.height
            offsetX = ((blurBitmap.width - finalWidth) / 2f).toInt().let {
                // 偏移取偶数
                if (it % 2 != 0) {
                    it - 1
                } else {
                    it
                }
            }
        } else {
            finalHeight = (blurBitmap.height * (1.0f * height / width)).toInt()
            finalWidth = blurBitmap.width
            offsetY = ((blurBitmap.height - finalHeight) / 2f).toInt().let {
                if (it % 2 != 0) {
                    it - 1
                } else {
                    it
                }
            }
        }

        // The crop always fits inside the source, because each cropped size is at most the source
        // size and the offsets only round down.
        val createdBitmap = Bitmap.createBitmap(
            blurBitmap,
            offsetX,
            offsetY,
            finalWidth,
            finalHeight
        )
        val background = BitmapDrawable(resources, createdBitmap)
        inMeetingRootView.background = background
    }

    /**
     * Records meeting status 1, makes sure the foreground service is running, and tags performance
     * and traffic reporting with the in-meeting scene and meeting code.
     */
    private fun onMeetingJoinSuccess() {
        LogWriter.log(6, "Log", null, null, "InMeetingActivity.kt", "onMeetingJoinSuccess", 866)
        (activity as InMeetingActivity).setMeetingStatus(1)
        startInMeetingForegroundService()
        QapmReporter.setScene("in_meeting")
        QapmReporter.setMeetingCode(meetingCode)
        TrafficStatistics.setScene("meeting")
    }

    /**
     * Unlocks orientation, hides the waiting room and tip, enables the toolbar, top panel and
     * video toggles, and marks the meeting as joined with its UI shown.
     */
    fun showInMeetingUi() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        waitingRoomView.hide()
        rlInMeetingTip.hide()
        rlInMeetingToolBar.onMediaRoomJoined()
        rlInMeetingTop.enableControls()
        inMeetingVideosRecyclerView.enableToggleHelper()
        (activity as InMeetingActivity).setMeetingStatus(1)
        (activity as InMeetingActivity).setInMeetingUiShown(true)
        // xcastReady must become true before the replay below; otherwise updateLayoutType would
        // return early.
        xcastReady = true
        updateLayoutType(layoutType)
        inMeetingBulletControlView.onEnterMeeting()
        onMeetingUiHidden()
    }

    /**
     * The error message is shown as a toast and logged with its return code; the screen stays
     * where it is.
     */
    fun onMeetingJoinError(retCode: Int, errMsg: String) {
        (activity as InMeetingActivity).showToast(errMsg)
        LogWriter.log(
            6, "Log", "retCode = $retCode, errMsg = $errMsg", null,
            "InMeetingActivity.kt", "onMeetingJoinError", 893
        )
    }

    /**
     * Subscribed as sticky on the main thread, so an event posted before registration is still
     * delivered. A visible keyboard is hidden first; only when no keyboard is showing does the tap
     * send action 11.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onInMeetingEmptyAreaClickEvent(event: InMeetingEmptyAreaClickEvent) {
        if (KeyboardUtils.isKeyboardVisible(activity)) {
            KeyboardUtils.hideKeyboard(this@InMeetingView)
        } else {
            LogWriter.log(
                7, "Log", "handle(ViewModelDefine.InMeeting_kActionSwitchImmersiveMode)", null,
                "InMeetingActivity.kt", "onInMeetingEmptyAreaClickEvent", 903
            )
            getViewModel().handle(11)
        }
    }

    /**
     * Re-places the floating mic, red packet entrance and message input for the new orientation.
     * The notch check is logged only on API 28 and above.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateFloatingMicLayout()
        LogWriter.log(
            7, "Log",
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                "isNotchScreen()：${isNotchScreen()}"
            } else "isNotchScreen(): false",
            null, "InMeetingActivity.kt", "onConfigurationChanged", 916
        )
        updateRedPacketLayout()
        updateInputLayout()
    }

    /**
     * Builds new LayoutParams for the message field on each call, so rules from the other
     * orientation do not linger. In portrait the field sits below layout_msg_to at full width with
     * left and right margins. In landscape it sits to the right of layout_msg_to, which gets its
     * own margins and is centered vertically.
     */
    fun updateInputLayout() {
        fun Resources.getDimenPixelOffset(id: Int) = getDimensionPixelOffset(id)

        val res = resources
        val newOrientation: Int = res.configuration.orientation
        val isPortrait = newOrientation == Configuration.ORIENTATION_PORTRAIT

        val kpSend = llBtnSend.layoutParams
        (kpSend as RelativeLayout.LayoutParams).apply {
            // edittext
            val kpInput = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = res.getDimenPixelOffset(R.dimen.inmeeting_quick_reply_input_margin_top)
                bottomMargin = res.getDimenPixelOffset(R.dimen.inmeeting_quick_reply_input_margin_bottom)
                if (isPortrait) {
                    leftMargin = res.getDimenPixelOffset(R.dimen.inmeeting_quick_reply_input_margin_left)
                    rightMargin = res.getDimenPixelOffset(R.dimen.inmeeting_chat_input_margin_right_portrait)
                    addRule(BELOW, R.id.layout_msg_to)
                } else {
                    leftMargin = 0
                    rightMargin = res.getDimenPixelOffset(R.dimen.inmeeting_chat_input_margin_right_landscape)
                    addRule(RIGHT_OF, R.id.layout_msg_to)
                }
            }
            val kpInputBg = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                res.getDimenPixelOffset(R.dimen.inmeeting_quick_reply_input_height)
            ).apply {
                if (!isPortrait) {
                    leftMargin = res.getDimenPixelOffset(R.dimen.inmeeting_quick_reply_input_margin_left)
                    topMargin = res.getDimenPixelOffset(R.dimen.inmeeting_quick_reply_input_margin_top)
                    bottomMargin = res.getDimenPixelOffset(R.dimen.inmeeting_quick_reply_input_margin_bottom)
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            // Inside this apply block, rightMargin belongs to the send button's params: 0 in
            // portrait, a landscape dimension otherwise.
            rightMargin =
                if (isPortrait) 0 else res.getDimenPixelOffset(R.dimen.inmeeting_chat_send_right_landscape)
            layout_msg_to.layoutParams = kpInputBg
            etMeetingMessage.layoutParams = kpInput

            // Landscape also recomputes the input height, and the cursor is then moved to the end
            // of the text.
            if (!isPortrait) {
                adjustMessageInputHeight()
            }
            etMeetingMessage.setSelection(etMeetingMessage.text.toString().length)
        }
    }

    /**
     * Adds or removes the same watcher instance, so removing it undoes an earlier add.
     */
    fun toggleMessageTextWatcher(add: Boolean) {
        if (add) {
            etMeetingMessage?.addTextChangedListener(messageTextWatcher)
        } else {
            etMeetingMessage?.removeTextChangedListener(messageTextWatcher)
        }
    }

    fun configureMessageInput() {
        val isLandscape =
            Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation
        etMeetingMessage?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        etMeetingMessage?.setSingleLine(false)
        // Landscape allows 3 visible lines and portrait 5.
        etMeetingMessage?.maxLines = if (isLandscape) 3 else 5
    }

    fun adjustMessageInputHeight() {
        // Posted so that lineCount reflects the text after layout.
        etMeetingMessage?.post {
            val text = etMeetingMessage
            val lineCount = text.lineCount

            val lineSpacingMultiplier = text.lineSpacingMultiplier

            val kpSend = layout_msg_to.layoutParams

            var defaultHeight = activity.resources.getDimensionPixelOffset(
                R.dimen.inmeeting_quick_reply_input_height
            )

            // One line keeps the default height. Otherwise sL caps the lines at 3, and sLc counts
            // line gaps as (sL-1)*2 plus 1 when the text runs past 3 lines. For example, with 4
            // lines, a spacing multiplier of 1.2 and dp2px(14) = 42: sL = 3, sLc = 5, the extra is
            // 0.2*42*5 = 42, and the height is max(168, default).
            if (1 != lineCount) {
                val sL = Math.min(lineCount, 3)
                val sLc = (sL - 1) * 2 + (if (lineCount > sL) 1 else 0)

                val lineExtra = ((lineSpacingMultiplier - 1) * DensityUtil.dp2px(14.0f) * sLc).roundToInt()
                defaultHeight = Math.max(sL * DensityUtil.dp2px(14.0f) + lineExtra, defaultHeight)
            }
            // The computed height goes to layout_msg_to, not to the text field.
            kpSend.height = defaultHeight
            layout_msg_to.layoutParams = kpSend
        }
    }

    // 按横竖屏调整浮动麦克风的位置
    private fun updateFloatingMicLayout() {
        fun Resources.getDimenPixelOffset(id: Int) = getDimensionPixelOffset(id)

        val res = resources
        val newOrientation: Int = res.configuration.orientation
        val isPortrait = newOrientation == Configuration.ORIENTATION_PORTRAIT

        val floatingMicLayoutParams = floatingMicFrame.layoutParams
        (floatingMicLayoutParams as RelativeLayout.LayoutParams).apply {
            // Both alignment rules are cleared first, so switching orientation never leaves both
            // CENTER_HORIZONTAL and ALIGN_PARENT_END set.
            removeRule(CENTER_HORIZONTAL)
            removeRule(ALIGN_PARENT_END)

            if (isPortrait) {
                addRule(CENTER_HORIZONTAL)
                marginEnd = res.getDimenPixelOffset(R.dimen.in_meeting_floating_mic_frame_margin_end_portrait)
            } else {
                addRule(ALIGN_PARENT_END)
                marginEnd = res.getDimenPixelOffset(R.dimen.in_meeting_floating_mic_frame_margin_end_landscape)
            }
        }
        // The params were changed in place, so a new layout pass is requested to apply them.
        floatingMicFrame.requestLayout()
    }

    /**
     * Chooses by display rotation, not by configuration. Only ROTATION_90 uses the landscape
     * margins, badge offset and images; 0, 180 and 270 all use the portrait ones.
     */
    fun updateRedPacketLayout() {
        fun Resources.getDimenPixelOffset(id: Int) = getDimensionPixelOffset(id)

        val res = resources
        val floatingLayoutParams = clRedPacketPersisentEnter.layoutParams
        val frameMarginLp = floatingLayoutParams as RelativeLayout.LayoutParams
        val tvcnt = tvRedPacketNums.layoutParams
        val tvcntLp = tvcnt as ConstraintLayout.LayoutParams
        val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        when (display.rotation) {
            Surface.ROTATION_90 -> {
                frameMarginLp.apply {
                    addRule(ALIGN_PARENT_LEFT)
                    leftMargin = res.getDimenPixelOffset(R.dimen.in_meeting_floating_red_packet_frame_margin_left_landscape)
                    bottomMargin = res.getDimenPixelOffset(R.dimen.in_meeting_floating_red_packet_frame_margin_bottom)
                }
                tvcntLp.topMargin = res.getDimenPixelOffset(R.dimen.drawable_padding)
                ivRedPacketResidentEnter.setImageResource(R.drawable.ic_rp_resident_enter_land)
                tvRedPacketNums.setBackgroundResource(R.drawable.ic_rp_resident_count_bg_land)
            }

            Surface.ROTATION_0, Surface.ROTATION_180, Surface.ROTATION_270 -> {
                frameMarginLp.apply {
                    addRule(ALIGN_PARENT_LEFT)
                    bottomMargin = res.getDimenPixelOffset(R.dimen.redpacket_margin_bottom)
                    leftMargin = res.getDimenPixelOffset(R.dimen.in_meeting_floating_red_packet_frame_margin_left)
                }
                tvcntLp.topMargin = 0
                ivRedPacketResidentEnter.setImageResource(R.drawable.ic_rp_resident_enter)
                tvRedPacketNums.setBackgroundResource(R.drawable.ic_rp_resident_count_bg)
            }
        }
        // Assigning the params again applies the new margins and rule.
        clRedPacketPersisentEnter.layoutParams = frameMarginLp
    }

    /**
     * This is the toolbar's current height, which is 0 before it has been laid out.
     */
    val pageIndicatorDescentHeight get() = rlInMeetingToolBar.height

    /**
     * True only when the decor view has root window insets and those insets report a display
     * cutout.
     */
    fun isNotchScreen(): Boolean {
        val window = activity.window
        val decorView = window.decorView
        val rootWindowInsets =
            decorView.rootWindowInsets
        return rootWindowInsets != null && rootWindowInsets.displayCutout != null
    }

    override val viewModelType get() = 16

}
