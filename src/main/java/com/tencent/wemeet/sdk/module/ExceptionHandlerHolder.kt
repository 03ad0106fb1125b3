/*
 * Holds one process-wide exception handler that callers read with getHandler. Until setHandler
 * replaces it, the default handler rethrows whatever it receives.
 */
package com.tencent.wemeet.sdk.module

internal object ExceptionHandlerHolder {

    interface ExceptionHandler {
        fun handle(e: Throwable)
    }

    /**
     * Volatile so that a handler set on one thread is seen by threads that read it afterwards.
     */
    @Volatile
    private var handler: ExceptionHandler = object : ExceptionHandler {
        override fun handle(e: Throwable) {
            throw e
        }
    }

    fun getHandler(): ExceptionHandler {
        return handler
    }

    fun setHandler(handler: ExceptionHandler) {
        this.handler = handler
    }

}
