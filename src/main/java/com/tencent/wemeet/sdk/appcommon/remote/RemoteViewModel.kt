/*
 * Stands in the UI process for a view model that lives in another process and is reached through
 * vmService. create asks the service to build one and hands over a new instance as the callback
 * binder. The service reports the assigned id through onViewModelCreated, and handle, bindProp,
 * resume, attach and destroy then forward calls tagged with that id. Prop changes and toasts
 * arrive on binder threads and are posted to the main thread before they reach the handlers stored
 * here. Until the id arrives, forwarded calls carry -1.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.util.Log
import com.tencent.wemeet.ktextensions.runSafely
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * ViewModel幻影，为UI进程提供能代表MainProcess一侧ViewModel的实例
 *
 */
class RemoteViewModel(
    private val vmService: ViewModelInterface,
    private val viewModelType: Int,
    private val vmCreateCallback: (RemoteViewModel?) -> Unit
) : ViewModelCallbackInterface.Stub(){

    /**
     * Holds -1 until onViewModelCreated stores the id from the service. A reported -1 means
     * creation failed.
     */
    private var viewModelId = -1
    private var mToastHandler: ((Map<Any?, Any?>) -> Unit)? = null
    /**
     * Keyed by prop id, so a second bindProp for the same prop replaces the earlier handler.
     * onPropChanged delivers changes only for props that have an entry here.
     */
    private val mPropHandlers = HashMap<Int, PropChangeHandler>()

    fun handle(action: Int, params: Map<String, Any> = mapOf()) {
        Log.d(TAG, "handle(${this}): action = $action")
        runSafely(vmService.asBinder()) {
            vmService.handle(viewModelId, action, params)
        }
    }

    fun bindProp(prop: Int, handler: PropChangeHandler) {
        Log.d(TAG, "bindProp(${this}): prop = $prop, handler = $handler")
        // The handler is stored before the remote bind, so a value pushed back at once already has
        // a receiver.
        mPropHandlers[prop] = handler
        runSafely(vmService.asBinder()) {
            vmService.bindProp(viewModelId, prop)
        }
    }

    fun bindToastHandler(handler: (Map<Any?, Any?>) -> Unit) {
        mToastHandler = handler
    }

    fun destroy(navigatorContextId: Int) {
        // Cleared first, so change notifications still queued on the main thread find no handler
        // and are dropped.
        mPropHandlers.clear()
        Log.d(TAG, "destroy(${this})")
        runSafely(vmService.asBinder()) {
            vmService.destroy(viewModelId, navigatorContextId)
        }
    }

    fun resume() {
        Log.d(TAG, "resume(${this})")
        runSafely(vmService.asBinder()) {
            vmService.resume(viewModelId)
        }
    }

    fun attach(navigatorContextId: Int) {
        LogRouter.log(6, LogTag.defaultTag().name(), null, null, "RemoteViewModel.kt", "attach", 74)
        runSafely(vmService.asBinder()) {
            vmService.attach(viewModelId, navigatorContextId)
        }
    }

    override fun onViewModelCreated(viewModelId: Int) {
        // Called on a binder thread. The id assignment and the creation callback are posted to the
        // main thread, keeping them in order with the prop and toast posts that follow.
        AppGlobals.runOnMainThread {
            this.viewModelId = viewModelId
            Log.d(TAG, "onViewModelCreated: ${this}")
            // The same instance is handed to vmCreateCallback on success. On failure the callback
            // gets null, and this object still holds -1.
            if (viewModelId == -1) {
                vmCreateCallback.invoke(null)
            } else {
                vmCreateCallback.invoke(this)
            }
        }
    }

    override fun showToast(param: Map<Any?, Any?>) {
        AppGlobals.runOnMainThread {
            // The toast handler receives only the map stored under "value", not the whole payload.
            mToastHandler?.invoke(param["value"] as Map<Any?, Any?>)
        }
    }

    override fun toString(): String {
        return "RemoteViewModel(viewModelType=$viewModelType, viewModelId=$viewModelId)"
    }

    override fun onPropChanged(name: Int, newValue: Map<Any?, Any?>) {
        Log.d(
            TAG, "onPropChanged: " + "name = " + name + ", " + "newValue = " + newValue
        )
        AppGlobals.runOnMainThread {
            // The handler is looked up on the main thread, so it sees any clear made by destroy
            // before this post ran.
            val handler = mPropHandlers[name]
            if (handler == null) {
                return@runOnMainThread
            }

            // The payload is a type tag plus a value, and the tag chooses the overload. For
            // example, {type=4, value=7L} calls onPropChanged(Long). Any other tag matches no
            // branch and is ignored, and this dispatch never calls the Int overload.
            val type = newValue["type"] as Int
            val value = newValue["value"]
            when (type) {
                1 -> {
                    handler.onPropChanged(value as Boolean)
                }
                2 -> {
                    handler.onPropChanged(value as String)
                }
                4 -> {
                    handler.onPropChanged(value as Long)
                }
                5 -> {
                    handler.onPropChanged(value as Double)
                }
                7 -> {
                    handler.onPropChanged(value as List<Any?>)
                }
                8 -> {
                    handler.onPropChanged(value as Map<String, Any?>)
                }
            }
        }
    }

    companion object {

        private const val TAG = "RemoteViewModel"

        /**
         * 创建一个ViewModel实例，这是个异步过程，当创建好后，调用方将通过[callback]得到通知
         *
         * @param type ViewModel类型
         * @param callback 创建完成后的回调，创建失败时参数为null
         */
        fun create(
            vmService: ViewModelInterface,
            type: Int,
            callback: (RemoteViewModel?) -> Unit
        ) {
            // Set only after createViewModel returns inside the runSafely block. If the block does
            // not run to completion, the caller gets null on the main thread instead of waiting
            // for onViewModelCreated.
            var requested = false
            runSafely(vmService.asBinder()) {
                // The new instance is what the service calls back. It later reaches callback
                // through onViewModelCreated.
                vmService.createViewModel(type, RemoteViewModel(vmService, type, callback))
                requested = true
            }
            if (!requested) {
                AppGlobals.runOnMainThread {
                    callback.invoke(null)
                }
            }
        }
    }

    /**
     * Default empty bodies let an implementer override only the value types its prop sends.
     */
    interface PropChangeHandler {
        fun onPropChanged(value: Boolean) {}
        fun onPropChanged(value: Int) {}
        fun onPropChanged(value: Long) {}
        fun onPropChanged(value: Double) {}
        fun onPropChanged(value: String) {}
        fun onPropChanged(value: List<Any?>) {}
        fun onPropChanged(value: Map<String, Any?>) {}
    }
}
