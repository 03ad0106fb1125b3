/*
 * A multi-line description field for the event editor that reports focus and text changes to two
 * listeners. The constructor wires the edit text's focus listener and a TextWatcher, and bindDesc
 * fills in the text, an optional hint and the field's visibility. Both listener fields are
 * lateinit, so each setter has to run before the user can focus or type, or the callbacks throw.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.input.WCATextFieldView

@WemeetModule(name = "calendar_event")
class CalendarEventDescView : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.calendar_event_edit_event_desc_view, this)
        val textFieldView =  findViewById<WCATextFieldView>(R.id.textFieldView)

        textFieldView.getEditText().isVerticalScrollBarEnabled = false

        // Only gaining focus is reported; losing focus triggers nothing.
        textFieldView.getEditText().onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                handleActionCalendarEventDesc.onFocusGained()
            }
        }

        // Default hint, which bindDesc replaces only with a non-empty hint.
        textFieldView.hint = context.getString(R.string.desc_hint)

        textFieldView.getEditText().addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Sends the whole current text after each change, rather than just the changed range.
            override fun afterTextChanged(s: Editable?) {
                handleActionCalendarEventDescContent.onDescChanged(s.toString())
            }
        })
    }
    private lateinit var handleActionCalendarEventDesc: DescFocusListener
    private lateinit var handleActionCalendarEventDescContent: DescContentListener

    /**
     * Looks the field up on every access rather than caching it.
     */
    val editText: WCATextFieldView
        get() = findViewById(R.id.textFieldView)

    fun setHandleActionCalendarEventDesc(handleActionCalendarEventDesc: DescFocusListener) {
        this.handleActionCalendarEventDesc = handleActionCalendarEventDesc
    }

    fun setHandleActionCalendarEventDescContent(handleActionCalendarEventDescContent: DescContentListener) {
        this.handleActionCalendarEventDescContent = handleActionCalendarEventDescContent
    }

    fun bindDesc(descContent: String, descVisible: Boolean, hint: String?) {
        findViewById<WCATextFieldView>(R.id.textFieldView).setText(descContent)
        // A null or empty hint keeps whatever hint is already showing.
        if (!hint.isNullOrEmpty()) {
            findViewById<WCATextFieldView>(R.id.textFieldView).hint = hint
        }
        // When descVisible is false, the whole view is set to GONE, so it takes no layout space.
        visibility = if(!descVisible) {
            GONE
        } else {
            VISIBLE
        }
    }
    interface DescFocusListener {
        fun onFocusGained()
    }
    interface DescContentListener {
        fun onDescChanged(content: String)
    }
}
