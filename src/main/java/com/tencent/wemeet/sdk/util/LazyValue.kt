/*
 * Caches a factory-made value on first get; take removes it so the next get rebuilds.
 */
package com.tencent.wemeet.sdk.util

class LazyValue<T : Any>(private val factory: () -> T) {

    private var value: T? = null

    fun get(): T {
        return value ?: factory().also { value = it }
    }
    fun take(): T? {
        val ret = value
        value = null
        return ret
    }
}
