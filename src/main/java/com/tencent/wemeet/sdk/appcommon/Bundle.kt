/*
 * Converts between Android Bundle contents and Kotlin maps or WMP Variant containers, and turns
 * Kotlin maps back into a Bundle. toMap and toVariant walk each Bundle key through the same type
 * switch: a Float is widened to Double, nested Bundles recurse, and list values go through toList,
 * which builds a Variant.List. Values of any other type, null included, are logged and dropped, so
 * the result can hold fewer keys than the Bundle. toBundle has no such fallback and throws on the
 * first value type it cannot store.
 */
package com.tencent.wemeet.sdk.appcommon

import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.modularization.NavigatorContexts
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * `Bundler`中类型到`Kotlin Collection`的映射
 */
@Suppress("UNCHECKED_CAST")
fun Bundle.toMap(): Map<Any, Any> {
    val bundle = this
    return buildMap<Any, Any> {
        for (key in bundle.keySet()) {
            // Nested maps are copied with the standard library's toMap, while list values become a
            // Variant.List from toList, not a Kotlin list.
            when (val value = bundle.get(key)) {
                is Int -> put(key, value)
                is Boolean -> put(key, value)
                is Float -> put(key, value.toDouble())
                is Double -> put(key, value)
                is Long -> put(key, value)
                is String -> put(key, value)
                is List<*> -> put(key, toList(value as ArrayList<*>))
                is Map<*, *> -> put(key, value.toMap())
                is Variant -> put(key, value)
                is Bundle -> put(key, value.toMap())
                else -> LogRouter.log(1, LogTag.default.name, "Unsupported type${value?.javaClass?.name}", null, "Bundle.kt", "toMap", 41)
            }
        }
    }
}

/**
 * Keys are stringified, so a map keyed by 1 and by "1" would write the same Bundle key, and the
 * later entry wins.
 */
fun Map<*, *>.toBundle(): Bundle {
    val map = this
    val bundle = Bundle()
    for ((k, v) in map) {
        val key = k.toString()
        when (v) {
            is Long -> bundle.putLong(key, v)
            is Int -> bundle.putInt(key, v)
            is String -> bundle.putString(key, v)
            is Boolean -> bundle.putBoolean(key, v)
            is Double -> bundle.putDouble(key, v)
            is Map<*, *> -> bundle.putBundle(key, v.toBundle())
            is List<*> -> {
                // An empty list is still stored, as an empty string list, so the key survives the
                // round trip.
                if (v.isEmpty()) {
                    bundle.putStringArrayList(key, ArrayList<String>())
                } else {
                    val data = ArrayList<Any?>()
                    // Nested lists are flattened one level, and elements of any other type, null
                    // or Float included, are skipped. Example: [1, [2, 3], 4.5f] becomes [1, 2,
                    // 3].
                    for (e in v) {
                        when (e) {
                            is List<*> -> {
                                // 嵌套的list，展开一层
                                data.addAll(e)
                            }

                            is Boolean, is String, is Int, is Long, is Double, is Map<*, *> -> {
                                data.add(e)
                            }
                        }
                    }
                    // The cast is unchecked, so the stored list keeps whatever element types were
                    // gathered, not only Strings.
                    bundle.putStringArrayList(key, data as ArrayList<String>)
                }
            }
            else -> throw UnsupportedOperationException("unsupported type: key = $k, value = $v, this = $map")
        }
    }
    return bundle
}

/**
 * `Bundler`中类型到`WMP Variant`的映射
 */
fun Bundle.toVariant(): Variant.Map {
    val bundle = this
    return Variant.newMap().apply {
        for (key in bundle.keySet()) {
            // As in toList, a Float is widened to Double, the one floating type Variant holds.
            when (val value = bundle.get(key)) {
                is Int -> set(key, value)
                is Boolean -> set(key, value)
                is Float -> set(key, value.toDouble())
                is Double -> set(key, value)
                is Long -> set(key, value)
                is String -> set(key, value)
                is List<*> -> set(key, toList(value as ArrayList<*>))
                is Map<*, *> -> set(key, Variant.ofMap(value as Map<String, Any?>))
                is Variant -> set(key, value)
                is Bundle -> set(key, value.toVariant())
                else -> LogRouter.log(1, LogTag.default.name, "Unsupported type${value?.javaClass?.name}", null, "Bundle.kt", "toVariant", 119)
            }
        }
    }
}

/**
 * Returns the "router_params" map from the navigator context carried in this Bundle, or null when
 * NavigatorContexts finds none.
 */
internal fun Bundle.getOldRouterParams(): Variant.Map? {
    return NavigatorContexts.getFromBundle(this)?.asMap()?.getMap("router_params")
}

/**
 * Uses the same type table as toVariant. A nested list must be an ArrayList for its recursive cast
 * to pass.
 */
fun toList(data: ArrayList<*>): Variant.List {
    return Variant.newList().apply {
        for (d in data) {
            when (d) {
                is Int -> add(d)
                is Boolean -> add(d)
                is Float -> add(d.toDouble())
                is Double -> add(d)
                is Long -> add(d)
                is String -> add(d)
                is List<*> -> add(toList(d as ArrayList<*>))
                is Map<*, *> -> add(Variant.ofMap(d as Map<String, Any?>))
                is Variant -> add(d)
                else -> LogRouter.log(1, LogTag.default.name, "Unsupported type${d?.javaClass?.name}", null, "Bundle.kt", "toList", 157)
            }
        }
    }
}
