/*
 * Draws a two-state switch as a rounded track whose color blends from the unchecked to the checked
 * color, with a circular thumb sliding across it. A single progress value from 0 to 1 drives both
 * the thumb position and the track color. The ValueAnimator writes progress through setProgress,
 * which invalidates the view. A click runs the internal listener, which asks the interceptor
 * first, then toggle, setChecked and setCheckedWithAnimation; that last call starts the animation
 * and notifies the state listener. trackWidth is only valid after onSizeChanged.
 */
package com.tencent.wemeet.uicomponent.switchx

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Checkable
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.uicomponent.R
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.ViewStateChangeListener

class WCASwitchButton : View, Checkable {

    private val bgPaint: Paint
    private val thumbPaint: Paint
    private val argbEvaluator = ArgbEvaluator()
    private val animator: ValueAnimator

    /**
     * Thumb position and track color blend: 0 means unchecked and 1 means checked. Values in
     * between appear only while animating.
     */
    private var progress = 0f
    /**
     * Pixel distance the thumb center travels between progress 0 and 1.
     */
    private var trackWidth = 0f

    private var thumbColor = Color.WHITE
    private var thumbRadius = 0f
    private var thumbMargin = 0f
    private var bgUncheckedColor = 0
    private var bgCheckedColor = 0
    /**
     * Thumb radius plus margin. It serves as half the default height and as the track's corner
     * radius.
     */
    private var thumbSpan = 0f

    private var animationDuration = 0

    private var checked: Boolean = false
    private var listener: ViewStateChangeListener? = null
    private var interceptor: ViewInterceptListener? = null

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0,
        @StyleRes defStyleRes: Int = R.style.WCAUIKit_Switch_Normal
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Start and end values are replaced in animateToggle before every run.
        animator = ValueAnimator.ofFloat(0f, 0f)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { updater ->
            setProgress(updater.animatedValue as Float)
        }
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.WCASwitchButton, defStyleAttr, defStyleRes
        )
        animationDuration = array.getInt(R.styleable.WCASwitchButton_swAnimationDuration, 250)
        thumbRadius = array.getDimension(
            R.styleable.WCASwitchButton_swThumbRadius, DensityUtil.dpToPx(10f, context)
        )
        thumbMargin = array.getDimension(R.styleable.WCASwitchButton_swThumbMargin, 0f)
        thumbColor = array.getColor(R.styleable.WCASwitchButton_swThumbColor, Color.WHITE)
        thumbSpan = thumbRadius + thumbMargin
        bgCheckedColor = array.getColor(R.styleable.WCASwitchButton_swBgCheckedColor, 0xFFF66454L.toInt())
        bgUncheckedColor = array.getColor(R.styleable.WCASwitchButton_swBgUnCheckedColor, 0xFFB4B8CAL.toInt())
        val isChecked = array.getBoolean(R.styleable.WCASwitchButton_android_checked, false)
        array.recycle()
        bgPaint = Paint().apply {
            this.isAntiAlias = true
            this.isDither = true
            this.color = bgUncheckedColor
        }
        thumbPaint = Paint().apply {
            this.isAntiAlias = true
            this.isDither = true
            this.color = thumbColor
        }
        animator.duration = animationDuration.toLong()
        // Goes to super because this class's own setOnClickListener throws. The interceptor gets
        // the state a click would produce, and a true answer cancels the toggle.
        super.setOnClickListener {
            if (interceptor?.shouldIntercept(this@WCASwitchButton, !this@WCASwitchButton.isChecked) == true) {
                return@setOnClickListener
            }
            this@WCASwitchButton.toggle()
        }
        // 这里直接赋值，否则会触发setChecked状态切换回调
        if(isChecked){
            progress = 1f
            this@WCASwitchButton.checked = true
        }
    }

    /**
     * Two-argument form used by inflation, pinned to the library's default switch style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs, defStyleRes = R.style.WCAUIKit_Switch_Normal
    )

    private fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    /**
     * In AT_MOST or UNSPECIFIED mode the offered size is ignored. For example, thumbSpan 10 px
     * with no padding gives height 20 and width 20 * 1.6 = 32.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode != MeasureSpec.EXACTLY) {
            height = paddingTop + (thumbSpan * 2).toInt() + paddingBottom
        }

        var width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode != MeasureSpec.EXACTLY) {
            width = paddingLeft + (thumbSpan * 2 * 1.6).toInt() + paddingRight
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Track length left after reserving one thumb diameter plus a margin on each side. With
        // the 32x20 example and no margin, the thumb travels 32 - 20 = 12 px.
        trackWidth = measuredWidth.toFloat() - paddingLeft - paddingRight - thumbRadius * 2 - thumbMargin * 2
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        val saveCount = canvas.save()
        drawTrack(canvas)
        drawThumb(canvas)
        canvas.restoreToCount(saveCount)
    }

    /**
     * The thumb center moves linearly from padding + margin + radius to that point plus trackWidth
     * as progress goes from 0 to 1.
     */
    private fun drawThumb(canvas: Canvas) {
        canvas.drawCircle(
            paddingLeft + thumbMargin + thumbRadius + progress * this.trackWidth,
            height / 2f,
            thumbRadius,
            thumbPaint
        )
    }

    private fun drawTrack(canvas: Canvas) {
        // Blends each ARGB channel by progress, so the color fades in step with the thumb's
        // movement.
        bgPaint.color = argbEvaluator.evaluate(progress, bgUncheckedColor, bgCheckedColor) as Int
        canvas.drawRoundRect(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            width.toFloat() - paddingRight,
            height.toFloat() - paddingBottom,
            thumbSpan,
            thumbSpan,
            bgPaint
        )
    }

    private fun animateToggle(checked: Boolean) {
        // Cancelling and then starting from the current progress lets a quick second toggle
        // reverse the motion without a jump.
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.duration = animationDuration.toLong()
        if (checked) {
            animator.setFloatValues(progress, 1f)
        } else {
            animator.setFloatValues(progress, 0f)
        }
        animator.start()
    }

    override fun setChecked(checked: Boolean) {
        setCheckedWithAnimation(checked, true)
    }

    fun setCheckedWithAnimation(checked: Boolean, animate: Boolean) {
        // Calls that repeat the current state return here, so the listener fires only on real
        // changes.
        if (this.checked == checked) return
        this.checked = checked
        if (animate) {
            animateToggle(checked)
        } else {
            // Stops a running animation so it cannot overwrite the progress set on the next line.
            animator.cancel()
            this.progress = if (checked) 1f else 0f
            invalidate()
        }
        // The listener is told at once, before any animation finishes.
        listener?.onViewStateChanged(this, checked)
    }

    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun toggle() {
        // Goes through setChecked, so a toggle animates and notifies the listener.
        this.isChecked = !this.isChecked
    }

    /**
     * Click handling is fixed to the internal toggle; the interceptor and the checked-change
     * listener are the hooks to use instead.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        throw IllegalStateException("you should not override click.")
    }

    fun setOnCheckedChangeListener(l: ViewStateChangeListener) {
        this.listener = l
    }

    fun setOnCheckedChangeInterceptor(l: ViewInterceptListener) {
        interceptor = l
    }
}
