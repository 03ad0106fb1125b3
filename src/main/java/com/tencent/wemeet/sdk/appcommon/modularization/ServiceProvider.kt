/*
 * Wraps a native handle and turns each native service pointer returned through JNI into a Service
 * object for Kotlin callers.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

import com.tencent.wemeet.sdk.appcommon.Service

/**
 * service提供器
 */
class ServiceProvider(private val nativeRef: Long) {
    fun getService(type: Int): Service {
        return Service(nativeGetService(nativeRef, type), type)
    }

    fun getRouterService(): Service {
        // Unlike getService, this builds the Service without a type argument.
        return Service(nativeGetRouterService(nativeRef))
    }

    companion object {
        @JvmStatic
        private external fun nativeGetService(thiz: Long, type: Int): Long

        @JvmStatic
        private external fun nativeGetRouterService(thiz: Long): Long
    }
}
