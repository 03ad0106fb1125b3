/*
 * A ConstraintLayout that inflates one title EditText and reports its text and focus to a single
 * listener. After each edit the full text goes to onTextEdited, and gaining focus calls
 * onInputFocused. Callers set the listener, call configureInput for the hint, filters and line
 * limit, and push model text back through setTitle. While a finger is down, the field blocks its
 * grandparent from intercepting touches so the text can scroll inside it.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setSelectionEnd
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.widget.HighlightEditText
import com.tencent.wemeet.module.calendarevent.view.widget.MaxLengthInputFilter
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.view.SafeCharFilter
import kotlinx.android.synthetic.main.calendar_event_edit_event_theme_input_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarEventEditThemeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    interface ThemeInputListener {
        fun onTextEdited(newTitle: String)
        fun onInputFocused()
    }

    // Only one listener is held, so a later setter call replaces it. Events fired before any call
    // are dropped.
    private var listener: ThemeInputListener? = null

    fun setHandleActionCalendarEventEditThemeInput(handleActionCalendarEventEditThemeInput: ThemeInputListener) {
        listener = handleActionCalendarEventEditThemeInput
    }

    init {
        inflate(context, R.layout.calendar_event_edit_event_theme_input_view, this)
        edCalendarEventThemeInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                // This also fires for setText, so a changed title from setTitle is echoed back to
                // the listener.
                listener?.onTextEdited(editable.toString())
            }
        })

        edCalendarEventThemeInput.onFocusChangeListener = OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                listener?.onInputFocused()
            }
        }

        // 让edittext内部可滑动
        edCalendarEventThemeInput.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                // Only the end of a gesture releases the grandparent. Every other action,
                // including MOVE, keeps it from taking over.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    // 手指离开屏幕后解除拦截
                    v.parent.parent.requestDisallowInterceptTouchEvent(false)
                }

                else -> {
                    // 手指在屏幕上，一律拦截外层view
                    v.parent.parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            // Returning false lets the EditText still handle the event, so cursor placement and
            // focus keep working.
            false
        }
    }

    /**
     * 标题等输入雷同参数配置
     */
    fun configureInput(hint: String, maxLength: Int, maxLines: Int) {
        with(edCalendarEventThemeInput) {
            setHint(hint)
            // Assigning the array replaces any filters set earlier, such as ones from the layout.
            filters = arrayOf<InputFilter>(SafeCharFilter(), MaxLengthInputFilter(maxLength))
            setMaxLines(maxLines)
        }
    }

    /**
     * 请求输入框焦点
     */
    fun requestInputFocus() {
        with(edCalendarEventThemeInput) {
            // make sure enter edit mode
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    fun setTitle(title: String) {
        // Identical text is skipped, so the cursor stays put and no echo reaches the listener. A
        // listener that calls setTitle from onTextEdited therefore stops after one round.
        if (edCalendarEventThemeInput.getText()?.toString() != title) {
            edCalendarEventThemeInput.setText(title)
            // Moves the cursor to the end of the new text.
            edCalendarEventThemeInput.setSelectionEnd()
        }
    }
}
