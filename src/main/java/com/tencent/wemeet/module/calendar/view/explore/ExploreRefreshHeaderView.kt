/*
 * Draws the pull-to-refresh header of a SmartRefreshLayout: a dot, joined by a dashed line to a
 * ring that grows and rises while pulling, sinks and shrinks to a middle size after release, and
 * shrinks to the small size when refreshing ends. onMoving stores the drag percent and redraws.
 * onStateChanged records the state, and dispatchDraw picks one draw routine from the refreshing
 * flag, that state and animFraction. startRefreshing and finishRefreshing drive the refresh from
 * code and switch the text and Lottie views. finishRefreshing runs a 300 ms collapse before
 * telling the layout to finish, and both cast the parent to SmartRefreshLayout.
 */
package com.tencent.wemeet.module.calendar.view.explore

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DisplayUtil.dpToPx
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.uicomponent.WCATextView
import kotlin.math.max
import kotlin.math.min

@WemeetModule(name = "calendar")
internal class ExploreRefreshHeaderView(
    context: Context,
    attrs: AttributeSet?
) : SimpleComponent(context, attrs, 0), RefreshHeader {

    //圆点半径
    private val dotRadius = dpToPx(4f)

    //画笔宽度
    private val strokeWidth = dpToPx(2f)

    //小圆环外半径
    private val smallRadius = dpToPx(6).toFloat() - strokeWidth / 2

    //中圆环外半径
    private val midRadius = dpToPx(13.5f) - strokeWidth / 2

    //大圆环外半径
    private val largeRadius = dpToPx(27).toFloat() - strokeWidth / 2

    //小圆环内圆半径
    private val smallInnerRadius = dpToPx(6).toFloat() - strokeWidth

    //中圆环内圆半径
    private val midInnerRadius = dpToPx(13.5f) - strokeWidth

    //大圆环内圆半径
    private val largeInnerRadius = dpToPx(27).toFloat() - strokeWidth

    //圆点画笔
    private val dotPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = context.getColorCompat(R.color.G_7)
    }

    //内圆画笔
    private val circlePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = context.getColorCompat(R.color.C_3)
    }

    //圆环画笔
    private val ringPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        // The outer radii above subtract half the stroke because the stroke is centered on the
        // circle, so its outer edge lands on the nominal size. The inner radii subtract the full
        // stroke, so the fill meets the stroke's inner edge.
        strokeWidth = this@ExploreRefreshHeaderView.strokeWidth
        color = context.getColorCompat(R.color.G_7)
        isAntiAlias = true
    }

    //连接线画笔
    private val linePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = dpToPx(1f)
        color = context.getColorCompat(R.color.G_4)

        // Dashes are 1 dp long with 3 dp gaps, offset by 1 dp; with round caps the short dashes
        // show as rounded dots.
        val intervals = floatArrayOf(dpToPx(1f), dpToPx(3f))
        pathEffect = DashPathEffect(intervals, dpToPx(1f))
    }

    //连接线的path
    private val curvePath = Path()

    //下拉比例，随下拉滚动逐渐变大
    private var pullFraction = 0f

    //0~1，刷新完成时圆环收缩动画进度
    private var animFraction = 1f

    //下拉到松开刷新时刻的 pullFraction 值
    private var releasePullFraction = 1f

    //是否正在刷新
    private var refreshing = false

    //最新的下拉刷新状态
    private var refreshState = RefreshState.None

    fun startRefreshing() {
        // The flag is set before autoRefresh so that, when the Refreshing state arrives,
        // onStateChanged does not show the text and spinner a second time.
        refreshing = true
        (parent as SmartRefreshLayout).autoRefresh(
            0,
            200,
            1f,
            true
        )
        showRefreshingViews()
    }

    /**
     * Swaps the spinner for the finished text, then animates animFraction from 0 to 1 over 300 ms
     * so that dispatchDraw shrinks the ring from the middle size to the small size.
     */
    fun finishRefreshing() {

        findViewById<WCATextView>(R.id.refreshingTv).visibility = View.VISIBLE
        findViewById<WCATextView>(R.id.refreshingTv).text =
            context.getString(R.string.explore_pull_refresh_finish)
        findViewById<LottieAnimationView>(R.id.refreshingLottie).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.refreshingLottie).cancelAnimation()

        (parent as SmartRefreshLayout).run {
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300
                interpolator = BezierInterpolator.LINEAR_EASE
                addUpdateListener { animation ->
                    animFraction = animation.animatedFraction
                    // On the last frame the layout is told to finish instead of redrawing.
                    // Finishing moves the state to RefreshFinish, where the refreshing flag is
                    // cleared.
                    if (animation.animatedFraction == 1f) {
                        finishRefresh(
                            0,
                            true,
                            true
                        )
                    } else {
                        this@ExploreRefreshHeaderView.invalidate()
                    }
                }
            }.start()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        // While a code-started refresh runs, nothing is drawn except during the collapse, when
        // animFraction is below 1.
        if (refreshing) {
            if (animFraction != 1f) {
                drawCollapsing(canvas)
            } else {
                //啥都不画
            }
        } else {
            when (refreshState) {
                RefreshState.PullDownToRefresh, RefreshState.PullDownCanceled, RefreshState.ReleaseToRefresh -> {
                    drawPulling(canvas)
                }
                RefreshState.RefreshReleased -> {
                    drawReleasing(canvas)
                }
                RefreshState.RefreshFinish -> {
                    drawFinished(canvas)
                }
                else -> {
                    // This branch covers other states, such as a refresh the user started by
                    // pulling, where the flag stays false. It still draws the collapse while
                    // finishRefreshing animates.
                    if (animFraction != 1f) {
                        drawCollapsing(canvas)
                    } else {
                        //啥都不画
                    }
                }
            }
        }
    }

    /**
     * 下拉时的绘制逻辑，min(pullFraction, 1f) 参与计算
     * y:                   圆环圆心的 y 值，随下拉向上移动
     * ringRadius:          圆环半径，不小于小圆环半径
     * ringInnerRadius:     圆环空心半径，不小于小圆环空心半径
     * dotY:                小圆点的 y 值，随下拉向下移动
     */
    private fun drawPulling(canvas: Canvas?) {

        val fraction = min(pullFraction, 1f)
        val startY = height - smallRadius - strokeWidth / 2
        val endY = largeRadius + strokeWidth
        val x = width / 2f
        val y = startY - (startY - endY) * fraction
        // The ring grows with the pull but never below the small ring. With 6 dp and 27 dp circles
        // and a 2 dp stroke, a pull of 0.5 gives max(5 dp, 13 dp) = 13 dp, while a pull of 0.1
        // stays at 5 dp.
        val ringRadius = max(smallRadius, largeRadius * fraction)
        val ringInnerRadius = max(smallInnerRadius, largeInnerRadius * fraction)
        val dotStartY = height - dotRadius
        // The dot slides down by up to 10 dp from resting on the bottom edge, moving away from the
        // rising ring.
        val dotY = dotStartY + (height - dotRadius + dpToPx(10f) - dotStartY) * fraction

        curvePath.run {
            reset()
            moveTo(
                x,
                y + ringRadius + dpToPx(1.5f)
            )
            // The control point equals the start point, so the curve is a straight dashed line
            // from 1.5 dp under the ring to 1.5 dp above the dot.
            quadTo(
                x,
                y + ringRadius + dpToPx(1.5f),
                x,
                dotY - dotRadius - dpToPx(1.5f)
            )
        }

        canvas?.drawPath(curvePath, linePaint)
        canvas?.drawCircle(x, dotY, dotRadius, dotPaint)
        canvas?.drawCircle(x, y, ringRadius, ringPaint)
        canvas?.drawCircle(x, y, ringInnerRadius, circlePaint)
    }

    private fun drawReleasing(canvas: Canvas?) {
        // Maps the shrinking pull, from its value at release down to 1, onto 0 to 1. If the header
        // was released at 1.5, a pull of 1.25 gives 0.25 / 0.5 = 0.5, halfway from the pulled pose
        // to the resting pose.
        val releaseFraction = (releasePullFraction - pullFraction) / (releasePullFraction - 1f)
        // This resting center sits 16 dp plus the middle ring's full size above the bottom edge,
        // the same spot that drawCollapsing and drawFinished use.
        val targetY = height - dpToPx(16) - midRadius - strokeWidth
        val y = largeRadius + strokeWidth + (targetY - (largeRadius + strokeWidth)) * releaseFraction
        val x = width / 2f
        val ringRadius = largeRadius - (largeRadius - midRadius) * releaseFraction
        val ringInnerRadius =
            largeInnerRadius - (largeRadius - midRadius) * releaseFraction
        val dotY = height - dotRadius + dpToPx(10f) - (height - dotRadius + dpToPx(10f) - targetY) * releaseFraction
        curvePath.run {
            reset()
            moveTo(
                x,
                y + ringRadius + dpToPx(1.5f)
            )
            quadTo(
                x,
                y + ringRadius + dpToPx(1.5f),
                x,
                dotY - dotRadius - dpToPx(1.5f)
            )
        }
        canvas?.drawPath(curvePath, linePaint)
        canvas?.drawCircle(x, dotY, dotRadius, dotPaint)
        canvas?.drawCircle(x, y, ringRadius, ringPaint)
        canvas?.drawCircle(x, y, ringInnerRadius, circlePaint)
    }

    private fun showRefreshingViews() {
        (findViewById<WCATextView>(R.id.refreshingTv)).apply {
            alpha = 1f
            text = context.getString(R.string.explore_pull_refresh_loading)
            visibility = View.VISIBLE
        }
        (findViewById<LottieAnimationView>(R.id.refreshingLottie)).apply {
            visibility = View.VISIBLE
        }.playAnimation()
    }

    /**
     * Draws the ring at the resting spot, shrinking from the middle size to the small size as
     * animFraction runs from 0 to 1. At 0.5 the outer radius is 12.5 − 3.75 = 8.75 dp.
     */
    private fun drawCollapsing(canvas: Canvas?) {
        val x = width / 2f
        val y = height - dpToPx(16) - midRadius - strokeWidth
        val ringRadius = midRadius - (midRadius - smallRadius) * animFraction

        canvas?.drawCircle(
            x,
            y,
            ringRadius,
            ringPaint
        )
        val ringInnerRadius =
            midInnerRadius - (midInnerRadius - smallInnerRadius) * animFraction
        canvas?.drawCircle(
            x,
            y,
            ringInnerRadius,
            circlePaint
        )
    }

    private fun drawFinished(canvas: Canvas?) {
        val x = width / 2f
        val y = height - dpToPx(16) - midRadius - strokeWidth

        canvas?.drawCircle(
            x,
            y,
            smallRadius,
            ringPaint
        )
        canvas?.drawCircle(
            x,
            y,
            smallInnerRadius,
            circlePaint
        )
        // The finished text fades with the remaining pull: at 0.8 its alpha is 0.3, and at 0.5 or
        // less it is invisible.
        findViewById<WCATextView>(R.id.refreshingTv).alpha = max(pullFraction - 0.5f, 0f)
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        pullFraction = percent
        invalidate()
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        super.onStateChanged(refreshLayout, oldState, newState)
        refreshState = newState
        // A refresh started by the user's pull arrives here with the flag false, so its text and
        // spinner are shown here.
        if (newState == RefreshState.Refreshing) {
            if (!refreshing) {
                showRefreshingViews()
            }
        } else if (newState == RefreshState.RefreshReleased) {
            // Stores the pull at the moment of release so drawReleasing can scale its motion to
            // how far the header was pulled.
            releasePullFraction = pullFraction
        } else if (newState == RefreshState.RefreshFinish) {
            findViewById<LottieAnimationView>(R.id.refreshingLottie).apply {
                visibility = View.GONE
            }.cancelAnimation()
            // Clears the flag set by startRefreshing, so later pulls are drawn through the state
            // branches again.
            refreshing = false
        } else {
            if (!refreshing) {
                findViewById<WCATextView>(R.id.refreshingTv).apply {
                    visibility = View.GONE
                }
            }
        }
    }
}
