/*
 * Lazily fetches the process's initial Application by reflectively calling
 * android.app.AppGlobals.getInitialApplication. It caches the result so later reads skip
 * reflection.
 */
package com.tencent.wemeet.sdk.util

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("PrivateApi")
object ApplicationContextHolder {

    private var cachedContext: Context? = null

    val context: Context
        get() {
            return cachedContext ?: run {
                // Any reflection failure, including a null result failing the cast, is rethrown
                // wrapped, so nothing is cached and the next read retries.
                cachedContext = try {
                    val appGlobals = Class.forName("android.app.AppGlobals")
                    val getInitialApplication = appGlobals.getMethod("getInitialApplication")
                    val result = getInitialApplication.invoke(null) as Context
                    result
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw RuntimeException(e)
                }
                cachedContext!!
            }
        }
}
