/*
 * Defines one no-argument callback, onChanged, for implementers to run when notified.
 */
package com.tencent.wemeet.sdk.base.widget.wheel.listener

interface WheelListener {
    fun onChanged()
}
