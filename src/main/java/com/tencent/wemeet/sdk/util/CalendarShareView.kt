/*
 * Shows a share panel whose content is pushed from a view model. The @VMProperty methods receive
 * Variant maps or lists and rebuild the title, the share channel row, the permission rows and the
 * switch-setting rows. Taps on those rows are sent back through viewModel.handle, carrying the
 * row's type or uiCode. setupShareData sends the starting parameters and stores the ShareData that
 * the direct share path reads later. Several fields carry state across callbacks: a flag for the
 * one-time stub inflation, a cached busy-help dialog and the icon view that plays the copy-success
 * animation.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.sdk.share.ShareData
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.ViewStateChangeListener
import com.tencent.wemeet.uicomponent.switchx.WCASwitchButton

@WemeetModule(name = "app")
class CalendarShareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoundCornerConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    private var shareData: ShareData? = null
    /**
     * The view parameters are read from CalendarShareDialog's shared mVariant on every access, not
     * from a field of this view.
     */
    override val viewParams: Variant get() = CalendarShareDialog.mVariant
    /**
     * ViewStub.inflate removes the stub from the hierarchy, so a second inflate would fail. This
     * flag makes sure the calendar content is inflated only on the first onCalendarShareUiData
     * call.
     */
    private var calendarContentInflated = false
    /**
     * The dialog is built lazily on the first show request and kept for later show and dismiss
     * calls.
     */
    private var busyHelpDialog: WmDialog? = null
    /**
     * This holds the icon of the most recent type-3 channel built by onChannelData. It stays null
     * until such a channel arrives, and onCopySuccess then does nothing.
     */
    private var copySuccessAnimation: LottieAnimationView? = null
    override val viewModelType: Int get() = 11

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        LogRouter.log(7, LogTag.DEFAULT.name, "onViewModelAttached", null, "CalendarShareDialog.kt", "onViewModelAttached", 133)
    }

    /**
     * This should run before any share callback. It keeps shareData for onRealShareToChannel and
     * packs the flag, stream type, a copy of the panel and the card fields into one map for the
     * view model. A null panel or null shareData simply leaves those keys out.
     */
    fun setupShareData(streamType: Int, panel: Variant? = null, shareData: ShareData? = null, shareDummy: Boolean) {
        this.shareData = shareData
        val map = Variant.ofMap()
        map.set(280100L, shareDummy)
        map.set(280099L, streamType)
        panel?.let {
            map.set(280101L, it.copy())
        }
        shareData?.let { it ->
            map.set(280102L, it.cardTitle)
            map.set(280103L, it.textShareContent)
            map.set(280104L, it.miniProgramPath)
        }
        viewModel.handle(280092, map)
        LogRouter.log(7, LogTag.DEFAULT.name, "$streamType $panel", null, "CalendarShareDialog.kt", "setupShareData", 159)
    }

    @VMProperty(name = 280015)
    fun onRealShareToChannel(data: Variant.Map) {
        // Nothing happens unless the value at 280053 equals 1. The flag at 280052 then picks the
        // source: false parses the incoming map, true reuses the stored ShareData.
        if (data.getInt(280053L) == 1) {
            if (!data[280052L].asBoolean()) {
                CalendarShareUtils.share(
                    activity,
                    CalendarShareUtils.parseVariantData(data)
                )
            } else {
                // The !! needs a non-null shareData from an earlier setupShareData call, otherwise
                // it throws a NullPointerException.
                CalendarShareUtils.share(
                    activity,
                    shareData!!
                )
            }
        }
    }

    @VMProperty(name = 280012)
    fun onEventShareUiData(data: Variant.Map) {
        LogRouter.log(6, LogTag.DEFAULT.name, data.toString(), null, "CalendarShareDialog.kt", "onEventShareUiData", 183)
        val title = data.getString(280025L)
        findViewById<TextView>(R.id.shareViewTitleTv).text = title
    }

    @VMProperty(name = 280014)
    fun onCalendarShareUiData(data: Variant.Map) {
        LogRouter.log(7, LogTag.DEFAULT.name, data.toString(), null, "CalendarShareDialog.kt", "onCalendarShareUiData", 207)
        // The stub is inflated before any of its child views are looked up below, because those
        // views only exist after inflation.
        if (!calendarContentInflated) {
            findViewById<ViewStub>(R.id.calendarContent).inflate()
            calendarContentInflated = true
        }
        findViewById<FrameLayout>(R.id.shareChannelDividerFl).setVisible(true)
        val shareType = data.getString(280048L)
        findViewById<TextView>(R.id.vShareType).text = shareType
        val panelTitle = data.getString(280044L)
        findViewById<TextView>(R.id.shareViewTitleTv).text = panelTitle
        val permissions = data[280046L].asList()
        // The container is cleared first, so each update replaces the rows instead of appending to
        // the ones already shown.
        findViewById<LinearLayout>(R.id.permissionContainer).removeAllViews()
        permissions.forEachIndexed { index, it ->
            val item = it.asMap()
            val permissionTitle = item.getString(280031L)
            val permissionDesc = item.getString(280032L)
            val selected = item.getBoolean(280033L)
            val uiCode = item.getInt(280035L)
            val interactive = item.getBoolean(280034L)
            // Passing the container with attachToRoot false gives the row layout params from that
            // parent without attaching it, and the addView on the next line attaches it.
            val view = LayoutInflater.from(context).inflate(
                R.layout.calendar_share_permission_item,
                findViewById<LinearLayout>(R.id.permissionContainer),
                false
            )
            findViewById<LinearLayout>(R.id.permissionContainer).addView(view)
            view.findViewById<TextView>(R.id.permissionTitleTv).text = permissionTitle
            view.findViewById<TextView>(R.id.permissionDescTv).text = permissionDesc
            view.findViewById<IconView>(R.id.selectView).setVisible(selected)
            // Only the first row has no divider. With three permissions, the second and third rows
            // each show a divider above them.
            view.findViewById<View>(R.id.permissionTipsDivider).setVisible(index != 0)
            if (interactive) {
                view.findViewById<TextView>(R.id.permissionTitleTv)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.G_7))
                view.findViewById<TextView>(R.id.permissionDescTv)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.G_5))
                // Each row's listener captures its own uiCode, so the view model learns which
                // permission was tapped.
                view.setOnClickListener {
                    val params = Variant.ofMap()
                    params.set(280112L, uiCode)
                    viewModel.handle(280094, params)
                }
            } else {
                // non-interactive permissions are shown greyed out
                view.findViewById<TextView>(R.id.permissionTitleTv)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.G_4))
                view.findViewById<TextView>(R.id.permissionDescTv)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.G_4))
            }
        }
        val switchSettings = data[280047L].asList()
        findViewById<LinearLayout>(R.id.optionsContainer).removeAllViews()
        switchSettings.forEachIndexed { index, it ->
            val item = it.asMap()
            val title = item.getString(280036L)
            val isChecked = item.getBoolean(280037L)
            val isHintEnable = item.getBoolean(280038L)
            val uiCode = item.getInt(280040L)
            val isEnable = item.getBoolean(280039L)
            val view = LayoutInflater.from(context).inflate(
                R.layout.calendar_share_switch_setting_item,
                findViewById<LinearLayout>(R.id.optionsContainer),
                false
            )
            view.findViewById<TextView>(R.id.switchTitleTv).text = title
            // The checked state is set before the listener is registered below. Showing the
            // initial value therefore sends no event to the view model.
            view.findViewById<WCASwitchButton>(R.id.switchCb).setCheckedWithAnimation(isChecked, false)
            view.findViewById<WCASwitchButton>(R.id.switchCb).isEnabled = isEnable
            // A disabled switch gets no change listener, so only enabled switches report toggles.
            if (isEnable) {
                view.findViewById<TextView>(R.id.switchTitleTv)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.G_8))
                view.findViewById<WCASwitchButton>(R.id.switchCb)
                    .setOnCheckedChangeListener(object : ViewStateChangeListener {
                        override fun onViewStateChanged(view: View, visible: Boolean) {
                            val params = Variant.ofMap()
                            params.set(280116L, uiCode)
                            viewModel.handle(280095, params)
                        }
                    })
                view.findViewById<TextView>(R.id.switchTitleTv)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.G_8))
            } else {
                view.findViewById<TextView>(R.id.switchTitleTv)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.G_5))
            }
            view.findViewById<IconView>(R.id.ivTipsIcon).setVisible(isHintEnable)
            // The tips icon gets a click listener only when hints are enabled. In that case it
            // reports the row's uiCode under a different handle code than the switch toggle.
            if (isHintEnable) {
                view.findViewById<IconView>(R.id.ivTipsIcon).setOnClickListener {
                    val params = Variant.ofMap()
                    params.set(280120L, uiCode)
                    viewModel.handle(280096, params)
                }
            }
            view.findViewById<View>(R.id.divider).setVisible(index != 0)
            findViewById<LinearLayout>(R.id.optionsContainer).addView(view)
        }
        // When both lists are empty, the title and content area are hidden. Either list having
        // items makes them visible again.
        if (permissions.isEmpty() && switchSettings.isEmpty()) {
            findViewById<TextView>(R.id.shareViewTitleTv).visibility = View.GONE
            findViewById<FrameLayout>(R.id.contentLayout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.shareViewTitleTv).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.contentLayout).visibility = View.VISIBLE
        }
    }

    @VMProperty(name = 280010)
    fun onChannelData(list: Variant.List) {
        // The channel row is rebuilt from scratch on every list update.
        findViewById<LinearLayout>(R.id.llChannelContainer).removeAllViews()
        list.forEachIndexed { index, it ->
            val data = it.asMap()
            val type = data[280020L].asInt()
            val name = data[280021L].asString()
            LogHelper.error("$type $name", "CalendarShareDialog.kt", "onChannelData", 315)
            val view = LayoutInflater.from(context).inflate(
                R.layout.calendar_share_channel_view,
                findViewById<LinearLayout>(R.id.llChannelContainer),
                false
            )
            view.findViewById<TextView>(R.id.tvName).text = name
            // 1: WeChat, 2: QR code, 3: copy link
            when (type) {
                1 -> {
                    view.findViewById<LottieAnimationView>(R.id.ivIcon)
                        .setImageResource(R.drawable.share_channel_icon_wechat)
                }
                2 -> {
                    view.findViewById<LottieAnimationView>(R.id.ivIcon)
                        .setImageResource(R.drawable.share_channel_icon_qr_code)
                }
                // This channel gets a Lottie animation instead of a static image, and its view is
                // kept so onCopySuccess can play it later.
                3 -> {
                    copySuccessAnimation = view.findViewById<LottieAnimationView>(R.id.ivIcon).apply {
                        setAnimation(R.raw.copy_link_success)
                    }
                }
            }
            // The click sends the channel type, not its position, so the view model does not
            // depend on the list order.
            view.setOnClickListener {
                val params = Variant.ofMap()
                params.set(280108L, type)
                viewModel.handle(280093, params)
            }
            // The cast works because the view was inflated against the LinearLayout container.
            // Every channel after the first gets a 32dp left margin: three channels give margins
            // of 0, 32dp and 32dp.
            view.layoutParams = (view.layoutParams as LinearLayout.LayoutParams).apply {
                setMargins(if (index > 0) 32.dp else 0, 0, 0, 0)
            }
            findViewById<LinearLayout>(R.id.llChannelContainer).addView(view)
        }
    }

    @VMProperty(name = 280017)
    fun onCopySuccess() {
        copySuccessAnimation?.playAnimation()
    }

    @VMProperty(name = 280016)
    fun updateBusyHelpDialogVisibility(param: Variant) {
        // A false value at 280077 only dismisses the dialog, and the text keys are read only when
        // showing.
        val message = param.asMap()
        val isShow = message.getBoolean(280077L)
        if (isShow) {
            val title = message.getString(280078L)
            val description = message.getString(280079L)
            val confirm = message.getString(280080L)
            // The title, description and button text are set only when the dialog is first built.
            // Later show requests reuse it without reading the new strings into the views.
            if (busyHelpDialog == null) {
                busyHelpDialog = WmDialog(context).apply {
                    val dialogView = LayoutInflater.from(context).inflate(R.layout.calendar_share_busy_help_dialog_view, null)
                    setContentView(dialogView)
                    dialogView.findViewById<TextView>(R.id.dialogTitleTv).text = title
                    dialogView.findViewById<TextView>(R.id.dialogDescTv).text = description
                    dialogView.findViewById<TextView>(R.id.confirmBtn).text = confirm
                    dialogView.findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
                        // The qualified this points the call at this view's view model, not at
                        // something on the dialog that the apply block would otherwise resolve to.
                        this@CalendarShareView.viewModel.handle(280091)
                    }
                }
            }
            // The dialog is shown whether it was just built or reused.
            busyHelpDialog!!.show()
        } else {
            busyHelpDialog?.dismiss()
        }
    }

    @VMProperty(name = 280011)
    fun onDismissSelf() {
        // The cast throws a ClassCastException if the hosting activity is not a BottomSheetHost.
        CalendarShareDialog.dismiss(activity as BaseBottomSheetFragment.BottomSheetHost)
    }
}
