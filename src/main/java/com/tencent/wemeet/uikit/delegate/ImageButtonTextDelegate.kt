/*
 * Property delegate for an icon button's text that refreshes the button on changes, except for the
 * very first assignment.
 */
package com.tencent.wemeet.uikit.delegate

import com.tencent.wemeet.uikit.widget.button.IconButtonLifecycle
import kotlin.reflect.KProperty

class ImageButtonTextDelegate(private val lazyImageButton: () -> IconButtonLifecycle) {

    private var text = ""
    private var isFirstSet = true //第一次设置, 不返回监听

    operator fun getValue(any: Any, property: KProperty<*>): String {
        return text
    }

    operator fun setValue(any: Any, property: KProperty<*>, s: String) {
        if (text != s) {
            text = s
            //第一次设置, 不触发refresh操作
            if (!isFirstSet) {
                lazyImageButton().onRefresh()
            }
        }

        // The flag clears after the first call even if the value was unchanged. Setting "" first
        // refreshes nothing, and a later "OK" refreshes.
        if (isFirstSet) {
            isFirstSet = false
        }
    }
}
