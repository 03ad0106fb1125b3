/*
 * Opens a file in another app through a provider Uri from UriProviderRegistry, with a MIME type
 * guessed from the extension; a missing handler is only logged.
 */
package com.tencent.wemeet.jnilib.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import com.tencent.wemeet.jnilib.UriProviderRegistry
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object FileOperate {
    /**
     * The uri must have the file scheme, as toFile throws IllegalArgumentException otherwise and
     * only ActivityNotFoundException is caught.
     */
    fun open(uri: Uri) {
        try {
            ContextCompat.startActivity(
                AppGlobals.application,
                Intent(Intent.ACTION_VIEW, uri)
                    .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_GRANT_READ_URI_PERMISSION
                            or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    .setDataAndType(
                        // the file is handed out through the registered provider uri
                        UriProviderRegistry.getUri(AppGlobals.application, uri.toFile()),
                        MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                            ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) } ?: "*/*"
                    ),
                null
            )
        } catch (e: ActivityNotFoundException) {
            LogRouter.log(3, LogTag.defaultTag().name, null, e, "FileOperate.kt", "operate", 29)
        }
    }
}
