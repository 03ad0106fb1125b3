/*
 * Converts between Variant values and single-entry maps keyed by KEY, so a value can travel
 * wrapped in a map. wrap and unwrap handle raw values, toVariant and fromVariant add the Variant
 * conversion, and a null input yields null at each step.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import com.tencent.wemeet.sdk.appcommon.Variant

object RemoteVariant {
    const val KEY = "wmp"

    fun toVariant(map: Map<*, *>?): Variant? {
        val unwrapResult = unwrap(map)
        return if (null != unwrapResult) {
            Variant.ofAny(unwrapResult)
        } else {
           null
        }
    }

    fun fromVariant(v: Variant?): Map<Any, Any?>? {
        if (null == v) {
            return null
        }
        return wrap(v.unwrap())
    }

    fun unwrap(map: Map<*, *>?): Any? {
        return map?.get(KEY)
    }

    /**
     * A null value yields a null map, not a map holding null.
     */
    fun wrap(value: Any?): Map<Any, Any?>? {
        return value?.let {
            mutableMapOf<Any, Any?>(
                KEY to it
            )
        }
    }

    /**
     * Unlike wrap, this always writes KEY, storing null when the value is null.
     */
    fun setVariant(map: MutableMap<in Any, Any?>, value: Variant?) {
        map[KEY] = value?.unwrap()
    }

    fun set(map: MutableMap<in Any, Any?>, value: Any?) {
        map[KEY] = value
    }
}
