/*
 * A task editor that inflates its own layout and listens to the title input, the description and
 * the date card, forwarding each edit or date choice to the bound view model as a numeric command.
 * The view model pushes back through the annotated property methods: UI configuration, form
 * values, a date picker request and a close signal. loadUiData stores cachedDate, and loadFormData
 * shows it when the form has no date, so that fallback only holds if UI data arrives first. The
 * title input is auto-focused once, after both window focus and visibility are reached in either
 * order. Back and submit come from a host merged create page through runIfAttached.
 */
package com.tencent.wemeet.module.calendarevent.view.create

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.details.CalendarTaskDateSelectCardView
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventDescView
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventEditThemeInputView
import com.tencent.wemeet.module.calendarevent.view.widget.HighlightEditText
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventDatePickerDialog
import com.tencent.wemeet.sdk.widget.timepicker.TimePickerListener
import com.tencent.wemeet.uicomponent.input.WCATextFieldView

/**
 * Implements the description and title listener interfaces so those widgets report focus and text
 * changes back here.
 */
@WemeetModule(name = "calendar_event")
class CalendarTaskEditView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override val viewModelType: Int = 22,
) : RelativeLayout(context, attrs, defStyleAttr), CalendarEventDescView.DescFocusListener,
    CalendarEventDescView.DescContentListener, CalendarEventEditThemeInputView.ThemeInputListener,
    MVVMView<StatefulViewModel> {

    /**
     * Two-argument form for layout inflation; it uses a zero default style and keeps the default
     * view model type.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Fed every intercepted touch. On any scroll it hides the keyboard and clears the activity's
     * focused view. It returns false, so the scroll still reaches the children.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            this@CalendarTaskEditView.getActivity().currentFocus?.let {
                KeyboardHelper.hideKeyboard(this@CalendarTaskEditView)
                it.clearFocus()
            }
            return false
        }
    })
    /**
     * Host page that receives the action texts. While null, loadUiData drops them.
     */
    private var mergeCreateView: CalendarMergeCreateView? = null
    /**
     * True until the title input has been auto-focused. It is cleared before focusing so that the
     * focus happens only once.
     */
    private var pendingFocusRequest = true
    /**
     * Becomes true on the first window focus change, whether focus was gained or lost, and is
     * never reset.
     */
    private var windowFocused = false
    /**
     * Date shown by the card when the form data reports no date of its own.
     */
    private var cachedDate: String = ""
    /**
     * Set to true when the description reports focus and to false when the title input reports
     * focus.
     */
    private var suspended = false

    init {
        inflate(context, R.layout.calendar_event_edit_task_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView)
            .setHandleActionCalendarEventEditThemeInput(this)
        findViewById<CalendarEventDescView>(R.id.calendarEventDescView)
            .setHandleActionCalendarEventDesc(this)
        findViewById<CalendarEventDescView>(R.id.calendarEventDescView)
            .setHandleActionCalendarEventDescContent(this)
        findViewById<CalendarEventDescView>(R.id.calendarEventDescView).editText.attachTouchListener(
            findViewById<NestedScrollView>(
                R.id.taskMainScrollView,
            ),
        )
        findViewById<NestedScrollView>(R.id.taskMainScrollView).setBackgroundColor(Color.TRANSPARENT)
        // The card's flag is nullable. Only true sends the first command; false or null sends the
        // other.
        findViewById<CalendarTaskDateSelectCardView>(R.id.dateSelectCard).setOnDateSelectListener { first ->
            if (first == true) this.getViewModel().handle(1060075)
            else this.getViewModel().handle(1060077)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The detector only observes touches here. Whether to intercept is still decided by the
        // default RelativeLayout logic.
        gestureDetector.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    fun setMergeCreateView(mergeCreateView: CalendarMergeCreateView) {
        this.mergeCreateView = mergeCreateView
    }

    @VMProperty(name = 1060014)
    fun loadUiData(data: Variant.Map) {
        val rightText = data.getString(1060021L)
        val leftText = data.getString(1060022L)
        // Passed to the host in right-then-left order.
        mergeCreateView?.setActionTexts(rightText, leftText)
        findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView).configureInput(
            data.getString(1060023L),
            data.getInt(1060027L),
            data.getInt(1060028L),
        )
        // The first bind uses empty text. loadFormData rebinds it later with the form's text and
        // null in the third slot.
        findViewById<CalendarEventDescView>(R.id.calendarEventDescView).bindDesc(
            "",
            true,
            data.getString(1060024L),
        )
        cachedDate = data.getString(1060026L)
    }

    @VMProperty(name = 1060015)
    fun loadFormData(data: Variant.Map) {
        findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView).setTitle(
            data.getString(
                1060034L,
            ),
        )
        findViewById<CalendarEventDescView>(R.id.calendarEventDescView).bindDesc(
            data.getString(1060035L),
            true,
            null,
        )
        // A value of zero or less means no form date. In that case the card gets cachedDate, which
        // is its initial value if loadUiData never ran.
        val hasDate = data.getInteger(1060036L) > 0L
        val date = data.getString(1060037L)
        findViewById<CalendarTaskDateSelectCardView>(R.id.dateSelectCard).updateDateDisplay(
            hasDate,
            if (hasDate) date else cachedDate,
        )
    }

    @VMProperty(name = 1060010)
    fun showTimePicker(data: Variant) {
        // The dialog gets a copy of the request data. Only onSettingsChanged reports back; reset
        // and live updates are ignored.
        CalendarEventDatePickerDialog(context, data.copy(), object : TimePickerListener {
            override fun onReset() {
            }

            override fun onPickerUpdated(map: Variant.Map) {
            }

            override fun onSettingsChanged(selectDate: Variant.Map) {
                this@CalendarTaskEditView.getViewModel().handle(1060076, selectDate)
            }
        }).show()
    }

    fun finishPage() {
        finishActivity()
    }

    /**
     * The header's back of the merged create page; the same action as the task details page's back.
     */
    fun handleBackAction() {
        // Hides the keyboard first, then sends the back command only if a view model is attached.
        this.runIfAttached { this.getViewModel().handle(1060071) }
    }

    /**
     * The header's submit of the merged create page; the same action as the task details page's submit.
     */
    fun handleSubmitAction() {
        this.runIfAttached { this.getViewModel().handle(1060069) }
    }

    @VMProperty(name = 1060009)
    fun closePage(closePage: Boolean) {
        // A false value leaves the page open.
        if (closePage) finishActivity()
    }

    private fun finishActivity() {
        getActivity().finish()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Recorded before the check below. A hidden view can then be auto-focused later, when
        // onVisibilityChanged sees it become visible.
        windowFocused = true
        if (hasWindowFocus && pendingFocusRequest && visibility == VISIBLE) {
            pendingFocusRequest = false
            focusThemeInput()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The visibility checked here belongs to changedView, which may be an ancestor rather than
        // this view.
        if (windowFocused && pendingFocusRequest && visibility == VISIBLE) {
            pendingFocusRequest = false
            focusThemeInput()
        }
    }

    private fun focusThemeInput() {
        // The field is focused before the keyboard is requested, so the keyboard has a focused
        // target.
        findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput).requestFocus()
        findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput).let {
            KeyboardHelper.showKeyboard(it)
        }
        // Show the keyboard again once the focus change has been laid out
        findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput).post {
            findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput).let {
                KeyboardHelper.showKeyboard(it)
            }
        }
    }

    fun runIfAttached(handle: () -> Unit) {
        // The keyboard is hidden even when no view model is attached, in which case handle is
        // skipped silently.
        KeyboardHelper.hideKeyboard(this)
        if (this.isViewModelAttached()) {
            handle()
        }
    }

    override fun onFocusGained() {
        suspended = true
    }

    override fun onDescChanged(data: String) {
        // Each description change is forwarded as a string variant.
        getViewModel().handle(1060068, Variant.ofString(data))
    }

    override fun onTextEdited(text: String) {
        // Each title edit is forwarded as a string variant under its own command.
        getViewModel().handle(1060067, Variant.ofString(text))
    }

    override fun onInputFocused() {
        suspended = false
    }
}
