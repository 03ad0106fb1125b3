/*
 * A FrameLayout that wraps one EditText, built from the same attributes, and sets the text gravity
 * by whether the field is empty: emptyGravity while empty and gravity otherwise. Both values
 * default to START and END, and the wemeet_textEmptyGravity and wemeet_textGravity attributes can
 * override them before the EditText is created. The layout registers itself as the EditText's
 * TextWatcher, so onTextChanged sets the gravity again after every edit. A click on the layout
 * itself focuses the EditText and forces the soft keyboard open.
 */
package com.tencent.wemeet.sdk.base.widget.edittext

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class CustomTextGravityInputLayout(
    context: Context, attributes: AttributeSet?
) : FrameLayout(context, attributes), TextWatcher {
    /**
     * Kept in fields so that applyGravity can choose between the two values on every text change.
     */
    private var emptyGravity = Gravity.START
    private var gravity = Gravity.END

    val editText: EditText
        get() = mEditText

    /**
     * Setting text fires onTextChanged, so the gravity follows the new content.
     */
    var text: Editable
        get() = mEditText.text
        set(value) = mEditText.setText(value)

    init {
        // The listener reads mEditText only when a click happens, and by then setupEditText has
        // assigned it.
        setOnClickListener {
            // showSoftInputOnFocus is only available from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mEditText.showSoftInputOnFocus = true
            }
            mEditText.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
        }
        setupEditText(attributes)
    }

    private lateinit var mEditText: EditText

    private fun setupEditText(set: AttributeSet?) {
        if (set != null) {
            // The attributes are read before the EditText exists, so the applyGravity call below
            // already sees the overridden values; recycle releases the TypedArray.
            context.obtainStyledAttributes(set, R.styleable.CustomTextGravityInputLayout).apply {
                emptyGravity = getInt(
                    R.styleable.CustomTextGravityInputLayout_wemeet_textEmptyGravity,
                    emptyGravity
                )
                gravity =
                    getInt(R.styleable.CustomTextGravityInputLayout_wemeet_textGravity, gravity)
            }.recycle()
        }
        // The EditText gets the same AttributeSet, so the EditText attributes written on the
        // layout in XML apply to it as well.
        mEditText = EditText(context, set).apply {
            setBackgroundColor(Color.TRANSPARENT)
            isFocusable = true
            isFocusableInTouchMode = true
            // Inside apply, text is the EditText's own text, which may already be set from XML; no
            // change event has fired yet, so the first gravity is applied here.
            applyGravity(this, text.isEmpty())
            addTextChangedListener(this@CustomTextGravityInputLayout)
        }
        // addView supplies FrameLayout.LayoutParams, so the cast on the next line must come after
        // it.
        addView(mEditText)
        (mEditText.layoutParams as LayoutParams).gravity = Gravity.CENTER
    }

    private fun applyGravity(edit: EditText, textEmpty: Boolean) {
        edit.gravity = if (textEmpty) emptyGravity else gravity
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null or empty sequence selects emptyGravity.
        applyGravity(mEditText, s == null || s.isEmpty())
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
