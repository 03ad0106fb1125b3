package com.tencent.wemeet.sdk.uikit.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.tencent.wemeet.sdk.app.isActivityNotRunning
import com.tencent.wemeet.sdk.display.DensityUtil

/**
 * A tip bubble above (Gravity.TOP) or below (Gravity.BOTTOM) an anchor view, [margin] dp away from
 * it, that closes by itself after the show duration.
 */
class TipPopup(private val context: Context, private val gravity: Int = Gravity.TOP) : PopupWindow(context) {

    companion object {
        private const val DEFAULT_SHOW_DURATION_MS = 5000L
    }

    private val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        val padding = DensityUtil.dpToPx(10)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            setColor(0xE6242629.toInt())
            cornerRadius = DensityUtil.dpToPx(6f)
        }
    }

    private var showDuration = DEFAULT_SHOW_DURATION_MS
    private var margin = 0f
    private val handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = Runnable { dismiss() }

    init {
        contentView = textView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    /**
     * Gap between the anchor and the bubble, in dp.
     */
    fun setMargin(margin: Float) {
        this.margin = margin
    }

    fun setShowDuration(durationMs: Long) {
        showDuration = durationMs
    }

    fun setShowDuration(durationMs: Int) = setShowDuration(durationMs.toLong())

    /**
     * Shows the bubble centred on [anchor]; nothing is shown for an activity that is finishing or
     * an anchor not attached to a window.
     */
    fun show(activity: Activity?, anchor: View?) {
        if (anchor == null || isActivityNotRunning(activity) || anchor.windowToken == null) {
            return
        }
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val gap = DensityUtil.dpToPx(margin).toInt()
        val xOffset = (anchor.width - textView.measuredWidth) / 2
        val yOffset = if (gravity == Gravity.BOTTOM) gap else -(anchor.height + textView.measuredHeight + gap)
        showAsDropDown(anchor, xOffset, yOffset)
        handler.removeCallbacks(dismissRunnable)
        if (showDuration > 0) {
            handler.postDelayed(dismissRunnable, showDuration)
        }
    }

    override fun dismiss() {
        handler.removeCallbacks(dismissRunnable)
        super.dismiss()
    }
}
