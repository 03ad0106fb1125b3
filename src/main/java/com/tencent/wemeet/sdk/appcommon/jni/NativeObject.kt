/*
 * Base for Kotlin wrappers around a native pointer. Construction registers the object with the
 * finalizer, and release detaches its phantom reference so the finalizer thread does not free the
 * pointer again.
 */
package com.tencent.wemeet.sdk.appcommon.jni

abstract class NativeObject(internal var pointer: Long, internal var shouldRelease: Boolean, internal val finalizer: NativeObjectFinalizer) {

    companion object {
        init {
            NativeObjectFinalizer.startFinalizerThreadIfNeeded()
        }
    }

    init {
        NativeObjectFinalizer.onNativeObjectCreate(this)
    }

    var reference: NativeObjectReference? = null

    /**
     * Zeroing the reference's pointer makes the finalizer thread skip the native release when this
     * object is later collected; subclasses overriding this should call it after freeing the
     * pointer themselves.
     */
    open fun release() {
        reference?.also {
            it.pointer = 0L
        }
        reference = null
    }
}
