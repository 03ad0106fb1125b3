package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.giftcard.CapacityCardList
import com.tencent.wemeet.sdk.giftcard.CapacityCardListView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.ICapacityCardListController
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationManager
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.log.LogRouter

/**
 * The in-meeting screen. Its layout is the InMeetingView (videos, top panel, toolbar, chat
 * bullets and input panel, waiting room); over it a child page can be opened: the member list,
 * the chat, the raised hands, the webinar permissions, the webinar member lists or the meeting
 * info. Views inside it start it again with "child_view_page" to open one of those pages.
 */
class InMeetingActivity : BaseActivity(), InMeetingController, ICapacityCardListController {

    companion object {
        /** Where a join request came from (the intent's "fromWhere"). */
        enum class Status(val value: String) {
            EXTERNAL_LINK("externalLink"),
            PENDING("pending")
        }

        private const val TAG = "InMeetingActivity"
        private const val KEY_MEETING_CODE = "meeting_code"
        private const val KEY_FORMATTED_MEETING_CODE = "formatted_meeting_code"
        private const val KEY_MEETING_STATUS = "meeting_status"
        private const val KEY_CHILD_PAGE = "child_view_page"

        const val PAGE_CHATTING = "chatting"
        const val PAGE_HANDUP = "handup"
        const val PAGE_PERMISSIONS = "permissions"
        const val PAGE_MEMBERS = "members"
        const val PAGE_MEETING_INFO = "meeting_info"
        const val PAGE_WEBINAR_MEMBERS = "webinar_members"

        private val childPageLayouts = mapOf(
            PAGE_CHATTING to R.layout.inmeeting_page_chatting,
            PAGE_HANDUP to R.layout.activity_inmeeting_handsup_list,
            PAGE_PERMISSIONS to R.layout.inmeeting_page_permissions,
            PAGE_MEMBERS to R.layout.inmeeting_page_members,
            PAGE_MEETING_INFO to R.layout.inmeeting_page_meeting_info,
            PAGE_WEBINAR_MEMBERS to R.layout.inmeeting_page_webinar_members
        )
    }

    /** Shared by the top panel and the toolbar, which hide and show together. */
    val animationManager = AnimationManager()

    private var savedInstanceState: Bundle? = null

    /** 0: not joined, 1: in the meeting, 2: in the waiting room. Kept across recreation. */
    private var meetingStatus = 0
    private var meetingCode = ""
    private var formattedMeetingCode = ""
    private var inMeetingUiShown = false
    private var childPage: String? = null
    private var msgSenderClickListener: ((View, Variant.Map) -> Unit)? = null
    private var sensorHelper: SensorHelper? = null
    private var player: MediaPlayer? = null

    override fun getLayoutId() = R.layout.activity_in_meeting

    /**
     * The capacity card list that InMeetingTipsView asks for, laid over the meeting. A confirmed
     * card is handed back to the tips as closed; the list goes away on confirm either way.
     */
    override fun showCapacityCardList(items: Variant.List, listener: CapacityCardList.Listener) {
        val content = findViewById<ViewGroup>(android.R.id.content)
        val cardList = layoutInflater.inflate(R.layout.capacity_card_list_view, content, false) as CapacityCardListView
        val hide = {
            content.removeView(cardList)
            listener.onCapacityCardListHidden()
        }
        cardList.setSelectCardCallback { cardId, cardMeta ->
            listener.closeCapacityCard(cardId, cardMeta)
            hide()
        }
        cardList.setClearCardCallback { hide() }
        content.addView(cardList)
        listener.onCapacityCardListShown()
        cardList.updateCards(items, null)
    }

    /**
     * Runs before the layout is set, so the in-meeting view already sees the saved state and the
     * restored status when its view model is attached.
     */
    override fun onPreInit(savedInstanceState: Bundle?) {
        this.savedInstanceState = savedInstanceState
        meetingStatus = savedInstanceState?.getInt(KEY_MEETING_STATUS, 0) ?: 0
        val item = IntentVariantHelper.getMeetingItem(intent)
        meetingCode = item?.getString(KEY_MEETING_CODE)
            ?: savedInstanceState?.getString(KEY_MEETING_CODE) ?: ""
        formattedMeetingCode = item?.takeIf { it.has(KEY_FORMATTED_MEETING_CODE) }
            ?.getString(KEY_FORMATTED_MEETING_CODE)
            ?: savedInstanceState?.getString(KEY_FORMATTED_MEETING_CODE) ?: ""
        sensorHelper = SensorHelper(this)
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.inMeetingChildPageBack)?.setOnClickListener { closeChildPage() }
        bindMsgSender(findViewById(R.id.layout_msg_to))
        openChildPage(intent.getStringExtra(KEY_CHILD_PAGE))
    }

    /** A start with "child_view_page" while the meeting is open shows that page over it. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openChildPage(intent.getStringExtra(KEY_CHILD_PAGE))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_MEETING_CODE, meetingCode)
        outState.putString(KEY_FORMATTED_MEETING_CODE, formattedMeetingCode)
        outState.putInt(KEY_MEETING_STATUS, meetingStatus)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // An open child page closes first; the meeting itself stays.
        if (childPage != null) {
            closeChildPage()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        releaseInMeeting()
        player?.release()
        player = null
        super.onDestroy()
    }

    /** The state the activity was recreated from, or null on a fresh start. */
    fun savedState(): Bundle? = savedInstanceState

    fun meetingStatus() = meetingStatus

    fun setMeetingStatus(status: Int) {
        meetingStatus = status
        sensorHelper?.setInMeeting(status == 1)
    }

    fun setInMeetingUiShown(shown: Boolean) {
        inMeetingUiShown = shown
        // The screen stays on while the meeting is shown.
        if (shown) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * In ear mode the sound goes to the earpiece and the proximity sensor turns the screen off
     * near the ear. No argument leaves ear mode.
     */
    fun setEarMode(isEarMode: Boolean = false) {
        LogRouter.log(6, TAG, "setEarMode $isEarMode", null, "InMeetingActivity.kt", "setEarMode", 0)
        (getSystemService(AUDIO_SERVICE) as? AudioManager)?.isSpeakerphoneOn = !isEarMode
        sensorHelper?.setListening(isEarMode)
        if (!isEarMode) {
            sensorHelper?.setWakeLockHeld(false)
        }
    }

    fun showToast(text: String) = showToast(text, 0)

    /** A meeting that ends disposes of its view: the screen closes. */
    fun disposeInMeetingView(dispose: Boolean) {
        if (dispose && !isFinishing) {
            finish()
        }
    }

    fun showInputPanel() {
        val input = findViewById<View>(R.id.layoutInput) ?: return
        input.visibility = View.VISIBLE
        findViewById<EditText>(R.id.etMeetingMessage)?.let { KeyboardHelper.showKeyboard(it) }
    }

    fun hideInputPanel(hideKeyboard: Boolean = true) {
        findViewById<View>(R.id.layoutInput)?.visibility = View.GONE
        if (hideKeyboard) {
            KeyboardHelper.hideKeyboard(this)
        }
    }

    /**
     * Tapping a receiver box, the input panel's or the chat page's, hands the click to the chat's
     * view model. The chat sets it while the layout is still being inflated; the boxes take it once
     * the layout is set and when the chat page opens.
     */
    fun setMsgSenderClickListener(listener: (View, Variant.Map) -> Unit) {
        msgSenderClickListener = listener
    }

    private fun bindMsgSender(box: View?) {
        box?.setOnClickListener { v -> msgSenderClickListener?.invoke(v, Variant.newMap()) }
    }

    fun showMessages() = openChildPage(PAGE_CHATTING)

    fun showPrivateChat() = openChildPage(PAGE_CHATTING)

    fun onOpenMeetingInfo() = openChildPage(PAGE_MEETING_INFO)

    /** Plays the stream the in-meeting player view was given. */
    fun playUrl(url: String) {
        player?.release()
        player = MediaPlayer().also {
            try {
                it.setDataSource(url)
                it.setOnPreparedListener { p -> p.start() }
                it.prepareAsync()
            } catch (e: Exception) {
                LogRouter.log(3, TAG, "playUrl failed: $url", e, "InMeetingActivity.kt", "playUrl", 0)
            }
        }
    }

    /** Position of the playing stream in milliseconds; 0 when nothing plays. */
    fun getCurrentPlayPosition(): Int = try {
        player?.currentPosition ?: 0
    } catch (e: IllegalStateException) {
        0
    }

    /** Shows [page] over the meeting, replacing any other child page; unknown names do nothing. */
    fun openChildPage(page: String?) {
        val layout = childPageLayouts[page ?: return] ?: return
        val container = findViewById<ViewGroup>(R.id.inMeetingChildPageContainer) ?: return
        hideInputPanel()
        container.removeAllViews()
        LayoutInflater.from(this).inflate(layout, container, true)
        bindMsgSender(container.findViewById(R.id.layout_msg_to))
        findViewById<View>(R.id.inMeetingChildPage)?.visibility = View.VISIBLE
        childPage = page
    }

    fun closeChildPage() {
        findViewById<ViewGroup>(R.id.inMeetingChildPageContainer)?.removeAllViews()
        findViewById<View>(R.id.inMeetingChildPage)?.visibility = View.GONE
        childPage = null
    }

    override fun hideInMeetingUi() {
        hideInputPanel()
    }

    override fun exitInMeeting() {
        setInMeetingUiShown(false)
        InMeetingForegroundService.stopService()
    }

    override fun showMessageInput() = showInputPanel()

    override fun openWaitingRoomList() = openChildPage(PAGE_MEMBERS)

    override fun exitWaitingRoom() {
        meetingStatus = 0
        finish()
    }

    override fun releaseInMeeting() {
        sensorHelper?.setInMeeting(false)
        sensorHelper?.setWakeLockHeld(false)
        sensorHelper?.setListening(false)
    }
}
