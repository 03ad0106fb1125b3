/*
 * Binder-side handler that takes calls from another process and runs them on the main dispatcher
 * against services looked up through ModuleRuntime.app. The `call` method is fire-and-forget. The
 * `callSync`, `subscribe` and `unsubscribe` methods block the binder thread until the main-thread
 * work finishes. Parameters arrive as plain maps and are turned into a Variant by
 * RemoteVariant.toVariant before they reach a service. Results and event payloads are turned back
 * into plain maps before they return across the process boundary.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.os.RemoteException
import com.tencent.wemeet.sdk.appcommon.LogWriter
import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object ServiceServer : ServiceInterface.Stub() {

    /**
     * The caller returns at once, because each call launches its work in a fresh MainScope. No
     * result or failure is reported back to the caller.
     */
    override fun call(serviceType: Int, func: Int, params: MutableMap<Any?, Any?>?) {
        MainScope().launch {
            // A null params map is only logged here, and the code still goes on to convert it and
            // dispatch.
            if(params == null){
                LogRouter.log(3, LogTag.defaultTag().name, "params is null , func=$func , serviceType=$serviceType", null, "ServiceServer.kt", "invokeSuspend", 18)
            }
            val inValue = RemoteVariant.toVariant(params)
            // Service type 1 with func 1 does not go to a registered service. Its map is written
            // out through LogWriter instead.
            if (serviceType == 1 && func == 1){
                LogWriter.log(inValue!!.asMap())
            }else{
                ModuleRuntime.app.getService(serviceType!!).call(func!!, inValue)
            }
        }
    }

    /**
     * runBlocking holds the binder thread until the main-dispatcher block returns the filled map,
     * so the caller gets the service's output.
     */
    override fun callSync(serviceType: Int, func: Int, params:   MutableMap<Any?, Any?>?): MutableMap<Any?, Any?> {
        return runBlocking {
            return@runBlocking withContext(Dispatchers.Main){
                val result = mutableMapOf<Any?, Any?>()
                if(params == null){
                    LogRouter.log(3, LogTag.defaultTag().name, "params is null , func=$func , serviceType=$serviceType", null, "ServiceServer.kt", "invokeSuspend", 35)
                }
                val inValue = RemoteVariant.toVariant(params)
                // The service writes into this empty Variant, and setVariant then copies its
                // contents into the returned map.
                val outValue = Variant.empty()
                ModuleRuntime.app.getService(serviceType!!).call(func!!, inValue, outValue)
                RemoteVariant.setVariant(result, outValue)
                LogRouter.log(6, LogTag.defaultTag().name, "result:${result} outValue:$outValue", null, "ServiceServer.kt", "invokeSuspend", 41)
                result
            }
        }
    }

    /**
     * The remote callback is wrapped in a local OnEventCallback, so each event's Variant.Map
     * reaches the other process as a plain map.
     */
    override fun subscribe(
        serviceType: Int,
        event_id: Int,
        event_callback: ServiceEventCallback?
    ) {
        return runBlocking {
            withContext(Dispatchers.Main) {
                ModuleRuntime.app.getService(serviceType).subscribe(
                    event_id,
                    object : Service.OnEventCallback {
                        override fun onEvent(params: Variant.Map) {
                            try {
                                event_callback?.onEvent(RemoteVariant.fromVariant(params.variant))
                            } catch (e: RemoteException) {
                                LogRouter.log(3, LogTag.defaultTag().name, null, e, "ServiceServer.kt", "onEvent", 55)
                                ModuleRuntime.app.getService(serviceType).unsubscribe(event_id)
                            }
                        }
                    })
            }
        }
    }

    /**
     * This blocks the caller until the unsubscribe has run on the main dispatcher.
     */
    override fun unsubscribe(serviceType: Int, event_id: Int) {
        return runBlocking {
            withContext(Dispatchers.Main) {
                ModuleRuntime.app.getService(serviceType).unsubscribe(event_id)
            }
        }
    }
}
