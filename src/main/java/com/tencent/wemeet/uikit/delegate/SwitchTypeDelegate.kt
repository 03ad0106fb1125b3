/*
 * Property delegate for a switch's type that refreshes the switch when the type changes, except on
 * the first assignment.
 */
package com.tencent.wemeet.uikit.delegate

import com.tencent.wemeet.uikit.widget.switchbutton.SwitchType
import com.tencent.wemeet.uikit.widget.switchbutton.WMSwitch
import kotlin.reflect.KProperty

class SwitchTypeDelegate(private val lazySwitch: () -> WMSwitch) {

    /**
     * Starts as NORMAL. A first assignment of NORMAL changes nothing but still clears isFirstSet.
     */
    private var switchType: SwitchType = SwitchType.NORMAL
    private var isFirstSet = true //第一次设置, 不返回监听

    operator fun getValue(any: Any, property: KProperty<*>): SwitchType {
        return switchType
    }

    operator fun setValue(any: Any, property: KProperty<*>, type: SwitchType) {
        if (switchType != type) {
            switchType = type

            //第一次设置, 不触发refresh操作
            if (!isFirstSet) {
                lazySwitch().onRefresh()
            }
        }

        // Clears whether or not the value changed, so the second assignment is the first one able
        // to refresh.
        if (isFirstSet) {
            isFirstSet = false
        }
    }
}
