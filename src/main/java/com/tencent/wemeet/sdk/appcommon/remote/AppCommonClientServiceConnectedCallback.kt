/*
 * Receives the interfaces delivered through the loaded callback and completes the matching
 * deferreds on AppCommonClient, so coroutines awaiting them resume; a null interface is ignored
 * and leaves its deferred pending.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import com.tencent.wemeet.sdk.appcommon.RemoteLogger
import com.tencent.wemeet.sdk.util.log.LoggerWrapper

class AppCommonClientServiceConnectedCallback : AppCommonLoadedCallback.Stub() {
    override fun setViewModelInterface(viewModelInterface: ViewModelInterface?) {
        viewModelInterface?.also {
            AppCommonClient.mViewModelInterfaceDeferred.complete(it)
        }
    }

    override fun setServiceInterface(serviceInterface: ServiceInterface?) {
        serviceInterface?.also {
            AppCommonClient.mServiceInterfaceDeferred.complete(serviceInterface)
            // Once the service is known, logging is routed through it.
            LoggerWrapper.setLogger(RemoteLogger(serviceInterface))
        }
    }
}
