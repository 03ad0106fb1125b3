/*
 * Binds the personal meeting settings screen to a StatefulViewModel. @VMProperty methods take
 * maps, lists, booleans and strings from the view model and fill texts, switches and row
 * visibility, while clicks and switch changes go back as numbered handle() actions. Membership
 * type, watermark state and type, mute-on-join value and WeWork auth keys live in fields, and
 * getMeetingItemValueFromView merges them with the widgets' values when the header's right button
 * is pressed. Host picks leave through selectMembers, the WeWork bridge or InviteUserActivity and
 * return through sendMemberList or an EventBus InviteUsersEvent, both ending in
 * sendMembersToViewModel.
 */
package com.tencent.wemeet.module.settings.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.wemeet.ktextensions.setEnablePasswordLetter
import com.tencent.wemeet.ktextensions.setMeetingPasswordInputFilter
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.auth.AuthManager
import com.tencent.wemeet.sdk.auth.impl.MemberSelectCallback
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.event.InviteUsersEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.MeetingCodeHelper
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.InviteUserActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ExpandableTextContainer
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.HeadIconGroupView
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ScheduleInviteOptionView
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ScheduleInviteOptionViewWeWork
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.TopBubbleView
import com.tencent.wemeet.sdk.util.ClipboardUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.CheckBoxUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@WemeetModule(name = "settings")
class PersonalMeetingSettingView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    View.OnClickListener, MVVMView<StatefulViewModel>, MemberSelectCallback {

    companion object {}

    /**
     * Built on first use, when onFinishInflate sets it as the header's right-button listener; each
     * press snapshots the form and sends it with action 1.
     */
    private val onFinishClickListener: OnClickListener by lazy {
        object : OnClickListener {
            override fun onClick(v: View) {
                val params = getMeetingItemValueFromView()
                getViewModel().handle(1, params);
            }
        }
    }
    /**
     * Written by onUiUpdate (membership_type), onSwitchUpdate (login_users_only) and
     * MembershipItemClickListener; the last writer wins and the value is submitted as
     * login_users_only.
     */
    internal var membershipType: Int = 0
    /**
     * Chooses how the watermark is shown: true shows only the text label and keeps
     * watermarkEnabled as the source of truth, false shows the checkbox and reads it on submit.
     */
    private var pmiSupportsScreenWater = false
    private var screenWaterType = 0
    /**
     * Authoritative watermark state when the checkbox is hidden; otherwise refreshed from the
     * checkbox in getMeetingItemValueFromView.
     */
    private var watermarkEnabled = false
    /**
     * Only stored here and echoed back as pmi_mute_on_join; nothing on this screen edits it
     * directly.
     */
    private var muteOnJoinValue = 0L
    /**
     * Both WeWork keys stay at their initial values until onUpdateAuthData runs, and are passed to
     * the contact selector and the WeWork invite page.
     */
    private var weWorkSessionKey = ""
    private var weWorkOpenUserId = ""
    /**
     * Label texts used by setWatermarkChecked; the label reflects them only if onUiUpdate has
     * already run when the switch state arrives.
     */
    private var watermarkOpenText = ""
    private var watermarkCloseText = ""


    /**
     * Shared by the help icons, the touch overrides and onLayout, so one bubble at a time is
     * tracked for showing, hiding and repositioning.
     */
    private val bubbleHelper = TopBubbleView.Controller()

    /**
     * Fills all static texts and section visibility from one map; the header texts set here
     * replace the resource defaults set in onFinishInflate.
     */
    @VMProperty(name = 90188)
    fun onUiUpdate(data: Variant.Map) {
        with(findViewById<HeaderView>(R.id.hvPersonalMeetingSettingActivity)) {
            setMiddleText(data.getString("main_title"))
            setRightText(data.getString("button_apply"))
            setLeftOnlyText(data.getString("button_cancel"))
        }

        findViewById<TextView>(R.id.tvPersonalMeetingCodeTitle).text =
            data.getString("personal_meeting_id_title")
        findViewById<TextView>(R.id.tvPersonalMeetingPassword).text =
            data.getString("password_title")

        // A missing password_text key counts as empty, and an empty password hides the field and
        // clears any typed text.
        val password = if (data.has("password_text")) {
            data.getString("password_text")
        } else {
            ""
        }
        if (!TextUtils.isEmpty(password)) {
            findViewById<EditText>(R.id.etPassword).setText(password)
            findViewById<EditText>(R.id.etPassword).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.etPassword).setText("")
            findViewById<EditText>(R.id.etPassword).visibility = View.GONE
        }
        findViewById<EditText>(R.id.etPassword).hint =
            data.getString("password_tip")
        // Falls back to mute_setting_static_text when member_join_mute_text is missing or empty.
        findViewById<TextView>(R.id.tvPersonalMeetingMuteOnJoin).text =
            if (data.has("member_join_mute_text") && data.getString("member_join_mute_text").isNotEmpty()) data.getString(
                "member_join_mute_text"
            ) else data.getString("mute_setting_static_text")
        findViewById<TextView>(R.id.tvPersonalMeetingWatermark).text =
            data.getString("watermark_text")

        findViewById<TextView>(R.id.tvPersonalMeetingEnableWaitingRoom).text =
            data.getString("allow_auto_enter_waiting_room_text")
        findViewById<TextView>(R.id.tvPersonalMeetingAllowEnteringBeforeHost).text =
            data.getString("allow_enter_before_host_text")

        findViewById<TextView>(R.id.tvPersonalMeetingMembershipLimit).text =
            data.getString("text_membership_limit")
        findViewById<TextView>(R.id.tvPersonalMeetingMembershipType).text =
            data.getString("text_membership_type")
        // Replaces any membership type picked earlier in the sheet, so a later UI update discards
        // an unsubmitted pick.
        membershipType = data.getInt("membership_type")

        // onMembershipUpdate also sets this row's visibility; whichever of the two runs last
        // decides it.
        if (data.getBoolean("is_show_membership_limit")) {
            findViewById<ConstraintLayout>(R.id.clPersonalMeetingMembershipType).visibility =
                View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.clPersonalMeetingMembershipType).visibility =
                View.GONE
        }

        val titleStr = data.getString("change_personal_meeting_id_title")
        findViewById<TextView>(R.id.tvPersonalMeetingChangeCodeTitle).text = titleStr
        // An empty title hides the whole change-code row, so the row's click handler (action 8)
        // becomes unreachable.
        findViewById<ConstraintLayout>(R.id.clPersonalMeetingChangeMeetingCode).visibility =
            if (titleStr.isEmpty()) View.GONE else View.VISIBLE

        // Only stored here; they are applied the next time setWatermarkChecked runs.
        watermarkOpenText = data.getString("text_watermark_open")
        watermarkCloseText = data.getString("text_watermark_close")

        // 个人会议码二维码
        if (data.has("meeting_qr_code")) {
            // Only an absent meeting_qr_code key changes visibility (the row is hidden); a present
            // value only sets the text.
            findViewById<TextView>(R.id.tvPersonalMeetingQrCodeText).text =
                data.getString("meeting_qr_code")
        } else {
            findViewById<ConstraintLayout>(R.id.clPersonalMeetingQrCode).visibility = View.GONE
        }

    }

    /**
     * Restores switch states from the view model; the values set here are what
     * getMeetingItemValueFromView later reads back.
     */
    @VMProperty(name = 90190)
    fun onSwitchUpdate(data: Variant.Map) {
        val passwordChecked = data.getBoolean("password_switch")
        findViewById<CheckBox>(R.id.cbPersonalMeetingUsePassword).isChecked =
            passwordChecked
        // Set explicitly as well, because the checkbox listener only fires when the checked state
        // actually changes.
        findViewById<EditText>(R.id.etPassword).visibility =
            if (passwordChecked) View.VISIBLE else View.GONE

        // Must be set before setWatermarkChecked, which uses it to decide whether the checkbox or
        // the text label is visible.
        pmiSupportsScreenWater = data.getBoolean("pmi_is_support_screen_water_type")
        setWatermarkChecked(data.getBoolean("watermark_switch"))
        screenWaterType = data.getInt("pmi_screen_water_type")

        // This box has a CheckBoxUtils listener that sends action 2; it is updated through
        // CheckBoxUtils with notify = false rather than through isChecked.
        CheckBoxUtils.setChecked(
            findViewById<CheckBox>(R.id.cbPersonalMeetingEnableWaitingRoom),
            data.getBoolean("allow_auto_enter_waiting_room_switch"),
            notify = false
        )
        findViewById<CheckBox>(R.id.cbPersonalMeetingAllowEnteringBeforeHost).isChecked =
            data.getBoolean("allow_enter_before_host_switch")
        // Overwrites the value from onUiUpdate with login_users_only, and the label text is
        // refreshed alongside it.
        membershipType = data.getInt("login_users_only")
        findViewById<TextView>(R.id.tvPersonalMeetingMembershipType).text =
            data.getString("text_membership_type")
        Logger.log(6, "Log", data.toString(), null, "PersonalMeetingSettingView.kt", "onSwitchUpdate", 123)
    }

    @VMProperty(name = 90206)
    fun onMuteOnJoinSettingsUpdate(data: Variant.Map) {
        findViewById<TextView>(R.id.tvPersonalMeetingMuteOnJoinType).text =
            data.getString("title")
        // The stored value is sent back unchanged on submit as pmi_mute_on_join.
        muteOnJoinValue = data.getInteger(1350034L)
    }

    /**
     * Applies the view model's password regex filter and letter permission to the password field.
     */
    @VMProperty(name = 90194)
    fun onMeetingPasswordLetterEnable(data: Variant.Map) {
        // Looked up as nullable, so a layout without the field makes this update a no-op.
        val passwordView = findViewById<EditText?>(R.id.etPassword)
        if (passwordView != null) {
            val regular = data.getString("match_regular")
            passwordView.setMeetingPasswordInputFilter(matchRegular = regular)
            val enLetterEnable =
                data.getBoolean("en_letter_enable")
            passwordView.setEnablePasswordLetter(enabled = enLetterEnable)
        }
    }

    /**
     * The code text set here is what the copy button copies and what the submit map sends as
     * personal_meeting_id.
     */
    @VMProperty(name = 90187)
    fun onUserUpdate(data: Variant.Map) {
        findViewById<TextView>(R.id.tvPersonalMeetingCode).text =
            data.getString("personal_meeting_id")
        // Receives the view and the whole map after the raw text is set, so anything it writes to
        // the view comes last.
        MeetingCodeHelper.setMeetingCode(findViewById<TextView>(R.id.tvPersonalMeetingCode), data)
        findViewById<EditText>(R.id.etPassword).setText(
            data.getString(
                "password"
            )
        )
    }

    @VMProperty(name = 90191)
    fun onWaterMarkUpdate(data: Boolean) {
        findViewById<ConstraintLayout>(R.id.clPersonalMeetingWatermark).visibility =
            if (data) View.VISIBLE else View.GONE
    }

    /**
     * Shares the membership row with onUiUpdate's is_show_membership_limit; the later call wins.
     */
    @VMProperty(name = 90192)
    fun onMembershipUpdate(data: Boolean) {
        findViewById<ConstraintLayout>(R.id.clPersonalMeetingMembershipType).visibility =
            if (data) View.VISIBLE else View.GONE
    }

    /**
     * Tapping the membership type label sends action 3 (see bindMembershipClick); a list delivered
     * here is shown as a selection sheet.
     */
    @VMProperty(name = 90193)
    fun onMembershipListUpdate(data: Variant.List) {
        showMembershipSheet(data)
    }

    /**
     * @param data [{content:title, type:membership type, item_desc:desc}]
     */
    private fun showMembershipSheet(data: Variant.List) {
        // The buttons are built from a copy because the caller's list is emptied on the next line.
        val btnList: Variant.List = data.copy()
        // The passed list is cleared even when no ActionSheet is found below.
        data.clear()
        // If no ActionSheet is found for this view, nothing is shown.
        ActionSheetHelper.find(this)?.let {
            // Each item adds one button whose listener carries that item's item_desc and type; for
            // example {content:"A", type:2, item_desc:"B"} shows "A" and on click sets the label
            // to "B" and membershipType to 2.
            btnList.forEach { item ->
                val buttonInfo = item.asMap()
                val title = buttonInfo.getString("content")
                val type = buttonInfo.getInt("type")
                val itemDesc = buttonInfo.getString("item_desc")
                it.addButton(
                    title,
                    0,
                    MembershipItemClickListener(
                        itemDesc,
                        type,
                        it,
                        this,
                        btnList
                    )
                )
            }
            // Sheet-level listener that dismisses the sheet; the per-item listeners only update
            // the label and the type.
            it.setOnButtonClickListener(DismissClickListener(it))
            // Added after the item buttons, after which the sheet is shown.
            it.addCancelButton(R.string.cancel)
            it.showAnimated()
        }
    }

    /**
     * Builds the submit map from the current widgets and the cached fields; the keys match those
     * read in onSwitchUpdate and onUserUpdate.
     */
    private fun getMeetingItemValueFromView(): Variant.Map {
        val uiMap = Variant.CREATOR.newMap()
        // When the screen-watermark mode is on the checkbox is hidden, so the cached
        // watermarkEnabled from setWatermarkChecked is kept instead of reading it.
        if (!pmiSupportsScreenWater) {
            watermarkEnabled = findViewById<CheckBox>(R.id.cbPersonalMeetingWatermark).isChecked
        }
        uiMap["personal_meeting_id"] = findViewById<TextView>(R.id.tvPersonalMeetingCode).text.toString()
        uiMap["password_switch"] = findViewById<CheckBox>(R.id.cbPersonalMeetingUsePassword).isChecked
        uiMap["password"] = findViewById<EditText>(R.id.etPassword).text.toString()
        uiMap["watermark_switch"] = watermarkEnabled
        uiMap["pmi_mute_on_join"] = muteOnJoinValue
        uiMap["allow_auto_enter_waiting_room_switch"] = findViewById<CheckBox>(R.id.cbPersonalMeetingEnableWaitingRoom).isChecked
        uiMap["allow_enter_before_host_switch"] =
            findViewById<CheckBox>(R.id.cbPersonalMeetingAllowEnteringBeforeHost).isChecked
        // Sends whichever membershipType was set last, whether by the view model or by the sheet.
        uiMap["login_users_only"] = membershipType
        uiMap["watermark_type"] = screenWaterType
        return uiMap
    }

    /**
     * Wires the static listeners once the child views exist; texts set here are defaults that
     * onUiUpdate later overwrites.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        with(findViewById<HeaderView>(R.id.hvPersonalMeetingSettingActivity)) {
            setMiddleText(R.string.personal_meeting_setting_title)
            setLeftOnlyText(context.getString(R.string.cancel))
            setLeftClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    getActivity().finish()
                }
            })
            setRightText(R.string.ok)
            setRightIcon(0)
            // Uses the link colour state list when the resource resolves, otherwise the single
            // wm_b3 colour.
            val linkTextColorList =
                ContextCompat.getColorStateList(context, R.color.link_text_color_list)
            if (linkTextColorList != null) {
                setRightTextColor(linkTextColorList)
            } else {
                setRightTextColor(ContextCompat.getColor(context, R.color.wm_b3))
            }
            // Touches the lazy onFinishClickListener, so it is created here.
            setRightClickListener(onFinishClickListener)
        }

        // Local only: toggling the box shows or hides the field without notifying the view model;
        // the state is sent on submit.
        findViewById<CheckBox>(R.id.cbPersonalMeetingUsePassword)
            .setOnCheckedChangeListener { _, isChecked ->
                findViewById<EditText>(R.id.etPassword).visibility =
                    if (isChecked) View.VISIBLE else View.GONE
            }

        // Each change is sent immediately as action 2 with switch_id 0 and the new checked value.
        CheckBoxUtils.setCheckListener(findViewById<CheckBox>(R.id.cbPersonalMeetingEnableWaitingRoom)) { _, checked ->
            getViewModel().handle(
                2,
                Variant.CREATOR.ofMap("switch_id" to 0, "checked" to checked)
            )
        }

        findViewById<ConstraintLayout>(R.id.clPersonalMeetingChangeMeetingCode).setOnClickListener {
            getViewModel().handle(8)
        }

        //复制会议号
        findViewById<ImageView>(R.id.rlPersonalMeetingCopyCode).setOnClickListener {
            // Copies the code text as currently shown, then sends action 4.
            ClipboardUtil.copyTextToClipboard(context, findViewById<TextView>(R.id.tvPersonalMeetingCode).text.toString())
            getViewModel().handle(4)
        }

        // Throttled listener, so rapid repeated taps do not each send action 15.
        findViewById<TextView>(R.id.tvPersonalMeetingMuteOnJoinType).setOnThrottleClickListener{
            getViewModel().handle(15)
        }


        // These five views share onClick below, dispatched by view id.
        findViewById<ScheduleInviteOptionView>(R.id.clInternalHosts).setOnClickListener(this)
        findViewById<ScheduleInviteOptionViewWeWork>(R.id.clWeWorkHosts).setOnClickListener(this)
        findViewById<HeadIconGroupView>(R.id.vGroupWeWorkHosts).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clPersonalMeetingWatermark).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clPersonalMeetingQrCode).setOnClickListener(this)
    }

    /**
     * Sends action 6; it is called before opening the WeWork selector and after selectMembers.
     */
    private fun requestRefresh() {
        getViewModel().handle(6)
    }

    private fun openWeWorkHostSelector() {
        requestRefresh()
        // Passes this view as the MemberSelectCallback, so picked contacts come back through
        // sendMemberList.
        AuthManager.getAuth(this).weworkBridge.startSelectCorpContacts(
            weWorkSessionKey, weWorkOpenUserId, this
        )
    }

    /**
     * Converts picked (open user id, name) pairs into maps and submits them with mode 1; an empty
     * list sends nothing.
     */
    override fun sendMemberList(chooseType: Int, members: List<Pair<String, String?>>) {
        if (members.isNotEmpty()) {
            val membersVariantList = Variant.CREATOR.newList()
            val memberCount = members.size
            for (index in 0 until memberCount) {
                membersVariantList.add(Variant.CREATOR.newMap().apply {
                    this["open_userid"] = members[index].first
                    // A null name becomes an empty string, for example ("u1", null) gives
                    // {open_userid:"u1", name:""}.
                    this["name"] = members[index].second ?: ""
                })
            }
            sendMembersToViewModel(1, membersVariantList)
        }
    }

    /**
     * Unknown ids or a null view fall through and do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clInternalHosts -> selectMembers(0)
            R.id.clWeWorkHosts -> openWeWorkHostSelector()
            R.id.vGroupWeWorkHosts -> selectMembers(2)
            // Sends the cached watermark state and type, not the checkbox value.
            R.id.clPersonalMeetingWatermark -> getViewModel().handle(13,
                Variant.CREATOR.ofMap("watermark" to watermarkEnabled, "watermark_type" to screenWaterType)
            )
            R.id.clPersonalMeetingQrCode -> getViewModel().handle(17, Variant.CREATOR.EMPTY)
        }
    }

    /**
     * The membership click handler is bound only here, so taps on the label before a view model
     * attaches send nothing.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        bindMembershipClick()
        // Subscribes onToInviteUserListFinalEvent; attach and detach must alternate, since
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this)
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        // After this, InviteUsersEvent results no longer reach this view.
        EventBus.getDefault().unregister(this)
    }

    override val viewModelType: Int get() {
        return 9
    }

    private fun bindMembershipClick() {
        findViewById<TextView>(R.id.tvPersonalMeetingMembershipType).setOnThrottleClickListener(View.OnClickListener {
            getViewModel().handle(3)
        })
    }

    private fun setViewVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each of these visibility properties maps true to VISIBLE and false to GONE for a single
     * view.
     */
    @VMProperty(name = 90195)
    fun onInviteHostVisibleUpdateInternal(visible: Boolean) {
        setViewVisible(findViewById(R.id.clInternalHosts), visible)
    }

    @VMProperty(name = 90196)
    fun onInviteHostVisibleUpdateWeWork(visible: Boolean) {
        setViewVisible(findViewById(R.id.clWeWorkHosts), visible)
    }

    @VMProperty(name = 90197)
    fun onInvitedListHostVisibleInternal(visible: Boolean) {
        setViewVisible(findViewById(R.id.tvInternalHosts), visible)
    }

    @VMProperty(name = 90198)
    fun onInvitedListHostVisibleWeWork(visible: Boolean) {
        setViewVisible(findViewById(R.id.vGroupWeWorkHosts), visible)
    }

    @VMProperty(name = 90200)
    fun onInvitedListDataHostInternal(text: String) {
        findViewById<ExpandableTextContainer>(R.id.tvInternalHosts).setText(text)
    }

    /**
     * Passes the appointed_host_list entry to the head icon group as a list.
     */
    @VMProperty(name = 90199)
    fun onInvitedListDataHostWeWork(data: Variant.Map) {
        findViewById<HeadIconGroupView>(R.id.vGroupWeWorkHosts).setHeadIconList(
            data["appointed_host_list"].asList()
        )
    }

    @VMProperty(name = 90202)
    fun onInvitedListHostCountUpdateWeWork(text: String) {
        val inviteOptionView = findViewById<ScheduleInviteOptionViewWeWork>(R.id.clWeWorkHosts)
        inviteOptionView.setInviteCountText(text)
    }

    /**
     * Applies the same help icon, new tip and title values to both the internal and the WeWork
     * host rows; only the WeWork row gets the right text and colour.
     */
    @VMProperty(name = 90201)
    fun onUpdateHostItemData(data: Variant.Map) {
        val helpIconVisible = data.getBoolean("info_visible")
        findViewById<ScheduleInviteOptionView>(R.id.clInternalHosts).setHelpIconVisible(
            helpIconVisible
        )
        findViewById<ScheduleInviteOptionViewWeWork>(R.id.clWeWorkHosts).setHelpIconVisible(
            helpIconVisible
        )

        val newTipVisible = data.getBoolean("new_visible")
        findViewById<ScheduleInviteOptionView>(R.id.clInternalHosts).setNewTipVisible(
            newTipVisible
        )
        findViewById<ScheduleInviteOptionViewWeWork>(R.id.clWeWorkHosts).setNewTipVisible(
            newTipVisible
        )
        val title = data.getString("title");
        findViewById<ScheduleInviteOptionView>(R.id.clInternalHosts).setTitleText(
            title
        )
        findViewById<ScheduleInviteOptionViewWeWork>(R.id.clWeWorkHosts).setTitle(title)
        findViewById<ScheduleInviteOptionViewWeWork>(R.id.clWeWorkHosts).setInviteCountText(
            data.getString("right_text")
        )
        findViewById<ScheduleInviteOptionViewWeWork>(R.id.clWeWorkHosts).setInviteCountColor(
            data.getInt("right_text_color")
        )
        val bubbleTip = data.getString("info_text");
        // One listener serves both help icons; it keeps the info_text from this update and shows
        // the bubble anchored at the clicked icon.
        val onClickListener = View.OnClickListener {
            bubbleHelper.show(
                findViewById(R.id.bubbleTip),
                it,
                bubbleTip
            )
        }
        findViewById<ScheduleInviteOptionView>(R.id.clInternalHosts).setHelpIconClickListener(
            onClickListener
        )
        findViewById<ScheduleInviteOptionViewWeWork>(R.id.clWeWorkHosts).setHelpIconClickListener(
            onClickListener
        )
    }

    /**
     * Sends the chosen mode with select_member_type 1 as action 5, then requests a refresh with
     * action 6, in that order.
     */
    private fun selectMembers(selectMode: Int) {
        val memberModeParam = Variant.CREATOR.newMap()
        memberModeParam["select_member_mode"] = selectMode
        memberModeParam["select_member_type"] = 1
        getViewModel().handle(5, memberModeParam)
        requestRefresh()
    }

    /**
     * Picks the invite page from the scheme string and hands it the selected member list; an
     * unknown scheme opens nothing.
     */
    @VMProperty(name = 90203)
    fun onRouterToAddInvitee(data: Variant.Map) {
        val memberList = data["selected_member_list"]
        val scheme = data.getString("scheme")
        when (scheme) {
            "wemeet://page/premeeting/scheduleAddWeWorkInvitee" -> {
                // Uses the stored WeWork keys, so onUpdateAuthData needs to have run for this page
                // to get them.
                InviteUserActivity.startWeWork(
                    getActivity(),
                    2,
                    1,
                    memberList,
                    weWorkSessionKey,
                    weWorkOpenUserId
                )
            }
            "wemeet://page/premeeting/invite" -> {
                InviteUserActivity.startEdit(
                    getActivity(),
                    1,
                    memberList
                )
            }
            "wemeet://page/premeeting/schedule/add_invitee" -> {
                InviteUserActivity.startSearch(
                    getActivity(),
                    1,
                    memberList
                )
            }
        }
    }

    /**
     * Stores the WeWork keys used by the contact selector and the WeWork invite page.
     */
    @VMProperty(name = 90204)
    fun onUpdateAuthData(data: Variant.Map) {
        weWorkSessionKey = data.getString("wework_session_key")
        weWorkOpenUserId = data.getString("wework_open_userid")
    }

    /**
     * Common exit for both host-return paths; every call sends select_member_type 1 with action 7.
     */
    private fun sendMembersToViewModel(chooserMode: Int, members: Variant.List) {
        val memberListMap = Variant.CREATOR.newMap()
        memberListMap["select_member_type"] = 1
        memberListMap["select_member_mode"] = chooserMode
        memberListMap["member_list"] = members
        getViewModel().handle(7, memberListMap)
    }

    /**
     * Keeps the field, the checkbox and the label in step; the mode flag decides which of the
     * checkbox and the label is visible.
     */
    private fun setWatermarkChecked(enabled: Boolean) {
        watermarkEnabled = enabled
        findViewById<CheckBox>(R.id.cbPersonalMeetingWatermark).isChecked = watermarkEnabled
        findViewById<TextView>(R.id.cbPersonalMeetingWatermarkText).text = if (watermarkEnabled) watermarkOpenText else watermarkCloseText
        if (pmiSupportsScreenWater) {
            findViewById<TextView>(R.id.cbPersonalMeetingWatermark).visibility = GONE
            findViewById<TextView>(R.id.cbPersonalMeetingWatermarkText).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.cbPersonalMeetingWatermarkText).visibility = GONE
            findViewById<TextView>(R.id.cbPersonalMeetingWatermark).visibility = VISIBLE
        }
    }

    /**
     * A null bundle, or one without a watermark entry, leaves the current state untouched.
     */
    fun applyBundleState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val state = it.toVariant()
            if (state.has("watermark")) {
                setWatermarkChecked(state.getBoolean("watermark"))
                // Restored together with the checked state, since both are sent on submit and on
                // watermark row clicks.
                screenWaterType = state.getInt("watermark_type")
            }
        }
    }

    /**
     * Delivered on the main thread, so the handler can call into the view model and views; it only
     * arrives while registered in onViewModelAttached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToInviteUserListFinalEvent(event: InviteUsersEvent) {
        val mode = event.mode
        val memberList = event.contacts
        // Event mode 1 maps to 0 and 2 to 2; any other value is logged and treated as 0.
        val chooserMode = convertToSelectMemberMode(mode)
        sendMembersToViewModel(chooserMode, memberList)
    }

    /**
     * The result comes from bubbleHelper.closeBubble(), not from isShowing.
     */
    fun closeBubble() = bubbleHelper.closeBubble()

    /**
     * Intercepts every touch while the bubble shows, so it reaches onTouchEvent and closes the
     * bubble instead of the child.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val bubbleShowing = bubbleHelper.isShowing
        // The non-short-circuit or makes the super call run even when the bubble is showing.
        return super.onInterceptTouchEvent(ev) or bubbleShowing
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Called before super, so the bubble is hidden on every touch that reaches this view, and
        // its result can mark the event consumed.
        val hideBubble = bubbleHelper.hideBubble()
        return super.onTouchEvent(event) or hideBubble
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after every layout pass so an open bubble follows its anchor when views move or
        // resize.
        bubbleHelper.reposition()
    }

    private fun convertToSelectMemberMode(mode: Int) = when (mode) {
        1 -> 0
        2 -> 2
        else -> {
            Logger.log(1, "Log", "invalid select member mode", null, "PersonalMeetingSettingView.kt", "convertToSelectMemberMode", 418)
            0
        }
    }
}
