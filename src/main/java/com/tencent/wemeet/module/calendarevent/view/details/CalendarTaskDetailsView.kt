/*
 * A task details screen in MVVM style shows and edits one task: its subject, done checkbox, star
 * mark, date row and description. User input goes out to the StatefulViewModel as numbered events
 * through viewModel.handle, and the view model pushes state back through the @VMProperty methods.
 * An ImeFollower reports keyboard offsets, and a global focus listener reacts to focus changes;
 * both feed applyKeyboardHeight, which sizes a spacer view and caps the description's height from
 * the last touch that bindDescTouchListener recorded. dispatchTouchEvent hides the keyboard when a
 * tap lands away from the focused EditText. descHint is stored by loadUiData and only read in
 * setDescView, so a refreshTaskDetail that arrives earlier applies the empty initial hint.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import com.tencent.wemeet.ktextensions.expandTouchArea
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.ktextensions.getLocationInWindow
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarTaskDetailsActivity
import com.tencent.wemeet.module.calendarevent.inputpanel.ImeFollower
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.CalendarStarDialog
import com.tencent.wemeet.sdk.util.DisplayUtil
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.DrawableUtils
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventDatePickerDialog
import com.tencent.wemeet.sdk.widget.timepicker.TimePickerListener
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.InsetsHelper
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.WCAEdittextView
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox
import com.tencent.wemeet.uicomponent.input.WCATextFieldView
import com.tencent.wemeet.uicomponent.setTint
import java.util.LinkedList

@WemeetModule(name = "calendar_event")
class CalendarTaskDetailsView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override val viewModelType: Int = 22,
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Two-argument constructor for layout inflation; it fixes viewModelType to 22, the same
     * default the primary constructor uses.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 22)

    /**
     * Set by loadUiData and re-applied as the description hint each time setDescView replaces the
     * text.
     */
    private var descHint = ""
    /**
     * Written by both setAppBarMoreVisible (as the inverse of its argument) and
     * setAppBarConfirmVisible, so whichever ran last wins. dispatchTouchEvent reads it to decide
     * whether a tap on the back button or on another EditText hides the keyboard.
     */
    private var confirmVisible = false

    /**
     * Built on the first playEntranceAnimation call and reused by later calls; cancelled in
     * onDetachedFromWindow.
     */
    private var runningAnimator: Animator? = null

    /**
     * Lazy, so activity.window and the container lookup are read only on first access;
     * onViewTreeInflated triggers that through imeFollower.attach after inflation.
     */
    private val imeFollowerLazy = lazy {
        ImeFollower(this, findViewById<LinearLayout>(R.id.taskDetailsContainer), activity.window).apply {
            // Belongs to this follower's callback and lets each offset be compared with the
            // previous one.
            var lastOffset = 0
            setTransitionListener(object : ImeFollower.ImeOffsetListener {
                override fun onOffsetChanged(offset: Int, totalOffset: Int) {
                    // Stored on the view so the focus listener and applyKeyboardHeight can reuse
                    // the latest full keyboard offset.
                    this@CalendarTaskDetailsView.maxOffset = totalOffset
                    val subjectFocus = findViewById<WCAEdittextView>(R.id.tvSubject).hasFocus()
                    val descFocus = findViewById<WCATextFieldView>(R.id.taskDetailsDescView).getEditText().hasFocus()
                    LogHelper.wtf(
                        "task ui detail: ime, offset=$offset, maxOffset=$totalOffset, subject focus=$subjectFocus," +
                            " desc focus=$descFocus",
                        "CalendarTaskDetailsView.kt",
                        "onInputPanelTransition",
                        74
                    )
                    // True only when the keyboard goes from open to closed. For example,
                    // lastOffset 300 and offset 0 gives true, while 0 to 0 or 0 to 150 gives
                    // false.
                    val needClearFocus = when {
                        lastOffset > 0 && offset == 0 -> true
                        else -> false
                    }
                    // Updated after the comparison, so the next callback compares against this
                    // offset.
                    lastOffset = offset
                    if (needClearFocus) {
                        // Only when one of the two fields had focus is focus cleared and 1060069
                        // sent, the same event the app bar submit action sends.
                        if (subjectFocus || descFocus) {
                            this@CalendarTaskDetailsView.clearFocus()
                            // The event reaches the view model only when isViewModelAttached
                            // reports one.
                            if (this@CalendarTaskDetailsView.isViewModelAttached()) {
                                this@CalendarTaskDetailsView.viewModel.handle(1060069)
                            }
                        }
                    }

                    // A closed keyboard collapses the spacer and lifts the description height cap.
                    // With the description focused, the full height is applied only once offset
                    // equals totalOffset, so intermediate offsets while the keyboard animates
                    // leave the layout as it is.
                    if (needClearFocus) {
                        applyKeyboardHeight(0, true)
                    } else if (descFocus && offset == totalOffset) {
                        applyKeyboardHeight(totalOffset, false)
                    }
                }
            })
        }
    }

    /**
     * Window y of the last ACTION_UP inside the description field.
     */
    private var touchYInWindow = 0
    /**
     * Window y of the description field's top, captured at that same ACTION_UP.
     */
    private var touchOffsetY: Int = 0
    /**
     * Last total keyboard offset reported by the ImeFollower.
     */
    private var maxOffset: Int = 0

    /**
     * When focus moves from the subject straight to the description, the stored maxOffset is
     * applied at once instead of waiting for the next offset callback.
     */
    private val focusChangeListener =
        ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus: View? ->
            if (oldFocus == findViewById<WCAEdittextView>(R.id.tvSubject) && newFocus == findViewById<WCATextFieldView>(
                    R.id.taskDetailsDescView
                ).getEditText()
            ) {
                applyKeyboardHeight(maxOffset, false)
            }
        }

    init {
        // Only inflation happens here; every listener is bound later in onViewTreeInflated.
        inflate(context, R.layout.calendar_event_task_details_view, this)
    }

    /**
     * Binding runs after inflation. clearFocus and imeFollower.attach come last, so no field
     * starts focused and the lazy follower is created once the views exist.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        bindAppBarListeners()
        bindSubjectAndStar()
        InsetsHelper.applyInsetPadding(findViewById<LinearLayout>(R.id.taskDetailsContainer))
        // Hands the date view a back-reference to this view.
        findViewById<CalendarTaskDetailsDateView>(R.id.calendarTaskDetailsDateView).setDetailsView(this)
        findViewById<WCATextFieldView>(R.id.taskDetailsDescView).getEditText().isVerticalScrollBarEnabled = false
        findViewById<WCATextFieldView>(R.id.taskDetailsDescView).getEditText().apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginEnd = DensityUtil.dpToPx(0)
                bottomMargin = DensityUtil.dpToPx(4)
            }
        }
        bindDescTouchListener()
        // The counter shows only for non-empty text. Each change sends 1060066 if the description
        // has focus, then forwards the text with 1060068.
        findViewById<WCATextFieldView>(R.id.taskDetailsDescView).setTextChangeListener { text ->
            if (text.isEmpty()) {
                findViewById<WCATextFieldView>(R.id.taskDetailsDescView).setCounterEnable(false)
            } else {
                findViewById<WCATextFieldView>(R.id.taskDetailsDescView).setCounterEnable(true)
            }
            handleSubjectFocus(findViewById<WCATextFieldView>(R.id.taskDetailsDescView).getEditText())
            viewModel.handle(1060068, Variant.ofString(text))
        }
        // Runs before the follower attaches, so its first offsets do not see a focused field.
        clearFocus()
        imeFollower.attach()
    }

    /**
     * applyKeyboardHeight calls this again when the keyboard closes, after its other branch has
     * called attachTouchListener on the same field.
     */
    private fun bindDescTouchListener() {
        findViewById<WCATextFieldView>(R.id.taskDetailsDescView).getEditText().setOnTouchListener { v: View, event: MotionEvent ->
            findViewById<NestedScrollView>(R.id.mainScrollView).requestDisallowInterceptTouchEvent(false)
            // Positions are captured only on ACTION_UP. For a field top at 400 and a touch 120px
            // into it, touchOffsetY is 400 and touchYInWindow is 520.
            if (event.action == MotionEvent.ACTION_UP) {
                val location = v.getLocationInWindow()
                this.touchOffsetY = location.y
                this.touchYInWindow = location.y + event.y.toInt()
            }
            // Returning false leaves the EditText's own focus and cursor handling intact.
            false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached and removed again in onDetachedFromWindow.
        viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
        // Also stops keyboard tracking and any entrance animation once the view leaves the window.
        imeFollower.detach()
        runningAnimator?.cancel()
    }

    /**
     * Only ACTION_DOWN is examined. When the result is true, the keyboard is hidden and the down
     * event is not passed to children, so that tap does nothing else.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            // With no focused view the result is false. A tap on the back button yields
            // confirmVisible, a focused EditText touched outside itself triggers the search below,
            // and any other case yields false.
            val isTouchHandled = activity.currentFocus?.run {
                when {
                    isTouchInsideView(this@CalendarTaskDetailsView.findViewById<WCAButton>(R.id.selfBackButton), ev) -> confirmVisible
                    this is EditText && !isTouchInsideView(this, ev) -> {
                        // 查找触摸点是否落在其他可见的 EditText 内
                        val queue = LinkedList<View>()
                        queue.offer(this@CalendarTaskDetailsView)
                        var foundEditText = false
                        while (queue.isNotEmpty()) {
                            val node = queue.poll()
                            if (node is EditText && isTouchInsideView(node, ev)) {
                                foundEditText = true
                                break
                            } else if (node is ViewGroup) {
                                node.children.forEach {
                                    if (it.visibility == View.VISIBLE && (it is ViewGroup || it is EditText)) {
                                        queue.offer(it)
                                    }
                                }
                            }
                        }
                        // A tap that lands in another visible EditText keeps the keyboard unless
                        // confirmVisible is set; a tap anywhere else hides it.
                        if (foundEditText) confirmVisible else true
                    }
                    else -> {
                        false
                    }
                }
            } ?: false
            if (isTouchHandled) {
                KeyboardHelper.hideKeyboard(this@CalendarTaskDetailsView)
            } else {
                return super.dispatchTouchEvent(ev)
            }
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares the event coordinates with the view's rectangle in window coordinates. The
     * inequalities are strict, so a touch exactly on an edge counts as outside; a null view is
     * never hit.
     */
    private fun isTouchInsideView(view: View?, event: MotionEvent): Boolean {
        return if (view == null) {
            false
        } else {
            val location = view.getLocationInWindow()
            val left = location.x
            val top = location.y
            val bottom = location.y + view.height
            val right = left + view.width
            event.x > left && event.x < right && event.y > top && event.y < bottom
        }
    }

    /**
     * Each container child starts transparent and 60dp lower, then fades in and slides to 0 over
     * 300ms. Start delays follow the decelerate curve (1−(1−t)²): with five children, childCount
     * is 4, so index 0 gets 0.4375×400 = 175ms and index 1 gets 0.75×400 = 300ms.
     */
    fun playEntranceAnimation() {
        if (runningAnimator == null) {
            val animators = arrayListOf<Animator>()
            val interpolator = DecelerateInterpolator()
            val childCount = findViewById<LinearLayout>(R.id.taskDetailsContainer).childCount - 1
            val baseTranslateY = 60f
            val baseDelay = 100
            findViewById<LinearLayout>(R.id.taskDetailsContainer).children.drop(0).forEachIndexed { index, view ->
                view.alpha = 0f
                view.translationY = DensityUtil.dpToPx(baseTranslateY)
                ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                    PropertyValuesHolder.ofFloat(
                        "translationY",
                        DensityUtil.dpToPx(baseTranslateY),
                        0f
                    )
                ).apply {
                    startDelay = (interpolator.getInterpolation(
                        (index + 1f) / childCount
                    ) * (childCount * baseDelay)).toLong()
                    duration = 300
                }.let { animators.add(it) }
            }
            runningAnimator = AnimatorSet().apply {
                playTogether(animators)
            }
        }
        // Later calls restart the same AnimatorSet without rebuilding it.
        runningAnimator?.start()
    }

    /**
     * Breadth-first walk over the whole tree, regardless of visibility, that forwards the
     * lifecycle event to every ActivityLifecycleListener it finds.
     */
    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        val queue = LinkedList<View>()
        queue.offer(this)
        while (queue.isNotEmpty()) {
            val node = queue.poll()
            if (node is ActivityLifecycleListener) {
                node.onActivityLifecycleEvent(event)
            }
            if (node is ViewGroup) {
                node.children.forEach {
                    queue.offer(it)
                }
            }
        }
    }

    /**
     * The back button sends 1060071, the submit action 1060069 and the more button 1060070.
     */
    private fun bindAppBarListeners() {
        findViewById<WCAButton>(R.id.selfBackButton).setOnClickListener {
            viewModel.handle(1060071)
        }
        findViewById<WCAAppBar>(R.id.appBar).setSubmitAction {
            viewModel.handle(1060069)
        }
        findViewById<WCAButton>(R.id.btnMore).setOnClickListener {
            viewModel.handle(1060070)
        }
    }

    private fun bindSubjectAndStar() {
        findViewById<WCARoundCheckBox>(R.id.doneCheckBox).apply {
            checkedColor = ContextCompat.getColor(context, R.color.G_4)
            setUnCheckedColor(Color.WHITE)
            setCheckDrawableColor(Color.WHITE)
        }
        findViewById<WCARoundCheckBox>(R.id.doneCheckBox).expandTouchArea()
        findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setBorderColor(ContextCompat.getColor(context, R.color.G_5))
        findViewById<WCARoundCheckBox>(R.id.doneCheckBox).isChecked = false
        // Returning false lets the toggle go through. The border colour updates at once, and the
        // view model event is posted so it runs after the current check change finishes.
        findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setOnCheckedChangeInterceptor(object : ViewInterceptListener {
            override fun shouldIntercept(view: View, isChecked: Boolean): Boolean {
                val color = ContextCompat.getColor(context, if (isChecked) R.color.G_4 else R.color.G_5)
                findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setBorderColor(color)
                post {
                    LogHelper.wtf("task ui detail: click checkbox to $isChecked", "CalendarTaskDetailsView.kt", "run", 290)
                    viewModel.handle(
                        1060079,
                        Variant.ofLongMap(1060093L to isChecked)
                    )
                }
                return false
            }
        })

        findViewById<WCAEdittextView>(R.id.tvSubject).setParentInterceptor(findViewById<NestedScrollView>(R.id.mainScrollView))
        // Each edit sends 1060066 if the subject is focused, re-checks the checkbox alignment and
        // forwards the text with 1060067.
        findViewById<WCAEdittextView>(R.id.tvSubject).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                handleSubjectFocus(findViewById<WCAEdittextView>(R.id.tvSubject))
                adjustCheckBoxLayout()
                val text = s.toString()
                viewModel.handle(1060067, Variant.ofString(text))
            }
        })

        // lineCount depends on layout, so alignment is checked again after every layout of the
        // subject.
        findViewById<WCAEdittextView>(R.id.tvSubject).addOnLayoutChangeListener { _, _, _, _,
                                                                                  _, _, _,
                                                                                  _, _ ->
            adjustCheckBoxLayout()
        }

        findViewById<IconView>(R.id.tvStarMark).expandTouchArea()

        // Flips the icon between 252 and 251 with the matching tint, then sends 1060080 with
        // 1060097 set to false.
        findViewById<IconView>(R.id.tvStarMark).setOnClickListener {
            val isUnMarked = (findViewById<IconView>(R.id.tvStarMark)).iconName == 252
            findViewById<IconView>(R.id.tvStarMark).setIcon(
                if (isUnMarked) {
                    251
                } else {
                    252
                }
            )
            findViewById<IconView>(R.id.tvStarMark).setTint(
                if (isUnMarked) {
                    context.getColorCompat(R.color.C_3)
                } else {
                    context.getColorCompat(R.color.G_4)
                }
            )
            viewModel.handle(
                1060080,
                Variant.ofLongMap(1060097L to false)
            )
        }

        // Sends the same event with true; returning true consumes the long click, so the click
        // handler does not also fire.
        findViewById<IconView>(R.id.tvStarMark).setOnLongClickListener {
            viewModel.handle(
                1060080,
                Variant.ofLongMap(1060097L to true)
            )
            true
        }
    }

    /**
     * One line centres the checkbox with no top margin; more lines align it to the top with a 4dp
     * margin.
     */
    private fun adjustCheckBoxLayout() {
        // Runs from a layout listener, so params are only set when they change; setting them
        // requests another layout, which would run this again without end.
        val wantedGravity = if (findViewById<WCAEdittextView>(R.id.tvSubject).lineCount <= 1) Gravity.CENTER else Gravity.TOP
        if ((findViewById<LinearLayoutCompat>(R.id.checkBoxLayout).layoutParams as LinearLayoutCompat.LayoutParams).gravity == wantedGravity) {
            return
        }
        if (findViewById<WCAEdittextView>(R.id.tvSubject).lineCount <= 1) {
            findViewById<LinearLayoutCompat>(R.id.checkBoxLayout).updateLayoutParams<LinearLayoutCompat.LayoutParams> {
                gravity = Gravity.CENTER
            }
            findViewById<WCARoundCheckBox>(R.id.doneCheckBox).updateLayoutParams<LinearLayoutCompat.LayoutParams> {
                topMargin = DensityUtil.dpToPx(0)
            }
        } else {
            findViewById<LinearLayoutCompat>(R.id.checkBoxLayout).updateLayoutParams<LinearLayoutCompat.LayoutParams> {
                gravity = Gravity.TOP
            }
            findViewById<WCARoundCheckBox>(R.id.doneCheckBox).updateLayoutParams<LinearLayoutCompat.LayoutParams> {
                topMargin = DensityUtil.dpToPx(4)
            }
        }
    }

    /**
     * Focus gates the event, so programmatic setText calls from refreshTaskDetail on an unfocused
     * field do not send 1060066.
     */
    private fun handleSubjectFocus(view: View) {
        if (view.hasFocus()) {
            viewModel.handle(1060066)
        }
    }

    @VMProperty(name = 1060009)
    fun closePage() {
        this@CalendarTaskDetailsView.clearFocus()
        activity.finishAfterTransition()
    }

    @VMProperty(name = 1060011)
    fun setAppBarMoreVisible(visible: Boolean) {
        // More button and confirmVisible are kept opposite: a visible more button means
        // confirmVisible is false.
        findViewById<WCAButton>(R.id.btnMore).visibility = if (visible) VISIBLE else GONE
        this@CalendarTaskDetailsView.confirmVisible = !visible
    }

    @VMProperty(name = 1060012)
    fun setAppBarConfirmVisible(visible: Boolean) {
        this@CalendarTaskDetailsView.confirmVisible = visible
        // An empty string is passed as the submit text when confirm is hidden.
        findViewById<WCAAppBar>(R.id.appBar).setSubmitText(if (visible) context.getString(R.string.done) else "")
    }

    @VMProperty(name = 1060014)
    fun loadUiData(data: Variant.Map) {
        LogHelper.wtf("task ui detail: ui data, $data", "CalendarTaskDetailsView.kt", "loadUiData", 374)
        findViewById<CalendarTaskDetailsDateView>(R.id.calendarTaskDetailsDateView).setAddTimeTip(
            data.getString(
                1060026L
            )
        )
        descHint = data.getString(1060024L)
        findViewById<WCAEdittextView>(R.id.tvSubject).hint = data.getString(1060023L)
        findViewById<WCAEdittextView>(R.id.tvSubject).maxHeight = data.getInt(1060027L)
        findViewById<WCAEdittextView>(R.id.tvSubject).maxLines = data.getInt(1060028L)
    }

    @VMProperty(name = 1060015)
    fun refreshTaskDetail(data: Variant.Map) {
        LogHelper.wtf("hint task ui detail: refresh detail, $data", "CalendarTaskDetailsView.kt", "refreshTaskDetail", 385)
        setDescView(
            data.getString(
                1060035L
            )
        )
        applyTaskDetail(
            data.getString(1060034L),
            data.getString(1060040L),
            data.getBoolean(1060038L)
        )
        findViewById<CalendarTaskDetailsDateView>(R.id.calendarTaskDetailsDateView).updateDateDisplay(
            data.getInteger(
                1060036L
            ),
            data.getString(
                1060037L
            )
        )
    }

    private fun setDescView(desc: String?) {
        findViewById<WCATextFieldView>(R.id.taskDetailsDescView).getEditText().apply {
            setText(desc)
            hint = descHint
        }
    }

    /**
     * A null markType is mapped as an empty string. A non-negative mapped value becomes the icon
     * with tint C_3; otherwise icon 252 is shown with tint G_4. The checkbox border is recoloured
     * before isChecked is set.
     */
    private fun applyTaskDetail(title: String?, markType: String?, done: Boolean) {
        val markTypeValue = DrawableUtils.mapActionStarType(markType ?: "")
        val markTypeSelected = DrawableUtils.isNonNegative(markTypeValue)
        findViewById<IconView>(R.id.tvStarMark).setIcon(
            if (markTypeSelected) {
                markTypeValue
            } else {
                252
            }
        )
        findViewById<IconView>(R.id.tvStarMark).setTint(
            if (markTypeSelected) {
                context.getColorCompat(R.color.C_3)
            } else {
                context.getColorCompat(R.color.G_4)
            }
        )
        findViewById<WCAEdittextView>(R.id.tvSubject).setText(title)
        findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setBorderColor(ContextCompat.getColor(context, if (done) R.color.G_4 else R.color.G_5))
        findViewById<WCARoundCheckBox>(R.id.doneCheckBox).isChecked = done
    }

    @VMProperty(name = 1060013)
    fun onShowQuickActionView(data: Variant) {
        // showMaskOverlay runs right after the dialog is shown; the callback calls
        // hideMaskOverlay.
        CalendarStarDialog.show(
            activity as CalendarTaskDetailsActivity,
            data,
            BaseBottomSheetFragment.Callback {
                hideMaskOverlay()
            }
        )
        showMaskOverlay()
    }

    /**
     * With reset, the spacer collapses, the touch listener is re-bound and the height cap is
     * lifted. Otherwise the keyboard top is the total height minus maxOffset. For a total of 2400
     * and a maxOffset of 900 it is 1500: a touch at 1600 on a field whose top is 1000, with 22dp
     * as 66px, scrolls to the bottom and caps the field at 534, while a touch at 1200 gives
     * 1500−1000−66 = 434.
     */
    private fun applyKeyboardHeight(height: Int, resetSubjectMaxHeight: Boolean) {
        findViewById<View>(R.id.keyboardHeightView).apply {
            // Assigning layoutParams back, not just mutating the height, makes the spacer request
            // a new layout.
            layoutParams = layoutParams.also { lp -> lp.height = height }
        }
        if (resetSubjectMaxHeight) {
            bindDescTouchListener()
            findViewById<WCATextFieldView>(R.id.taskDetailsDescView).getEditText().maxHeight = Int.MAX_VALUE
        } else {
            findViewById<WCATextFieldView>(R.id.taskDetailsDescView).attachTouchListener(
                findViewById<NestedScrollView>(
                    R.id.mainScrollView
                )
            )
            val touchPointOffset = DisplayUtil.getTotalHeight(context) - maxOffset
            val minHeight = when {
                touchYInWindow >= touchPointOffset -> {
                    post {
                        findViewById<NestedScrollView>(R.id.mainScrollView).fullScroll(View.FOCUS_DOWN)
                    }
                    touchYInWindow - touchOffsetY - DensityUtil.dpToPx(22)
                }
                else -> {
                    touchPointOffset - touchOffsetY - DensityUtil.dpToPx(22)
                }
            }
            findViewById<WCATextFieldView>(R.id.taskDetailsDescView).getEditText().maxHeight = minHeight
        }
    }

    /**
     * Delegates to imeFollowerLazy, so the first read of imeFollower builds the follower.
     */
    private val imeFollower: ImeFollower by imeFollowerLazy

    private fun showMaskOverlay() {
        (activity as BaseActivity).showMaskOverlay()
    }

    private fun hideMaskOverlay() {
        (activity as BaseActivity).hideMaskOverlay()
    }

    /**
     * isClear sends 1060077; otherwise 1060073 is sent.
     */
    fun handleDateAction(isClear: Boolean) {
        if (isClear) {
            viewModel.handle(1060077)
        } else {
            viewModel.handle(1060073)
        }
    }

    /**
     * The dialog gets the view model directly. The mask shows after the dialog and is hidden by
     * its dismiss callback.
     */
    @VMProperty(name = 1060016)
    fun showTimeDialog(data: Variant) {
        CalendarTaskDateSelectDialog.show(
            activity as CalendarTaskDetailsActivity,
            this.viewModel,
            data.asMap(),
            BaseBottomSheetFragment.Callback {
                hideMaskOverlay()
            }
        )
        showMaskOverlay()
    }

    @VMProperty(name = 1060010)
    fun showTimePicker(data: Variant) {
        // The picker works on a copy of the incoming data.
        val variant = data.copy()
        // Both settings changes and live picker updates forward the selected value with 1060076;
        // reset does nothing.
        val timePickerListener = object : TimePickerListener {
            override fun onSettingsChanged(selectDate: Variant.Map) {
                viewModel.let {
                    it.handle(
                        1060076,
                        selectDate
                    )
                }
            }

            override fun onReset() {
            }

            override fun onPickerUpdated(newValue: Variant.Map) {
                newValue.let {
                    viewModel.handle(
                        1060076,
                        newValue
                    )
                }
            }
        }
        CalendarEventDatePickerDialog(
            context,
            variant,
            timePickerListener
        ).show()
    }

    @VMProperty(name = 1060017)
    fun showMoreActionSheet(params: Variant.Map) {
        LogHelper.wtf("$params", "CalendarTaskDetailsView.kt", "showMoreActionSheet", 493)
        // Nothing is shown when 1060052 is false, or when ActionSheetController.obtain returns
        // null.
        val moreSheetVisible = params[1060052L].asBoolean()
        if (!moreSheetVisible) {
            return
        }
        ActionSheetController.obtain(this)?.let { actionSheetController ->
            val sheetList = params[1060053L].asList()
            sheetList.forEach { variantData ->
                val serialMap = variantData.copy().asMap()
                val title = serialMap[1060084L].asString()
                val isWarning = serialMap[1060083L].asInt() == 2
                actionSheetController.addButton(
                    title,
                    0,
                    if (isWarning) 1 else 0,
                    0,
                    object : ActionSheet2.OnButtonClickListener {
                        // Sends 1060072 with that entry's whole map, so the view model sees which
                        // action was chosen.
                        override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem) {
                            viewModel.handle(
                                1060072, serialMap
                            )
                        }
                    }
                )
            }
            // The shared click listener dismisses the sheet with its animation.
            actionSheetController.setOnButtonClickListener(object :
                    ActionSheet2.OnButtonClickListener {
                    override fun onClick(view: View?, index: Int, item: ActionSheet2.ActionSheetItem) {
                        actionSheetController.dismissAnimated()
                    }
                })
            // A cancel button is added after all the entries, then the sheet opens with its
            // animation.
            actionSheetController.addCancelButton()
            actionSheetController.showAnimated()
        }
    }
}
