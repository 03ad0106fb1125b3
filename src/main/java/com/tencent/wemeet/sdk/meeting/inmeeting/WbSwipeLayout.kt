/*
 * FrameLayout that runs two gesture paths from each intercepted event. handleScrollGesture tracks
 * vertical direction and reports it to wbUiHandler once travel since the last turn passes 30 dp.
 * handleDragEvent decides whether a left-edge drag is handed to ViewDragHelper. Once a drag is
 * claimed, onTouchEvent feeds the helper, DragCallback turns the child's left position into
 * swipeProgress, and release settles the child fully open or back at 0.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class WbSwipeLayout
constructor(context: Context) : FrameLayout(context) {

    companion object {}

    // Share of the layout width the captured child has moved right, set in onViewPositionChanged
    // and read on release; left 540 in a 1080-wide layout gives 0.5.
    private var swipeProgress: Float = 0.toFloat()
    var wbUiHandler: WbUiHandler? = null
    // Y where the current vertical stroke last reversed; travel from here to mLastMoveY is
    // compared with mMoveYMin.
    private var mTurnY: Float = 0.toFloat()
    private var mLastMoveY: Float = 0.toFloat()
    // Codes: 0 unset, 1 finger moving up, 2 finger moving down; mLastMoveStats keeps the last code
    // reported to wbUiHandler.
    private var mCurrMoveStatus: Int = 0
    private var mLastMoveStats: Int = 0
    // Set on ACTION_DOWN from the edge test; it decides both whether the stream is intercepted and
    // whether onTouchEvent routes events to the drag helper.
    private var mSlideAvailable: Boolean = false
    private var mViewDragHelper: ViewDragHelper? = ViewDragHelper.create(this, DragCallback())
    // Each threshold is 30 dp converted to pixels once, at construction.
    private val mEdgeSize = DensityUtil.dp2px(30F)
    private val mSideDeltaMin = DensityUtil.dp2px(30F)
    private val mMoveYMin = DensityUtil.dp2px(30F)

    // 手势分类 1. 自建手势识别 2. ViewDragHelper拖拽
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // # 1 自建手势识别
        ev?.let {
            // Scroll tracking never claims the stream; only the drag check's result does, so
            // children keep their events until an edge drag starts.
            handleScrollGesture(ev)
            return handleDragEvent(ev)
        } ?: return super.onInterceptTouchEvent(ev)
    }

    private fun handleScrollGesture(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastMoveY = event.y
                mTurnY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Only the first move after construction sees 0, because nothing resets the
                // status, not even ACTION_DOWN.
                if (mCurrMoveStatus == 0) { // 初始化首次滑动 判断手指滑动方向
                    mCurrMoveStatus = if (event.y - mLastMoveY > 0) 2 else 1
                }
                // A move against the current direction makes the previous Y the new turn point, so
                // travel is measured from where the finger reversed.
                if (mCurrMoveStatus == 2 && event.y < mLastMoveY || mCurrMoveStatus == 1 && event.y > mLastMoveY) {
                    mTurnY = mLastMoveY
                }
                mLastMoveY = event.y
                LogRouter.log(7, LogTag.getDefault().getName(), "mCurrMoveStatus = $mCurrMoveStatus", null,
                    "GestureUIWebViewActivity.kt", "handleScrollGesture", 213)
                // Direction is recomputed against the turn point, not the last sample: a turn at
                // 500 and y 480 gives 1.
                mCurrMoveStatus = if (event.y - mTurnY > 0) 2 else 1
                LogRouter.log(7, LogTag.getDefault().getName(), "mLastMoveStats = $mLastMoveStats , " +
                    "mLastMoveY = $mLastMoveY , " +
                    "mTurnY = $mTurnY , " +
                    "mCurrMoveStatus -> $mCurrMoveStatus", null,
                    "GestureUIWebViewActivity.kt", "handleScrollGesture", 215)
                // Fires on every move while travel exceeds the threshold, not once per turn; where
                // 30 dp is 90 px, a turn at 500 and y 400 reports up on each further move.
                if (Math.abs(mLastMoveY - mTurnY) > mMoveYMin) {
                    when (mCurrMoveStatus) {
                        1 -> {
                            wbUiHandler?.onScrollDirectionChanged(false) // 向上滑动
                            mLastMoveStats = 1
                        }
                        2 -> {
                            wbUiHandler?.onScrollDirectionChanged(true) // 向下滑动
                            mLastMoveStats = 2
                        }
                    }
                }
            }
        }
    }

    // After this returns true on ACTION_DOWN, the framework sends the rest of that gesture to
    // onTouchEvent, not here, so the flag stays set until the next ACTION_DOWN recomputes it.
    private fun handleDragEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 左侧边缘检测
            mSlideAvailable = event.x < mEdgeSize && event.y > height / 4f // 触摸点须在左边缘且低于顶部四分之一
        }
        // 交给拖拽辅助类处理
        if (mSlideAvailable) {
            // Lets the helper record the down and the moves; its return value is not used.
            mViewDragHelper?.shouldInterceptTouchEvent(event)
        }
        // Reached only for streams this layout has not intercepted, so UP or CANCEL always returns
        // false here.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            mSlideAvailable = false
        }
        return mSlideAvailable
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // 拖拽中由拖拽辅助类处理触摸事件
        if (mSlideAvailable) {
            event?.let {
                mViewDragHelper?.processTouchEvent(it)
            }
            // While the flag is set, every event, null included, counts as consumed.
            return true
        }
        return super.onTouchEvent(event)
    }

    // Runs the settle begun in onViewReleased: each frame moves the child one step and schedules
    // another frame until continueSettling returns false.
    override fun computeScroll() {
        if (mViewDragHelper != null && mViewDragHelper!!.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    inner class DragCallback : ViewDragHelper.Callback() {
        // 返回非零值以允许拖动
        override fun getViewHorizontalDragRange(child: View): Int {
            // Any non-zero range lets the helper treat horizontal motion as a drag; the position
            // is bounded by clampViewPositionHorizontal.
            return 1
        }

        /**
         * With wbUiHandler null this returns false, so no drag can start.
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // 由 wbUiHandler 决定是否允许拖动
            return wbUiHandler?.isCaptureEnabled() ?: false
        }

        /**
         * In a 1080-wide layout, left -40 gives 0 and 1200 gives 1080.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // 限制在 0 到宽度之间
            return Math.min(width, Math.max(left, 0))
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            // Progress divides by the layout's width, and settling frames update it too.
            swipeProgress = left.toFloat() / width
            // Reached whenever left equals the full width, including on settle frames after a
            // release past halfway.
            if (swipeProgress >= 1) {
                wbUiHandler?.onSwipeCompleted()
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Velocity is ignored: progress 0.6 settles at the child's own width, while 0.5 or
            // below returns it to 0.
            if (swipeProgress > 0.5f) {
                mViewDragHelper?.settleCapturedViewAt(releasedChild.width, 0)
            } else {
                mViewDragHelper?.settleCapturedViewAt(0, 0)
            }
            // The invalidate leads to computeScroll, which keeps the settle running.
            this@WbSwipeLayout.invalidate()
        }
    }
}
