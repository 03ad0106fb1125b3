/*
 * Names any ImageLoaderApi by calling loaderName inside with(DelegatingImageLoader), where that
 * extension is in scope.
 */
package com.tencent.wemeet.sdk.util

val ImageLoaderApi.name: String
    get() {
        val loader = this
        return with(DelegatingImageLoader) { loader.loaderName }
    }
