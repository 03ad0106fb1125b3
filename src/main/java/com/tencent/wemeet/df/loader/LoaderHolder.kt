/*
 * Keeps a private ModuleApi provider, set to a memberless NoopModule, and a private map of Int
 * sets.
 */
package com.tencent.wemeet.df.loader

import com.tencent.wemeet.sdk.module.ModuleApi

internal object LoaderHolder {
    private val idSetMap = HashMap<Int, HashSet<Int>>()

    private var provider: ModuleApi = createProvider()

    fun createProvider(): ModuleApi {
        return NoopModule()
    }

    private class NoopModule : ModuleApi
}
