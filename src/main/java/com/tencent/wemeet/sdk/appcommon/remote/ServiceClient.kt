/*
 * Wraps a ServiceInterface proxy for one serviceType, which is added to every call. Arguments and
 * results are converted through RemoteVariant. Each public method catches RemoteException, logs it
 * and returns null. For call, subscribe and unsubscribe, Unit means success and null means
 * failure. Subscribed events are unwrapped and delivered on the main thread.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.os.RemoteException
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ServiceClient(private val serviceType: Int, private val proxy: ServiceInterface) {

    /**
     * Returns the action's result, or logs and returns null on RemoteException.
     */
    private inline fun <R> catchRemoteException(action: () -> R): R? {
        return try {
            action()
        } catch (e: RemoteException) {
            LogRouter.log(3, LogTag.defaultTag().name(), null, e, "ServiceClient.kt", "catchRemoteException", 13)
            null
        }
    }

    fun call(func: Int, params: Any?): Unit? {
        return try {
            proxy.call(serviceType, func, RemoteVariant.wrap(params))
            Unit
        } catch (e: RemoteException) {
            LogRouter.log(3, LogTag.defaultTag().name(), null, e, "ServiceClient.kt", "call", 20)
            null
        }
    }

    /**
     * Blocks until the remote side returns. A null result can mean either a failed call or a
     * remote value that unwraps to null.
     */
    fun callSync(func: Int, params: Any?): Any? {
        return try {
            val result = proxy.callSync(serviceType, func, RemoteVariant.wrap(params))
            LogRouter.log(6, LogTag.defaultTag().name(), "result:$result", null, "ServiceClient.kt", "callSync", 24)
            RemoteVariant.unwrap(result)
        } catch (e: RemoteException) {
            LogRouter.log(3, LogTag.defaultTag().name(), null, e, "ServiceClient.kt", "callSync", 25)
            null
        }
    }

    fun subscribe(event_id: Int, event_callback: (Map<String, Any?>) -> Unit): Unit? {
        return try {
            // A fresh callback stub is registered on each subscribe. unsubscribe identifies the
            // subscription only by serviceType and event_id.
            proxy.subscribe(serviceType, event_id, object : ServiceEventCallback.Stub() {
                override fun onEvent(params: Map<Any?, Any?>) {
                    // onEvent runs on a binder thread, and launching in MainScope moves
                    // event_callback to the main thread. Each event creates its own scope.
                    MainScope().launch {
                        event_callback(RemoteVariant.unwrap(params) as Map<String, Any?>)
                    }
                }
            })
            Unit
        } catch (e: RemoteException) {
            LogRouter.log(3, LogTag.defaultTag().name(), null, e, "ServiceClient.kt", "subscribe", 38)
            null
        }
    }

    fun unsubscribe(event_id: Int): Unit? {
        return try {
            proxy.unsubscribe(serviceType, event_id)
            Unit
        } catch (e: RemoteException) {
            LogRouter.log(3, LogTag.defaultTag().name(), null, e, "ServiceClient.kt", "unsubscribe", 42)
            null
        }
    }
}
