/*
 * Wraps a BindingProperty as a PropDelegate for Kotlin `by` properties; owner and metadata are
 * ignored, so each read or write goes straight through.
 */
package com.tencent.wemeet.sdk.uikit.styleable

import kotlin.reflect.KProperty

fun <V : Any> BindingProperty<V>.toDelegate(): PropDelegate<Any, V> {
    return object : PropDelegate<Any, V> {
        override fun getValue(any: Any, property: KProperty<*>): V {
            return this@toDelegate.getValue()
        }

        override fun setValue(any: Any, property: KProperty<*>, value: V) {
            this@toDelegate.setValue(value)
        }
    }
}
