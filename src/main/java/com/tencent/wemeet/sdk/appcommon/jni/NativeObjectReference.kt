/*
 * Phantom reference carrying a wrapper's native pointer and finalizer, so the memory can be freed
 * after the wrapper is gone. It links itself into the wrapper's reference field so an explicit
 * release can zero the pointer first.
 */
package com.tencent.wemeet.sdk.appcommon.jni

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue
import java.util.concurrent.atomic.AtomicInteger

class NativeObjectReference(
    nativeObject: NativeObject,
    q: ReferenceQueue<in NativeObject>
) : PhantomReference<NativeObject>(nativeObject, q) {

    companion object {

        private val nextHashCode = AtomicInteger(1)

    }

    @Volatile
    var pointer: Long = if (nativeObject.shouldRelease) nativeObject.pointer else 0L
    internal var finalizer = nativeObject.finalizer
    internal var deleted = false
    internal var stack: Array<StackTraceElement>? = null

    private val hashCode = AtomicInteger()

    init {
        nativeObject.reference = this
    }

    /**
     * The hash is drawn lazily from a global counter that starts at 1, so 0 means unassigned. For
     * example, the first reference hashed gets 1 and the next gets 2. The compare-and-set makes
     * concurrent first calls agree on one value.
     */
    override fun hashCode(): Int {
        var hc = hashCode.get()
        if (hc != 0) {
            return hc
        }
        hc = nextHashCode.getAndIncrement()
        return if (hashCode.compareAndSet(0, hc)) {
            hc
        } else {
            hashCode.get()
        }
    }
}
