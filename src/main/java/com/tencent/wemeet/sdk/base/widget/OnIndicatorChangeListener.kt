/*
 * Receives page state; updatePageState forwards to onIndicatorChanged, so implementers override
 * only that one method.
 */
package com.tencent.wemeet.sdk.base.widget

interface OnIndicatorChangeListener {
    fun onIndicatorChanged(indicatorData : IndicatorData)

    fun updatePageState(state: PageCountState) = onIndicatorChanged(state)
}

typealias PageIndicatorChild = OnIndicatorChangeListener
