/*
 * A number stepper: an inflated EditText holds the value, and btnAdd and btnInCrease add or
 * subtract step within [min, max]. The text is the only store of the value: the getter parses it
 * and the setter writes it. Every change, typed or clicked, therefore passes through the
 * TextWatcher, which clamps values above max, refreshes the button states and notifies the
 * listener. Values below min are corrected only when the field loses focus.
 */
package com.tencent.wemeet.uicomponent

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.setSelectionEnd

class NumberInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    interface OnNumberChangedListener {
        fun onNumberChanged(number: Int)
    }

    private var listener: OnNumberChangedListener? = null
    private var min = 0
    private var max = 999
    private var step = 1
    private var defaultValue = 1
    var value: Int
        get() {
            // Empty or unparsable text, including "-" or a number beyond Int range, reads as 0.
            return findViewById<EditText>(R.id.inputNumber).text.toString().toIntOrNull() ?: 0
        }
        set(value) {
            findViewById<EditText>(R.id.inputNumber).setText(value.toString())
            findViewById<EditText>(R.id.inputNumber).setSelectionEnd()
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.NumberInputView).apply {
            min = getInt(R.styleable.NumberInputView_minVal, 0)
            max = getInt(R.styleable.NumberInputView_maxVal, 999)
            step = getInt(R.styleable.NumberInputView_step, 1)
            defaultValue = getInt(R.styleable.NumberInputView_defaultVal, 1)
            recycle()
        }
        // Attributes are read before inflating, and the listeners below are attached before value
        // = defaultValue, so the initial value already goes through the watcher and sets the
        // button states.
        inflate(context, R.layout.wca_number_input_view, this)
        findViewById<EditText>(R.id.inputNumber).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val value = value
                // Writing max re-enters this watcher with max, which then updates the buttons and
                // notifies, so typing 1200 with max 999 notifies 999 once. The return keeps 1200
                // itself from being reported.
                if (value > max) {
                    this@NumberInputView.value = max
                    return
                }
                updateButtons(value)
                listener?.onNumberChanged(value)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<EditText>(R.id.inputNumber).apply {
            onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // With min 1, typing 0 notifies 0; once the field loses focus the value
                    // becomes 1 and the listener is notified again.
                    if (!hasFocus && this@NumberInputView.value < this@NumberInputView.min){
                        this@NumberInputView.value = this@NumberInputView.min
                    }
                }
            }
        }
        findViewById<FrameLayout>(R.id.btnAdd).setOnClickListener {
            val curvalue = value + step
            // A step that would leave [min, max] is ignored, not clamped: at 998 with max 999 and
            // step 5, nothing changes.
            if (min <= curvalue && max >= curvalue) {
                value = curvalue
            }
        }
        findViewById<FrameLayout>(R.id.btnInCrease).setOnClickListener {
            val curvalue = value - step
            if (min <= curvalue && max >= curvalue) {
                value = curvalue
            }
        }
        setMin(min)
        setMax(max)
        setStep(step)
        value = defaultValue
    }


    /**
     * Disables a button and tints its icon G_5 instead of G_8 when one more step would cross the
     * bound; with max 999, step 1 and value 999, btnAdd is disabled.
     */
    private fun updateButtons(value: Int) {
        if (value + step > max) {
            findViewById<FrameLayout>(R.id.btnAdd).isEnabled = false
            findViewById<IconView>(R.id.ivAdd).setTint(
                ContextCompat.getColor(context, R.color.G_5)
            )
        } else {
            findViewById<FrameLayout>(R.id.btnAdd).isEnabled = true
            findViewById<IconView>(R.id.ivAdd).setTint(
                ContextCompat.getColor(context, R.color.G_8)
            )
        }
        if (value - step < min) {
            findViewById<FrameLayout>(R.id.btnInCrease).isEnabled = false
            findViewById<IconView>(R.id.ivInCrease).setTint(
                ContextCompat.getColor(context, R.color.G_5)
            )
        } else {
            findViewById<FrameLayout>(R.id.btnInCrease).isEnabled = true
            findViewById<IconView>(R.id.ivInCrease).setTint(
                ContextCompat.getColor(context, R.color.G_8)
            )
        }
    }

    /**
     * These setters only store the value; the button states refresh on the next text change.
     */
    fun setMin(value: Int) {
        min = value
    }

    fun setMax(value: Int) {
        max = value
    }

    fun setStep(value: Int) {
        step = value
    }

    fun setOnNumberChangedListener(onNumberChangedListener: OnNumberChangedListener) {
        listener = onNumberChangedListener
    }
}
