/*
 * Runs the calendar event edit form. It registers itself as the action handler of every section
 * view, and it forwards user taps and edits to the attached view model as numbered actions. The
 * @VMProperty setters work in the other direction: they fill the sections, open dialogs, the
 * action sheet or the time picker, lock the form, or finish the activity. After inflation it reads
 * router parameters to choose a transparent or white start, then plays a staggered entrance
 * animation. Open dialogs are paired with a mask view that onCloseDialog hides again. Close
 * requests arrive as strings over the default EventBus, which this view listens to only while a
 * view model is attached.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.core.content.ContextCompat

import com.tencent.wemeet.ktextensions.children
import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventEditActivity
import com.tencent.wemeet.module.calendarevent.anim.BezierInterpolator
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.CalendarSelectDialog
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.RecurrenceDialog
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.ReminderDialog
import com.tencent.wemeet.module.calendarevent.view.widget.timepicker.TimePicker
import com.tencent.wemeet.module.calendarevent.view.widget.timepicker.TimePickerBuilder
import com.tencent.wemeet.module.calendarevent.view.widget.timepicker.TimePickerOptions
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.navigation.ViewNavigator
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheets
import com.tencent.wemeet.sdk.base.widget.wheel.listener.OnTimeSelectListener
import com.tencent.wemeet.sdk.dimen.dp
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.ResourceUtil

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * All section handler interfaces are implemented here, so each child view reports straight to this
 * object. viewModelType can be overridden through the primary constructor.
 */
@WemeetModule(name = "calendar_event")
class CalendarEventEditView(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override val viewModelType: Int = 7
) : RelativeLayout(context, attrs, defStyleAttr),
    CalendarEventEditThemeInputView.ActionHandler,
    CalendarEventEditTimeSelectionView.ActionHandler,
    CalendarEventCalendarSelectionView.ActionHandler,
    CalendarEventReminderSelectionView.ActionHandler,
    CalendarEventRecurrenceSelectionView.ActionHandler,
    CalendarEventLocationView.ActionHandler,
    CalendarEventMeetView.ActionHandler,
    CalendarEventDescView.ActionHandler,
    CalendarEventExpandView.ExpandListener,
    MVVMView<StatefulViewModel> {

    /**
     * This is the two-argument form used by layout inflation. It passes defStyleAttr 0 and keeps
     * the default viewModelType.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * timePicker is assigned only in showTimePicker and timeBuilder only in timePicker(). Reading
     * either before those run throws UninitializedPropertyAccessException.
     */
    private lateinit var timePicker: TimePicker
    private lateinit var timeBuilder: TimePickerBuilder
    /**
     * This flag stops a second picker from opening while one is up. Only the picker dialog's
     * dismiss listener resets it.
     */
    private var timePickerShowing = false
    // 当前时间
    private val selectCalendar: Calendar = Calendar.getInstance()
    // 可选的最小时间
    private val minCalendar: Calendar = Calendar.getInstance()
    // 可选的最大时间
    private val maxCalendar: Calendar = Calendar.getInstance()

    /**
     * Each of these getters calls findViewById every time it is read and caches nothing, so they
     * only work once the layout has been inflated into this view.
     */
    private val calendarEventEditThemeInputView: CalendarEventEditThemeInputView
        get() = findViewById(R.id.calendarEventEditThemeInputView)
    private val calendarEventEditTimeSelectionView: CalendarEventEditTimeSelectionView
        get() = findViewById(R.id.calendarEventEditTimeSelectionView)
    private val calendarEventCalendarSelectionView: CalendarEventCalendarSelectionView
        get() = findViewById(R.id.calendarEventCalendarSelectionView)
    private val calendarEventReminderSelectionView: CalendarEventReminderSelectionView
        get() = findViewById(R.id.calendarEventReminderSelectionView)
    private val calendarEventLocationView: CalendarEventLocationView
        get() = findViewById(R.id.calendarEventLocationView)
    private val calendarEventMeetView: CalendarEventMeetView
        get() = findViewById(R.id.calendarEventMeetView)
    private val calendarEventDescView: CalendarEventDescView
        get() = findViewById(R.id.calendarEventDescView)
    private val calendarEventExpandView: CalendarEventExpandView
        get() = findViewById(R.id.calendarEventExpandView)
    private val calendarEventRecurrenceSelectionView: CalendarEventRecurrenceSelectionView
        get() = findViewById(R.id.calendarEventRecurrenceSelectionView)
    private val mainScrollView: ScrollView
        get() = findViewById(R.id.mainScrollView)
    private val layoutHeader: LinearLayout
        get() = findViewById(R.id.layoutHeader)
    private val layoutVertical: LinearLayout
        get() = findViewById(R.id.layoutVertical)
    private val eventActivityCalendarHeaderView: HeaderView
        get() = findViewById(R.id.eventActivityCalendarHeaderView)
    private val maskView: View
        get() = findViewById(R.id.maskView)
    private val blockClickView: View
        get() = findViewById(R.id.blockClickView)

    /**
     * The header and touch listener are set up before the section handlers are registered. The
     * background choice comes last because playEntranceAnimation relies on the alpha set just
     * before it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupHeader()
        setupTouchListener()
        calendarEventEditThemeInputView.setHandleActionCalendarEventEditThemeInput(this)
        calendarEventEditTimeSelectionView.setHandleActionCalendarEventEditTimeSelection(this)
        calendarEventCalendarSelectionView.setHandleActionCalendarEventCalendarSelection(this)
        calendarEventReminderSelectionView.setHandleActionCalendarEventReminderSelection(this)
        calendarEventLocationView.setHandleActionCalendarEventReminderSelection(this)
        calendarEventMeetView.setHandleActionCalendarEventMeet(this)
        calendarEventDescView.setHandleActionCalendarEventDesc(this)
        calendarEventExpandView.setHandleActionCalendarEventExpand(this)
        calendarEventRecurrenceSelectionView.setHandleActionCalendarEventRecurrenceSelection(this)
        // Reads the router_params map from the navigator context of this view.
        val routerParams = ViewNavigator.of(this).navigatorContext.asMap().get("router_params").asMap()
        // This is true only when the from_nlp key exists and holds true. A missing key gives the
        // normal white start.
        val backgroundType = routerParams.has("from_nlp") && routerParams.getBoolean("from_nlp")
        if (backgroundType) {
            mainScrollView.setBackgroundColor(Color.TRANSPARENT)
            // The theme input stays invisible here. In this case it is revealed only by the header
            // animation's end listener.
            calendarEventEditThemeInputView.alpha = 0f
            // The window is non-focusable until the posted runnable runs on a later main-thread
            // loop pass, then focusable again.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            post {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        } else {
            mainScrollView.setBackgroundColor(Color.WHITE)
            calendarEventEditThemeInputView.alpha = 1f
        }
        playEntranceAnimation(backgroundType)
    }

    /**
     * The header fades in over 300 ms. Each child of layoutVertical fades in and slides up 60dp,
     * starting at index × 100 ms. For example, child 3 starts at 300 ms and settles at 600 ms.
     */
    private fun playEntranceAnimation(backgroundType: Boolean) {
        val headerAnim = ObjectAnimator.ofFloat(layoutHeader, "alpha", 0f, 1f).apply {
            duration = 300
            interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) = Unit
                override fun onAnimationRepeat(animation: Animator?) = Unit
                // On end, the theme input alpha and the white background are forced on, which
                // reveals them in the from_nlp case. Otherwise it repeats values already set.
                override fun onAnimationEnd(animation: Animator?) {
                    calendarEventEditThemeInputView.alpha = 1f
                    mainScrollView.setBackgroundColor(Color.WHITE)
                }

                override fun onAnimationCancel(animation: Animator?) = Unit
            })
        }
        val animatorList: MutableList<Animator> = arrayListOf(headerAnim)
        layoutVertical.children.forEachIndexed { index, view ->
            if (index == 0 && backgroundType) {
                return@forEachIndexed
            }
            view.alpha = 0F
            view.translationY = 60.dp.toFloat()
            animatorList.add(ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("alpha", 0F, 1F),
                PropertyValuesHolder.ofFloat("translationY", 60.dp.toFloat(), 0f)
            ).apply {
                startDelay = index * 100L
                duration = 300
                interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            })
        }
        val animatorSet = AnimatorSet()
        // Every animator starts together, so the stagger comes only from each startDelay.
        animatorSet.playTogether(animatorList)
        animatorSet.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // Touching the scroll view clears focus and hides the keyboard. Returning false lets the
        // scroll view still handle scrolling.
        mainScrollView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    rootView.clearFocus()
                    KeyboardHelper.hideKeyboard(this)
                }
                // performClick is called on ACTION_UP to satisfy the accessibility contract for
                // custom touch handling.
                MotionEvent.ACTION_UP -> v.performClick()
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Both header buttons go through checkPermissionThen, so the keyboard is hidden before the
     * close (650109) or confirm (650108) action reaches the view model.
     */
    private fun setupHeader() {
        eventActivityCalendarHeaderView.run {
            val headerTextXOffset = ResourceUtil.dimenPx(R.dimen.calendar_event_offset_16)
            setLeftIcon(R.drawable.wca_icon_guanbi)
            setLeftOnlyTextXOffset(headerTextXOffset)
            setLeftClickListener(View.OnClickListener {
                checkPermissionThen {
                    viewModel.handle(650109)
                }
            })
            setRightTextBackground(R.drawable.calendar_event_edit_event_confirm_blue)
            setRightTextSize(14f)
            val checkedDrawable = ContextCompat.getDrawable(context, R.drawable.wca_icon_gouxuan)?.apply {
                // 0xffffffff does not fit a Kotlin Int literal, so it is written as a Long and
                // converted. That gives -1, which is opaque white in ARGB.
                setTint(0xffffffffL.toInt())
                setBounds(0, 0, 16.dp, 16.dp)
            }
            setRightIcon(checkedDrawable, true)
            setRightTextColor(ContextCompat.getColor(context, R.color.white))
            setRightClickListener(View.OnClickListener {
                checkPermissionThen {
                    viewModel.handle(650108)
                }
            })
        }
    }

    // Hides the soft keyboard first if it is showing and runs handle after a short delay.
    fun checkPermissionThen(handle: () -> Unit) {
        if (KeyboardHelper.isKeyboardShowing(activity)) {
            KeyboardHelper.hideKeyboard(this)
            // The 150 ms delay lets the keyboard hide before the action runs.
            postDelayed({ handle() }, 150L)
        } else {
            handle()
        }
    }

    /**
     * Sends the same action as the header close icon. It always returns true, so the caller treats
     * back as handled.
     */
    fun handleBack(): Boolean {
        checkPermissionThen {
            viewModel.handle(650109)
        }
        return true
    }

    @VMProperty(name = 650009)
    fun setPageTitle(data: String) {
        eventActivityCalendarHeaderView.setMiddleText(data)
    }

    @VMProperty(name = 650010)
    fun setApplyText(data: String) {
        eventActivityCalendarHeaderView.setRightText(data)
    }

    /**
     * The same map goes to five sections. The calendar, reminder, expand and recurrence sections
     * get their data only through loadFormData.
     */
    @VMProperty(name = 650017)
    fun loadUiData(data: Variant.Map) {
        calendarEventEditThemeInputView.loadData(data)
        calendarEventEditTimeSelectionView.loadData(data)
        calendarEventLocationView.loadData(data)
        calendarEventMeetView.loadData(data)
        calendarEventDescView.loadData(data)
    }

    @VMProperty(name = 650018)
    fun loadFormData(data: Variant.Map) {
        val formData = data.copy()
        // The title and location are set only when their keys are present. An absent key leaves
        // the current text untouched.
        if (formData.has(650039L)) {
            calendarEventEditThemeInputView.setTitle(formData.getString(650039L))
        }
        if (formData.has(650057L)) {
            calendarEventLocationView.setLocation(formData.getString(650057L))
        }
        // Every other section reads its own fields from the same formData, and the expand view
        // uses it only for visibility.
        calendarEventEditTimeSelectionView.bindFormData(formData)
        calendarEventCalendarSelectionView.bindFormData(formData)
        calendarEventReminderSelectionView.bindFormData(formData)
        calendarEventMeetView.bindFormData(formData)
        calendarEventDescView.bindFormData(formData)
        calendarEventExpandView.bindVisibility(formData)
        calendarEventRecurrenceSelectionView.bindFormData(formData)
    }

    /**
     * This opens the calendar dialog and shows the mask. context must be a
     * CalendarEventEditActivity, or the cast throws ClassCastException. The mask is hidden again
     * in onCloseDialog.
     */
    @VMProperty(name = 650011)
    fun getCalendarPtr() {
        CalendarSelectDialog.show(context as CalendarEventEditActivity)
        showMask()
    }

    @VMProperty(name = 650012)
    fun getReminderPtr() {
        ReminderDialog.show(context as CalendarEventEditActivity)
        showMask()
    }

    @VMProperty(name = 650013)
    fun getRecurrencePtr() {
        RecurrenceDialog.show(context as CalendarEventEditActivity)
        showMask()
    }

    /**
     * When 650089 is true, one button is built per list entry, and each button sends 650110 with
     * its own item map. When it is false, any open sheet is dismissed. If ActionSheets.get returns
     * null, nothing happens.
     */
    @VMProperty(name = 650020)
    fun showSpanActionSheet(params: Variant.Map) {
        val show = params.get(650089L).asBoolean()
        if (show) {
            ActionSheets.get(this)?.run {
                params.get(650090L).asList().forEach {
                    val itemMap = it.copy().asMap()
                    val content = itemMap.get(650114L).asString()
                    addButton(content, 0) { _, _, _ ->
                        viewModel.handle(650110, itemMap)
                    }
                }
                // Any button click dismisses the sheet, in addition to the per-button handler.
                setOnButtonClickListener { _, _, _ -> dismissAnimated() }
                val cancelText = SpannableString(resources.getString(com.tencent.wemeet.sdk.R.string.cancel))
                // The span colours the whole cancel label, from 0 to its length, in the bold blue
                // action-sheet colour.
                cancelText.setSpan(
                    ForegroundColorSpan(this@CalendarEventEditView.getColor(com.tencent.wemeet.sdk.R.color.action_sheet_button_blue_bold)),
                    0, cancelText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                addCancelButton(cancelText)
                showAnimated()
            }
        } else {
            ActionSheets.get(this)?.dismissAnimated()
        }
    }

    /**
     * The mask becomes visible at once, and its fade animation runs from 0.1 to 1 alpha over 200
     * ms.
     */
    private fun showMask() {
        maskView.visibility = View.VISIBLE
        val fadeIn = AlphaAnimation(0.1f, 1f)
        fadeIn.duration = 200L
        maskView.animation = fadeIn
    }

    /**
     * All times in the map are seconds and are multiplied by 1000 to make Date milliseconds. A
     * picked date goes back as date.time / 1000, so 90500 ms is sent as 90 and leftover
     * milliseconds are dropped.
     */
    @VMProperty(name = 650019)
    fun timePicker(data: Variant.Map) {
        val currTime = data.getInteger(650080L)
        val minTime = data.getInteger(650084L)
        val maxTime = data.getInteger(650083L)
        val cyclic = data.getBoolean(650082L)
        val visibleCount = data.getInteger(650081L)
        val builderOptions = TimePickerOptions(2).apply {
            context = this@CalendarEventEditView.context
            onTimeSelectListener = OnTimeSelectListener { date, _ ->
                checkPermissionThen {
                    viewModel.handle(650100, Variant.ofInteger(date.time / 1000))
                }
            }
            titleText = data.getString(650078L)
            cancelText = data.getString(650077L)
            confirmText = data.getString(650079L)
            this.visibleCount = visibleCount.toInt()
            setCyclic(cyclic)
            centerLabel = data.getBoolean(650085L)
        }
        // A new builder is made on every call, but the three Calendar fields are reused and
        // overwritten each time.
        timeBuilder = TimePickerBuilder(builderOptions)
        selectCalendar.time = Date(currTime * 1000)
        minCalendar.time = Date(minTime * 1000)
        maxCalendar.time = Date(maxTime * 1000)
        showTimePicker(selectCalendar, minCalendar, maxCalendar)
    }

    @VMProperty(name = 650014)
    fun subjectInputRequestFocus(needFocus: Boolean) {
        // Passing false does nothing; it does not clear focus.
        if (needFocus) {
            calendarEventEditThemeInputView.requestSubjectFocus()
        }
    }

    @VMProperty(name = 650015)
    fun finishPage(needClose: Boolean) {
        // Passing false leaves the activity open.
        if (needClose) {
            activity.finish()
        }
    }

    @VMProperty(name = 650016)
    fun isApplyingCommit(commitNeeded: Boolean) {
        // While a commit is pending, the blocking view is shown with an empty click listener, so
        // it consumes taps meant for the form. Passing false hides it again.
        blockClickView.visibility = if (commitNeeded) View.VISIBLE else View.GONE
        if (commitNeeded) {
            blockClickView.setOnClickListener {  }
        }
    }

    private fun showTimePicker(
        selectedDate: Calendar,
        startDate: Calendar,
        endDate: Calendar
    ) {
        // The early return keeps a repeated property update from stacking pickers or masks.
        if (timePickerShowing) return
        showMask()
        timePickerShowing = true
        timePicker = timeBuilder
            .setDialogMode(true)
            .setDate(selectedDate)
            .setRangeDate(startDate, endDate)
            .build()
            .apply {
                // The picker container is stretched to full width and pinned to the bottom with no
                // side margins.
                dialog?.let { dialog ->
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM
                    )
                    params.leftMargin = 0
                    params.rightMargin = 0
                    dialogContainerLayout.layoutParams = params
                    dialog.window?.let { window ->
                        window.setWindowAnimations(R.style.picker_view_slide_anim)
                        window.setGravity(Gravity.BOTTOM)
                        // Window dimming is cleared, so the mask shown just above is the only
                        // dimming.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    }
                    // Dismissal undoes both steps taken above: it hides the mask and allows the
                    // next showTimePicker call.
                    dialog.setOnDismissListener {
                        maskView.visibility = View.GONE
                        timePickerShowing = false
                    }
                }
            }
        timePicker.show(this)
    }

    /**
     * The click handlers below each hide the keyboard first through checkPermissionThen, then send
     * a single action number with no payload.
     */
    override fun onTimeSettingClick() {
        checkPermissionThen {
            viewModel.handle(650098)
        }
    }

    override fun onThemeClick() {
        checkPermissionThen {
            viewModel.handle(650104)
        }
    }

    override fun onRecurrenceClick() {
        checkPermissionThen {
            viewModel.handle(650103)
        }
    }

    override fun onLocationClick() {
        checkPermissionThen {
            viewModel.handle(650101)
        }
    }

    override fun onMeetClick() {
        checkPermissionThen {
            viewModel.handle(650102)
        }
    }

    override fun onExpandClick() {
        checkPermissionThen {
            viewModel.handle(650107)
        }
    }

    override fun onExpand() {
        checkPermissionThen {
            viewModel.handle(650105)
        }
    }

    override fun onLocationChanged(location: String) {
        // Location edits are sent at once, without checkPermissionThen, so the keyboard stays open
        // while typing. The value is keyed by the same 650057 used in loadFormData.
        viewModel.handle(650106, Variant.ofLongMap(650057L to location))
    }

    override fun onReminderSelected(index: Int) {
        checkPermissionThen {
            // The selected index is wrapped with Variant.ofAny and sent after the keyboard hides.
            viewModel.handle(650099, Variant.ofAny(index))
        }
    }

    override fun onMeetToggled() {
        // Meet and recurrence changes share action 650111. The payload tells them apart: 1 for
        // meet, 0 for recurrence.
        viewModel.handle(650111, Variant.ofInt(1))
    }

    override fun onRecurrenceChanged() {
        viewModel.handle(650111, Variant.ofInt(0))
    }

    override fun onDescInput(desc: String) {
        // Description input is also sent without hiding the keyboard, which matters because it
        // fires during typing.
        viewModel.handle(650097, Variant.ofString(desc))
    }

    /**
     * Only the three exact strings below are acted on, and anything else is ignored. Each one
     * dismisses its dialog and hides the mask opened by the matching VMProperty method.
     */
    @Subscribe
    fun onCloseDialog(data: String) {
        if (data == "close_calendar_select_dialog") {
            CalendarSelectDialog.dismiss(context as CalendarEventEditActivity)
            maskView.visibility = View.GONE
        } else if (data == "close_reminder_dialog") {
            maskView.visibility = View.GONE
            ReminderDialog.dismiss(context as CalendarEventEditActivity)
        } else if (data == "close_recurrence_select_dialog") {
            maskView.visibility = View.GONE
            RecurrenceDialog.dismiss(context as CalendarEventEditActivity)
        }
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        // Registering here scopes close events to the view-model lifetime. The default EventBus
        // throws if this object is registered twice without a detach in between.
        EventBus.getDefault().register(this)
        super.onViewModelAttached(vm)
    }

    override fun onViewModelDetached() {
        // Unregistering here keeps the bus from holding this view after the view model goes away.
        EventBus.getDefault().unregister(this)
        super.onViewModelDetached()
    }
}
