/*
 * A vertical LinearLayout whose second child slides up over the first by changing its
 * translationY. The range runs from 0 down to -shrinkTranslationY, and expand, hover and shrink
 * are the three rest positions. onInterceptTouchEvent claims vertical drags only when
 * nestScrollListener allows them. onTouchEvent then moves the content by each step's dy, clamped
 * to that range, and reports every step to the slide listener. On release, settleOnRelease picks a
 * target from the sign of the velocity. animateTranslationY animates to that target, and
 * notifyViewChange reports the state it lands on. lastY, activePointerId, the velocity tracker and
 * the interceptingTouch, trackingVelocity and animating flags are shared across these methods.
 * Each touch handler relies on the values the others left behind.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar.vertical

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.BezierInterpolator
import kotlin.math.abs

/**
 * description: vertical calendar
 *
 * 竖直日历 View
 * 页面结构为 View 上下隔开，下面的 ViewGroup 可拉动，提供了三种拉动模式，调用不同方法拉到对应状态
 *
 */
@WemeetModule(name = "calendar")
class WMVerticalCalendarLayout : LinearLayout {

    // 页面内可上下拉动的 ViewGroup
    private lateinit var mContentView: ViewGroup

    // 标记本次手势抬起时需要以 CANCEL 下发给子 View
    private var interceptingTouch: Boolean = false

    // 是否动画中
    private var animating: Boolean = false

    // 扩张态高度
    private var expandTranslationY: Int = 0

    // 收起态高度
    private var shrinkTranslationY: Int = 0

    // 中间模式高度
    private var hoverTranslationY: Int = 0

    // 误差处理
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop / 2

    // TouchEvent 最后的 y 轴坐标，用于计算偏移量
    private var lastY: Float = 0f

    /**
     * X of the last DOWN seen in onInterceptTouchEvent. It is only used to check that a move is
     * more vertical than horizontal.
     */
    private var lastX = 0f

    /**
     * Y of the gesture's DOWN. Interception also requires canScrollUp to accept this starting
     * point.
     */
    private var downY = 0f

    // 标记手势需要检测速度
    private var trackingVelocity: Boolean = false

    // 手势速度检测器
    private var velocityTracker: VelocityTracker? = null

    // 监听当前 ViewState 状态
    private var viewChangeListener: OnViewChangeListener? = null

    /**
     * While this is null, moves are never intercepted and onTouchEvent neither drags nor settles.
     */
    private var nestScrollListener: OnNestScrollListener? = null

    // 监听当前 ViewState 状态
    interface OnViewChangeListener {
        /**
         * Called only after an animation ends, and only when the translation exactly equals one of
         * the three offsets.
         */
        fun onViewStateChanged(viewState: ViewState)

        /**
         * modeValue and blockSize are not read in this class.
         */
        enum class ViewState(val modeValue: Int, val blockSize: Int) {
            SHRINK(0, 1),
            HOVER(1, 2),
            EXPAND(2, 4)
        }
    }

    fun setOnViewChangeListener(listener: OnViewChangeListener) {
        viewChangeListener = listener
    }

    // 监听内容 View 的滑动
    interface OnViewSlideListener {
        /**
         * translationY is the content's current offset, which is zero or negative. hoverHeight and
         * shrinkHeight are passed as positive values. It is called on every drag step and every
         * animation frame.
         */
        fun onSlide(translationY: Float, hoverHeight: Float, shrinkHeight: Float)
    }

    private var viewSlideListener: OnViewSlideListener? = null

    fun setOnViewSlideListener(listener: OnViewSlideListener) {
        viewSlideListener = listener
    }

    // 嵌套滚动判定
    interface OnNestScrollListener {
        /**
         * 判断当前view能否向上滚动
         *
         * @param pointY 当前点y坐标
         * @param translationY 当前平移量
         * @return 返回true表示可以向上滚动，false表示不能
         */
        fun canScrollUp(pointY: Float, translationY: Float): Boolean

        /**
         * 判断当前view能否向下滚动
         *
         * @param pointY 当前点y坐标
         * @param translationY 当前平移量
         * @return 返回true表示可以向下滚动，false表示不能
         */
        fun canScrollDown(pointY: Float, translationY: Float): Boolean

        fun isNestedTop(): Boolean
    }

    fun setOnNestScrollListener(listener: OnNestScrollListener?) {
        nestScrollListener = listener
    }

    /**
     * Exact float comparison. With the default expandTranslationY of 0, this is true whenever the
     * content sits at the top.
     */
    fun isExpanded() = mContentView.translationY == -expandTranslationY.toFloat()

    fun isShrunk() = mContentView.translationY == -shrinkTranslationY.toFloat()

    /**
     * Each offset defaults to 0 when its attribute is missing. A zero shrink offset is later
     * replaced in onMeasure.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // 强制设置为 vertical
        orientation = VERTICAL
        // 初始化一些属性
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.WMVerticalCalendarLayout)
        expandTranslationY =
            typeArray.getDimensionPixelSize(R.styleable.WMVerticalCalendarLayout_expand_translation_y, 0)
        shrinkTranslationY =
            typeArray.getDimensionPixelSize(R.styleable.WMVerticalCalendarLayout_shrink_translation_y, 0)
        hoverTranslationY =
            typeArray.getDimensionPixelSize(R.styleable.WMVerticalCalendarLayout_hover_translation_y, 0)
        typeArray.recycle()
    }

    /**
     * Only the expanded flag is saved, so a layout left hovering is restored as shrunk.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            putParcelable("super", super.onSaveInstanceState())
            putBoolean("isExpand", isExpanded())
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle
        val superParcelable = bundle.getParcelable<Parcelable>("super")
        if (bundle.getBoolean("isExpand")) {
            // Posted so the zero-length animation runs after the restore returns.
            // animateTranslationY drops it if an animation is already running.
            post { expand(0) }
        } else {
            post { shrink(0) }
        }
        super.onRestoreInstanceState(superParcelable)
    }

    /**
     * Requires at least two children, and the second must be a ViewGroup, otherwise this cast
     * throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // 获取可拉动的 ViewGroup
        mContentView = getChildAt(1) as ViewGroup
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 高度增加 shrinkTranslationY 以便内容上拉；未配置时取第一个 child 的高度
        if (shrinkTranslationY == 0) {
            // Before the first child has been measured its height is 0, so the value stays 0 and
            // is tried again on the next pass.
            shrinkTranslationY = getChildAt(0).measuredHeight
        }
        // Example: if the parent offers 800 px and the shrink offset is 300, the layout measures
        // exactly 1100 px. The content can then move up 300 px and still fill the view.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + shrinkTranslationY, MeasureSpec.EXACTLY)
        )
    }

    // 拦截手势事件用于控制自己内部的滑动
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 动画中直接拦截事件，禁止子 View 响应
        if (animating) {
            // Returning true sends the rest of the gesture to this view's onTouchEvent, so
            // children get nothing while the content animates.
            return true
        }
        val currentY = ev.y
        val currentX = ev.x
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Kept so the release velocity is read for the same pointer.
                activePointerId = ev.getPointerId(ev.actionIndex)
                downY = currentY
                lastY = currentY
                lastX = currentX
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = currentY - lastY
                val dx = currentX - lastX
                if (nestScrollListener == null) {
                    return false
                }
                nestScrollListener?.let { itemListener ->
                    // 当前点和起始点都需允许滚动；已到达边界、或收起状态下嵌套内容未到顶时不拦截；纵向位移超过阈值才拦截
                    if (!itemListener.canScrollUp(currentY, mContentView.translationY)) {
                        return false
                    }
                    if (!itemListener.canScrollUp(downY, mContentView.translationY)) {
                        return false
                    }
                    if (dy < 0 && mContentView.translationY == -shrinkTranslationY.toFloat()) {
                        return false
                    }
                    if (dy > 0 && mContentView.translationY == -shrinkTranslationY.toFloat() && itemListener.canScrollDown(currentY, mContentView.translationY) && !itemListener.isNestedTop()) {
                        return false
                    }
                    if (dy > 0 && mContentView.translationY == 0f) {
                        return false
                    }
                    // Example, if touchSlop were 8: a move with dy -12 and dx 3 is mostly vertical
                    // and beyond the slop, so it is intercepted. A move with dy -5 is left to the
                    // children.
                    if (abs(dy) > abs(dx) && abs(dy) >= touchSlop) {
                        if (dy > 0 && mContentView.translationY <= 0) {
                            // lastY is rebased here, so onTouchEvent's first step starts from this
                            // point instead of jumping by the slop already travelled.
                            lastY = currentY
                            vibrate()
                            return true
                        } else if (dy < 0 && mContentView.translationY >= -shrinkTranslationY) {
                            lastY = currentY
                            vibrate()
                            return true
                        } else {
                            // Moves that pass the checks but fit neither direction fall back to
                            // LinearLayout's default decision.
                            return super.onInterceptTouchEvent(ev)
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    // 处理cancel事件，传递给子View，我们向上滑动的时候children会滑动，这个动作不应该被我们的onInterceptTouch事件拦截，应该交给child自己处理
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_MOVE) {
            // lastY is the y last stored by onInterceptTouchEvent or onTouchEvent, so dy is
            // measured from the last handled point.
            val dy = ev.y - lastY
            if (dy < 0) {
                if (abs(dy) >= touchSlop) {
                    // An upward move beyond the slop clears the flag, so that gesture's UP reaches
                    // children as a normal UP.
                    interceptingTouch = false
                }
            }
            if (dy > 0 && mContentView.translationY == -shrinkTranslationY.toFloat() && nestScrollListener?.isNestedTop() == true) {
                // 收起状态下嵌套内容已到顶部时继续下滑，允许重新拦截事件
                requestDisallowInterceptTouchEvent(false)
                return super.dispatchTouchEvent(ev)
            }
        } else if (ev.action == MotionEvent.ACTION_UP) {
            // onTouchEvent sets trackingVelocity when an upward drag at the shrink offset is
            // handed back. The UP may never reach onTouchEvent in that case, so the layout settles
            // here instead.
            if (trackingVelocity) {
                trackingVelocity = false
                // Units of 1000 give pixels per second, and a negative value means the finger
                // moved up. Example: -900 settles toward shrink or hover, and +900 settles toward
                // hover or expand.
                velocityTracker?.computeCurrentVelocity(1000)
                (velocityTracker?.getYVelocity(activePointerId)?.toInt() ?: 0).also {
                    settleOnRelease(it < 0)
                }
            }
            if (interceptingTouch) {
                interceptingTouch = false
                // The event is rewritten as a CANCEL so children drop their part of the gesture.
                // Returning true consumes the UP.
                ev.action = MotionEvent.ACTION_CANCEL
                super.dispatchTouchEvent(ev)
                return true
            }
        }
        var result = false
        try {
            // Any exception thrown while children handle the event is swallowed, and the event
            // counts as not consumed.
            result = super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            // 分发异常时不消耗事件
        }
        return result
    }

    /**
     * Set on DOWN and POINTER_DOWN. findActivePointerIndex resets it to -1 when that pointer is
     * missing from an event.
     */
    private var activePointerId = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val currentY: Float = event.y
        // Every event is added to the tracker while a listener is set. The tracker is created on
        // first use.
        nestScrollListener?.let { addVelocityMovement(event) }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(event.actionIndex)
                downY = currentY
                lastY = currentY
                // Returning true on DOWN makes the following MOVE and UP events arrive here.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (nestScrollListener == null) return super.onTouchEvent(event)

                // The returned index is not used. The only effect is resetting activePointerId
                // when the pointer has gone.
                findActivePointerIndex(event, activePointerId)
                if (activePointerId == -1) {
                    // lastY is rebased to the current y, so the first move after losing the
                    // pointer does not jump.
                    lastY = currentY
                    activePointerId = 1
                }

                // 布局高度已在 onMeasure 中增加了 shrinkTranslationY，通过 translation 调整内容 view 的位置
                // 收缩状态viewGroup偏移-shrinkTranslationY，展开状态下偏移-expandTranslationY

                val dy = currentY - lastY
                if (dy < 0) { // 已收起时继续上滑，不再消耗事件
                    if (mContentView.translationY == -shrinkTranslationY.toFloat()) {
                        lastY = currentY
                        interceptingTouch = true
                        trackingVelocity = true
                        // Returning false at the shrink offset gives the gesture back.
                        // interceptingTouch makes dispatchTouchEvent turn the UP into a CANCEL for
                        // children, and trackingVelocity makes it settle.
                        return false
                    }
                }
                if (dy > 0) { // 总体向下滑动
                    // Example: at -50 with dy 80, the sum is 30, which is at least 0, so the
                    // content clamps to 0 instead of moving below its rest position.
                    if (mContentView.translationY + dy >= 0) { // 到顶了
                        mContentView.translationY = 0f
                        lastY = currentY
                        notifySlide()
                        return super.onTouchEvent(event)
                    }
                }
                if (dy < 0) {
                    // Example: with a shrink offset of 300, at -280 with dy -40, the sum is -320,
                    // which is at most -300, so the content clamps to -300.
                    if (mContentView.translationY + dy <= -shrinkTranslationY.toFloat()) { // 到底了
                        mContentView.translationY = -shrinkTranslationY.toFloat()
                        lastY = currentY
                        notifySlide()
                        return super.onTouchEvent(event)
                    }
                }

                // 设置移动
                mContentView.translationY += dy
                // 更新
                lastY = currentY
                // 通知
                notifySlide()
            }
            MotionEvent.ACTION_UP -> {
                // 计算速度的时候向上为负，向下为正，松手的时候，根据速度方向和当前 translationY 决定状态
                if (nestScrollListener == null) return super.onTouchEvent(event)

                // The velocity is read before the tracker is recycled. The tracker is null after
                // recycling, and a later event creates a new one.
                velocityTracker?.computeCurrentVelocity(1000)
                (velocityTracker?.getYVelocity(activePointerId)?.toInt() ?: 0).also {
                    settleOnRelease(it < 0)
                }
                recycleVelocityTracker()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The pointer that just went down becomes the active one. lastY is re-read only
                // when that pointer's id is 0.
                activePointerId = event.getPointerId(event.actionIndex)
                if (activePointerId == 0) {
                    lastY = event.getY(activePointerId)
                }
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                if (activePointerId != -1) {
                    lastY = event.getY(findActivePointerIndex(event, activePointerId))
                }
            }
            else -> {}
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the tracker if the view leaves the window in mid-gesture.
        recycleVelocityTracker()
    }

    /**
     * Looks up the current index of a pointer id. When the pointer is missing, the shared
     * activePointerId is set to -1 as well as returning -1.
     */
    private fun findActivePointerIndex(motionEvent: MotionEvent, touchId: Int): Int {
        var activePointerIndex = motionEvent.findPointerIndex(touchId)
        if (activePointerIndex == -1) {
            activePointerId = -1
        }
        return activePointerIndex
    }

    private fun addVelocityMovement(event: MotionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * 拉到顶
     *
     * 动画进行中时不执行，返回 false
     *
     * @param during 动画时间
     * @param onRenderListener 动画刷新回调
     */
    fun expand(during: Int, onRenderListener: ((Float) -> Unit)? = null): Boolean {
        // Targets are negative because the content moves up from its laid-out position.
        return animateTranslationY(during, -expandTranslationY, onRenderListener)
    }

    /**
     * 移动到中间位置
     *
     * 动画进行中时不执行，返回 false
     *
     * @param during 动画时间
     * @param onRenderListener 动画刷新回调
     */
    fun hover(during: Int, onRenderListener: ((Float) -> Unit)? = null): Boolean {
        return animateTranslationY(during, -hoverTranslationY, onRenderListener)
    }

    /**
     * 收起
     *
     * 动画进行中时不执行，返回 false
     *
     * @param during 动画时间
     * @param onRenderListener 动画刷新回调
     */
    fun shrink(during: Int, onRenderListener: ((Float) -> Unit)? = null): Boolean {
        return animateTranslationY(during, -shrinkTranslationY, onRenderListener)
    }

    /**
     * 松手之后自动吸附：upward 为 true 时向收起方向吸附，false 时向展开方向吸附
     */
    private fun settleOnRelease(upward: Boolean) {
        // hoverTranslationY is the threshold in both directions. Example with hover 200 and shrink
        // 400: at -250 an upward release shrinks and a downward one hovers. At -150 an upward
        // release hovers and a downward one expands.
        val currentY = mContentView.translationY
        if (upward) {
            if (abs(currentY) > hoverTranslationY) {
                shrink(200)
            } else {
                hover(200)
            }
        } else {
            if (abs(currentY) > hoverTranslationY) {
                hover(200)
            } else {
                expand(200)
            }
        }
    }

    private fun animateTranslationY(
        during: Int,
        toTransitionY: Int,
        onRenderListener: ((Float) -> Unit)?
    ): Boolean {
        // 动画中
        if (animating) return false

        val currentY = mContentView.translationY
        // The animation always starts from the current translation, so it continues from wherever
        // a drag left the content.
        val objectAnimator = ObjectAnimator.ofFloat(
            mContentView,
            "translationY",
            currentY,
            toTransitionY.toFloat()
        )

        objectAnimator.interpolator = BezierInterpolator.LINEAR_EASE
        objectAnimator.duration = during.toLong()
        objectAnimator.addUpdateListener {
            // Each frame passes the time fraction, from 0 to 1, to the caller's callback, then
            // reports the new translation to the slide listener.
            val progress = it.animatedFraction
            // 动画回调
            onRenderListener?.invoke(progress)
            // 更新进度
            notifySlide()
        }
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Cleared before the listeners run, so a listener can start another animation
                // straight away.
                animating = false
                // 更新当前状态及其监听
                notifyViewChange()
                // 通知滑动监听器
                notifySlide()
            }
        })
        objectAnimator.start()
        return true
    }

    private fun notifyViewChange() {
        val currentY = mContentView.translationY
        when {
            // Exact equality, checked in this order. If two offsets are equal the earlier state
            // wins: with expand and shrink both 300, reaching -300 reports EXPAND. A translation
            // that matches no offset reports nothing.
            abs(currentY) == expandTranslationY.toFloat() -> {
                viewChangeListener?.onViewStateChanged(OnViewChangeListener.ViewState.EXPAND)
            }
            abs(currentY) == shrinkTranslationY.toFloat() -> {
                viewChangeListener?.onViewStateChanged(OnViewChangeListener.ViewState.SHRINK)
            }
            abs(currentY) == hoverTranslationY.toFloat() -> {
                viewChangeListener?.onViewStateChanged(OnViewChangeListener.ViewState.HOVER)
            }
        }
    }

    private fun notifySlide() {
        // The translation is passed signed, and the hover and shrink offsets are passed as
        // positive values.
        viewSlideListener?.onSlide(mContentView.translationY, hoverTranslationY.toFloat(), shrinkTranslationY.toFloat())
    }

    private fun vibrate() {
        // If the vibrator service is not available, the safe cast gives null and no vibration
        // happens.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 震动5毫秒
            vibrator?.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            // Before API 26 the older duration-only call is used for the same 5 ms pulse.
            vibrator?.vibrate(5)
        }
    }

    companion object
}
