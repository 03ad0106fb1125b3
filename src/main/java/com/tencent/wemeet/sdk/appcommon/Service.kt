/*
 * Wraps a native service handle. The call methods pass the native pointers of the in and out
 * Variants, with 0 standing for an absent one, plus a function id. subscribe registers a callback
 * for an event id and uses nativeRef as the subscription token. unsubscribe and unsubscribeAll
 * pass that same token, so they act on subscriptions made through this handle.
 */
package com.tencent.wemeet.sdk.appcommon

import com.tencent.wemeet.sdk.BuildVariant

class Service(private val nativeRef: Long, private val type: Int = 0) {
    fun interface OnEventCallback {
        fun onEvent(params: Variant.Map)
    }


    fun call(
        func: Int, params: Variant?,
        outParams: Variant? = null
    ) {

        val params_ptr = params?.nativePtr() ?: 0L
        val outParams_ptr = outParams?.nativePtr() ?: 0L

        // The handle check runs only outside release builds. A release build passes a 0 handle on
        // to native code.
        if (!BuildVariant.isReleaseBuild() && nativeRef == 0L) {
            throw IllegalArgumentException("Service[$type] nativeRef is null")
        }

        nativeCall(nativeRef, func, params_ptr, outParams_ptr)
    }

    /**
     * This Map overload skips the zero-handle check and takes the pointer of the Variant that
     * backs params.
     */
    fun call(
        func: Int, params: Variant.Map,
        outParams: Variant.Map? = null
    ) {
        nativeCall(nativeRef, func, params.variant.nativePtr(), outParams?.nativePtr() ?: 0L)
    }

    fun subscribe(eventId: Int, callback: OnEventCallback) {
        nativeSubscribe(nativeRef, eventId, nativeRef, callback)
    }

    fun unsubscribe(eventId: Int) {
        nativeUnsubscribe(nativeRef, eventId, nativeRef)
    }

    fun unsubscribeAll() {
        nativeUnsubscribeEx(nativeRef, nativeRef)
    }

    private external fun nativeCall(ptr: Long, func: Int, params: Long, out_params: Long)
    private external fun nativeSubscribe(ptr: Long, eventId: Int, subscribeToken: Long, callback: OnEventCallback)
    private external fun nativeUnsubscribe(ptr: Long, eventId: Int, subscribeToken: Long)
    private external fun nativeUnsubscribeEx(ptr: Long, subscribeToken: Long)

}
