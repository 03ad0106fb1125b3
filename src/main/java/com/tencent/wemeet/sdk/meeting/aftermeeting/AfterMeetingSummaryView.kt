/*
 * Shows a summary screen after a meeting and drives it from a view model. onViewModelAttached
 * forwards the activity's intent extras. The view model then pushes the static UI text, the video
 * placeholder settings, the recording list and the sharing data through the four VMProperty
 * methods. Clicks on the share icon, the bottom buttons, each recording's permission label and the
 * link inside tvDesc go back through viewModel.handle codes. extrasParams and sharingData are
 * cached so that later clicks can use them, and a TopBubbleView.Controller shows a tip bubble that
 * the touch overrides dismiss.
 */
package com.tencent.wemeet.sdk.meeting.aftermeeting

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.ui.Dimens
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.TopBubbleView
import com.tencent.wemeet.sdk.share.invite.ShareInviteDialog
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.logging.Logger

import kotlinx.android.synthetic.main.activity_after_meeting_summary.view.*
import kotlinx.android.synthetic.main.item_video_info.*

@WemeetModule(name = "app")
class AfterMeetingSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), MVVMView<StatefulViewModel>
{
    // Assigned in setupContentViews, which runs from onFinishInflate; onReceiveVideoListData calls
    // setItems on it and depends on that having happened first.
    private lateinit var mAdapter: ListAdapter2<Variant.Map>
    // Intent extras saved when the view model attaches; while this stays null, the link in tvDesc
    // does nothing.
    private var extrasParams: Variant.Map? = null
    // Starts as an empty map so the share dialog can open before any sharing data arrives; each
    // push replaces it with a copy.
    private var sharingData: Variant.Map = Variant.newMap()
    // Tip bubble controller shared by the tips icon, both touch overrides and onLayout.
    private val bubbleHelper = TopBubbleView.Controller()

    companion object {}

    override val viewModelType: Int get() = 208


    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // 将页面启动参数交给 ViewModel
        val params = activity.intent.extras?.toVariant()
        extrasParams = params
        // When the activity was started without extras, nothing is forwarded.
        if (params != null) {
            viewModel.handle(492, params)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setupHeader()
        setupContentViews()
    }

    fun setupHeader() {
        header.setLeftVisible(false)
        header.setLeftEnable(false)
        header.setRightImage(true, R.drawable.bg_icon_live_share)
        header.setMiddleTextSize(DensityUtil.toPx(16F))
        header.setMiddleTextColor(Color.parseColor("#FFFFFFFF"))
        // Opens the share dialog with whatever sharingData holds at click time, then reports the
        // click.
        header.setRightClickListener {
            showInviteShare()
            viewModel.handle(493)
        }
    }

    private fun showInviteShare() {
        // The callback receives a string from the dialog and passes it on to the view model
        // wrapped as a Variant string.
        val shareInviterPanel = ShareInviteDialog(this, sharingData, 2) {
            viewModel.handle(494, Variant.ofString(it))
        }
        shareInviterPanel.initViews()
        shareInviterPanel.setTitle(resources.getString(R.string.invite_member_share_to))
        shareInviterPanel.show()

    }

    // The placeholder stays hidden until onReceiveVideoData makes it visible.
    private fun setupContentViews() {
        // 录像列表区域
        videoListPlaceholder.visibility = GONE
        // The adapter builds one VideoItemViewHolder for each inflated item_video_info row, and
        // the also block keeps the adapter in mAdapter for later setItems calls.
        rvListVideo.adapter = ListAdapter2({ itemView -> VideoItemViewHolder(itemView) }, R.layout.item_video_info).also {
            mAdapter = it
        }

        // 录像列表区域
        rvListVideo.layoutManager = LinearLayoutManager(activity)

        // 设置「导出与会者列表」按钮的点击事件
        tvExportMemberList.setOnClickListener {
            viewModel.handle(486)
        }

        // 设置「返回首页」按钮的点击事件
        btnBackHome.setOnClickListener {
            viewModel.handle(488)
        }

        // 设置「重新预定会议」按钮的点击事件
        btnRebookMeeting.setOnClickListener {
            viewModel.handle(489)
        }
    }

    /**
     * 接收会议UI数据组（静态）
     * @param data 会议UI数据
     */
    @VMProperty(name = 431)
    fun onReceiveUiData(data: Variant.Map) {
        Logger.log(6, "Log", "on receive ui data:$data", null, "AfterMeetingSummaryView.kt", "onReceiveUiData", 109)
        header.setMiddleText(data.getString(449))
        meetingTitle.text = data.getString(450)
        meetingCode.text = data.getString(451)
        meetingStatus.text = data.getString(452)
        meetingCreator.text = data.getString(453)
        tvBeginTimeTitle.text = data.getString(454)
        tvStartTime.text = data.getString(455)
        tvDurationTimeTitle.text = data.getString(456)
        tvMeetingTime.text = data.getString(457)
        tvMemberCountTitle.text = data.getString(458)
        tvMeetingNumberOfPeople.text = data.getString(459)

        tvExportMemberList.text = data.getString(460)
        btnBackHome.text = data.getString(462)
        btnRebookMeeting.text = data.getString(463)

        val tipText = data.getString(467)
        // tipText is captured here, so each push replaces the listener and the bubble shows the
        // newest text.
        ivTips.setOnClickListener { anchor ->
            bubbleHelper.show(summaryTip, anchor, tipText)
        }

        // 是否显示「分享」按钮
        val showShareButton = data.getBoolean(466)
        // Visibility and the enabled state follow the same flag, so a hidden share icon cannot
        // receive clicks.
        header.setRightImageVisible(showShareButton)
        header.setRightEnable(showShareButton)

        // 是否显示「重新预定会议」按钮
        val showReBookButton = data.getBoolean(465)
        // The flag sets the height and the margin together. With the rebook button shown, the
        // button area is 120dp tall and btnBackHome keeps a 6dp bottom margin; otherwise they are
        // 80dp and 16dp. vBtn's params are edited in place, while btnBackHome's are assigned back.
        btnBackHome.layoutParams = (btnBackHome.layoutParams as LayoutParams).apply {
            if (showReBookButton) {
                vBtn.layoutParams.height = Dimens.dpToPx(120)
                bottomMargin = Dimens.dpToPx(6)

                btnRebookMeeting.visibility = VISIBLE
            } else {
                vBtn.layoutParams.height = Dimens.dpToPx(80)
                bottomMargin = Dimens.dpToPx(16)

                btnRebookMeeting.visibility = GONE
            }
        }

        // 设置「联系群主.」
        val connectClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                extrasParams?.let {
                    viewModel.handle(487, it)
                    activity.finish()
                }
            }
        }
        val descString = data.getString(461)
        val linkText = data.getString(464)

        val spannableStringBuilder = SpannableStringBuilder().append(descString)
        // The span starts where linkText occurs. For example, descString "Contact owner." with
        // linkText "owner" gives start 8 and end 13. When linkText is absent, indexOf returns -1
        // and the start falls back to 0.
        val spanStart = descString.indexOf(linkText).coerceAtLeast(0)
        val orgForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF006FFF"))
        // INCLUSIVE_EXCLUSIVE covers the range from the start up to but not including the end, so
        // only the link characters become clickable.
        spannableStringBuilder.setSpan(connectClickSpan, spanStart, spanStart + linkText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvDesc.text = spannableStringBuilder
        spannableStringBuilder.setSpan(orgForegroundColorSpan, spanStart, spanStart + linkText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, taps never reach the ClickableSpan's onClick.
        tvDesc.movementMethod = LinkMovementMethod.getInstance()
        tvDesc.text = spannableStringBuilder
    }

    /**
     * 接收会议视频占位图据组（静态）
     * @param data 视频占位图
     */
    @VMProperty(name = 432)
    fun onReceiveVideoData(data: Variant.Map) {
        Logger.log(6, "Log", "on receive ui data:$data", null, "AfterMeetingSummaryView.kt", "onReceiveVideoData", 169)
        // Reveals the placeholder block that setupContentViews hid.
        videoListPlaceholder.visibility = VISIBLE
        tvTitle.text = data.getString(471)
        tvPlaceholderDescription.text = data.getString(473)


        val isShowVideoPlaceholder = data.getBoolean(472)
        // onReceiveVideoListData also toggles llNoVideo, so whichever push arrives last decides
        // its visibility.
        llNoVideo.visibility = if (isShowVideoPlaceholder) {
            VISIBLE
        } else {
            GONE
        }

        if (isShowVideoPlaceholder) {
            // This is the same 245dp (122*2+1) height used for lists of two or more items; when
            // the flag is false, the height is left as it was.
            videoListPlaceholder.layoutParams.height = Dimens.dpToPx(122 * 2 + 1)
        }

        // 设置「联系群主.」
        tvDesc.layoutParams = (tvDesc.layoutParams as LayoutParams).apply {
            // Re-anchors tvDesc below the placeholder and detaches it from the parent's bottom
            // edge.
            topToBottom = R.id.videoListPlaceholder
            bottomToBottom = LayoutParams.UNSET
            bottomMargin = 0
        }
    }

    /**
     * 接收录像内容（动态）
     * @param items 视频的各个item
     */
    @VMProperty(name = 430)
    fun onReceiveVideoListData(items: Variant.List) {
        Logger.log(6, "Log", "on receive video items data:$items", null, "AfterMeetingSummaryView.kt", "onReceiveVideoListData", 186)
        // An empty list hides the list and shows the no-video view, but it keeps the earlier
        // height and adapter items.
        if (items.isNotEmpty()) {
            // The height fits at most two rows: one item gives 122dp, and two or more give 245dp.
            // Longer lists then scroll inside rvListVideo.
            videoListPlaceholder.layoutParams.height = if (items.sizeDeprecated() > 1) {
                Dimens.dpToPx(122 * 2 + 1)
            } else {
                Dimens.dpToPx(122)
            }
            // Each item is copied before the adapter stores it.
            mAdapter.setItems(items.map { it.copy() })
            llNoVideo.visibility = GONE
            rvListVideo.visibility = VISIBLE
        } else {
            rvListVideo.visibility = GONE
            llNoVideo.visibility = VISIBLE
        }
    }

    /**
     * 接收分享数据（静态）
     * @param data 分享数据
     */
    @VMProperty(name = 433)
    fun onReceiveSharingData(data: Variant.Map) {
        Logger.log(7, "Log", "on receive data:$data", null, "AfterMeetingSummaryView.kt", "onReceiveSharingData", 205)
        // The copy is kept for the share dialog, which reads it on the next share click.
        sharingData = data.copy()
    }

    // Declared inner so that bindings can reach the outer view's viewModel.
    inner class VideoItemViewHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {

        override fun onBind(position: Int, item: Variant.Map) {
            tvTitle.text = item.getString(436)

            tvExtentOfCompetence.text = item.getString(437)

            tvSetPermission.text = item.getString(438)

            tvStatusText.text = item.getString(444)

            val color = item.getString(445)
            // Color.parseColor throws IllegalArgumentException when the string is not a recognised
            // colour.
            tvSetPermission.setTextColor(Color.parseColor(color))

            tvSetPermission.setOnClickListener {
                // The click reports the whole item map bound to this holder.
                viewModel.handle(491, item)
            }

            tvMeetingTime.text = item.getString(443)
            tvSetPermission.visibility = if (item.getBoolean(439)) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // 0、1、2 为处理中，3 为已完成
            when (item.getInteger(440).toInt()) {
                // States 0 to 2 show the spinner and the status text, and state 3 shows the
                // thumbnail background and the time. For any other value, the visibility from an
                // earlier bind of this recycled holder stays in place.
                0, 1, 2 -> {
                    pbLoading.visibility = View.VISIBLE
                    tvStatusText.visibility = View.VISIBLE
                    tvMeetingTime.visibility = View.GONE
                }
                3 -> {
                    iVThumbnail.setBackgroundResource(R.drawable.back_iv_thumbnail)
                    pbLoading.visibility = View.GONE
                    tvStatusText.visibility = View.GONE
                    tvMeetingTime.visibility = View.VISIBLE
                }
            }
        }

        override fun onBindItem(position: Int, item: Variant.Map) {
            super.onBindItem(position, item)
            // Runs after the base binding and reports each item to the view model every time it is
            // bound.
            viewModel.handle(490, item)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // While the bubble is showing, the container intercepts every touch, so the touch reaches
        // onTouchEvent instead of the child views.
        val bubbleShowing = bubbleHelper.isShowing
        return super.onInterceptTouchEvent(ev) || bubbleShowing
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // hideBubble runs on every touch that reaches here, and its result also marks the event as
        // consumed.
        val bubbleHidden = bubbleHelper.hideBubble()
        return super.onTouchEvent(event) || bubbleHidden
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Repositions the bubble after each layout pass, for example after the height changes made
        // by the data pushes.
        bubbleHelper.reposition()
    }
}
