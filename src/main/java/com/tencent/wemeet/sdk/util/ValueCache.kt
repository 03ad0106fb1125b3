package com.tencent.wemeet.sdk.util

/**
 * Computes the value once, from the first param given to getOrCreate.
 */
class ValueCache<in T, out V>(
        private val initializer: (T) -> V
) {
    // Cached value
    private var cachedValue: V? = null

    // Get or create cached value
    fun getOrCreate(param: T): V {
        // Later params are ignored once a non-null value is stored, while a null result is
        // recomputed on every call.
        return cachedValue ?: initializer(param).also { cachedValue = it }
    }
}
