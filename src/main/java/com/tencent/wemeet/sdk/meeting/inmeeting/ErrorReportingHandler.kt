/*
 * Coroutine exception handler that prints each uncaught failure's stack trace, then passes the
 * activity's view model event 7 with result 1 through handle.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ErrorReportingHandler(key: CoroutineContext.Key<*>, private val activity: UIWebViewActivity): AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        activity.viewModel.handle(7, mapOf("result" to 1))
    }
}
