/*
 * Snaps a vertical RecyclerView so an item's top edge lands on the list's top, after flings and
 * after plain drags. onFling replaces the fling with a smooth scroll whose length comes from a
 * spline deceleration estimate rounded to whole item heights. The scroll listener added in init
 * handles drags released without a fling: once the list goes idle, it aligns an item chosen by the
 * direction of recent scroll steps. Its settling flag makes it skip idles that end a smooth scroll
 * from either path.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar.vertical

import android.view.ViewConfiguration
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.sign

internal class VerticalSnapFlingListener(private val mRecyclerView: RecyclerView) :
    RecyclerView.OnFlingListener() {

    // Quintic ease-out
    private val interpolator: Interpolator = Interpolator { t ->
        val x = t - 1.0f
        // (t − 1)^5 + 1 rises from 0 to 1 and already gives about 0.97 at t = 0.5, so scrolls
        // start fast and ease into place.
        x * x * x * x * x + 1.0f
    }

    /**
     * About 2.358; distance uses the exponent D/(D − 1) ≈ 1.736 and duration uses 1/(D − 1) ≈
     * 0.736.
     */
    private val flingDeceleration =
        (ln(0.78) / ln(0.9)).toFloat()
    private val inflexion = 0.35f
    private val scrollFriction = ViewConfiguration.getScrollFriction()

    private var minFlingVelocity: Int
    private var maxFlingVelocity: Int
    private var physicalCoefficient: Float

    init {
        val context = mRecyclerView.context
        val vc = ViewConfiguration.get(context)
        minFlingVelocity = vc.scaledMinimumFlingVelocity
        maxFlingVelocity = vc.scaledMaximumFlingVelocity

        physicalCoefficient =
            context.resources.displayMetrics.density * 160.0f * 386.0878f * 0.84f
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // One +1 or −1 per onScrolled call, not pixels; emptied on every idle.
            private val scrollDeltas = ArrayList<Int>()
            private var isSettling: Boolean = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isSettling = true
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isSettling = false
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSettling) {
                        isSettling = false
                        scrollDeltas.clear()
                    } else {
                        // Net direction of the last 12 steps: 8 upward and 4 downward give −4,
                        // which counts as toward the start; a sum of 0 counts as toward the end.
                        val totalScroll = scrollDeltas.takeLast(12).sum()

                        scrollDeltas.clear()

                        (mRecyclerView.layoutManager as? LinearLayoutManager)?.apply {
                            // 是否向下滑
                            val towardStart = totalScroll < 0
                            // Toward the start, the first visible item, usually partly hidden with
                            // a negative top, is pulled fully in; otherwise the first fully
                            // visible item, with top ≥ 0, is moved up to the top.
                            val pos = if (towardStart) {
                                findFirstVisibleItemPosition()
                            } else {
                                findFirstCompletelyVisibleItemPosition()
                            }
                            // 瞄一眼下个元素的可见性
                            findViewByPosition(pos)?.apply {
                                // 滚动的距离需要补全到下个元素
                                val dis = top
                                if (dis != 0) {
                                    mRecyclerView.smoothScrollBy(
                                        0,
                                        dis,
                                        interpolator,
                                        500
                                    )
                                }
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                scrollDeltas.add(if (dy < 0) -1 else 1)
            }
        })
    }

    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        val layoutManager = mRecyclerView.layoutManager as? LinearLayoutManager ?: return false
        val itemHeight =
            layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())?.measuredHeight ?: 0
        // The first visible item's height is the snap step for the whole fling; without a measured
        // item, returning false lets the default fling run.
        if (itemHeight <= 0) return false

        val clampedVelocityY = max(-maxFlingVelocity, min(velocityY, maxFlingVelocity))

        val towardStart = clampedVelocityY < 0
        val pos = if (towardStart) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            layoutManager.findFirstCompletelyVisibleItemPosition()
        }
        val top = layoutManager.findViewByPosition(pos)?.top ?: 0

        var distance = 0 + (splineFlingDistance(clampedVelocityY) * sign(clampedVelocityY.toFloat())).toInt()

        val duration = splineFlingDuration(clampedVelocityY)

        // For example, distance 1030 and itemHeight 400 give round(2.575) = 3, so 1200; with top
        // 150 the scroll is 1350.
        val snapOffset = round(distance * 1.0f / itemHeight).toInt() * itemHeight

        val offset = top + snapOffset
        mRecyclerView.smoothScrollBy(0, offset, interpolator, duration + 1000)
        return true
    }

    // 物体减速定律（Nature）
    private fun splineFlingDistance(velocity: Int): Double {
        val i = splineDeceleration(velocity)
        return this.scrollFriction * this.physicalCoefficient * exp(
            flingDeceleration.toDouble() / (flingDeceleration.toDouble() - 1.0) * i
        )
    }

    /**
     * A zero velocity gives ln(0) = −∞, which makes distance and duration both 0.
     */
    private fun splineDeceleration(velocity: Int): Double {
        return ln((this.inflexion * abs(velocity) / (this.scrollFriction * this.physicalCoefficient)).toDouble())
    }

    private fun splineFlingDuration(velocity: Int): Int {
        val i = splineDeceleration(velocity)
        return (1000.0 * exp(i / (flingDeceleration.toDouble() - 1.0))).toInt()
    }
}
