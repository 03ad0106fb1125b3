/*
 * Runs an Android bound service that hosts view models for remote clients over Binder. The sticky
 * loaded event completes waitForStartup, and only then does setAppCommonLoadedCallback hand
 * clients the service and view model interfaces. Each createViewModel call takes an id from the
 * atomic counter, builds a StatefulViewModel on the main thread and stores it with the client
 * callback in the map. Later calls name that id, are posted to the main thread and do nothing for
 * an unknown id. Toasts and prop changes go back to the client through the stored callback.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import com.tencent.wemeet.ktextensions.runSafely
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.NavigatorContexts
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppCommonService : Service() {

    companion object {
        /**
         * The counter hands out ids from 1 upward, so -1 never matches a real view model.
         */
        const val APP_COMMON_NOT_LOADED_VM_ID: Int = -1
    }

    /**
     * This is completed once by the loaded event. Callers that await it suspend until then, and a
     * second complete call has no effect.
     */
    internal val waitForStartup = CompletableDeferred<Boolean>()

    /**
     * Ids handed to remote clients, and their view models; the map is used on the main thread.
     */
    private val viewModelIdCounter = AtomicInteger(0)
    /**
     * Entries are added by createViewModel and removed by destroy or destroyIfNeeded.
     */
    private val viewModels = HashMap<Int, ViewModelHolder>()

    override fun onCreate() {
        super.onCreate()
        // The subscriber is sticky, so an event posted before this registration is still delivered
        // and still completes waitForStartup.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppCommonLoadedEvent(event: AppCommonLoadedEvent) {
        LogRouter.log(6, LogTag.getDefault().getName(), event.toString(), null, "AppCommonService.kt", "onAppCommonLoadedEvent", 52)
        // A repeated delivery returns false here and changes nothing.
        waitForStartup.complete(true)
    }

    internal suspend fun setAppCommonLoadedCallback(callback: AppCommonLoadedCallback?) {
        LogRouter.log(6, LogTag.getDefault().getName(), "start wait service", null, "AppCommonService.kt", "invokeSuspend", 63)
        // If the loaded event never arrives, this call stays suspended.
        waitForStartup.await()
        try {
            // A null callback is skipped. A RemoteException from a dead client is caught and
            // logged below.
            callback?.setServiceInterface(ServiceServer)
            callback?.setViewModelInterface(viewModelService)

            LogRouter.log(6, LogTag.getDefault().getName(), "end wait service", null, "AppCommonService.kt", "invokeSuspend", 68)
        } catch (e: RemoteException) {
            LogRouter.log(3, LogTag.getDefault().getName(), null, e, "AppCommonService.kt", "invokeSuspend", 70)
        }
    }

    private val appService: AppService = AppService(this)
    internal val viewModelService = object : ViewModelInterface.Stub() {

        override fun createViewModel(viewType: Int, callback: ViewModelCallbackInterface) {
            // Ids are never reused: the first call gets 1, the second gets 2, and so on.
            val id = viewModelIdCounter.incrementAndGet()
            LogRouter.log(6, LogTag.getDefault().getName(), "viewType = $viewType, id = $id", null, "AppCommonService.kt", "createViewModel", 79)
            LogRouter.log(6, LogTag.getDefault().getName(), "is app_common ready? = ${AppGlobals.application}", null, "AppCommonService.kt", "createViewModel", 80)
            AppGlobals.runOnMainThread {
                callback.asBinder().runSafely {
                    // Release the view model once the remote client dies
                    val deathRecipient = IBinder.DeathRecipient {
                        LogRouter.log(6, LogTag.getDefault().getName(), "remote death: $id", null, "AppCommonService.kt", "binderDied", 84)
                        // binderDied may run on a binder thread, so destroyIfNeeded posts the
                        // cleanup to the main thread.
                        destroyIfNeeded(id)
                    }
                    // This runs before the view model exists. linkToDeath throws if the client is
                    // already dead, so nothing is created or stored in that case.
                    linkToDeath(deathRecipient, 0)


                    val vm = StatefulViewModel.create(ModuleRuntime.app, viewType)
                    // The callback is stored with the view model so toasts and prop changes can
                    // reach this client later.
                    viewModels[id] = ViewModelHolder(vm, callback)
                    LogRouter.log(7, LogTag.getDefault().getName(), "create: viewType = $viewType, id = $id,------>Thread:${Thread.currentThread()}", null, "AppCommonService.kt", "invoke", 91)
                    vm.bindToastUI(object : StatefulViewModel.UIAlertHandler() {
                        override fun onBuild(
                            param: Variant.Map,
                            callbackId: Long,
                        ): Dialog? {
                            // The holder is looked up by id on each toast, so nothing is sent
                            // after the entry has been removed.
                            getViewModelHolder(id)?.callback?.let { cb ->
                                cb.asBinder().runSafely {
                                    cb.showToast(param.variant.toRemoteMap())
                                }
                            }
                            // Returning null means no local dialog is built; the toast is shown
                            // only on the client.
                            return null
                        }
                    })
                    // The client learns the id only after the entry is stored, so its next calls
                    // by id find it.
                    callback.onViewModelCreated(id)
                }
            }
        }

        override fun attach(id: Int, navigatorContextId: Int) {
            AppGlobals.runOnMainThread {
                LogRouter.log(6, LogTag.getDefault().getName(), "attach: id = $id", null, "AppCommonService.kt", "invoke", 122)
                getViewModelHolder(id)?.viewModel?.also {
                    // An empty map is used when no navigator context is registered under
                    // navigatorContextId.
                    val navigatorContext =
                        NavigatorContexts.getNavigatorContext(navigatorContextId)
                            ?: Variant.CREATOR.newMap().variant
                    it.attached(navigatorContext)
                }
            }
        }

        // Used on client death. It detaches the view model if attached, destroys it and removes
        // the entry, but leaves navigator contexts alone. A second call finds no entry and does
        // nothing.
        fun destroyIfNeeded(viewModelId: Int) {
            AppGlobals.runOnMainThread {
                viewModels[viewModelId]?.viewModel?.also {
                    if (it.attached) {
                        LogRouter.log(6, LogTag.getDefault().getName(), "VMStatus.VMDetached controller:? view:? viewModelType:${it.viewModelType} state:detach", null, "AppCommonService.kt", "invoke", 131)
                        it.detached()
                    }
                    it.destroy()
                    viewModels.remove(viewModelId)
                }
            }
        }

        override fun destroy(id: Int, navigatorContextId: Int) {
            AppGlobals.runOnMainThread {
                LogRouter.log(6, LogTag.getDefault().getName(), "destroy: id = $id", null, "AppCommonService.kt", "invoke", 108)
                // The navigator context is removed even when the view model id is unknown.
                NavigatorContexts.removeNavigatorContext(navigatorContextId)
                getViewModelHolder(id)?.viewModel?.also {
                    if (it.attached) {
                        LogRouter.log(6, LogTag.getDefault().getName(), "VMStatus.VMDetached controller:? view:? viewModelType:${it.viewModelType} state:detach", null, "AppCommonService.kt", "invoke", 113)
                        it.detached()
                    }
                    it.destroy()
                    viewModels.remove(id)
                }
            }
        }

        override fun handle(viewModelId: Int, action: Int, params: Map<Any?, Any?>) {
            AppGlobals.runOnMainThread {
                LogRouter.log(6, LogTag.getDefault().getName(), "handle: id = ${viewModelId}, action = $action ,------>Thread:${Thread.currentThread()}", null, "AppCommonService.kt", "invoke", 139)
                getViewModelHolder(viewModelId)?.viewModel?.also {
                    // The incoming keys are treated as strings when wrapped into a Variant map.
                    @Suppress("UNCHECKED_CAST")
                    it.handle(action, Variant.CREATOR.ofMap(params as Map<String, *>))
                }
            }
        }

        override fun resume(id: Int) {
            AppGlobals.runOnMainThread {
                LogRouter.log(6, LogTag.getDefault().getName(), "resume: id = $id", null, "AppCommonService.kt", "invoke", 147)
                getViewModelHolder(id)?.viewModel?.also {
                    it.resume()
                }
            }
        }

        override fun bindProp(id: Int, prop: Int) {
            AppGlobals.runOnMainThread {
                LogRouter.log(7, LogTag.getDefault().getName(), "bindProp: id = $id, prop = $prop", null, "AppCommonService.kt", "invoke", 154)
                getViewModelHolder(id)?.viewModel?.also {
                    // The proxy keeps only the prop and the id, and finds the callback again on
                    // every change.
                    it.bindProp(prop, ViewModelPropHandlerProxy(prop, id))
                }
            }
        }
    }

    internal fun getViewModelHolder(viewModelId: Int): ViewModelHolder? {
        // Returns the stored holder, or null for an id that was never created or is already
        // removed.
        return viewModels[viewModelId]?.also { return it }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Every bind returns the same AppService binder.
        return appService.asBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the system kills a started instance, it is not recreated.
        return START_NOT_STICKY
    }

    inner class ViewModelPropHandlerProxy(
        val prop: Int,
        private val viewModelId: Int,
    ) : StatefulViewModel.PropChangedHandler {

        override fun handlePropChanged(newValue: Variant, oldValue: Variant) {
            // Once the view model has been destroyed, the lookup returns null and the change is
            // dropped.
            getViewModelHolder(viewModelId)?.callback?.let {
                it.asBinder().runSafely {
                    it.onPropChanged(prop, newValue.toRemoteMap())
                }
            }
        }

    }

}
