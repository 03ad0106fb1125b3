/*
 * Three view states, looked up by ordinal.
 */
package com.tencent.wemeet.uikit.widget

enum class ViewState {
    STATE_NORMAL, STATE_DISABLED, STATE_LOADING;

    companion object {
        fun fromIndex(index: Int): ViewState {
            // Indexes outside 0..2 throw an exception.
            return values()[index]
        }
    }
}
