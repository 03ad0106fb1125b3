/*
 * Holds locale and debug hooks that must be assigned before they are first read.
 */
package com.tencent.wemeet.sdk.module

internal object ModuleConfig {

    lateinit var queryCurrentLocale: () -> String
    lateinit var debug: () -> Boolean

}
