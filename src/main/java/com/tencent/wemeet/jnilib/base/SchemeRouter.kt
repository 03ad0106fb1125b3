/*
 * Parses a string into a Uri and dispatches it, sending file Uris to FileOperate and http or https
 * Uris to BrowserOperate.
 */
package com.tencent.wemeet.jnilib.base

import android.content.ContentResolver
import android.net.Uri

internal object SchemeRouter {
    private val fileRouteFactory: () -> GuardedFunction<Uri, Unit> = {
        GuardedFunction<Uri, Unit>({ it.scheme == ContentResolver.SCHEME_FILE }) { FileOperate.open(it) }
    }
    private val httpRouteFactory: () -> GuardedFunction<Uri, Unit> = {
        GuardedFunction<Uri, Unit>({ it.scheme == "http" || it.scheme == "https" }) { BrowserOperate.open(it) }
    }
    private val router = fileRouteFactory() orElse httpRouteFactory()

    fun route(schemeStr: String) {
        val uri = Uri.parse(schemeStr)
        // Any other scheme, such as mailto, passes neither guard and makes this call throw
        // IllegalArgumentException.
        router(uri)
    }
}
