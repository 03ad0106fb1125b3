/*
 * Drops clicks that come within clickInterval milliseconds of the last forwarded one, passing the
 * rest to the wrapped listener between QAPM enter and exit calls.
 */
package com.tencent.wemeet.ktextensions

import android.os.SystemClock
import android.view.View

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation

class OnThrottleClickListener(
    private val listener: View.OnClickListener,
    clickInterval: Int
) : View.OnClickListener {
    private val intervalMillis = clickInterval
    private var lastClickTime = 0L
    private var lastEventTime = 0L

    override fun onClick(v: View?) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        val realClickTime = SystemClock.elapsedRealtime()
        lastEventTime = realClickTime
        // Strict comparison: with 500, clicks at 1000, 1500 and 1501 pass, are dropped and pass.
        if (realClickTime - lastClickTime > intervalMillis) {
            lastClickTime = realClickTime
            listener.onClick(v)
        }
        QAPMActionInstrumentation.onClickEventExit()
    }
}
