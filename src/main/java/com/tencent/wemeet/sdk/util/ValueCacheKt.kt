/*
 * Factory that builds a ValueCache around the given initializer function.
 */
package com.tencent.wemeet.sdk.util

fun <T, V> valueCache(initializer: (T) -> V): ValueCache<T, V> {
    return ValueCache(initializer)
}
