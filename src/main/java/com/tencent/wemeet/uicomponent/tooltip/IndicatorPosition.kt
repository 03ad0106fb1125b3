/*
 * Sides a pointer can sit on; fromOrdinal maps an integer to one, throwing outside 0..3.
 */
package com.tencent.wemeet.uicomponent.tooltip

/**
 * 提示的指示方向
 */
enum class IndicatorPosition {
    LEFT, TOP, RIGHT, BOTTOM;

    class PositionFactory {
        fun fromOrdinal(type: Int): IndicatorPosition {
            return values()[type]
        }
    }

    companion object {
        val factory = PositionFactory()
    }
}
