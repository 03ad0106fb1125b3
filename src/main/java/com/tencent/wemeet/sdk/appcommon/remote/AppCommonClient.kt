package com.tencent.wemeet.sdk.appcommon.remote

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.tencent.wemeet.ktextensions.runSafely
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Client side of AppCommonService, for the :web process: binds the service of the main process
 * and hands out its view model and service interfaces once the app-common side has loaded.
 */
object AppCommonClient {

    /**
     * How long a caller waits for the interfaces; several callers block their thread meanwhile.
     */
    private const val CONNECT_TIMEOUT_MS = 10_000L

    /**
     * Completed by AppCommonClientServiceConnectedCallback; replaced when the connection is lost.
     */
    @Volatile
    var mServiceInterfaceDeferred = CompletableDeferred<ServiceInterface>()
        private set

    @Volatile
    var mViewModelInterfaceDeferred = CompletableDeferred<ViewModelInterface>()
        private set

    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogRouter.log(6, LogTag.defaultTag().name(), "connected: $name", null, "AppCommonClient.kt", "onServiceConnected", 45)
            if (service == null) {
                reset(IllegalStateException("AppCommonService returned no binder"))
                return
            }
            runSafely(service) {
                AppServiceInterface.Stub.asInterface(service)
                    .setAppCommonLoadedCallback(AppCommonClientServiceConnectedCallback())
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The main process died; the system connects again once the service is back.
            LogRouter.log(3, LogTag.defaultTag().name(), "disconnected: $name", null, "AppCommonClient.kt", "onServiceDisconnected", 58)
            reset(IllegalStateException("AppCommonService disconnected"))
        }
    }

    /**
     * Binds AppCommonService once; later calls do nothing while bound.
     */
    @Synchronized
    fun bindService() {
        if (bound) {
            return
        }
        val context = AppGlobals.application
        bound = context.bindService(Intent(context, AppCommonService::class.java), connection, Context.BIND_AUTO_CREATE)
        LogRouter.log(6, LogTag.defaultTag().name(), "bindService: $bound", null, "AppCommonClient.kt", "bindService", 73)
        if (!bound) {
            reset(IllegalStateException("bind AppCommonService failed"))
        }
    }

    /**
     * A client of the main process's service [serviceType]; null when the service can't be reached.
     */
    suspend fun getServiceClient(serviceType: Int): ServiceClient? {
        return await(mServiceInterfaceDeferred)?.let { ServiceClient(serviceType, it) }
    }

    /**
     * The view model interface of the main process; null when the service can't be reached.
     */
    suspend fun getViewModelClient(): ViewModelInterface? {
        return await(mViewModelInterfaceDeferred)
    }

    private suspend fun <T> await(deferred: CompletableDeferred<T>): T? {
        return try {
            withTimeoutOrNull(CONNECT_TIMEOUT_MS) {
                awaitClient(deferred)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalStateException) {
            LogRouter.log(3, LogTag.defaultTag().name(), null, e, "AppCommonClient.kt", "await", 101)
            null
        }
    }

    /**
     * New deferreds for the next connection; callers still waiting on the old ones get null.
     */
    private fun reset(cause: Throwable) {
        val serviceDeferred = mServiceInterfaceDeferred
        val viewModelDeferred = mViewModelInterfaceDeferred
        mServiceInterfaceDeferred = CompletableDeferred()
        mViewModelInterfaceDeferred = CompletableDeferred()
        serviceDeferred.completeExceptionally(cause)
        viewModelDeferred.completeExceptionally(cause)
    }
}
