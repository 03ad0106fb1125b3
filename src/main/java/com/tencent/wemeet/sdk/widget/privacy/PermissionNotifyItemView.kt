/*
 * Shows one notification with a title and a content text, sliding it in from above and back out
 * with a single ValueAnimator. show runs the animator forward, dismiss reverses it, and replace
 * reverses a dismissal already under way and rebinds the text. When a dismissal finishes, the end
 * listener clears the token and removes the view from its parent. The token and dismissing flags
 * are read by the hosting code to match items and to choose between reusing and adding one.
 */
package com.tencent.wemeet.sdk.widget.privacy

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class PermissionNotifyItemView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, style: Int = 0
) : LinearLayout(ctx, attrs, style), ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    /**
     * Int.MIN_VALUE marks an item with no token, either before show or after a finished dismissal.
     */
    var token: Int = Int.MIN_VALUE
        private set

    var dismissing = false
        private set
    private var shown = false

    private var ellipsisCheckEnabled = false
    private var measuringZero = false

    /**
     * Progress goes from 1 to 0 over 500 ms on show, and from 0 back to 1 when reversed on
     * dismiss.
     */
    private val animator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 500
        addListener(this@PermissionNotifyItemView)
        addUpdateListener(this@PermissionNotifyItemView)
    }

    private fun updateTranslation() {
        val progress = animator.animatedValue as Float
        // The item is lifted by a fraction of its bottom edge: with bottom 120 and progress 0.5,
        // translationY is -60, and at progress 1 it sits fully above its top.
        translationY = -progress * bottom
    }

    override fun onAnimationStart(animator: Animator) {
        updateTranslation()
    }

    override fun onAnimationEnd(animator: Animator) {
        // This callback fires at the end of both show and dismiss runs, so only a dismissal
        // removes the view; the posted check sees a replace made before it runs, because bind
        // clears dismissing and keeps the item.
        post {
            if (!dismissing) {
                return@post
            }
            token = Int.MIN_VALUE
            shown = false
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationUpdate(animator: ValueAnimator) {
        updateTranslation()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Reapplies the translation after layout, since bottom, which scales the offset, may have
        // changed.
        updateTranslation()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    fun show(token: Int) {
        this.token = token
        // Starts the slide-in from fully raised to rest.
        animator.start()
    }

    fun dismiss() {
        if (dismissing) {
            return
        }
        dismissing = true
        // A second call while dismissing returns early, so the reversal is never restarted.
        animator.reverse()
    }

    fun bind(data: Pair<String, String>) {
        dismissing = false
        findViewById<TextView>(R.id.title).text = data.first
        findViewById<TextView>(R.id.content).text = data.second
    }

    fun replace(data: Pair<String, String>) {
        // Reversing a running dismissal turns the slide back toward rest; bind then clears
        // dismissing so the end callback keeps the view.
        if (dismissing) {
            animator.reverse()
        }
        bind(data)
    }

    override fun measureChildWithMargins(
        child: View?, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int
    ) {
        if (!measuringZero) {
            return super.measureChildWithMargins(
                child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed
            )
        }
        // During the zero pass, each child gets an exact 0 by 0 spec, whatever the parent spec is.
        val spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY)
        child?.measure(spec, spec)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Reports true only when the last line of the text's layout has ellipsized characters; a
        // null layout counts as not ellipsized.
        val isEllipsized: TextView.() -> Boolean = {
            val textLayout = this.layout
            textLayout != null && textLayout.getEllipsisCount(textLayout.lineCount - 1) > 0
        }
        if (!ellipsisCheckEnabled) {
            return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        // First pass measures every child at zero size; a normal pass follows only when the content text is ellipsized
        measuringZero = true
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuringZero = false
        val content = findViewById<TextView>(R.id.content)
        val ellipsized = content.isEllipsized()
        if (ellipsized) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    companion object
}
