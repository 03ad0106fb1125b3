/*
 * Hosts a quick panel for creating a calendar event, bound to a view model. User actions (typing
 * the subject, tapping the date, recurrence or calendar labels, or the create button) go to the
 * view model as numeric events through getViewModel().handle. The view model answers through the
 * @VMProperty methods, which fill labels, animate date-time changes, mark highlights or open
 * pickers and dialogs. Each picker hides the panel through the hosting CalendarEventCreateActivity
 * and shows it again from its callback, so getActivity() must return that activity type.
 */
package com.tencent.wemeet.module.calendarevent.view.create

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setSelectionEnd
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCreateActivity
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.CalendarSelectDialog
import com.tencent.wemeet.module.calendarevent.view.eventedit.dialog.RRuleSelectDialog
import com.tencent.wemeet.module.calendarevent.view.widget.HighlightEditText
import com.tencent.wemeet.module.calendarevent.view.widget.MaxLengthInputFilter
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.KeyboardUtil
import com.tencent.wemeet.sdk.view.TextInputFilter
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventTimePickerDialog
import com.tencent.wemeet.sdk.widget.timepicker.PickerCallback

@WemeetModule(name = "calendar_event")
class CalendarEventQuickNewView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), MVVMStatefulView {

    init {
        // Inflates with this view as the parent, so every findViewById below looks up children of
        // this panel.
        View.inflate(context, R.layout.calendar_event_simple_create_view, this)
    }

    override val viewModelMetadata get() = ViewModelMetadata(10)

    /**
     * Holds the last started date-time swap so a newer update can cancel it; stays null until the
     * first animated change.
     */
    private var dateTimeAnimator: AnimatorSet? = null

    fun sendCloseEvent() {
        getViewModel().handle(770063)
    }

    fun setCalendarInfoData(data: Variant.Map) {
        getViewModel().handle(
            770064,
            data
        )
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()

        // The keyboard's Done action routes through the create button's own click listener, so it
        // sends the same 770058 event. Returning true consumes Done; any other action returns
        // false and gets the default handling.
        findViewById<HighlightEditText>(R.id.etSubject).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    findViewById<RoundCornerConstraintLayout>(R.id.btnEventCreate).performClick()
                    return true
                }
                return false
            }
        })

        // Sends the whole current text on every change. If this watcher is already attached when
        // initUiDate calls setText, that text is also sent back with 770056.
        findViewById<HighlightEditText>(R.id.etSubject).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val etSubject = findViewById<HighlightEditText>(R.id.etSubject)
                // Only typed text is bold, so the hint shows in normal weight once the field is
                // emptied.
                etSubject.paint.isFakeBoldText = s.isNotEmpty()
                getViewModel().handle(
                    770056,
                    Variant.ofString(s.toString())
                )
            }
        })

        findViewById<ImageView>(R.id.btnAsr).setOnClickListener {
            val createActivity = getActivity() as CalendarEventCreateActivity
            // Event 770059 and the start of speech input are inside the callback given to
            // hideQuickNewView, not run at the moment of the click.
            createActivity.hideQuickNewView {
                getViewModel().handle(770059)
                (getActivity() as CalendarEventCreateActivity).startAsr()
            }
        }

        findViewById<RoundCornerConstraintLayout>(R.id.btnEventCreate).setOnClickListener {
            getViewModel().handle(770058)
        }

        findViewById<RoundCornerConstraintLayout>(R.id.layoutDateTime).setOnClickListener {
            getViewModel().handle(770060)
        }

        findViewById<TextView>(R.id.labelRRule).setOnClickListener {
            getViewModel().handle(770061)
        }

        findViewById<LinearLayout>(R.id.labelCalendar).setOnClickListener {
            getViewModel().handle(770062)
        }

        findViewById<TextView>(R.id.tvEventCreate).paint.isFakeBoldText = true

        // Focuses the subject field at inflation; showKeyboard later requests the soft keyboard
        // for this same field.
        findViewById<HighlightEditText>(R.id.etSubject).requestFocus()
    }

    @VMProperty(name = 770020)
    fun initUiDate(data: Variant.Map) {
        findViewById<TextView>(R.id.tvEventCreate).text = data.getString(770045L)
        findViewById<HighlightEditText>(R.id.etSubject).hint = data.getString(770046L)
        val maxText = data.getInt(770042L)
        // Replaces any filters from the layout. Android applies input filters in array order, so
        // TextInputFilter runs before the length limit taken from key 770042.
        findViewById<HighlightEditText>(R.id.etSubject).filters = arrayOf(
            TextInputFilter(),
            MaxLengthInputFilter(maxText)
        )
        val maxLine = data.getInt(770043L)
        findViewById<HighlightEditText>(R.id.etSubject).maxLines = maxLine
        val text = data.getString(770047L)
        // Sets the bold state from the incoming text before setText, so the initial value matches
        // what the watcher would set.
        findViewById<HighlightEditText>(R.id.etSubject).paint.isFakeBoldText = text.isNotEmpty()
        findViewById<HighlightEditText>(R.id.etSubject).setText(text)
        // Puts the cursor after the loaded text so typing continues at the end.
        findViewById<HighlightEditText>(R.id.etSubject).setSelectionEnd()
    }

    @VMProperty(name = 770017)
    fun updateDateTime(data: Variant.Map) {
        val dateTimeStr = data.getString(770028L)

        // tvDateTime holds the shown value and tvOldDateTime is the copy that slides out; both are
        // equal after any finished update.
        val oldText = findViewById<TextView>(R.id.tvDateTime).text.toString()

        // No previous value or unchanged value: set directly without animating
        if (oldText.isEmpty() || dateTimeStr == oldText) {
            findViewById<TextView>(R.id.tvDateTime).text = dateTimeStr
            findViewById<TextView>(R.id.tvOldDateTime).text = dateTimeStr
            return
        }

        // On Android, cancel also fires onAnimationEnd. That copies the earlier value of
        // tvDateTime into tvOldDateTime before tvDateTime receives the new string, so the outgoing
        // label shows the last value actually displayed.
        dateTimeAnimator?.cancel()
        findViewById<TextView>(R.id.tvDateTime).text = dateTimeStr

        // The new text starts invisible and 14dp below its rest position, while the old copy
        // starts fully visible at rest.
        findViewById<TextView>(R.id.tvDateTime).alpha = 0f
        findViewById<TextView>(R.id.tvDateTime).translationY = 14f.dp
        findViewById<TextView>(R.id.tvOldDateTime).alpha = 1f
        findViewById<TextView>(R.id.tvOldDateTime).translationY = 0f

        val outAnimate = ObjectAnimator.ofFloat(
            findViewById<TextView>(R.id.tvOldDateTime),
            "translationY",
            0f,
            (-14f).dp
        )
        val outAnimateAlpha = ObjectAnimator.ofFloat(
            findViewById<TextView>(R.id.tvOldDateTime),
            "alpha",
            1f,
            0f
        )

        val inAnimate = ObjectAnimator.ofFloat(
            findViewById<TextView>(R.id.tvDateTime),
            "translationY",
            14f.dp,
            0f
        )
        val inAnimateAlpha = ObjectAnimator.ofFloat(
            findViewById<TextView>(R.id.tvDateTime),
            "alpha",
            0f,
            1f
        )

        val animatorSet = AnimatorSet()
        // All four animators run at once: the old label rises 14dp and fades out as the new one
        // rises 14dp into place and fades in.
        animatorSet.playTogether(outAnimate, outAnimateAlpha, inAnimate, inAnimateAlpha)
        animatorSet.interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
        // The whole swap takes 300 ms with the given Bezier easing.
        animatorSet.duration = 300
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Syncs the outgoing copy to the shown text, so the next change slides out the right
            // value.
            override fun onAnimationEnd(animation: Animator) {
                findViewById<TextView>(R.id.tvOldDateTime).text = findViewById<TextView>(R.id.tvDateTime).text
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        dateTimeAnimator = animatorSet
        animatorSet.start()
    }

    @VMProperty(name = 770009)
    fun updateHighlights(data: Variant.List) {
        val result: ArrayList<Pair<Int, Int>> = ArrayList()

        // Each list entry is a map whose keys 770023 and 770024 give a start index and a length.
        // For example, {770023: 3, 770024: 4} becomes Pair(3, 4). An empty list passes an empty
        // result.
        data.forEach {
            val startIndex = it.asMap().getInt(770023L)
            val length = it.asMap().getInt(770024L)
            result.add(Pair(startIndex, length))
        }
        // Passes the full set of pairs on every update.
        findViewById<HighlightEditText>(R.id.etSubject).setHighlight(result)
    }

    @VMProperty(name = 770013)
    fun showTimePicker(data: Variant) {
        (getActivity() as CalendarEventCreateActivity).hideQuickNewView(false)

        val timePickerData = data.copy()

        // The picker result is read from the plain keys "start", "end" and "all_day". It is
        // forwarded under numeric keys, with 770068 set to true to mark that a choice was made.
        val timePickerCallBack = object : PickerCallback {
            override fun onVariantChanged(data: Variant) {
                (getActivity() as CalendarEventCreateActivity).showQuickNewView(false)
                val startTime = data.asMap()["start"].asInteger()
                val endTime = data.asMap()["end"].asInteger()
                val isAllDay = data.asMap()["all_day"].asBoolean()
                getViewModel().handle(
                    770065,
                    Variant.ofLongMap(
                        770068L to true,
                        770069L to startTime,
                        770070L to endTime,
                        770071L to isAllDay
                    )
                )
            }

            override fun onDismiss() {
                (getActivity() as CalendarEventCreateActivity).showQuickNewView(false)
                // Closing the picker without a choice sends false in 770068, so no start, end or
                // all-day values are sent.
                getViewModel().handle(770065, Variant.ofLongMap(770068L to false))
            }
        }
        // The picker gets the copy made above; the panel stays hidden until one of the two
        // callbacks runs.
        CalendarEventTimePickerDialog(
            context,
            timePickerData,
            timePickerCallBack
        ).show()
    }

    @VMProperty(name = 770012)
    fun shouldClose() {
        // The safe call means nothing happens if the view has no activity.
        getActivity()?.finish()
    }

    @VMProperty(name = 770019)
    fun updateCalendarSelected(data: Variant.Map) {
        // The calendar label is made visible only once the view model sends a selection. Its text
        // comes from key 770037, and its pin color is parsed from the string under 770038.
        findViewById<LinearLayout>(R.id.labelCalendar).setVisible(true)
        findViewById<TextView>(R.id.tvLabelCalendar).text = data.getString(770037L)
        val calColor = ColorUtil2.parseColor(data.getString(770038L))
        findViewById<RoundCornerConstraintLayout>(R.id.pinCalendar).setBackgroundColor(calColor)
    }

    @VMProperty(name = 770018)
    fun updateRRuleSelected(data: Variant.Map) {
        // Like the calendar label, the recurrence label shows only after the view model reports a
        // selection, with its text from key 770033.
        findViewById<TextView>(R.id.labelRRule).setVisible(true)
        findViewById<TextView>(R.id.labelRRule).text = data.getString(770033L)
    }

    @VMProperty(name = 770015)
    fun showCalendarSelect() {
        val activity = getActivity() as CalendarEventCreateActivity
        activity.hideQuickNewView(false)
        // The lambda runs when the dialog returns control; it looks up the activity again and
        // shows the panel.
        CalendarSelectDialog.show(activity) {
            val activity = getActivity() as CalendarEventCreateActivity
            activity.showQuickNewView(false)
        }
    }

    @VMProperty(name = 770016)
    fun openCreateViewData(data: Variant.Map) {
        // Hands the whole map to the activity without reading any key here.
        val activity = getActivity() as CalendarEventCreateActivity
        activity.openCreateView(data)
    }

    @VMProperty(name = 770014)
    fun showRRuleSelect(data: Variant.Map) {
        // The dialog's list gets the rules from its own view model, so data is only the trigger.
        val activity = getActivity() as CalendarEventCreateActivity
        activity.hideQuickNewView(false)
        // Same hide-then-restore pattern as showCalendarSelect, with the panel shown again from
        // the dialog's callback.
        RRuleSelectDialog.show(activity) {
            val activity = getActivity() as CalendarEventCreateActivity
            activity.showQuickNewView(false)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Reopens the keyboard each time the window gains focus, for example after one of the
        // dialogs above closes.
        if (hasWindowFocus) {
            showKeyboard()
        }
    }

    fun showKeyboard() {
        findViewById<HighlightEditText>(R.id.etSubject).requestFocus()
        KeyboardUtil.showSoftInput(findViewById<HighlightEditText>(R.id.etSubject))
        // Retry once the view is laid out, in case the first request was ignored
        findViewById<HighlightEditText>(R.id.etSubject).post {
            KeyboardUtil.showSoftInput(findViewById<HighlightEditText>(R.id.etSubject))
        }
    }

    fun hideKeyboard() {
        // Clears focus before hiding the soft input, so the field does not keep the cursor once
        // the keyboard is gone.
        findViewById<HighlightEditText>(R.id.etSubject).clearFocus()
        KeyboardUtil.hideSoftInput(findViewById<HighlightEditText>(R.id.etSubject))
    }

    fun setPlaceholderHeight(height: Int) {
        val placeholder = findViewById<View>(R.id.layoutPlaceholder)
        // The cast requires the placeholder's layout params to be ConstraintLayout.LayoutParams,
        // which holds while it is a direct child of this layout.
        val params = placeholder.layoutParams as LayoutParams
        params.height = height

        // Assigning the params back makes Android request a new layout; changing the height field
        // alone would not resize the placeholder.
        placeholder.layoutParams = params
    }
}
