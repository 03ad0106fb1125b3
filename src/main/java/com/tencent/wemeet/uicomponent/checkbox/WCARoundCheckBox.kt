/*
 * Draws a check box as a custom View: a stroked rounded border around a filled rounded rect whose
 * colour, size and corner radius follow a progress value from 0 (unchecked) to 1 (checked), with a
 * centred check drawable on top while checked. Styled attributes read once in init set colours,
 * sizes and flags, and onMeasure later fits the box and drawable to the space it gets. A click
 * runs through the optional interceptor and then toggle, which calls setCheckedWithAnimation. That
 * call either sets progress directly or runs a ValueAnimator whose frames feed setProgress and
 * redraw. After each real change of state the checked-change listener is told.
 */
package com.tencent.wemeet.uicomponent.checkbox

import android.annotation.SuppressLint
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.widget.Checkable
import androidx.core.view.animation.PathInterpolatorCompat
import com.tencent.wemeet.sdk.util.dp2px
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.uicomponent.R
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.ViewStateChangeListener
import kotlin.math.min

/**
 * The checked state and the drawn progress are kept apart: checked flips at once, while progress
 * may trail it through an animation.
 */
@SuppressLint("ResourceType")
class WCARoundCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.WCAUIKit_CheckBox_Normal
) : View(context, attrs, defStyleAttr, defStyleRes), Checkable {
    /**
     * Created in initBorderPaint during init, so the setters that touch it are only safe to call
     * after construction.
     */
    private lateinit var borderPaint: Paint

    private lateinit var roundPaint: Paint

    /**
     * Asked on each click with the state the click would set; only a true answer stops the toggle.
     */
    private var onCheckedChangeInterceptor: ViewInterceptListener? = null

    private var onCheckedChangeListener: ViewStateChangeListener? = null

    /**
     * Animation lengths in milliseconds, one for moving to checked and one for moving to
     * unchecked.
     */
    private var checkedDuration = 200L
    private var uncheckedDuration = 150L
    private val argbEvaluator = ArgbEvaluator()
    private var borderColorValue: Int = 0xff03dac5.toInt()
    private var borderWidth: Float = 2F

    private var checkedColorValue: Int = 0xff03dac5.toInt()

    /**
     * Colours of the border and of the checked fill; setting them is setBorderColor and
     * setCheckedColor.
     */
    var borderColor: Int
        /**
         * The JvmName renames keep these accessors from clashing on the JVM with the explicit
         * setBorderColor and setCheckedColor methods.
         */
        @JvmName("getBorderColorProperty") get() = borderColorValue
        @JvmName("setBorderColorProperty") set(value) = setBorderColor(value)

    var checkedColor: Int
        @JvmName("getCheckedColorProperty") get() = checkedColorValue
        @JvmName("setCheckedColorProperty") set(value) = setCheckedColor(value)

    private var uncheckedColor: Int = 0xff03dac5.toInt()

    /**
     * Both use the same cubic Bézier with control points (0.25, 0.1) and (0.25, 1), so the two
     * directions ease alike.
     */
    private val checkedInterpolator: Interpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)
    private val uncheckedInterpolator: Interpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)
    /**
     * Built with a 0..0 range; animateToChecked sets the real range before each start, and every
     * frame is pushed into setProgress.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 0f).apply {
        addUpdateListener { setProgress(it.animatedValue as Float) }
    }
    private var allRounded: Boolean = false
    private var checked: Boolean = false
    /**
     * 0 draws only the unchecked colour collapsed to the centre, 1 draws the full checked fill;
     * values between come from the animator.
     */
    private var progress: Float = 0f
    private var checkDrawable: Drawable? = null

    private var checkDrawableWidth: Int = 0

    private var checkDrawableHeight: Int = 0

    /**
     * Fractions of the available content size; when above 0 they replace the fixed drawable size
     * in onMeasure.
     */
    private var checkDrawableWidthPercent: Float = 0f

    private var checkDrawableHeightPercent: Float = 0f

    private var cornerRadius: Float = 0F
    /**
     * Wanted side length of the box; onMeasure overwrites it with the smaller available side.
     */
    private var size: Float = 0F
    private var animateOnToggle = false

    init {

        // init check box attrs
        context.obtainStyledAttributes(attrs, R.styleable.WCARoundCheckBox, defStyleAttr, defStyleRes)
            .also {
                allRounded = it.getBoolean(R.styleable.WCARoundCheckBox_rlAllRounded, false)
                checked = it.getBoolean(R.styleable.WCARoundCheckBox_android_checked, false)
                // Matches progress to the initial state so the first draw shows no half-filled
                // box.
                progress = if (checked) 1F else 0F
                borderColorValue = it.getColor(R.styleable.WCARoundCheckBox_rcbBorderColor, 0xff03dac5.toInt())
                borderWidth = it.getDimension(R.styleable.WCARoundCheckBox_rcbBorderWidth, 2F)
                checkedColorValue = it.getColor(R.styleable.WCARoundCheckBox_rcbCheckedColor, 0xff03dac5.toInt())
                uncheckedColor = it.getColor(R.styleable.WCARoundCheckBox_rcbUnCheckedColor, Color.TRANSPARENT)
                checkDrawable = it.getDrawable(R.styleable.WCARoundCheckBox_rcbCheckedDrawable)
                // The tint is applied only if a drawable came from the attributes; a drawable
                // given later through setCheckDrawable does not get it.
                it.getColor(R.styleable.WCARoundCheckBox_rcbCheckDrawableColor, Color.WHITE)
                    .also { color -> checkDrawable?.setTint(color) }
                checkDrawableWidth = it.getDimension(R.styleable.WCARoundCheckBox_rcbCheckDrawableWidth, 0F).toInt()
                checkDrawableHeight = it.getDimension(R.styleable.WCARoundCheckBox_rcbCheckDrawableHeight, 0F).toInt()
                checkDrawableWidthPercent = it.getFloat(R.styleable.WCARoundCheckBox_rcbCheckDrawableWidthPercent, 0F)
                checkDrawableHeightPercent = it.getFloat(R.styleable.WCARoundCheckBox_rcbCheckDrawableHeightPercent, 0F)
                cornerRadius = it.getDimension(R.styleable.WCARoundCheckBox_rcbCornerRadius, 0f)
                size = it.getDimension(R.styleable.WCARoundCheckBox_rcbSize, 20f.dp2px(context))
                animateOnToggle = it.getBoolean(R.styleable.WCARoundCheckBox_toggleWithAnimate, false)
            }
            .recycle()

        // init border paint
        initBorderPaint()

        // init round paint
        initRoundPaint()

        // Uses super because this class's own setOnClickListener throws.
        super.setOnClickListener {
            if (onCheckedChangeInterceptor?.shouldIntercept(this, !isChecked) == true) {
                // 首先判断是不是会有外部的拦截，拦截状态则不进行setChecked
                return@setOnClickListener
            }
            toggle()
        }
    }

    private fun initBorderPaint() {
        borderPaint = Paint()
        borderPaint.isAntiAlias = true
        borderPaint.isDither = true
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
        borderPaint.strokeJoin = Paint.Join.ROUND
        borderPaint.strokeCap = Paint.Cap.ROUND
        borderPaint.color = borderColorValue
    }

    private fun initRoundPaint() {
        roundPaint = Paint()
        roundPaint.isAntiAlias = true
        roundPaint.isDither = true
        roundPaint.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        // Any mode other than EXACTLY, including AT_MOST, is replaced by size plus padding, so a
        // parent's upper limit is not applied here.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((size + paddingLeft + paddingRight).toInt(), MeasureSpec.EXACTLY)
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((size + paddingTop + paddingBottom).toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


        val availableWidth = measuredWidth - paddingLeft - paddingRight

        val availableHeight = measuredHeight - paddingTop - paddingBottom

        // update size according to available size
        size = min(availableWidth, availableHeight).toFloat()
        if (allRounded) {
            // set base corner if checkbox is all rounded
            cornerRadius = size / 2F
        }

        // For example, an available width of 30 with a percent of 0.5 gives a drawable width of
        // 15.
        if (checkDrawableWidthPercent > 0F) {
            // 要根据自身size重新计算drawableWidth
            checkDrawableWidth = (availableWidth * checkDrawableWidthPercent).toInt()
        }

        if (checkDrawableHeightPercent > 0F) {
            // 要根据自身size重新计算drawableHeight
            checkDrawableHeight = (availableHeight * checkDrawableHeightPercent).toInt()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) {
            // no draw
            return
        }

        canvas.save()

        // This local shadows the Checkable method: it is true when the two colours differ, and
        // when they are equal progress is set to 1 so the fill is always drawn at full size.
        var isChecked = uncheckedColor != checkedColorValue
        if (!isChecked) {
            progress = 1F
        }

        // draw fill paint
        // draw round rect and apply zoom animation
        roundPaint.color = argbEvaluator.evaluate(progress, uncheckedColor, checkedColorValue) as Int
        val currentCornerRadius = progress * cornerRadius
        // Inset on each side that shrinks the fill toward the centre. With width 40, border 2 and
        // no padding, half the inner width is 19, so at progress 0.5 the inset is 9.5 and the fill
        // spans 10.5 to 29.5.
        val bgWidth = (width - borderWidth - paddingLeft - paddingRight) / 2F * (1 - progress)
        val bgHeight = (height - borderWidth - paddingTop - paddingBottom) / 2F * (1 - progress)
        canvas.drawRoundRect(
            borderWidth / 2F + paddingLeft + bgWidth,
            borderWidth / 2F + paddingTop + bgHeight,
            width - borderWidth / 2F - paddingRight - bgWidth,
            height - borderWidth / 2F - paddingBottom - bgHeight,
            currentCornerRadius,
            currentCornerRadius,
            roundPaint
        )

        // draw checked drawable if checked
        if (this.isChecked) {
            // Keyed on the checked field, not on progress, so the drawable appears or vanishes at
            // once while the fill is still animating.
            checkDrawable?.let { checkDrawable ->
                canvas.translate(width / 2F, height / 2F)
                // Bounds centred on the translated origin; integer halving drops a pixel for odd
                // sizes, so a width of 15 gives -7 to 7.
                checkDrawable.setBounds(-checkDrawableWidth / 2, -checkDrawableHeight / 2, checkDrawableWidth / 2, checkDrawableHeight / 2)
                checkDrawable.draw(canvas)
                // Undoes the translation so the border below is drawn in view coordinates.
                canvas.translate(width / -2F, height / -2F)
            }
        }

        // draw border paint
        canvas.drawRoundRect(
            borderWidth / 2F + paddingLeft,
            borderWidth / 2F + paddingTop,
            width - borderWidth / 2F - paddingRight,
            height - borderWidth / 2F - paddingBottom,
            cornerRadius,
            cornerRadius,
            borderPaint
        )

        canvas.restore()
    }

    fun setBorderColor(color: Int) {
        borderColorValue = color
        borderPaint.color = borderColorValue
        invalidate()
    }

    /**
     * The new width also changes the fill inset on the next draw; no new layout is requested.
     */
    fun setBorderWidth(width: Float) {
        borderWidth = width
        borderPaint.strokeWidth = borderWidth
        invalidate()
    }

    /**
     * No paint to update, because onDraw reads the colour on every draw.
     */
    fun setCheckedColor(color: Int) {
        checkedColorValue = color
        invalidate()
    }

    fun setUnCheckedColor(color: Int) {
        uncheckedColor = color
        invalidate()
    }

    /**
     * Tints only the drawable currently held.
     */
    fun setCheckDrawableColor(color: Int) {
        checkDrawable?.setTint(color)
        invalidate()
    }

    fun setCheckDrawable(drawable: Drawable) {
        checkDrawable = drawable
        invalidate()
    }

    /**
     * Checkable entry point; it never animates.
     */
    override fun setChecked(checked: Boolean) {
        setCheckedWithAnimation(checked, false)
    }

    fun setCheckedWithAnimation(checked: Boolean, animate: Boolean) {
        // An unchanged state returns early without notifying the listener.
        if (this.checked == checked) {
            if (animate) {
                LogHelper.wtf("setChecked animation but check state not changed", "WCARoundCheckBox.kt", "setChecked", 258)
            }
            return
        }
        // Set before any animation so isChecked reports the new state at once.
        this.checked = checked
        if (animate) {
            animateToChecked(checked)
        } else {
            // Cancelling a running animation keeps its later frames from overwriting this
            // progress.
            progress = if (checked) 1F else 0F
            if (animator.isRunning) {
                animator.cancel()
            }
            invalidate()
        }

        // Called at once, before any animation finishes.
        onCheckedChangeListener?.onViewStateChanged(this, checked)
    }

    private fun animateToChecked(checked: Boolean) {
        // The new animation starts from 0 or 1, not from the current progress, so reversing
        // mid-animation makes the fill jump.
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.duration = if (checked) checkedDuration else uncheckedDuration
        animator.interpolator = if (checked) checkedInterpolator else uncheckedInterpolator
        if (checked) {
            animator.setFloatValues(0f, 1f)
        } else {
            animator.setFloatValues(1f, 0f)
        }
        animator.start()
    }

    /**
     * Runs once per animation frame.
     */
    private fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
        LogHelper.wtf("setProgress $progress", "WCARoundCheckBox.kt", "setProgress", 294)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * The toggleWithAnimate attribute decides whether clicks animate.
     */
    override fun toggle() {
        if (animateOnToggle) {
            setCheckedWithAnimation(!this.isChecked, true)
        } else {
            setChecked(!this.isChecked)
        }
    }

    /**
     * Any click listener set through this method throws; use the checked-change listener or the
     * interceptor instead.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        throw IllegalStateException("you should not override click.")
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: ViewStateChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    fun setOnCheckedChangeInterceptor(onCheckedChangeInterceptor: ViewInterceptListener) {
        this.onCheckedChangeInterceptor = onCheckedChangeInterceptor
    }
}
