/*
 * A ConstraintLayout for the calendar home screen, bound to a stateful view model. Methods marked
 * with @VMProperty take pushed state and update the title, the view-type selectors, the guide
 * tips, the dialogs and the network banner. User actions go back through viewModel.handle with
 * numeric keys and Variant payloads. A quick-switch year/month panel slides between translationY 0
 * (open) and -242dp (closed): collapse and expand check that position, animateQuickSwitch refuses
 * to overlap animations, and collapsing reports a changed year/month once. Lifecycle events arrive
 * through one observer, added on inflate and removed on detach; on resume it refreshes calendar
 * permission and data and finishes location checks left pending by the permission flows.
 */
package com.tencent.wemeet.module.calendar.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.observer.CalendarPermission
import com.tencent.wemeet.module.calendar.observer.SystemCalendarObserver
import com.tencent.wemeet.module.calendar.view.widget.CalendarViewSelectView
import com.tencent.wemeet.module.calendarevent.asr.CalendarPermissionManager
import com.tencent.wemeet.module.calendarevent.inputpanel.InputPanelAnimator
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.location.LocationUtil
import com.tencent.wemeet.sdk.push.SystemLocalPushController
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.DimenUtil
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.visible
import com.tencent.wemeet.sdk.widget.TooltipPopOver
import com.tencent.wemeet.uicomponent.IconView

import java.util.Date

@WemeetModule(name = "calendar")
class CalendarMainView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), MVVMStatefulView {

    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(2)
    /**
     * Set when the user leaves for system settings from the location permission dialog while
     * location services are off; read and cleared on the next ON_RESUME.
     */
    private var pendingPermissionCheck = false
    /**
     * Set whenever the location services dialog is shown; on the next ON_RESUME it is cleared and
     * the view model is notified with handle(650142).
     */
    private var pendingLocationCheck = false
    /**
     * Year and month last reported to the view model. collapseQuickSwitch compares the month
     * view's selection against them, so only a real change is sent; parseDateKey also syncs them
     * while the panel is closed.
     */
    private var lastSelectedYear: Int = 0
    private var lastSelectedMonth: Int = 0
    /**
     * True from the start of a collapse until the next expand; while true, changes from the month
     * view's listener are not reported, because collapse reports once by itself.
     */
    private var quickSwitchCollapsed = false
    private var viewModeTipsDialog: TooltipPopOver? = null
    private var createEventTipsDialog: TooltipPopOver? = null
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd of the panel animator; while true,
     * animateQuickSwitch starts nothing.
     */
    private var animating = false
    /**
     * -1 matches no pushed type, so the first updateEventViewType call is never skipped by its
     * equality check.
     */
    private var eventViewType = -1
    /**
     * Filled by parseDateKey and getCurrentTime and later passed to toInt in expand and collapse,
     * so those texts must hold digits by the time the panel is toggled.
     */
    private var selectedYearText: String = ""
    private var selectedMonthText: String = ""
    private var currentDayText: String = ""

    // One instance, so the observer added on inflate is the one removed on detach
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        handleLifecycleEvent(event)
    }

    /**
     * Wires the panel, the mask, the title and the host callbacks after inflation, and registers
     * the lifecycle observer last.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        // Panel and month mask start hidden; the visibility flips are driven only by
        // animateQuickSwitch afterwards.
        val quickSwitchCollapsedView = findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView)
        quickSwitchCollapsedView.visibility = View.GONE
        val quickSwitchCollapsedMaskView = findViewById<View>(R.id.calendarQuickSwitchMonthMask)
        quickSwitchCollapsedMaskView.visibility = View.GONE
        // The click is forwarded only while the icon is visible, because updateEventViewType
        // leaves it INVISIBLE (still laid out) for types 2 and 3.
        findViewById<IconView>(R.id.dayViewLitType).setOnClickListener {
            if (findViewById<IconView>(R.id.dayViewLitType).visible) {
                findViewById<CalendarHomeThreeView>(R.id.homeThreeView).handleStatefulAction(viewModel)
            }
        }

        // A freshly inflated panel whose translationY is still 0 counts as open, so this runs the
        // collapse animation to park it at -242dp, the position expandQuickSwitch requires.
        if (isQuickSwitchOpen()) {
            collapseQuickSwitch()
        }

        // If the font cannot be loaded, null is kept and setTypeface(null) falls back to the
        // default typeface.
        val typeface: Typeface? = try {
            ResourcesCompat.getFont(context, R.font.roboto_black)
        } catch (e: Throwable) {
            null
        }
        val titleTv = findViewById<TextView>(R.id.titleTv)
        titleTv.typeface = typeface
        // Title taps toggle the panel with no delay; the view-type selectors use the default 200
        // ms.
        findViewById<ConstraintLayout>(R.id.titleLayout).setOnClickListener {
            toggleHomeThreeMaskDelayed(0)
        }

        // On touch down outside the panel it collapses and the mask hides; returning false leaves
        // the event unconsumed so it still reaches other handlers.
        findViewById<View>(R.id.homeThreeViewMask).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (isQuickSwitchOpen()) {
                    collapseQuickSwitch()
                    findViewById<View>(R.id.homeThreeViewMask).visibility = View.GONE
                }
            }
            false
        }

        findViewById<CalendarQuickSwitchMonthView>(R.id.calendarQuickSwitchMonthView).mNotifyYearAndMonthChangerLister = (object :
            CalendarQuickSwitchMonthView.YearAndMonthChangeListener {
            // Each change gives haptic feedback; while the panel is open the new year, month,
            // current day of month and the swipe flag are sent to the view model.
            override fun onYearAndMonthChanged(year: Int, month: Int, isSwipe: Boolean) {
                vibrateDevice()
                if (!quickSwitchCollapsed) {
                    viewModel.handle(650162, Variant.ofLongMap(
                        650169L to year,
                        650170L to month,
                        650171L to currentDayText.toInt(),
                        650172L to isSwipe))
                }
            }
        })

        // The hosting context must implement CalendarViewCallback, otherwise the cast throws; the
        // host's click listener collapses the panel.
        val calendarViewCallback: CalendarViewCallback = context as CalendarViewCallback
        calendarViewCallback.setClickListener(View.OnClickListener {
            collapseQuickSwitch()
        })

        (activity as AppCompatActivity).lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Removes the same observer instance added in onViewTreeInflated, before the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        (activity as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver)
        super.onDetachedFromWindow()
    }

    /**
     * 10 ms buzz; on API 26+ amplitude 50 is given on the 1–255 scale, older APIs take only the
     * duration. A missing vibrator makes both calls no-ops.
     */
    private fun vibrateDevice() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        if (Build.VERSION.SDK_INT >= 26) {
            vibrator?.vibrate(VibrationEffect.createOneShot(10, 50))
        } else {
            vibrator?.vibrate(10)
        }
    }

    /**
     * Whether to open or close is decided when the posted runnable runs, not when it is posted, so
     * state changes during the delay are respected.
     */
    private fun toggleHomeThreeMaskDelayed(delay: Long = 200) {
        postOnAnimationDelayed({
            if (isQuickSwitchOpen()) {
                collapseQuickSwitch()
                findViewById<View>(R.id.homeThreeViewMask).visibility = View.GONE
            } else {
                expandQuickSwitch()
                findViewById<View>(R.id.homeThreeViewMask).visibility = View.VISIBLE
            }
        }, delay)

    }

    /**
     * Open means exactly 0; positions mid-animation are neither open nor at the end, so collapse
     * and expand both ignore them.
     */
    private fun isQuickSwitchOpen(): Boolean {
        return findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView).translationY == DensityUtil.dp(0f)
    }
    /**
     * Closed means within ±5dp of -242dp; at density 3 that is -741px to -711px.
     */
    private fun isQuickSwitchAtEnd(): Boolean {
        return findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView).translationY >= -DensityUtil.dp(242f) - DensityUtil.dp(5f) && findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView).translationY <= -DensityUtil.dp(242f) + DensityUtil.dp(5f)
    }

    private fun collapseQuickSwitch() {
        // Only an open panel can collapse, which also ignores repeated calls during the slide.
        if (!isQuickSwitchOpen()) return
        LogRouter.log(6, LogTag.defaultTag().tagName(), "calendarQuickSwitchYearMonth shrink", null,
            "CalendarMainView.kt", "shrink", 211)
        findViewById<CalendarHomeThreeView>(R.id.homeThreeView)?.setCalendarQuickSwitchDialogIsExpand(false)

        quickSwitchCollapsed = true

        //restore tab bar
        restoreTabBar()

        // Slides 0 to -242dp and hides the views at the end. Per frame the alpha goes 1→0 and the
        // arrow rotates 180°→360°, e.g. rotation 270° at fraction 0.5.
        animateQuickSwitch(200, 0, -DensityUtil.dp(242), true) { percent ->
            val alpha = 1.0f - percent
            findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView).alpha = alpha
            findViewById<IconView>(R.id.titleArrow).rotation = 180 * (1.0f + percent)
            findViewById<View>(R.id.calendarQuickSwitchMonthMask).alpha = alpha
            findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView).translationY = -DensityUtil.dp(242f) * percent
        }

        // Runs right after the animation starts. The year/month is sent only if it differs from
        // the last reported pair, which then becomes the new baseline; the swipe flag is sent as
        // true.
        val calendarQuickSwitchMonthView = findViewById<CalendarQuickSwitchMonthView>(R.id.calendarQuickSwitchMonthView)
        if (calendarQuickSwitchMonthView.lastSelectYear != lastSelectedYear || calendarQuickSwitchMonthView.lastSelectMonth != lastSelectedMonth) {
            lastSelectedYear = calendarQuickSwitchMonthView.lastSelectYear
            lastSelectedMonth = calendarQuickSwitchMonthView.lastSelectMonth
            viewModel.handle(650162, Variant.ofLongMap(
                650169L to lastSelectedYear,
                650170L to lastSelectedMonth,
                650171L to currentDayText.toInt(),
                650172L to true))
        }
    }

    private fun expandQuickSwitch() {
        // Only a panel parked at the closed position can expand.
        if (!isQuickSwitchAtEnd()) return
        LogRouter.log(6, LogTag.defaultTag().tagName(), "calendarQuickSwitchYearMonth expand", null,
            "CalendarMainView.kt", "expand", 238)
        findViewById<CalendarHomeThreeView>(R.id.homeThreeView)?.setCalendarQuickSwitchDialogIsExpand(true)

        quickSwitchCollapsed = false

        //shrink tab bar
        shrinkTabBar()
        // Scrolls the month view to the title's year and month before it shows; the month text has
        // had any leading zero removed and gets a fixed suffix appended.
        findViewById<CalendarQuickSwitchMonthView>(R.id.calendarQuickSwitchMonthView).smoothMoveToYearMonth(
            selectedYearText.toInt(),
            "${selectedMonthText}月"
        )
        // Slides -242dp to 0 with gone=false, so the views become visible in onAnimationStart
        // before the first frame.
        animateQuickSwitch(
            200,
            -DensityUtil.dp(242),
            0,
            false
        ) { percent ->
            findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView).alpha = percent
            findViewById<IconView>(R.id.titleArrow).rotation = 180 * percent
            findViewById<View>(R.id.calendarQuickSwitchMonthMask).alpha = percent
            // Follows the animator's own value, e.g. fraction 0.5 gives -121dp.
            findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView).translationY = -DensityUtil.dp(242f) * (1 - percent)
        }
    }

    /**
     * Returns false and starts nothing while another panel animation runs, otherwise starts one
     * and returns true. onUpdate gets the per-frame fraction.
     */
    private fun animateQuickSwitch(
        duration: Int,
        start: Int,
        end: Int,
        gone: Boolean,
        onUpdate: ((fraction: Float) -> Unit)?
    ): Boolean {
        if (animating) {
            return false
        }

        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView),
            "translationY",
            start.toFloat(),
            end.toFloat()
        )

        // Cubic Bézier control points (0,0) and (0.58,1), the standard ease-out curve.
        animator.interpolator = BezierInterpolator(0.0f, 0.0f, 0.58f, 1.0f)
        animator.duration = duration.toLong()
        // The update fraction is the animator's animated fraction, so the alpha and rotation
        // callbacks follow the same easing as the translation.
        animator.addUpdateListener(FractionUpdateListener(onUpdate))
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)

                // When opening, the views are shown before the slide starts; when closing, they
                // are hidden only in onAnimationEnd, after the slide finishes.
                if (!gone) {
                    findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView).visibility = View.VISIBLE
                    findViewById<View>(R.id.calendarQuickSwitchMonthMask).visibility = VISIBLE
                }
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                animating = false
                if (gone) {
                    findViewById<LinearLayoutCompat>(R.id.calendarQuickSwitchView).visibility = View.GONE
                    findViewById<View>(R.id.calendarQuickSwitchMonthMask).visibility = GONE
                }
            }
        })
        animator.start()
        return true
    }

    fun restoreTabBar() {
        val calendarViewCallback: CalendarViewCallback = context as CalendarViewCallback
        calendarViewCallback.hideMask()
    }

    /**
     * Asks the host to show its mask sized to 260dp plus the status bar height plus the search bar
     * dimension.
     */
    fun shrinkTabBar() {
        val calendarViewCallback: CalendarViewCallback = context as CalendarViewCallback
        calendarViewCallback.showMask(DensityUtil.dp(260) + DeviceUtil.getStatusBarHeight() +
                DimenUtil.getDimenPx(R.dimen.calendar_tab_search_bar_height))
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        StartupMonitor.reportStage(StartupMonitor.Stage.HomeActivity, this)
    }

    /**
     * Registers the system-calendar change callback under key 650145; ON_DESTROY unregisters the
     * same key.
     */
    override fun onViewModelCreated(vm: StatefulViewModel) {
        SystemCalendarObserver.registerCallback(650145) {
            this.onSystemCalendarDataChange()
        }
        SystemLocalPushController.onEnterHomePage()
    }

    private fun handleLifecycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Runs on every resume, so permission and local calendar data are refreshed after
                // a return from system settings.
                refreshCalendarState()
                // 刷新本地日历
                SystemCalendarObserver.launchCalendarRefresh()
                // This check must come before the permission block: that block may set
                // pendingLocationCheck again, and the new flag must wait for the resume after the
                // services dialog, not be consumed in this one.
                if (pendingLocationCheck) {
                    pendingLocationCheck = false
                    viewModel.handle(650142)
                }

                if (pendingPermissionCheck) {
                    pendingPermissionCheck = false
                    // Set when the user went to system settings. If the permission is now granted
                    // and location services are off, the services dialog is shown and its result
                    // is picked up on the next resume.
                    if (LocationUtil.isLocationPermissionGranted() && !LocationUtil.isLocationServiceEnabled()) {
                        pendingLocationCheck = true
                        LocationUtil.showLocationServiceDialog(0, activity as BaseActivity)
                    }
                }

                // Posted so the home view receives the type after the current message has run; it
                // re-applies eventViewType on each resume, including -1 if no type has been pushed
                // yet.
                post {
                    findViewById<CalendarHomeThreeView>(R.id.homeThreeView)?.setViewType(eventViewType)
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                SystemCalendarObserver.unregisterCallback(650145)
            }
            else -> {
            }
        }
    }


    private fun onSystemCalendarDataChange() {
        LogHelper.log("systemCalenderDataChange vm handle", "CalendarMainView.kt", "systemCalenderDataChange", 337)
        viewModel.handle(650145)
    }

    private fun refreshCalendarState() {
        CalendarPermission.refreshPermission()
        registerPermissionListener()
    }

    private fun registerPermissionListener() {
        // Hands CalendarPermission a callback under key 650144 that forwards the permission change
        // to the view model.
        CalendarPermission.runIfPending(650144) {
            LogHelper.log("systemCalenderPermissionChange vm handle", "CalendarMainView.kt", "invoke", 349)
            viewModel.handle(650144)
        }
    }

    /**
     * Expects at least "year/month". A month of "05" becomes "5", while "10" stays "10" because
     * only a leading '0' is dropped. Input without '/' throws on index 1.
     */
    private fun parseDateKey(dateKey: String) {
        val yearAndMonth = dateKey.split("/")
        selectedYearText = yearAndMonth[0]
        selectedMonthText = yearAndMonth[1]
        if (selectedMonthText[0] == '0') {
            selectedMonthText = selectedMonthText.drop(1)
        }

        // While the panel is closed, the baseline follows the title, so the next collapse does not
        // resend the month the view model already shows.
        if (isQuickSwitchAtEnd()) {
            lastSelectedYear = selectedYearText.toInt()
            lastSelectedMonth = selectedMonthText.toInt()
        }
    }

    @VMProperty(650015)
    fun getCurrentTime(timestamp: Int) {
        // The seconds are widened to milliseconds through the Long multiply, so there is no Int
        // overflow. Date.date is the day of month in the local time zone, e.g. 7 gives "7".
        currentDayText = Date(timestamp * 1000L).date.toString()
    }

    @VMProperty(650013)
    fun updateTitle(title: String) {
        findViewById<TextView>(R.id.titleTv).text = title
        parseDateKey(title)
    }

    @VMProperty(650016)
    fun updateViewList(viewList: Variant.List) {
        // Types 0 and 1 share the day selector, 2 is month and 3 is week; other types are skipped.
        // If both 0 and 1 appear, the later entry's title and check state win.
        viewList.forEach {
            val map = it.asMap()
            val title = map[650039L].asString()
            val isSelected = map[650040L].asBoolean()
            val type = map[650038L].asInt()

            val viewItem: CalendarViewSelectView? = when (type) {
                0, 1 -> {
                    findViewById(R.id.dayViewList)
                }
                2 -> {
                    findViewById(R.id.monthViewList)
                }
                3 -> {
                    findViewById(R.id.weekViewList)
                }
                else -> null
            }

            viewItem?.apply {
                setTitle(title)
                setChecked(isSelected)
                setOnClickListener {
                    // Sends the chosen type, then closes the panel after the default 200 ms delay.
                    viewModel.handle(650166, Variant.ofLongMap(650184L to type))

                    toggleHomeThreeMaskDelayed()
                }
            }
        }
    }

    @VMProperty(650017)
    fun showSyncWeMeetScheduleGuide() {
        ModuleRuntime.app.getRouterService().navigate("wecalendar://page/calendar_login/slect_bind_accounts")
    }

    @VMProperty(650018)
    fun showSysCalendarPermissionGuide() {
        // The system prompt appears only on a first request while refreshPermission returns false.
        // Grant and denial both report 650136, and the else branch reports it at once, so the view
        // model hears back on every path except dialog actions.
        if (CalendarPermission.isFirstRequest() && !CalendarPermission.refreshPermission()) {
            CalendarPermission.markPermissionRequested()
            Statistics.stat("e#local_calendar_authorize#all#explore")
            CalendarPermissionManager.requestReadCalendarPermission(activity as BaseActivity,
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionGranted(permission: String) {
                        viewModel.handle(650136)
                        Statistics.stat("e#local_calendar_authorize#allow#click")
                    }

                    override fun onPermissionDenied(permission: String, userCheck: Boolean) {
                        viewModel.handle(650136)
                        Statistics.stat("e#local_calendar_authorize#not_allow#click")
                    }

                    override fun onDialogAction(action: Int) {
                        // Dialog action 0 is logged as the system-settings choice; any other value
                        // is logged as not allowed.
                        if (action == 0) {
                            Statistics.stat("e#local_calendar_authorize#system_setting#click")
                        } else {
                            Statistics.stat("e#local_calendar_authorize#not_allow#click")
                        }
                    }

                    override fun onPrompt() {}

                    override fun onComplete() {}
                })
        } else {
            viewModel.handle(650136)
        }
    }

    @VMProperty(650019)
    fun showSysNotificationPermissionGuide(data: Variant.Map) {
        // With permission already present, 650137 is sent and no dialog is shown. Otherwise both
        // dialog buttons send 650137, and confirm also opens the notification settings.
        if (NotificationUtil.hasNotificationPermission()) {
            viewModel.handle(650137)
            return
        }
        Statistics.stat("e#notification_guidance#all#explore")

        val title = data.getString(650062)
        val content = data.getString(650063)
        val confirmBtnTxt = data.getString(650064)
        val cancelBtnTxt = data.getString(650065)

        val dialog = WmDialog(activity)
        dialog.title(title)
        dialog.content(content)
        dialog.positiveBtn(confirmBtnTxt, true) { _, _ ->
            NotificationUtil.openNotificationSettings(activity)
            viewModel.handle(650137)
            Statistics.stat("e#notification_guidance#system_setting#click")
        }
        dialog.negativeBtn(cancelBtnTxt, true) { _, _ ->
            viewModel.handle(650137)
            Statistics.stat("e#notification_guidance#not_allow#click")
        }
        dialog.show()
    }

    @VMProperty(650029)
    fun showViewModeSwitchGuideTips(data: Variant.Map) {
        // A tooltip already on screen is not stacked again.
        if (viewModeTipsDialog?.isVisible == true) {
            return
        }

        // The same mask container serves both guide tips; each call replaces its
        // onMaskTouchListener.
        findViewById<TipsTouchMaskView>(R.id.guideTipsContainer).visibility = View.VISIBLE

        val title = data.getString(650126)
        val description = data.getString(650127)

        viewModeTipsDialog = TooltipPopOver(context, title, description)
        viewModeTipsDialog?.show(2, findViewById<ConstraintLayout>(R.id.titleLayout), 0, findViewById(R.id.guideTipsContainer))

        // The listener hides the mask and reports the tooltip's hasShown flag; a touch on the mask
        // hides the tooltip with false.
        val tipsClickListener: (hasShown: Boolean) -> Unit = {
            findViewById<TipsTouchMaskView>(R.id.guideTipsContainer).visibility = View.GONE
            viewModel.handle(650161, Variant.ofBoolean(it))
        }
        viewModeTipsDialog?.setListener(tipsClickListener)
        findViewById<TipsTouchMaskView>(R.id.guideTipsContainer).onMaskTouchListener = {
            viewModeTipsDialog?.hide(false)
        }
    }

    @VMProperty(650020)
    fun showCreateEventGuideTips(data: Variant.Map) {
        if (createEventTipsDialog?.isVisible == true) {
            return
        }

        findViewById<TipsTouchMaskView>(R.id.guideTipsContainer).visibility = View.VISIBLE

        val title = data.getString(650071)
        val description = data.getString(650073)

        createEventTipsDialog = TooltipPopOver(context, title, description)
        createEventTipsDialog?.show(3, findViewById<IconView>(R.id.addEventIv), 0, findViewById(R.id.guideTipsContainer))

        val tipsClickListener: (hasShown: Boolean) -> Unit = {
            findViewById<TipsTouchMaskView>(R.id.guideTipsContainer).visibility = View.GONE
            viewModel.handle(650138, Variant.ofBoolean(it))
        }
        createEventTipsDialog?.setListener(tipsClickListener)
        findViewById<TipsTouchMaskView>(R.id.guideTipsContainer).onMaskTouchListener = {
            createEventTipsDialog?.hide(false)
        }
    }

    @VMProperty(650009)
    fun updateEventViewType(value: Int) {
        // Repeated values are ignored, so animations run only on a real type change.
        if (eventViewType == value) {
            return
        }
        eventViewType = value
        findViewById<CalendarHomeThreeView>(R.id.homeThreeView)?.setViewType(value)
        // Types 2 and 3 fade the icon out over 200 ms and then make it INVISIBLE, which also
        // disables its click forwarding.
        if (value == 3 || value == 2) {
            ObjectAnimator.ofFloat(findViewById<IconView>(R.id.dayViewLitType), "alpha", 1.0f, 0.0f).apply {
                duration = 200
                interpolator = BezierInterpolator.LINEAR_EASE
                addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<IconView>(R.id.dayViewLitType).visibility = View.INVISIBLE
                    }
                })
                start()
            }
        } else {
            val dayViewLitTypeShowing = findViewById<IconView>(R.id.dayViewLitType).visible

            // If the icon is visible, it fades out over 150 ms, its icon is swapped, and it fades
            // back in over 150 ms. If hidden, the icon is set first, then it fades in over 200 ms.
            if (dayViewLitTypeShowing) {
                val switchAnim = AnimatorSet()
                val fadeOut = ObjectAnimator.ofFloat(findViewById<IconView>(R.id.dayViewLitType), "alpha", 1.0f, 0.0f).apply {
                    duration = 150
                    interpolator = BezierInterpolator.LINEAR_EASE
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            updateDayViewIcon()
                        }
                    })
                }

                val fadeIn = ObjectAnimator.ofFloat(findViewById<IconView>(R.id.dayViewLitType), "alpha", 0.0f, 1.0f).apply {
                    duration = 150
                    interpolator = BezierInterpolator.LINEAR_EASE
                }

                switchAnim.playSequentially(fadeOut, fadeIn)
                switchAnim.start()
            } else {
                updateDayViewIcon()

                ObjectAnimator.ofFloat(findViewById<IconView>(R.id.dayViewLitType), "alpha", 0.0f, 1.0f).apply {
                    duration = 200
                    interpolator = BezierInterpolator.LINEAR_EASE
                    start()
                }
                findViewById<IconView>(R.id.dayViewLitType).visibility = View.VISIBLE
            }
        }
    }

    private fun updateDayViewIcon() {
        // Only types 1 and 0 have icons; other values leave the current icon unchanged.
        when (eventViewType) {
            1 -> {
                findViewById<IconView>(R.id.dayViewLitType).setIcon(110)
            }
            0 -> {
                findViewById<IconView>(R.id.dayViewLitType).setIcon(185)
            }
        }
    }

    @VMProperty(650010)
    fun initFeaturePopMenu(featureList: Variant.List) {
        val menus = ArrayList<FeatureItem>()
        // Each entry is read as id, title and description into one FeatureItem.
        featureList.forEach {
            val map = it.asMap()
            val featureItem = map[650034L].asInt()
            val title = map[650032L].asString()
            val description = map[650033L].asString()
            menus.add(FeatureItem(title, description, featureItem))
        }
    }

    @VMProperty(650023)
    fun weatherOpenGuideShow(params: Variant.Map) {
        LogHelper.log("calendar_weather_show_guide", "CalendarMainView.kt", "weatherOpenGuideShow", 626)
        val title = params.getString(650092)
        val content = params.getString(650093)
        val btnText = params.getString(650094)

        val dialog = WmDialog(activity)
        dialog.setContentView(R.layout.layout_weather_guide_dialog)
        dialog.setCancelable(true)
        // Inside the show block the receiver is the dialog, so these lookups resolve in the dialog
        // layout. Both buttons dismiss and report true or false under 650141.
        dialog.show {
            findViewById<TextView>(R.id.weatherGuideTitle).text = title
            findViewById<TextView>(R.id.weatherGuideContent).text = content
            findViewById<TextView>(R.id.weatherGuideBtn).text = btnText

            findViewById<TextView>(R.id.weatherGuideBtn).setOnClickListener {
                dialog.dismiss()
                viewModel.handle(650141, Variant.ofBoolean(true))
            }

            findViewById<ImageView>(R.id.weatherGuideClose).setOnClickListener {
                dialog.dismiss()
                viewModel.handle(650141, Variant.ofBoolean(false))
            }

            // Any dismissal, including cancel, fades the view's own mask out; the dialog's window
            // dim is cleared and replaced by that mask.
            this.setOnDismissListener {
                hideMainMaskView()
            }
            this.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            showMainMaskView()
        }
    }

    @VMProperty(650026)
    fun showDataVersionExpiredMsgBox() {
        LogHelper.log("showDataVersionExpiredMsgBox", "CalendarMainView.kt", "showDataVersionExpiredMsgBox", 666)

        val dialog = WmDialog(activity)
        dialog.setContentView(R.layout.layout_data_expired_dialog)
        dialog.setCancelable(true)
        dialog.show {
            // Only the update button notifies the view model; close just dismisses, and dismissal
            // still hides the mask.
            findViewById<TextView>(R.id.updateBtn).setOnClickListener {
                dialog.dismiss()
                viewModel.handle(650147)
            }

            findViewById<ImageView>(R.id.updateClose).setOnClickListener {
                dialog.dismiss()
            }

            this.setOnDismissListener {
                hideMainMaskView()
            }
            this.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            showMainMaskView()
        }
    }

    @VMProperty(650027)
    fun launchCalendarApp(data: Variant.Map) {
        // Opens the URI from the payload with ACTION_VIEW in the hosting activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(650117)))
        activity.startActivity(intent)
    }


    @VMProperty(650024)
    fun guideWeatherLocationPerm(params: Variant.Map) {
        val title = params.getString(650098)
        val content = params.getString(650099)
        val path = params.getString(650100)

        // The view model gets 650142 as soon as permission and services are both on. If services
        // are off, the services dialog is shown and the report waits for the next resume through
        // pendingLocationCheck.
        if (!LocationUtil.isLocationPermissionGranted()) {
            Statistics.stat("e#location_authorize#all#explore")
            LocationUtil.requestLocationPermission(
                title,
                content,
                path,
                activity as BaseActivity,
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionGranted(permission: String) {
                        if (!LocationUtil.isLocationServiceEnabled()) {
                            pendingLocationCheck = true
                            LocationUtil.showLocationServiceDialog(0, activity as BaseActivity)
                        } else {
                            viewModel.handle(650142)
                        }
                        Statistics.stat("e#location_authorize#allow#click")
                    }

                    override fun onPermissionDenied(permission: String, userCheck: Boolean) {
                        Statistics.stat("e#location_authorize#not_allow#click")
                    }

                    override fun onDialogAction(action: Int) {
                        // Choosing system settings while services are off defers the check to the
                        // next ON_RESUME, where the permission is re-tested.
                        if (action == 0
                            && !LocationUtil.isLocationServiceEnabled()
                        ) {
                            pendingPermissionCheck = true
                        }
                        if (action == 0) {
                            Statistics.stat("e#location_authorize#system_setting#click")
                        } else {
                            Statistics.stat("e#location_authorize#not_allow#click")
                        }
                    }

                    override fun onPrompt() {}

                    override fun onComplete() {}
                })
        } else if (!LocationUtil.isLocationServiceEnabled()) {
            pendingLocationCheck = true
            LocationUtil.showLocationServiceDialog(0, activity as BaseActivity)
        } else {
            // 已开启
            viewModel.handle(650142)
        }
    }

    @VMProperty(650028)
    fun updateNetworkState(state: Variant.Map) {
        findViewById<TextView>(R.id.networkTipsTv).text = state.getString(650122)
        // The banner shows when the connected flag is false and hides when it is true.
        findViewById<LinearLayout>(R.id.networkDisconnectTipsView).visible = !state.getBoolean(650121)
    }

    private fun showMainMaskView() {
        val view = findViewById<View>(R.id.mainMaskView)
        view.visibility = View.VISIBLE
        // Made visible before the fade-in so the animation is seen; hideMainMaskView sets GONE
        // only after the fade-out ends.
        InputPanelAnimator.fadeIn(view)
    }

    private fun hideMainMaskView() {
        val view = findViewById<View>(R.id.mainMaskView)
        InputPanelAnimator.fadeOut(view) { view.visibility = View.GONE }
    }

    companion object

}
