package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher

/**
 * The SMS code entry: six boxes of one digit each. A digit moves the focus to the next box,
 * delete on an empty box goes back and clears the one before, and a pasted code is spread over
 * the boxes. The listener hears every change and, once all six boxes are filled, the whole code.
 */
@WemeetModule(name = "app")
class VerificationCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnCodeChangeListener {
        fun onCodeChanged(v: View, code: String)

        fun onCodeComplete(v: View, code: String)
    }

    private val boxes: List<InterceptEditText>
    private var listener: OnCodeChangeListener? = null
    // Set while the boxes are filled from code (paste, clear), so their watchers stay quiet.
    private var filling = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, resources.displayMetrics).toInt()
        val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
        boxes = (0 until CODE_LENGTH).map { index -> createBox(index) }
        boxes.forEachIndexed { index, box ->
            addView(box, LayoutParams(size, size).apply {
                if (index > 0) marginStart = gap
            })
        }
    }

    private fun createBox(index: Int): InterceptEditText {
        val box = InterceptEditText(context)
        box.gravity = Gravity.CENTER
        box.inputType = InputType.TYPE_CLASS_NUMBER
        box.filters = arrayOf(InputFilter.LengthFilter(1))
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        box.isCursorVisible = false
        box.background = GradientDrawable().apply {
            setStroke(2, 0xFFD0D3D9.toInt())
            cornerRadius = 8f
        }
        box.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (filling) return
                if (s.isNotEmpty() && index < CODE_LENGTH - 1) {
                    boxes[index + 1].requestFocus()
                }
                notifyChanged()
            }
        })
        box.setOnKeyListener { _, keyCode, event ->
            // Delete on an empty box clears the one before it and moves there.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN &&
                box.text.isNullOrEmpty() && index > 0
            ) {
                boxes[index - 1].requestFocus()
                boxes[index - 1].setText("")
                true
            } else {
                false
            }
        }
        box.pasteInterceptor = { text ->
            val digits = text?.filter { it.isDigit() }?.toString().orEmpty()
            if (digits.isEmpty()) {
                false
            } else {
                fill(digits.toString())
                true
            }
        }
        return box
    }

    /**
     * The digits entered so far, in box order.
     */
    val code: String
        get() = boxes.joinToString("") { it.text?.toString().orEmpty() }

    fun setOnCodeChangeListener(listener: OnCodeChangeListener?) {
        this.listener = listener
    }

    /**
     * Empties every box and puts the focus on the first one.
     */
    fun clear() {
        filling = true
        boxes.forEach { it.setText("") }
        filling = false
        boxes[0].requestFocus()
        notifyChanged()
    }

    /**
     * Focus goes to the first empty box, or to the last one when all are filled.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: android.graphics.Rect?): Boolean {
        val target = boxes.firstOrNull { it.text.isNullOrEmpty() } ?: boxes.last()
        return target.requestFocus()
    }

    private fun fill(digits: String) {
        filling = true
        boxes.forEachIndexed { i, box -> box.setText(if (i < digits.length) digits[i].toString() else "") }
        filling = false
        requestFocus()
        notifyChanged()
    }

    private fun notifyChanged() {
        val current = code
        listener?.onCodeChanged(this, current)
        if (current.length == CODE_LENGTH) {
            listener?.onCodeComplete(this, current)
        }
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
