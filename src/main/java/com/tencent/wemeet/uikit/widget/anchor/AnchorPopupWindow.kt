/*
 * A PopupWindow that measures its content, places it above or below an anchor view within inset
 * limits, and slides an arrow view sideways to point at the anchor's center. show clears cached
 * state and runs showAtAnchor, after the theme callback when the content is a ThemeAwareView.
 * showAtAnchor measures the content, computes a window position, aligns the arrow and shows the
 * popup at that absolute location. It also registers a global layout listener that reruns
 * positioning through updatePosition whenever the content size or the anchor location changes. The
 * cached PopupBounds drive the touch interceptor's outside-tap test, and dismiss clears both
 * caches and the listener. setArrowParams only stores values, which take effect at the next
 * positioning.
 */
package com.tencent.wemeet.uikit.widget.anchor

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.tencent.wemeet.ktextensions.locationInWindow
import com.tencent.wemeet.sdk.app.isActivityNotRunning
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uikit.loader.DensityConverter
import com.tencent.wemeet.uikit.widget.ThemeAwareView

/**
 * 自定义浮层
 * 1、支持拦截点击事件，可自定义是否自动关闭浮层
 * 2、支持边缘自适应
 */
class AnchorPopupWindow(
    private val context: Context,                                           // context in creation
    private val windowContentView: View,                                    // contentView of popup window
    private val arrowView: View,                                            // contentView of arrow
    private val shouldInterceptTouch: Boolean,                              // 是否拦截点击事件，拦截后的效果：点击窗体外关闭浮层
    /**
     * 是否在点击外部时自动关闭浮层
     */
    private val shouldAutoDismissFunc: () -> Boolean,
) : PopupWindow(context) {
    /**
     * Content size and anchor location from the last positioning; updatePosition returns early
     * while a new snapshot equals this one, so layout passes that change nothing do not call
     * update.
     */
    private var lastAnchorInfo: AnchorInfo? = null
    /**
     * Rectangle last passed to showAtLocation or update; while null, handleTouchEvent returns
     * false and no tap counts as outside.
     */
    private var lastPopupBounds: PopupBounds? = null
    /**
     * Kept so that showAtAnchor and dismiss can remove it; without removal, listeners from earlier
     * shows would keep repositioning the popup against stale anchors.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Arrow and offset values from setArrowParams, read by computePosition and alignArrow.
     */
    private var arrowMaxOffset: Int = 0
    private var anchorVerticalOffset: Int = 0
    private var arrowLeftInset: Int = 0
    private var arrowMinOffset: Int = 0
    private var arrowRightInset: Int = 0
    /**
     * Used as four insets, not as a rectangle: left and right are horizontal margins, and top and
     * bottom are vertical gaps; setArrowParams sets the horizontal ones to 0.
     */
    private val windowRect: Rect = Rect()

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = windowContentView
        // Only when intercepting is the popup made focusable and every touch routed through
        // handleTouchEvent; otherwise no interceptor is installed.
        if (shouldInterceptTouch) {
            isFocusable = true
            setTouchInterceptor { _, motionEvent ->
                return@setTouchInterceptor handleTouchEvent(motionEvent)
            }
        }
    }

    /**
     * verticalInset becomes both the top and bottom of windowRect.
     */
    fun setArrowParams(
        verticalInset: Int,
        arrowMaxOffset: Int,
        anchorVerticalOffset: Int,
        arrowLeftInset: Int,
        arrowMinOffset: Int,
        arrowRightInset: Int,
    ) {
        setWindowRectInset(verticalInset, 0)
        this.arrowMaxOffset = arrowMaxOffset
        this.anchorVerticalOffset = anchorVerticalOffset
        this.arrowLeftInset = arrowLeftInset
        this.arrowMinOffset = arrowMinOffset
        this.arrowRightInset = arrowRightInset
    }

    private fun isAutoDismissAllowed(): Boolean {
        return shouldAutoDismissFunc.invoke()
    }

    // 外部拦截回调
    private fun handleTouchEvent(event: MotionEvent): Boolean {
        // Not shown yet, or already dismissed: return false so the event is handled normally.
        val popupBounds = lastPopupBounds ?: return false
        // The test compares rawX/rawY with the cached bounds, and the edges count as inside: with
        // locationX 100 and measuredW 200, rawX 300 is inside and 301 is outside.
        if ((event.action == MotionEvent.ACTION_DOWN) &&
            ((event.rawX < popupBounds.locationX || event.rawX > popupBounds.locationX + popupBounds.measuredW) ||
                    (event.rawY < popupBounds.locationY || event.rawY > popupBounds.locationY + popupBounds.measuredH))
        ) {
            // The callback is asked on every outside tap; the event is consumed even when it
            // forbids dismissal, so the tap does not reach the content.
            if (isAutoDismissAllowed()) {
                dismiss()
            }
            return true
        }

        // ACTION_OUTSIDE reports touches outside the popup window and gets the same handling.
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            if (isAutoDismissAllowed()) {
                dismiss()
            }
            return true
        }

        // Every other event, such as moves or taps inside the bounds, goes to the content.
        return false
    }

    /**
     * Clearing the caches first stops the outside-tap test; removing the listener stops later
     * layout passes from calling update.
     */
    override fun dismiss() {
        lastAnchorInfo = null
        lastPopupBounds = null
        globalLayoutListener?.let {
            contentView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            globalLayoutListener = null
        }
        try {
            // super.dismiss is skipped when the activity is not running, and an
            // IllegalArgumentException thrown by it is caught and printed.
            if (isActivityNotRunning(context)) return
            super.dismiss()
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }
    }

    fun show(anchorView: View, gravity: Int) {
        // Cleared so that the first layout pass after this show is compared against fresh values.
        lastAnchorInfo = null
        lastPopupBounds = null
        // For a ThemeAwareView, showing happens only when addThemeCallback runs the block;
        // otherwise it happens right away.
        if (windowContentView is ThemeAwareView) {
            windowContentView.addThemeCallback {
                showAtAnchor(anchorView, gravity)
            }
        } else {
            showAtAnchor(anchorView, gravity)
        }
    }


    /**
     * Value equality over all four fields; updatePosition replaces this after each repositioning.
     */
    class PopupBounds(
        val measuredW: Int,
        val measuredH: Int,
        val locationX: Int,
        val locationY: Int,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PopupBounds) return false

            if (measuredW != other.measuredW) return false
            if (measuredH != other.measuredH) return false
            if (locationX != other.locationX) return false
            return locationY == other.locationY
        }

        override fun hashCode(): Int {
            // Standard 31-multiplier hash, consistent with equals.
            var result = measuredW
            result = 31 * result + measuredH
            result = 31 * result + locationX
            result = 31 * result + locationY
            return result
        }

        override fun toString(): String {
            return "OutputData(measuredW=$measuredW, measuredH=$measuredH, locationX=$locationX, locationY=$locationY)"
        }
    }

    /**
     * Change key for repositioning: content size plus the anchor's window location.
     */
    class AnchorInfo(
        val measuredW: Int,
        val measuredH: Int,
        private val anchorLocation: Point,
    ) {
        override fun hashCode(): Int {
            // Weights the fields by 1, 31 and 961 (31 squared).
            return measuredW + measuredH * 31 + anchorLocation.hashCode() * 961
        }

        override fun equals(other: Any?): Boolean {
            return other is AnchorInfo && measuredW == other.measuredW &&
                    measuredH == other.measuredH && anchorLocation == other.anchorLocation
        }

        override fun toString(): String {
            return "InputData(measuredW=$measuredW, measuredH=$measuredH, anchorLocation=$anchorLocation)"
        }
    }

    private fun showAtAnchor(anchorView: View, gravity: Int) {
        // 清除上次注册的全局布局监听器
        globalLayoutListener?.let {
            contentView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        // The arrow starts at margin 0, and alignArrow sets its final offset after positioning.
        setArrowLeftMargin(0)

        // 测量 contentView
        val widthSpec: Int = View.MeasureSpec.makeMeasureSpec(
            DensityConverter.dpToPx(300f),
            View.MeasureSpec.AT_MOST
        )
        val heightSpec: Int = View.MeasureSpec.makeMeasureSpec(
            DensityConverter.dpToPx(400f),
            View.MeasureSpec.AT_MOST
        )
        // Content may take at most 300 dp by 400 dp; its measured size becomes the popup's width
        // and height.
        contentView.measure(widthSpec, heightSpec)
        val popWidth = contentView.measuredWidth
        val popHeight = contentView.measuredHeight


        // 注册全局布局监听器
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            updatePosition(this, anchorView, gravity)
        }
        globalLayoutListener = layoutListener
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        // 定位 popupWindow
        val position = computePosition(anchorView, contentView, gravity)

        // Recording the snapshot now makes the first layout callback with identical values a
        // no-op.
        lastAnchorInfo = AnchorInfo(popWidth, popHeight, anchorView.locationInWindow)

        // 设置箭头位置
        alignArrow(anchorView, position.x)

        // If the activity is gone or the anchor has no live window token, the method logs and
        // returns; the listener stays registered and lastPopupBounds stays null.
        if (isActivityNotRunning(context) ||
            anchorView.windowToken == null ||
            anchorView.windowToken.isBinderAlive == false
        ) {
            LogRouter.log(
                4,
                LogTag.DEFAULT.name,
                " anchorView = $anchorView, anchorView.windowToken = ${anchorView.windowToken}, anchorView.windowToken.isBinderAlive = ${anchorView.windowToken?.isBinderAlive}",
                null,
                "unknown_file",
                "unknown_method",
                0
            )
            return
        }

        try {
            // 更新lastPopupBounds
            lastPopupBounds = PopupBounds(
                popWidth,
                popHeight,
                position.x,
                position.y
            )
            width = popWidth
            height = popHeight

            // 显示 popupWindow
            showAtLocation(anchorView, Gravity.TOP or Gravity.START, position.x, position.y)
        } catch (e: WindowManager.BadTokenException) {
            LogRouter.log(
                3,
                LogTag.DEFAULT.name,
                "WindowManager.BadTokenException",
                e,
                "unknown_file",
                "unknown_method",
                0
            )
        }
    }


    companion object {
        // 全局布局完成回调
        private fun updatePosition(
            popupWindow: AnchorPopupWindow,
            anchorView: View,
            gravity: Int
        ) {
            // 在这里重新计算基准点和PopupWindow的位置
            // 重新设置PopupWindow的大小和位置
            val anchorInfo = AnchorInfo(
                popupWindow.contentView.measuredWidth,
                popupWindow.contentView.measuredHeight,
                anchorView.locationInWindow
            )

            // Skipped while nothing changed, or while the content has not been measured (zero
            // width or height).
            if (anchorInfo == popupWindow.lastAnchorInfo ||
                anchorInfo.measuredW == 0 || anchorInfo.measuredH == 0
            ) return
            popupWindow.lastAnchorInfo = anchorInfo

            val position = popupWindow.computePosition(
                anchorView,
                popupWindow.contentView,
                gravity
            )
            popupWindow.alignArrow(anchorView, position.x)
            popupWindow.lastPopupBounds = PopupBounds(
                popupWindow.contentView.measuredWidth,
                popupWindow.contentView.measuredHeight,
                position.x,
                position.y
            )
            // Moves and resizes the popup that is already showing, instead of showing it again.
            popupWindow.update(
                position.x,
                position.y,
                popupWindow.contentView.measuredWidth,
                popupWindow.contentView.measuredHeight
            )
        }
    }

    // 计算 popupWindow 最终的位置，不超过边界
    private fun computePosition(
        anchorView: View, contentView: View,
        gravity: Int
    ): Point {
        val windowDisplayMetrics = anchorView.resources.displayMetrics
        val anchorLoc = anchorView.locationInWindow
        // For TOP gravity, shrinkYBottom is the gap between the popup's bottom and the anchor's
        // top: with verticalInset 20 and anchorVerticalOffset 8, the popup sits 12 px above the
        // anchor.
        val shrinkYBottom = windowRect.bottom - this.anchorVerticalOffset
        val shrinkYTop = windowRect.top - this.anchorVerticalOffset

        // 允许摆放的宽高范围
        val safeRangeX: IntRange =
            windowRect.left..windowDisplayMetrics.widthPixels - contentView.measuredWidth - windowRect.right
        val safeRangeY: IntRange =
            if (gravity == Gravity.TOP) {
                0..anchorLoc.y - contentView.measuredHeight - shrinkYBottom
            } else {
                anchorLoc.y + anchorView.height + shrinkYTop..windowDisplayMetrics.heightPixels - contentView.measuredHeight
            }

        // Content wider than the space between the insets is pinned to x = 0.
        val targetX: Int = if (safeRangeX.isEmpty()) {
            0
        } else {
            (anchorLoc.x + (anchorView.width - contentView.measuredWidth) / 2)
                .coerceIn(safeRangeX)
        }
        // For TOP, the target equals the range's upper end, so clamping only matters when the
        // range is empty, and then y becomes 0; any other gravity places the popup below the
        // anchor with no clamping.
        val targetY: Int = if (gravity == Gravity.TOP) {
            if (safeRangeY.isEmpty()) {
                0
            } else {
                (anchorLoc.y - contentView.measuredHeight - shrinkYBottom)
                    .coerceIn(safeRangeY)
            }
        } else {
            anchorLoc.y + anchorView.height + shrinkYTop
        }

        return Point(targetX, targetY)
    }

    // 调整箭头位置，使其对准 anchor 的中心，并限制在浮层范围内
    private fun alignArrow(
        anchorView: View,
        popupX: Int
    ) {
        val anchorLocation = anchorView.locationInWindow
        // The arrow's left edge relative to the popup, chosen so the arrow's center meets the
        // anchor's center: with anchor x=900, width 100, popupX 480 and a 20 px arrow, 900 - 480 +
        // 50 - 10 = 460.
        val targetLeft =
            anchorLocation.x - popupX + anchorView.width / 2 - this.arrowView.measuredWidth / 2
        val constraint = this.arrowMinOffset - this.arrowMaxOffset
        val topConstraint =
            this.contentView.measuredWidth + this.arrowMaxOffset - this.arrowRightInset
        val bottomConstraint = this.arrowLeftInset
        // The lower bound is tested first, so it wins if the bounds cross; with 600 px content,
        // max offset 0 and both insets 16, the upper bound is 568 and 460 stays.
        val adjustLeft = when {
            targetLeft < constraint -> constraint
            targetLeft > topConstraint - bottomConstraint -> topConstraint - bottomConstraint
            else -> targetLeft
        }

        setArrowLeftMargin(adjustLeft)
    }

    private fun setArrowLeftMargin(marginLeft: Int) {
        (arrowView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = marginLeft
        arrowView.requestLayout()
    }


    private fun setWindowRect(left: Int, top: Int, right: Int, bottom: Int) {
        windowRect.set(left, top, right, bottom)
    }


    /**
     * Horizontal insets go to left and right, and vertical insets go to top and bottom.
     */
    private fun setWindowRectInset(verticalInset: Int, horizontalInset: Int) {
        setWindowRect(horizontalInset, verticalInset, horizontalInset, verticalInset)
    }
}
