/*
 * Operator pair that lets an object back a Kotlin delegated property, as createDelegate returns
 * it.
 */
package com.tencent.wemeet.sdk.uikit.styleable

import kotlin.reflect.KProperty

/**
 * 属性代理接口：通过 [getValue] 读值，通过 [setValue] 赋值。
 */
interface PropDelegate<T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V

    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
