/*
 * install registers a new Callback with ListenerHolder. setLoader keeps only the first ModuleApi
 * it is given and ignores later calls while a loader is stored.
 */
package com.tencent.wemeet.sdk.module

import com.tencent.wemeet.sdk.module.listener.Listener
import com.tencent.wemeet.sdk.module.listener.ListenerHolder

object ModuleBootstrap {

    private var loader: ModuleApi? = null

    fun install() {
        ListenerHolder.setListener(Callback())
    }

    fun setLoader(loader: ModuleApi) {
        if (ModuleBootstrap.loader != null) return
        ModuleBootstrap.loader = loader
    }

    internal class Callback : Listener {

    }

}
