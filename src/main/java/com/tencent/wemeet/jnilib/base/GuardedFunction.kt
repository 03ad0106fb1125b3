package com.tencent.wemeet.jnilib.base

/**
 * A function that only accepts values for which [canProcess] returns true.
 */
class GuardedFunction<P, R> constructor(
    private val canProcess: (P) -> Boolean,
    private val handler: (P) -> R
) : (P) -> R {
    override fun invoke(p1: P) =
        if (canProcess(p1)) {
            handler(p1)
        } else {
            throw IllegalArgumentException("value: ($p1) isn't support by this function")
        }

    fun test(value: P): Boolean = canProcess(value)
}
