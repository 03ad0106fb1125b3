/*
 * Renders the details screen for one calendar event and passes the user's actions back to a view
 * model as numeric action codes. Methods tagged with @VMProperty receive Variant maps or lists
 * under numeric ids and push them into child views, action sheets, a password dialog or the share
 * dialog; clicks go out through viewModel.handle with codes and small Variant maps. The view keeps
 * some state between calls: the dismiss lambdas of the edit and delete sheets, a password dialog
 * created once, the status bar colour captured at construction, and the fromWebView flag read from
 * the router params. onFinishInflate must run before the header visibility properties arrive,
 * because it sets up the header buttons they show or hide.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.ktextensions.setStatusBarColor
import com.tencent.wemeet.ktextensions.setStatusBarColorByColorValue
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventDetailsActivity
import com.tencent.wemeet.module.calendarevent.view.eventparticipant.AttendeeResponseStatus
import com.tencent.wemeet.module.calendarevent.view.widget.PasswordInputDialog
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.navigation.NavigatorUtil
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.meeting.calendar.sync.CalendarSyncUtil
import com.tencent.wemeet.sdk.util.DimenUtil
import com.tencent.wemeet.sdk.util.PushUtil
import com.tencent.wemeet.sdk.util.ShareDialogHelper
import com.tencent.wemeet.sdk.util.TimeFormatUtil

/**
 * Implements the meet child view's ActionListener so that its clicks come to this view and are
 * sent to the view model; viewModelType defaults to 9.
 */
@WemeetModule(name = "calendar_event")
class CalendarDetailsView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override val viewModelType: Int = 9,
) : RelativeLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>, CalendarDetailsMeetView.ActionListener {

    /**
     * Constructor with the (Context, AttributeSet) signature used for layout inflation; it pins
     * viewModelType to 9, the same as the default.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 9)

    private var passwordInputDialog: PasswordInputDialog? = null
    /**
     * Closes the edit sheet on screen so that a later 600016 update with a false flag can dismiss
     * it; null when no edit sheet is being tracked.
     */
    private var editSheetDismiss: (() -> Unit)? = null
    /**
     * Same role as editSheetDismiss, for the sheet built by showDeleteRRuleSheet.
     */
    private var deleteSheetDismiss: (() -> Unit)? = null
    /**
     * The status bar colour before any mask is applied; hideMask writes it back.
     */
    var mOriginalBarColor: Int
    /**
     * Stays false unless the router params contain from_webview.
     */
    private var fromWebView = false
    
    init {
        // Read during construction, before showMask can change the status bar, so this is the
        // colour to restore; it needs the host activity's window to exist already.
        mOriginalBarColor = activity.window.statusBarColor
    }
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The header is set up first so that the share and more buttons exist, hidden, before the
        // view model toggles them.
        initHeader()

        val meetView = findViewById<CalendarDetailsMeetView>(R.id.calendarDetailsMeetView)
        // After this, onLaunchAppClick and onMeetValueClick below receive the meet view's clicks.
        meetView.setHandleActionCalendarDetailsMeet(this)

        val meetingAttendees = findViewById<CalendarDetailsAvatarListView>(R.id.calendarDetailAvatarListView)

        // A tap on the attendee list sends 600102 through the throttling click extension, with
        // 1000 as its interval.
        meetingAttendees.setOnThrottleClickListener(1000) {
            viewModel.handle(600102)
        }
        // The flags are inverted: "0" means push or calendar sync is enabled and "1" means it is
        // off; timesystem is "1" only for 12-hour format.
        Statistics.statSticky(
            "app_null_null_frontend_null_null_start", mapOf(
                "pushturn_off" to if (PushUtil.isPushEnabled()) "0" else "1",
                "calendarturn_off" to if (CalendarSyncUtil.isCalendarEnabled()) "0" else "1",
                "timesystem" to if (!TimeFormatUtil.is24HourFormat()) "1" else "0"
            )
        )
        // router_params is a map nested inside the navigator context map.
        val routerParams = NavigatorUtil.getNavigator(this).navigatorContext.asMap().get("router_params").asMap()
        // The flag is copied only when the key is present; otherwise fromWebView keeps false.
        if (routerParams.has("from_webview")) {
            fromWebView = routerParams.getBoolean("from_webview")
        }
    }
    fun isFromWebView() : Boolean {
        return fromWebView
    }
    private fun initHeader() {
        val headerView = findViewById<HeaderView>(R.id.eventActivityDetailsHeaderView)
        // Back finishes the activity. The share image (sends 600103) and the more image (sends
        // 600101) start hidden, and showTopShare and showMoreMenu reveal them.
        headerView.setLeftOnlyTextXOffset(DimenUtil.getDimensionPixelSize(R.dimen.calendar_event_offset_16))
        headerView.setLeftClickListener {
            activity.finish()
        }
        headerView.apply {
            setRightImage(
                true, R.drawable.wca_icon_fenxiang_2,
                ColorStateList.valueOf(Color.parseColor("#1F2233"))
            )
            setRightImageVisible(false)
            setRightImageClickLister {
                viewModel.handle(600103)
            }
            setRightImage2(R.drawable.wca_icon_gengduo_huangxiang)
            setRightImage2Visible(false)
            setRightImage2ClickListener {
                viewModel.handle(600101)
            }
        }
    }

    /**
     * Shows or hides the share icon that initHeader created.
     */
    @VMProperty(name = 600010)
    fun showTopShare(show: Boolean) {
        val headerView = findViewById<HeaderView>(R.id.eventActivityDetailsHeaderView)
        headerView.setRightImageVisible(show)
    }

    /**
     * Shows or hides the more icon that initHeader created.
     */
    @VMProperty(name = 600011)
    fun showMoreMenu(show: Boolean) {
        val headerView = findViewById<HeaderView>(R.id.eventActivityDetailsHeaderView)
        headerView.setRightImage2Visible(show)
    }

    /**
     * Puts the title text in the middle of the header.
     */
    @VMProperty(name = 600009)
    fun initTitle(data: String) {
        val headerView = findViewById<HeaderView>(R.id.eventActivityDetailsHeaderView)
        headerView.setMiddleText(data)
    }

    /**
     * This map configures the launch-app part of the meet view and the expand tips of the
     * description view.
     */
    @VMProperty(name = 600013)
    fun onLoadMapUi(data: Variant.Map) {
        val detailsMeetView = findViewById<CalendarDetailsMeetView>(R.id.calendarDetailsMeetView)
        detailsMeetView.bindLaunchApp(data)
        val descView = findViewById<CalendarDetailsDescView>(R.id.calendarDetailsDescView)
        descView.bindExpandTips(data)
    }

    /**
     * The same event map goes to every child view, and each binder reads the fields it needs.
     */
    @VMProperty(name = 600014)
    fun onLoadCalendarDetails(data: Variant.Map) {
        val themeView = findViewById<CalendarDetailsThemeTextView>(R.id.calendarDetailsThemeTextView)
        themeView.bindData(data)
        val detailsLocationView = findViewById<CalendarDetailsLocationView>(R.id.calendarDetailsLocationView)
        detailsLocationView.bindLocation(data)
        val descView = findViewById<CalendarDetailsDescView>(R.id.calendarDetailsDescView)
        descView.bindDescription(data)
        val detailsMeetView = findViewById<CalendarDetailsMeetView>(R.id.calendarDetailsMeetView)
        detailsMeetView.bindMeetValue(data)
        val detailsReminderView = findViewById<CalendarDetailsReminderView>(R.id.calendarDetailsReminderView)
        detailsReminderView.bindReminder(data)
        val detailsTimeView = findViewById<CalendarDetailsTimeView>(R.id.calendarDetailsTimeView)
        detailsTimeView.bindData(data)
        val calendarView = findViewById<CalendarDetailsCalendarView>(R.id.calendarDetailsCalendarTitleView)
        calendarView.bindCalendar(data)
        val meetingAttendees = findViewById<CalendarDetailsAvatarListView>(R.id.calendarDetailAvatarListView)
        meetingAttendees.bindAttendees(data)
    }

    // 拉起预定会议详情
    @VMProperty(name = 600015)
    fun onLaunchMeetingApp(data: Variant.Map) {
        try {
            // Tries the URI under 600062 first; if parsing or startActivity throws, for example
            // when no app handles the intent, it opens the URI under 600061 instead.
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(600062L)))
            activity.startActivity(intent)
        } catch (e: Exception) {
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(600061L)))
            activity.startActivity(intent)
        }
    }

    @VMProperty(name = 600016)
    fun showEditDialog(params: Variant.Map) {
        // When 600066 is true a new sheet is built from the 600067 button list and shown; when it
        // is false the sheet tracked by editSheetDismiss is closed.
        if (params.get(600066L).asBoolean()) {
            // createActionSheet can return null; then nothing is shown and editSheetDismiss keeps
            // its old value.
            val editActionSheet = ActionSheetHelper.createActionSheet(this)
            editActionSheet?.let { actionSheet ->
                editSheetDismiss = { actionSheet.dismissAnimated() }
                params.get(600067L).asList().forEach { it ->
                    val button = it.copy().asMap()
                    actionSheet.addButton(
                        button.get(600109L).asString(),
                        0,
                        EditButtonClickListener(button, actionSheet, this, params)
                    )
                }
                // The sheet also gets a sheet-level listener, in addition to the listener on each
                // button.
                actionSheet.setOnButtonClickListener(EditSheetButtonClickListener(actionSheet))

                // The cancel label is coloured blue-bold across its whole length.
                val cancelButtonSpan = SpannableString(resources.getString(com.tencent.wemeet.sdk.R.string.cancel))
                cancelButtonSpan.setSpan(
                    ForegroundColorSpan(getColor(com.tencent.wemeet.sdk.R.color.action_sheet_button_blue_bold)),
                    0, cancelButtonSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                actionSheet.addCancelButton(cancelButtonSpan)
                actionSheet.showAnimated()
            }
        } else {
            // Cleared after it runs, so a repeated false update does nothing.
            editSheetDismiss?.invoke()
            editSheetDismiss = null
        }
    }


    @VMProperty(name = 600017)
    fun showDeleteRRuleSheet(params: Variant.Map) {
        // Works like showEditDialog, using the 600071 flag, the 600072 button list and the delete
        // listeners.
        if (params.get(600071L).asBoolean()) {
            val editActionSheet = ActionSheetHelper.createActionSheet(this)
            editActionSheet?.let { actionSheet ->
                deleteSheetDismiss = { actionSheet.dismissAnimated() }
                params.get(600072L).asList().forEach { it ->
                    val button = it.copy().asMap()
                    actionSheet.addButton(
                        button.get(600109L).asString(),
                        0,
                        DeleteButtonClickListener(button, actionSheet, this, params)
                    )
                }
                actionSheet.setOnButtonClickListener(DeleteSheetButtonClickListener(actionSheet))

                val cancelButtonSpan = SpannableString(resources.getString(com.tencent.wemeet.sdk.R.string.cancel))
                cancelButtonSpan.setSpan(
                    ForegroundColorSpan(getColor(com.tencent.wemeet.sdk.R.color.action_sheet_button_blue_bold)),
                    0, cancelButtonSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                actionSheet.addCancelButton(cancelButtonSpan)
                actionSheet.showAnimated()
            }
        } else {
            // Cleared after it runs, so a repeated false update does nothing.
            deleteSheetDismiss?.invoke()
            deleteSheetDismiss = null
        }
    }

    @VMProperty(name = 600018)
    fun onInputPasswordDialog(data: Variant.Map) {
        // Created on the first call and reused after that, so the dismiss branch below always has
        // an instance, even if it was never shown.
        if (passwordInputDialog == null) {
            passwordInputDialog = PasswordInputDialog(context)
        }
        // 600076 selects show or hide; the texts are passed in the order 600077, 600079, 600078.
        if (data.getBoolean(600076L)) {
            passwordInputDialog!!.setDialogTexts(
                data.getString(600077L),
                data.getString(600079L),
                data.getString(600078L)
            )
            // Confirming sends 600105 with 600113 = 2 and the entered password under 600114; code
            // 2 is the same action sent by the accept button.
            passwordInputDialog!!.setOnPasswordConfirm { password ->
                viewModel.handle(
                    600105, Variant.ofLongMap(
                        600113L to 2,
                        600114L to password,
                    )
                )
            }
            passwordInputDialog!!.show()
        } else {
            passwordInputDialog!!.dismiss()
        }
    }

    fun showMask() {
        // Runs after 100 ms: the mask becomes opaque and the status bar takes the sheet backdrop
        // colour.
        this.postDelayed({
            val maskView = findViewById<View>(R.id.maskView)
            maskView.alpha = 1f
            activity.setStatusBarColor(R.color.calendar_event_bottom_sheet_back)
        }, 100L)
    }

    fun hideMask() {
        // Runs after 100 ms: the mask becomes transparent and the colour saved at construction is
        // restored.
        this.postDelayed({
            val maskView = findViewById<View>(R.id.maskView)
            maskView.alpha = 0f
            activity.setStatusBarColorByColorValue(mOriginalBarColor)
        }, 100L)
    }

    @VMProperty(name = 600020)
    fun onSetupShareDialog(data: Variant.Map) {

        // The host activity must be a CalendarEventDetailsActivity, or the casts below fail; when
        // shown, the whole map is passed to the share dialog as a variant.
        val isShow = data.getBoolean(600091L)

        if (isShow) {
            ShareDialogHelper.show(activity as CalendarEventDetailsActivity, data.getVariant())
            showMask()
        } else {
            ShareDialogHelper.dismiss(activity as CalendarEventDetailsActivity)
            hideMask()
        }
    }


    @VMProperty(name = 600012)
    fun onButtonDetails(data: Variant.List) {
        // All bottom buttons are hidden first, so any button missing from this list stays gone.
        // Example: a list of entries of types 2 and 3 shows the accept-status row with both accept
        // and deny, while share and finished stay hidden.
        hideBottomButtons()
        for (button in data) {
            // The container becomes visible only when the list has at least one entry, of any
            // type; an empty list leaves it as it was.
            findViewById<LinearLayout>(R.id.llBottomContainer).visibility = View.VISIBLE
            // Each entry holds its type under 600023, its enabled state under 600025 and its label
            // under 600024; types other than 1 to 4 are ignored.
            val buttonType = button.asMap().get(600023L).asInt()
            val isCurrent = button.asMap().get(600025L).asBoolean()
            val text = button.asMap().get(600024L).asString()
            when (buttonType) {
                1 -> {
                    findViewById<LinearLayout>(R.id.llButtonShare).visibility = View.VISIBLE
                    // For share, the enabled state is set on the container layout, not on the
                    // text.
                    findViewById<LinearLayout>(R.id.llButtonShare).isEnabled = isCurrent
                    findViewById<TextView>(R.id.tvButtonShare).text = text
                    findViewById<LinearLayout>(R.id.llButtonShare).setOnClickListener {
                        // Every bottom button sends 600105 with 600113 set to its own type number,
                        // 1 to 4.
                        viewModel.handle(
                            600105, Variant.ofLongMap(
                                600113L to 1
                            )
                        )
                    }
                }

                2 -> {
                    // Types 2 and 3 share one row, so either of them makes the row visible.
                    findViewById<LinearLayout>(R.id.llButtonAcceptStatus).visibility = View.VISIBLE
                    val tvButtonAccept = findViewById<TextView>(R.id.tvButtonAccept)
                    tvButtonAccept.isEnabled = isCurrent
                    tvButtonAccept.text = text
                    tvButtonAccept.setOnClickListener {
                        viewModel.handle(
                            600105, Variant.ofLongMap(
                                600113L to 2
                            )
                        )
                    }
                }

                3 -> {
                    findViewById<LinearLayout>(R.id.llButtonAcceptStatus).visibility = View.VISIBLE
                    val tvButtonDeny = findViewById<TextView>(R.id.tvButtonDeny)
                    tvButtonDeny.isEnabled = isCurrent
                    tvButtonDeny.text = text
                    tvButtonDeny.setOnClickListener {
                        viewModel.handle(
                            600105, Variant.ofLongMap(
                                600113L to 3
                            )
                        )
                    }
                }

                4 -> {
                    val tvButtonFinished = findViewById<TextView>(R.id.tvButtonFinished).apply {
                        this.visibility = View.VISIBLE
                        isEnabled = isCurrent
                        this.text = text
                    }
                    tvButtonFinished.setOnClickListener {
                        viewModel.handle(
                            600105, Variant.ofLongMap(
                                600113L to 4
                            )
                        )
                    }
                }
            }
        }
        // Runs after the buttons are set, so the margin matches the container as just laid out.
        adjustBottomMargin()
    }

    @VMProperty(name = 600019)
    fun updateResponseStatus(data: Variant.Map) {
        // 600083 shows the re-choose row; when false only that row is hidden, and the bottom
        // container keeps its visibility.
        val showLayout = data.getBoolean(600083L)
        findViewById<LinearLayout>(R.id.llReChoose).visibility = if (showLayout) View.VISIBLE else View.GONE
        if (showLayout) {
            findViewById<LinearLayout>(R.id.llBottomContainer).visibility = View.VISIBLE

            // The numeric status from 600084 selects the icon drawn to the left of the status text
            // under 600085.
            val responseStatus = AttendeeResponseStatus.fromValue(
                data.getInt(
                    600084L
                )
            )
            findViewById<TextView>(R.id.tvRespStatus).setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(responseStatus.getIconRes(), null), null, null, null
            )
            findViewById<TextView>(R.id.tvRespStatus).text = data.getString(600085L)

            // 600086 shows the re-choose link, 600087 gives its text, and a tap on it sends
            // 600104.
            findViewById<TextView>(R.id.tvReChoose).visibility = if (data.getBoolean(600086L)) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvReChoose).text = data.getString(600087L)
            findViewById<TextView>(R.id.tvReChoose).setOnClickListener {
                viewModel.handle(600104)
            }
        }
        adjustBottomMargin()
    }

    // Keeps the description clear of the bottom button bar
    private fun adjustBottomMargin() {
        // Posted so that the container's height is read after a layout pass, not before it has
        // been measured.
        this.post {
            findViewById<CalendarDetailsDescView>(R.id.calendarDetailsDescView).let { descView ->
                val params = descView.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    0, 0, 0,
                    findViewById<LinearLayout>(R.id.llBottomContainer).height
                )
                descView.layoutParams = params
            }
        }
    }

    /**
     * Hides only the share button, the finished button and the accept-status row; the container
     * and the re-choose row are left as they are.
     */
    private fun hideBottomButtons() {
        findViewById<LinearLayout>(R.id.llButtonShare).visibility = View.GONE
        findViewById<TextView>(R.id.tvButtonFinished).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llButtonAcceptStatus).visibility = View.GONE
    }

    /**
     * Meet view callbacks: launching the app sends 600099, and a tap on the meeting value sends
     * 600098.
     */
    override fun onLaunchAppClick() {
        viewModel.handle(600099)
    }

    override fun onMeetValueClick() {
        viewModel.handle(600098)
    }
}
