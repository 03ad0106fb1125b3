/*
 * Slots for app bar action layouts; fromIndex maps an ordinal and throws for any index outside
 * 0..2.
 */
package com.tencent.wemeet.uicomponent.appbar

enum class ActionPosition {
    START, MID, END;

    companion object {
        fun fromIndex(i: Int): ActionPosition {
            return values()[i]
        }
    }
}
