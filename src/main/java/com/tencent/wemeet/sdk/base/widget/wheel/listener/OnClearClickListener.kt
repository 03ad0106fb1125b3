package com.tencent.wemeet.sdk.base.widget.wheel.listener

/**
 * Told when the user empties a ResetableEditText with its reset icon.
 */
abstract class OnClearClickListener {
    abstract fun onClear()
}
