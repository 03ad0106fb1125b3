/*
 * Pointer anchor along one side; fromOrdinal maps a stored integer back to a constant.
 */
package com.tencent.wemeet.uicomponent.tooltip

enum class IndicatorAxis {
    START,CENTER,END;

    class AxisFactory {
        fun fromOrdinal(type: Int): IndicatorAxis {
            return values()[type]
        }
    }
    companion object{
        val factory = AxisFactory()
    }
}
