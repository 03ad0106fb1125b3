/*
 * Property delegate for a switch's checked state. On each change it reloads the switch drawable.
 * It notifies the change listener only after the first assignment, and only when the switch
 * reports the change as coming from the user.
 */
package com.tencent.wemeet.uikit.delegate

import com.tencent.wemeet.uikit.widget.switchbutton.WMSwitch
import kotlin.reflect.KProperty

class SwitchCheckedDelegate(private val lazySwitch: () -> WMSwitch) {

    private var checked = false
    private var isFirstSet = true //第一次设置, 不返回监听

    operator fun getValue(any: Any, property: KProperty<*>): Boolean {
        return checked
    }

    operator fun setValue(any: Any, property: KProperty<*>, value: Boolean) {
        if (checked != value) {
            checked = value

            // Runs on every change, the first assignment included, so the initial state is drawn.
            lazySwitch().loadDrawable()
            //第一次设置, 不通知变化
            if (!isFirstSet && lazySwitch().fromUser) {
                // The new value is reported; with no listener set, the safe-call skips it.
                lazySwitch().switchOnChangedListener?.onSwitchOnChanged(value)
            }
        }

        if (isFirstSet) {
            isFirstSet = false
        }
    }
}
