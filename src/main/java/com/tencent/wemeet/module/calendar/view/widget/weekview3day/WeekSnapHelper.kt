/*
 * Gives a horizontal LinearLayoutManager page-like snapping. On a fling, findTargetSnapPosition
 * turns the estimated fling distance into a signed number of item steps, using the average
 * decorated width of the laid-out children. When scrolling settles, findSnapView picks the item to
 * align, and calculateDistanceToFinalSnap returns the x offset that puts its start at the padding
 * edge. An OrientationHelper is cached between these calls. The pendingListeners list is filled by
 * outside code and run by a scroll listener once a scroll has gone back to idle.
 */
package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.SnapHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Snap helper for the week view: snaps to the start of the nearest item and
 * moves at most two items per fling. Pending listeners run once scrolling is idle.
 */
class WeekSnapHelper : SnapHelper() {
  private var recyclerView: RecyclerView? = null

  /**
   * Cache filled lazily by getOrientationHelper and replaced whenever a different layout manager
   * is passed in.
   */
  private var orientationHelper: OrientationHelper? = null

  data class PendingSnapListener(
    val func: (WeekDateItem) -> Unit,
    val weekDateItem: WeekDateItem,
  )

  /**
   * Entries run in insertion order after the next scroll that starts and then settles. An entry
   * added while idle waits until a later scroll finishes.
   */
  val pendingListeners: MutableList<PendingSnapListener> = mutableListOf()

  // fallback distance per child when it cannot be measured
  private val defaultFraction = 1.0f

  /**
   * we need to wait the recycler view's scroll state to finish its switch
   * before executing the pending actions
   */
  override fun attachToRecyclerView(recyclerView: RecyclerView?) {
    super.attachToRecyclerView(recyclerView)
    this.recyclerView = recyclerView

    // Set on any non-idle state, so only a real move-then-stop sequence flushes the listeners. An
    // idle callback without movement before it does nothing.
    var waitingActionFlag = false
    val pageScrollListener = object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (waitingActionFlag) {
            processPendingListeners()
            waitingActionFlag = false
          }
        } else {
          waitingActionFlag = true
        }
      }
      
      private fun processPendingListeners() {
        LogRouter.log(
          6, LogTag.DEFAULT.name, "processPageScrollListeners", null,
          "WeekSnapHelper.kt", "processPageScrollListeners", 44
        )
        // Callbacks must not add to or remove from pendingListeners during this loop, because the
        // list's iterator fails on concurrent modification.
        for (listener in pendingListeners) {
          listener.func(listener.weekDateItem)
        }
        // Clearing after the loop means each queued listener runs exactly once.
        pendingListeners.clear()
      }
    }
    recyclerView?.addOnScrollListener(pageScrollListener)
  }

  override fun calculateDistanceToFinalSnap(
    layoutManager: LayoutManager,
    targetView: View,
  ): IntArray {
    // Only x is snapped. For example, a child starting at 30 with 0 padding scrolls 30 px further
    // right, and y stays 0.
    return intArrayOf(
      calculateDistanceFromStart(targetView, getOrientationHelper(layoutManager)), 0
    )
  }

  private fun calculateDistanceFromStart(
    snapView: View,
    helper: OrientationHelper,
  ): Int {
    // This is negative when the item starts before the padding edge. For example, a start of -40
    // with padding 16 gives -56, which scrolls back.
    return helper.getDecoratedStart(snapView) - helper.startAfterPadding
  }

  override fun findSnapView(layoutManager: LayoutManager): View? {
    if (layoutManager is LinearLayoutManager) {
      val helper = getOrientationHelper(layoutManager)
      val firstPosition = layoutManager.findFirstVisibleItemPosition()
      // -1 means no child is laid out, so there is nothing to snap.
      if (firstPosition == -1) {
        return null
      }
      // Return null if the last item is showing for now
      if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
        return null
      }
      var closestChild: View? = layoutManager.findViewByPosition(firstPosition)
      // snap to the next item when the first one is mostly scrolled out
      if (helper.getDecoratedEnd(closestChild) < helper.getDecoratedMeasurement(
          closestChild
        ) / 2 ||
        helper.getDecoratedEnd(closestChild) <= 0
      ) {
        // If the next item is not laid out, this is null and no snap happens.
        closestChild = layoutManager.findViewByPosition(firstPosition + 1)
      }
      return closestChild
    } else {
      return null
    }
  }

  override fun findTargetSnapPosition(
    layoutManager: LayoutManager,
    velocityX: Int,
    velocityY: Int,
  ): Int {
    if (layoutManager !is LinearLayoutManager) {
      return RecyclerView.NO_POSITION
    }

    val itemCount = layoutManager.itemCount
    if (itemCount == 0) {
      return RecyclerView.NO_POSITION
    }

    val orientationHelper = getOrientationHelper(layoutManager)
    val steps =
      calculateScrollSteps(
        layoutManager, orientationHelper, velocityX, 0
      )
    // NO_POSITION makes the base SnapHelper skip the fling snap, so the settle-time snap through
    // findSnapView applies instead.
    if (steps == 0) {
      return RecyclerView.NO_POSITION
    }
    // The integer division gives the sign. For example, 5 steps becomes 2, -3 becomes -2, and 1
    // stays 1.
    val cappedSteps = steps / abs(steps) * min(abs(steps), 2)
    // The step count is added to the first visible position and floored at 0.
    return max(layoutManager.findFirstVisibleItemPosition() + cappedSteps, 0)
  }

  private fun calculateScrollSteps(
    layoutManager: LayoutManager,
    helper: OrientationHelper,
    velocityX: Int,
    velocityY: Int,
  ): Int {
    // The base SnapHelper estimates the total fling distance for these velocities.
    val xyDistance = calculateScrollDistance(velocityX, velocityY)
    val distanceX = xyDistance[0]
    val distanceY = xyDistance[1]
    val distancePerChild = computeDistancePerChild(layoutManager, helper)
    // This guard keeps the division below from using a zero or negative width.
    if (distancePerChild <= 0) {
      return 0
    }
    val distance =
      if (abs(
          distanceX
        ) > abs(distanceY)
      ) distanceX else distanceY
    // An Int divided by a Float gives a Float, which Math.round turns back to an Int. For example,
    // 1000 / 300 = 3.33 rounds to 3.
    return Math.round(distance / distancePerChild)
  }

  private fun getOrientationHelper(layoutManager: LayoutManager): OrientationHelper {
    // The helper is always horizontal, whatever the layout manager's orientation.
    if (orientationHelper == null || orientationHelper!!.layoutManager != layoutManager) {
      orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
    }
    return orientationHelper!!
  }

  private fun computeDistancePerChild(
    layoutManager: LayoutManager,
    helper: OrientationHelper,
  ): Float {
    var minPosView: View? = null
    var maxPosView: View? = null
    var minPos = Int.MAX_VALUE
    var maxPos = Int.MIN_VALUE
    val childCount = layoutManager.childCount
    if (childCount == 0) {
      return defaultFraction
    }

    for (i in 0 until childCount) {
      val child = layoutManager.getChildAt(i)!!
      val pos = layoutManager.getPosition(child)
      // Children without an adapter position are skipped.
      if (pos == RecyclerView.NO_POSITION) {
        continue
      }
      if (pos < minPos) {
        minPos = pos
        minPosView = child
      }
      if (pos > maxPos) {
        maxPos = pos
        maxPosView = child
      }
    }
    if (minPosView == null || maxPosView == null) {
      return defaultFraction
    }
    // For example, positions 4 to 6 spanning 0 to 900 give 900 / 3 = 300 per child.
    val start = min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView))
    val end = max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView))
    val distance = end - start
    return if (distance == 0) defaultFraction else (1f * distance / (maxPos - minPos + 1))
  }

  companion object
}
