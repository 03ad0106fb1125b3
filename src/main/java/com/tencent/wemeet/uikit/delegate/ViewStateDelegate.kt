/*
 * Property delegate that keeps a ViewState in memory and notifies a lazily fetched StateListener
 * of changes, but only after the first assignment.
 */
package com.tencent.wemeet.uikit.delegate

import com.tencent.wemeet.uikit.widget.StateListener
import com.tencent.wemeet.uikit.widget.ViewState
import kotlin.reflect.KProperty

class ViewStateDelegate(private val lazyView: () -> StateListener) {
    private var state: ViewState = ViewState.STATE_NORMAL
    private var isFirstSet = true

    operator fun getValue(any: Any, property: KProperty<*>): ViewState {
        return state
    }

    // The first assignment only records the state; later changes are forwarded to the view.
    operator fun setValue(any: Any, property: KProperty<*>, state: ViewState) {
        if (this.state != state) {
            this.state = state
            if (!isFirstSet) {
                lazyView().onViewStateChanged(this.state)
            }
        }
        // The flag is cleared even when the first value equals the default STATE_NORMAL; the next
        // differing value is then forwarded.
        if (isFirstSet) {
            isFirstSet = false
        }
    }
}
