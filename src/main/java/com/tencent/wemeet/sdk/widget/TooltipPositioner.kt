package com.tencent.wemeet.sdk.widget

import android.view.View
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Utils of calculating the tooltip view related position.
 */
object TooltipPositioner {

    /**
     * Calculate the location to show the tooltip view
     *
     * @param contentView : the tooltip view
     * @param direction : direction of the tip
     * @param anchorView : the anchor view
     * @param margin    : margin between tooltip and the anchor
     * @param bottomDis : extra distance above the anchor, only used by direction 6
     * @return x, y location on screen
     */
    fun calcLocation(
        contentView: View,
        direction: Int,
        anchorView: View,
        margin: Int,
        bottomDis: Int = 0
    ): IntArray {

        // Screen coordinates, so the returned x and y are screen coordinates too. Callers convert
        // them to their container's coordinates.
        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)

        // measure(0, 0) passes UNSPECIFIED specs, so an unmeasured popup takes its own
        // wrap-content size.
        if (contentView.measuredWidth <= 0 || contentView.measuredHeight <= 0) {
            contentView.measure(0, 0)
        }
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight

        val x: Int
        val y: Int

        // Direction codes match TooltipView.setLocation. With density 1, an anchor at x 100 that
        // is 40 wide, and a popup 200 wide, case 1 gives x = 100 + 20 - 200 + 26 = -54 and case 2
        // gives x = 100 + 20 - 22 = 98.
        when (direction) {
            1 -> {
                // A point 26dp from the right edge of the popup is aligned with the center of the anchor
                x = anchorLocation[0] + anchorView.width / 2 - popupWidth + DensityUtil.dp(26)
                // Popup must be above the anchor; minus the height of the arrow and margin
                y = anchorLocation[1] - popupHeight - DensityUtil.dp(6) - margin
            }
            2 -> {
                // A point 22dp from the left edge of the popup is aligned with the center of the anchor
                x = anchorLocation[0] + anchorView.width / 2 - DensityUtil.dp(22)
                // Popup is below the anchor, plus the margin
                y = anchorLocation[1] + anchorView.height + margin
            }
            3 -> {
                // A point 22dp from the right edge of the popup is aligned with the center of the anchor
                x = anchorLocation[0] + anchorView.width / 2 - (popupWidth - DensityUtil.dp(22))
                // Popup is below the anchor, plus the margin
                y = anchorLocation[1] + anchorView.height + margin
            }
            // Same position as case 2. Only the arrow chosen in TooltipView differs.
            4 -> {
                // A point 22dp from the left edge of the popup is aligned with the center of the anchor
                x = anchorLocation[0] + anchorView.width / 2 - DensityUtil.dp(22)
                // Popup is below the anchor, plus the margin
                y = anchorLocation[1] + anchorView.height + margin
            }
            5 -> {
                // A point 26dp from the left edge of the popup is aligned with the center of the anchor
                x = anchorLocation[0] + anchorView.width / 2 - DensityUtil.dp(26)
                // Popup must be above the anchor; minus the height of the arrow and margin
                y = anchorLocation[1] - popupHeight - DensityUtil.dp(6) - margin
            }
            // Ignores popupHeight and margin. Only bottomDis is used here.
            6 -> {
                // Left edge of the popup is aligned with the left edge of the anchor
                x = anchorLocation[0]
                // 8dp plus bottomDis above the top of the anchor
                y = anchorLocation[1] - DensityUtil.dp(8) - bottomDis
            }
            7 -> {
                // Left edge of the popup is aligned with the left edge of the anchor
                x = anchorLocation[0]
                // Bottom of the anchor, minus the margin
                y = anchorLocation[1] + anchorView.height - margin
            }
            else -> {
                // Unknown direction
                x = 0
                // Unknown codes place the popup at the top-left corner of the screen.
                y = 0
            }
        }

        LogRouter.log(6, LogTag.defaultTag().name(), "direction: $direction, x: $x, y: $y", null, "TooltipsPopOver.kt", "calcLocation", 95)
        return intArrayOf(x, y)
    }
}
