/*
 * Shows the details of one calendar event inside a CoordinatorLayout, turning taps in its child
 * sections into numbered view-model actions and view-model properties back into section updates.
 * The init block inflates the layout, then gives each section a callback object that calls
 * viewModel.handle with an action number and, where needed, a Variant map of parameters. Data
 * comes the other way through @VMProperty setters, which push Variant maps into the sections or
 * open action sheets and dialogs. setFormData stores formEditable, which later decides whether
 * accept, decline and some sheet actions must first get calendar write permission. Each
 * bottom-sheet or dialog opened here shows the activity's mask overlay and hides it again from its
 * dismiss callback.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.lifecycle.Lifecycle

import com.google.android.material.appbar.AppBarLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventDetailsActivity
import com.tencent.wemeet.module.calendarevent.asr.CalendarPermissionManager
import com.tencent.wemeet.module.calendarevent.view.widget.PasswordInputDialog
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.activity.asBaseActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.map.MapNavDialog
import com.tencent.wemeet.sdk.meeting.calendar.CalendarSettings
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.CalendarShareDialog
import com.tencent.wemeet.sdk.util.CalendarStarDialog
import com.tencent.wemeet.sdk.util.DateUtil
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.widget.RoundCornerLinearLayout
import com.tencent.wemeet.uicomponent.InsetsHelper

import java.util.LinkedList

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override val viewModelType: Int = VIEW_MODEL_TYPE
) : CoordinatorLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    companion object {
        /**
         * Passed as the default viewModelType, so every instance built through the JvmOverloads
         * constructors binds to this view-model type unless a caller gives another value.
         */
        const val VIEW_MODEL_TYPE = 9
    }

    /**
     * Built on the first playEntranceAnimation call and reused after that; cancelled when the view
     * leaves the window.
     */
    private var animator: Animator? = null
    /**
     * Created on the first password request and then reused, so its texts and confirm callback are
     * replaced on each later request.
     */
    private lateinit var passwordInputDialog: PasswordInputDialog

    /**
     * Starts false and is set only by setFormData, so actions taken before the first form data
     * arrives skip the calendar permission request.
     */
    private var formEditable: Boolean = false

    /**
     * Fades and slides in every container child after the first four. The AnimatorSet is built
     * only once: later calls restart the same set, and no children added afterwards are included.
     */
    fun playEntranceAnimation() {
        if (animator == null) {
            val animators = ArrayList<Animator>()
            val interpolator = DecelerateInterpolator()
            val container = findViewById<LinearLayout>(R.id.eventDetailsContainer)
            // Each delay is scaled by the child's position among all children, including the four
            // that are skipped. If the container has four or fewer children the sequence after
            // drop(4) is empty, so no division by maxIndex happens.
            val maxIndex = container.childCount - 1
            val delay = maxIndex * 100
            // the first four children are not animated
            container.children.drop(4).forEachIndexed { index, child ->
                child.alpha = 0F
                // The start values are set on the view itself so the children stay hidden and
                // shifted before the set starts, rather than showing for one frame at their final
                // place.
                child.translationY = DensityUtil.dpToPx(60F)
                ObjectAnimator.ofPropertyValuesHolder(child,
                    PropertyValuesHolder.ofFloat("alpha", 0F, 1F),
                    PropertyValuesHolder.ofFloat("translationY", DensityUtil.dpToPx(60F), 0F)
                ).apply {
                    // Example with 8 children: maxIndex is 7 and delay is 700. The first animated
                    // child (index 0) uses 1/7 ≈ 0.143, which decelerates to 1−(0.857)² ≈ 0.265,
                    // giving about 185 ms. The last one (index 3) uses 4/7 ≈ 0.571, giving
                    // 1−(0.429)² ≈ 0.816, or about 571 ms. The fraction stays below 1, so no delay
                    // reaches the full 700.
                    startDelay = (delay * interpolator.getInterpolation((index + 1F) / maxIndex)).toLong()
                    duration = 300L
                    animators.add(this)
                }
            }
            // All child animators run together, and their start delays alone produce the staggered
            // effect.
            animator = AnimatorSet().apply {
                playTogether(animators)
            }
        }
        animator?.start()
    }

    init {
        // Inflation must come first: every init step below finds its section by id in the inflated
        // layout.
        inflate(context, R.layout.calendar_event_details_view, this)

        initAppBar()
        initSubjectView()
        initBannerView()
        initOrganizationView()
        initLocationView()
        initDescriptionView()
        initMeetingView()
        initParticipantView()
        initAcceptDeclineView()
        initSubscribeView()

        // Each flag is "0" when the permission is held or 24-hour time is in use, and "1"
        // otherwise.
        Statistics.statSticky(
            "app_null_null_frontend_null_null_start", mapOf(
                "pushturn_off" to if (NotificationUtil.instance.hasNotificationPermission()) "0" else "1",
                "calendarturn_off" to if (CalendarSettings.hasCalendarPermission()) "0" else "1",
                "timesystem" to if (DateUtil.instance.is24HourFormat()) "0" else "1"
            )
        )

        // The container takes the window insets as padding so its content is not drawn under the
        // system bars.
        InsetsHelper.applyInsetPadding(findViewById<LinearLayout>(R.id.eventDetailsContainer))
    }

    /**
     * Passes the event breadth-first to every view in this subtree, starting with this view, that
     * implements ActivityLifecycleListener. Because a view tree has no cycles, each view is queued
     * and visited exactly once.
     */
    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        val linkedList = LinkedList<View>()
        linkedList.offer(this)
        while (linkedList.isNotEmpty()) {
            // The queue is checked as non-empty before polling, so the break is only a guard for
            // the nullable return of poll.
            val view: View = (linkedList.poll() ?: break)
            if (view is ActivityLifecycleListener) {
                view.onActivityLifecycleEvent(event)
            }
            if (view is ViewGroup) {
                view.forEach {
                    linkedList.offer(it)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running entrance animation so it does not keep animating views that are off the
        // window.
        animator?.cancel()
    }

    /**
     * Connects the app bar to the AppBarLayout and routes back, share and more taps. Back ends the
     * activity with finishAfterTransition so any shared-element return transition can run.
     */
    private fun initAppBar() {
        val appBar = findViewById<CalendarEventDetailsAppBar>(R.id.appBar)
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        appBar.bindAppBarLayout(appBarLayout)
        appBar.setOnBackClickListener {
            activity.finishAfterTransition()
        }
        appBar.setOnShareClickListener {
            viewModel.handle(920153)
        }
        appBar.setOnMoreClickListener {
            viewModel.handle(920151)
        }
        // The placeholder Space is sized to the app bar's height, so the constrained content below
        // it starts under the bar instead of behind it.
        val appBarSpacePlaceholder = findViewById<Space>(R.id.appBarSpacePlaceholder)
        val layoutParams = appBarSpacePlaceholder.layoutParams as ConstraintLayout.LayoutParams
        // The height is written straight into the existing layout params object, so it affects the
        // next layout pass of the placeholder.
        layoutParams.height = appBar.getAppBarHeight()
    }

    private fun initSubjectView() {
        val subjectView = findViewById<CalendarEventDetailsSubjectView>(R.id.calendarEventDetailsSubjectView)
        subjectView.setUIInterface(object : CalendarEventDetailsSubjectView.SubjectUiInterface {
            // Keeps the app bar title in step with the subject text as it changes.
            override fun onSubjectTextChanged(text: CharSequence) {
                val appBar = findViewById<CalendarEventDetailsAppBar>(R.id.appBar)
                appBar.setTitle(text)
            }

            override fun onSubjectClick() {
                // Tap and long press send the same action, 920162. Only the boolean under key
                // 920185 differs: false for a tap, true for a long press.
                val params = Variant.ofLongMap(
                    920185L to false
                )
                viewModel.handle(920162, params)
            }

            override fun onSubjectLongClick() {
                val params = Variant.ofLongMap(
                    920185L to true
                )
                viewModel.handle(920162, params)
            }
        })
    }

    private fun initBannerView() {
        val bannerView = findViewById<CalendarEventDetailsBannerView>(R.id.calendarEventDetailsBannerView)
        bannerView.setUIInterface(object : CalendarEventDetailsBannerView.BannerViewListener {
            override fun onBannerClick(index: Int) {
            }
        })
    }

    private fun initOrganizationView() {
        findViewById<CalendarEventDetailsOrganizationCalendarView>(R.id.calendarDetailOrganizationCalendarView).apply {
            setUIInterface(object : CalendarEventDetailsOrganizationCalendarView.OrganizationCalendarUiInterface {
                override fun onViewAllClick() {
                    this@CalendarEventDetailsView.viewModel.handle(920155)
                }
            })
        }
    }

    private fun initLocationView() {
        val locationView = findViewById<CalendarEventDetailsLocationView>(R.id.calendarEventDetailsLocationView)
        locationView.setUIInterface(
            object : CalendarEventDetailsLocationView.LocationViewListener {
                // Sends the tapped url to the view model under key 920181, then returns false to
                // the location view.
                override fun onLinkClick(url: String): Boolean {
                    viewModel.handle(
                        920161,
                        Variant.ofLongMap(920181L to url)
                    )
                    return false
                }

                override fun onLocationClick(
                    address: String,
                    latitude: Double?,
                    longitude: Double?,
                    isUrl: Boolean
                ) {
                    // A link as the location opens no map dialog and records no statistic.
                    if (isUrl) {
                        return
                    }
                    // Counted only for plain addresses, after the isUrl check above.
                    Statistics.stat("schedule_detail_null_navigbutton_null_null_click")
                    // showMaskOverlay runs before the map dialog opens. The dialog's onChanged
                    // callback calls hideMaskOverlay to undo it.
                    showMaskOverlay()
                    MapNavDialog.show(
                        activity as CalendarEventDetailsActivity,
                        address,
                        latitude,
                        longitude,
                        object : BaseBottomSheetFragment.Callback {
                            // This is the only place the overlay shown above is hidden, so the
                            // dialog must report dismissal for the mask to go away.
                            override fun onDismissed() {
                                hideMaskOverlay()
                            }
                        })
                }
            }
        )
    }

    private fun initMeetingView() {
        val meetingView = findViewById<CalendarEventDetailsMeetingView>(R.id.calendarEventDetailsMeetView)
        meetingView.setUIInterface(object : CalendarEventDetailsMeetingView.MeetingUiInterface {
            override fun onJoinClick() {
                viewModel.handle(920149)
            }

            override fun onDetailsClick() {
                viewModel.handle(920148)
            }
        })
    }

    private fun initParticipantView() {
        val participantListView = findViewById<CalendarEventDetailsParticipantListView>(R.id.calendarEventDetailAvatarListView)
        participantListView.setUIInterface(object : CalendarEventDetailsParticipantListView.ParticipantListUiInterface{
            override fun onAvatarsClick() {
                viewModel.handle(920152)
            }
        })
    }

    private fun initDescriptionView() {
        val descView = findViewById<CalendarEventDetailsDescriptionView>(R.id.calendarEventDetailsDescView)
        descView.setUIInterface(object : CalendarEventDetailsDescriptionView.DescriptionViewListener {
            override fun onLinkClick(url: String): Boolean {
                viewModel.handle(920160, Variant.ofLongMap(920177L to url))
                return false
            }
        })
    }

    private fun initAcceptDeclineView() {
        val acceptDeclineView = findViewById<CalendarEventDetailsAcceptDeclineView>(R.id.calendarEventDetailsAcceptDeclineView)
        acceptDeclineView.setUIInterface(object : CalendarEventDetailsAcceptDeclineView.UIInterface {
            // Accept or decline goes through the permission gate only when the form is editable.
            // Otherwise the action and flag are sent at once.
            override fun onActionStateChanged(action: Int, flag: Boolean) {
                requestCalendarPermission(formEditable) {
                    viewModel.handle(920159, Variant.ofLongMap(
                        920171L to action,
                        920172L to flag
                    ))
                }
            }

            override fun onVisibilityChanged(visible: Boolean) {
                // The accept/decline section and the subscribe section both set this same bottom
                // Space, so whichever reports visibility last decides whether it shows.
                val space = findViewById<Space>(R.id.spaceBottom)
                space.visibility = if (visible) VISIBLE else GONE
            }

        })
    }

    private fun initSubscribeView() {
        val subscribeView = findViewById<CalendarEventDetailsSubscribeView>(R.id.calendarEventDetailsSubscribeView)
        subscribeView.setUIInterface(object : CalendarEventDetailsSubscribeView.SubscribeUiInterface{
            override fun onAddToCalendarClick() {
                // Add-to-calendar and calendar-select are sent straight to the view model, with no
                // permission check here.
                viewModel.handle(920154)
            }

            override fun onCalendarSelectClick() {
                viewModel.handle(920156)
            }

            override fun onVisibilityChanged(visible: Boolean) {
                val space = findViewById<Space>(R.id.spaceBottom)
                space.visibility = if (visible) VISIBLE else GONE
            }
        })
    }

    @VMProperty(name = 920010)
    fun setAppBarShareVisible(visible: Boolean) {
        val appBar = findViewById<CalendarEventDetailsAppBar>(R.id.appBar)
        appBar.setShareVisible(visible)
    }

    @VMProperty(name = 920011)
    fun setAppBarMoreVisible(visible: Boolean) {
        val appBar = findViewById<CalendarEventDetailsAppBar>(R.id.appBar)
        appBar.setMoreVisible(visible)
    }

    @VMProperty(name = 920015)
    fun setUiData(data: Variant.Map) {
        val meetView = findViewById<CalendarEventDetailsMeetingView>(R.id.calendarEventDetailsMeetView)
        meetView.bindData(data)

        val descView = findViewById<CalendarEventDetailsDescriptionView>(R.id.calendarEventDetailsDescView)
        descView.bindData(data)

        val reminderView = findViewById<CalendarEventDetailsReminderView>(R.id.calendarEventDetailsReminderView)
        reminderView.bindExtras(data)

        val recurrenceView = findViewById<CalendarEventDetailsRecurrenceView>(R.id.calendarEventDetailsRecurrenceView)
        recurrenceView.bindExtras(data)

        val calendarView = findViewById<CalendarEventDetailsCalendarView>(R.id.calendarEventDetailsCalendarView)
        calendarView.updateData(data)

        val orgView = findViewById<CalendarEventDetailsOrganizationCalendarView>(R.id.calendarDetailOrganizationCalendarView)
        orgView.bindViewAllText(data)

        val participantListView = findViewById<CalendarEventDetailsParticipantListView>(R.id.calendarEventDetailAvatarListView)
        participantListView.bindData(data)
    }

    @VMProperty(name = 920016)
    fun setFormData(data: Variant.Map) {
        // Stored before any section is bound. Later permission checks in the accept/decline
        // callback and the more sheet read this value when they run, not when they were set up.
        formEditable = data[920052L].asBoolean()
        val bannerView = findViewById<CalendarEventDetailsBannerView>(R.id.calendarEventDetailsBannerView)
        bannerView.bindData(data)

        val subjectView = findViewById<CalendarEventDetailsSubjectView>(R.id.calendarEventDetailsSubjectView)
        subjectView.bindSubject(data)

        val dateTimeView = findViewById<CalendarEventDetailsDateTimeView>(R.id.calendarEventDetailsDateTimeView)
        dateTimeView.bindData(data)

        val locationView = findViewById<CalendarEventDetailsLocationView>(R.id.calendarEventDetailsLocationView)
        locationView.bindData(data)

        val descView = findViewById<CalendarEventDetailsDescriptionView>(R.id.calendarEventDetailsDescView)
        // The description takes a boolean (key 920062) and its text (key 920061) as two separate
        // values read from the form map.
        descView.bindText(
            data.getBoolean(920062L),
            data.getString(920061L)
        )

        val meetingView = findViewById<CalendarEventDetailsMeetingView>(R.id.calendarEventDetailsMeetView)
        meetingView.bindMeetingInfo(data)

        val reminderView = findViewById<CalendarEventDetailsReminderView>(R.id.calendarEventDetailsReminderView)
        reminderView.bindReminder(data)

        val calendarView = findViewById<CalendarEventDetailsCalendarView>(R.id.calendarEventDetailsCalendarView)
        calendarView.bindData(data)

        val orgCalendarView = findViewById<CalendarEventDetailsOrganizationCalendarView>(R.id.calendarDetailOrganizationCalendarView)
        orgCalendarView.bindCalendar(data)

        val participantListView = findViewById<CalendarEventDetailsParticipantListView>(R.id.calendarEventDetailAvatarListView)
        participantListView.bindParticipants(data)

        val recurrenceView = findViewById<CalendarEventDetailsRecurrenceView>(R.id.calendarEventDetailsRecurrenceView)
        recurrenceView.bindRecurrence(data)
    }

    @VMProperty(name = 920018)
    fun joinMeeting(data: Variant.Map) {
        // Passes two strings from the map, under keys 920102 and 920101, to AppUtil, which decides
        // how to open them.
        AppUtil.instance.openSchemeOrMarket(
            context,
            data.getString(920102L),
            data.getString(920101L)
        )
    }

    @VMProperty(name = 920019)
    fun showMoreSheet(params: Variant.Map) {
        val actionSheet = ActionSheetController.from(this)
        if (actionSheet != null) {
            val list = params[920107L].asList()
            for (entry in list) {
                // Each entry is copied before use, so the map captured by the click listener is
                // its own copy.
                val map = entry.copy().asMap()
                val name = map[920166L].asString()
                val action = map[920165L].asInt()
                // Example: an entry with action 2 gets button style 1; actions 0, 1 or 3 get style
                // 0.
                val buttonStyle = if (action == 2) 1 else 0
                actionSheet.addButton(name, 0, buttonStyle, 0, object : ActionSheet2.OnButtonClickListener {
                    override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem?) {
                        // Only actions 1 and 2 need write permission, and only while the form is
                        // editable. With formEditable true, action 1 asks for permission first,
                        // while action 3 is sent at once. The whole entry map goes out with action
                        // 920150.
                        val editable = (action == 1 || action == 2) && formEditable
                        requestCalendarPermission(editable) {
                            viewModel.handle(920150, map)
                        }
                    }
                })
            }
            // This sheet-wide listener closes the sheet after any button press, separate from each
            // button's own listener.
            actionSheet.setOnButtonClickListener(object : ActionSheet2.OnButtonClickListener {
                override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem?) {
                    actionSheet.dismissAnimated()
                }
            })
            actionSheet.addCancelButton()
            actionSheet.showAnimated()
        }
    }

    @VMProperty(name = 920021)
    fun showRRuleStarSheet(params: Variant.Map) {
        val actionSheet = ActionSheetController.from(this)
        if (actionSheet != null) {
            val list = params[920117L].asList()
            for (entry in list) {
                val map = entry.copy().asMap()
                val name = map[920166L].asString()
                actionSheet.addButton(name, 0, object : ActionSheet2.OnButtonClickListener {
                    override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem?) {
                        viewModel.handle(920150, map)
                    }
                })
            }
            actionSheet.setOnButtonClickListener(object : ActionSheet2.OnButtonClickListener {
                override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem?) {
                    actionSheet.dismissAnimated()
                }
            })
            actionSheet.addCancelButton()
            actionSheet.showAnimated()
        }
    }

    @VMProperty(name = 920020)
    fun showRRuleDeleteSheet(params: Variant.Map) {
        val actionSheet = ActionSheetController.from(this)
        if (actionSheet != null) {
            val list = params[920112L].asList()
            for (entry in list) {
                val map = entry.copy().asMap()
                val name = map[920166L].asString()
                actionSheet.addButton(name, 0, object : ActionSheet2.OnButtonClickListener {
                    override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem?) {
                        viewModel.handle(920150, map)
                    }
                })
            }
            actionSheet.setOnButtonClickListener(object : ActionSheet2.OnButtonClickListener {
                override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem?) {
                    actionSheet.dismissAnimated()
                }
            })
            actionSheet.addCancelButton()
            actionSheet.showAnimated()
        }
    }


    @VMProperty(name = 920013)
    fun onShowQuickActionView(data: Variant) {
        // Shows the quick-action bottom sheet and then the mask. Its onDismissed callback removes
        // the mask again.
        CalendarStarDialog.show(
            activity as CalendarEventDetailsActivity,
            data,
            object : BaseBottomSheetFragment.Callback {
                override fun onDismissed() {
                    hideMaskOverlay()
                }
            })
        // Paired with the hideMaskOverlay call in the dialog callback.
        showMaskOverlay()
    }

    @VMProperty(name = 920014)
    fun onLaunchApp(url: String) {
        AppUtil.instance.openScheme(context, url)
    }

    @VMProperty(name = 920022)
    fun showAcceptDeclineSheet(params: Variant.Map) {
        val actionSheet = ActionSheetController.from(this)
        if (actionSheet != null) {
            val list = params[920122L].asList()
            for (entry in list) {
                val map = entry.copy().asMap()
                val name = map[920166L].asString()
                actionSheet.addButton(name, 0, object : ActionSheet2.OnButtonClickListener {
                    override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem?) {
                        viewModel.handle(920150, map)
                    }
                })
            }
            actionSheet.setOnButtonClickListener(object : ActionSheet2.OnButtonClickListener {
                override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem?) {
                    actionSheet.dismissAnimated()
                }
            })
            actionSheet.addCancelButton()
            actionSheet.showAnimated()
        }
    }

    @VMProperty(name = 920023)
    fun onInputPasswordDialog(data: Variant.Map) {
        if (!this::passwordInputDialog.isInitialized) {
            passwordInputDialog = PasswordInputDialog(context)
        }
        if (data.getBoolean(920126L)) {
            val title = data.getString(920127L)
            val hint = data.getString(920129L)
            val confirmText = data.getString(920128L)
            passwordInputDialog.setDialogTexts(title, hint, confirmText)
            // Assigned again on each show. The password goes out as action 920159 with 920171 set
            // to 1, the same action the accept/decline section uses, but without the calendar
            // permission check.
            passwordInputDialog.onPasswordConfirm = {
                viewModel.handle(
                    920159, Variant.ofLongMap(
                        920171L to 1,
                        920173L to it
                    )
                )
            }
            passwordInputDialog.show()
        } else {
            passwordInputDialog.dismiss()
        }
    }

    /**
     * Casts the host activity to BaseActivity, so this view must sit in a BaseActivity. Each call
     * should be matched by a hideMaskOverlay from the dismiss path of the dialog that caused it.
     */
    fun showMaskOverlay() {
        (activity as BaseActivity).showMaskOverlay()
    }

    fun hideMaskOverlay() {
        (activity as BaseActivity).hideMaskOverlay()
    }

    @VMProperty(name = 920024)
    fun showShareDialog(data: Variant) {
        // Shown the same way as the quick-action sheet: the dialog opens, then the mask, and
        // onDismissed removes the mask.
        CalendarShareDialog.show(
            activity as CalendarEventDetailsActivity,
            data,
            object : BaseBottomSheetFragment.Callback {
                override fun onDismissed() {
                    hideMaskOverlay()
                }
            })
        // Paired with the hideMaskOverlay call in the share dialog callback.
        showMaskOverlay()
    }

    @VMProperty(name = 920012)
    fun updateAcceptDeclineStatus(data: Variant.List) {
        val acceptDeclineView = findViewById<CalendarEventDetailsAcceptDeclineView>(R.id.calendarEventDetailsAcceptDeclineView)
        acceptDeclineView.bind(data)
    }

    @VMProperty(name = 920017)
    fun updateSubscribeStatus(data: Variant.Map) {
        val subscribeView = findViewById<CalendarEventDetailsSubscribeView>(R.id.calendarEventDetailsSubscribeView)
        subscribeView.bindSubscribe(data)
    }

    @VMProperty(name = 920025)
    fun onShowInviteShareGuideDialog(data: Variant.Map) {
        // Nothing is shown, and no open guide dialog is closed, when the flag under key 920138 is
        // false.
        if (data[920138L].asBoolean()) {
            val title = data[920139L].asString()
            val subtitle = data[920140L].asString()
            val buttonText = data[920141L].asString()
            val dialog = WmDialog(activity)
            dialog.setContentView(R.layout.layout_invite_share_guide_dialog)
            dialog.setCancelable(true)

            // Inside this block the dialog is the receiver, so findViewById, dismiss and window
            // refer to the dialog, not to this view.
            dialog.show {
                findViewById<TextView>(R.id.titleTv).text = title
                findViewById<TextView>(R.id.subtitleTv).text = subtitle
                findViewById<TextView>(R.id.buttonTv).text = buttonText
                findViewById<RoundCornerLinearLayout>(R.id.buttonLL).setOnClickListener {
                    // The button sends action 920157 and then closes the dialog. The close icon
                    // only closes it.
                    viewModel.handle(920157)
                    dismiss()
                }
                findViewById<ImageView>(R.id.closeIv).setOnClickListener {
                    dismiss()
                }
                // The dismiss listener calls hideMaskOverlay for both the button and the close
                // icon, so every way of closing undoes the showMaskOverlay below.
                setOnDismissListener {
                    hideMaskOverlay()
                }

                // The dialog's own dim is removed because the activity's mask overlay, shown on
                // the next line, takes its place.
                window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                showMaskOverlay()
            }
        }
    }


    /**
     * Runs onGranted at once, on the same call stack, when editable is false. Otherwise it asks
     * for calendar write permission and runs onGranted only if that is granted. When permission is
     * denied, a toast is shown, an error is logged, and the pending action is dropped.
     */
    private fun requestCalendarPermission(editable: Boolean, onGranted: () -> Unit) {
        if (!editable) {
            onGranted()
            return
        }

        // asBaseActivity supplies the activity that the permission request and its result callback
        // are bound to.
        CalendarPermissionManager.requestWriteCalendarPermission(
            asBaseActivity(),
            object : BaseActivity.PermissionCallback {
                override fun onPermissionGranted(permission: String) {
                    onGranted()
                }

                override fun onPermissionDenied(permission: String, neverAsk: Boolean) {
                    WmToast.makeText(
                        context,
                        R.string.calendar_write_permission_not_granted
                    ).show()
                    LogHelper.error("write event permission denied", "CalendarEventDetailsView.kt", "onDenied", 595)
                }
            })
    }

}
