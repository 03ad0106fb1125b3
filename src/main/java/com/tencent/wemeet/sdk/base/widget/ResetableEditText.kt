/*
 * Decides again whether to show the reset icon each time the text changes and each time focus
 * changes. A tap on the icon tells the clear listener and then empties the field; emptying the
 * field fires the text watcher, which hides the icon.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.base.widget.wheel.listener.OnClearClickListener

/**
 * An edit text with a reset (clear) icon at its end. The icon shows while the field has focus and
 * holds text; tapping it empties the field, after telling the clear listener.
 */
open class ResetableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * The icon is a square 1.2 times the text size; for example, 20 px text gives a 24 px icon.
     * Its bounds must be set here because setCompoundDrawablesRelative draws with the bounds the
     * drawable already has.
     */
    private val resetIcon: Drawable? =
        ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)?.apply {
            val size = (textSize * 1.2f).toInt()
            setBounds(0, 0, size, size)
        }

    private var onClearClickListener: OnClearClickListener? = null

    fun setOnClearClickListener(listener: OnClearClickListener?) {
        onClearClickListener = listener
    }

    /**
     * Properties and init blocks run in the order they are written, so resetIcon is already set
     * when this block calls updateResetIcon.
     */
    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateResetIcon()
        })
        updateResetIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateResetIcon()
    }

    private fun updateResetIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        // The start, top and bottom drawables are kept as they are; only the end slot changes.
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (show) resetIcon else null, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The end slot holds a drawable only while the icon shows, so taps count as clears only
        // then. The hit area starts at width minus paddingEnd minus the icon width: with width
        // 400, paddingEnd 16 and a 24 px icon, any x from 376 counts.
        val icon = compoundDrawablesRelative[2]
        if (icon != null && event.actionMasked == MotionEvent.ACTION_UP &&
            event.x >= width - paddingEnd - icon.bounds.width()
        ) {
            // The listener runs before the text is cleared, so it can still read the old text.
            onClearClickListener?.onClear()
            setText(null)
            return true
        }
        return super.onTouchEvent(event)
    }
}
