/*
 * Opens a Uri in whatever app handles ACTION_VIEW, starting from the application context;
 * ActivityNotFoundException is logged instead of thrown.
 */
package com.tencent.wemeet.jnilib.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object BrowserOperate {
    fun open(uri: Uri) {
        try {
            // NEW_TASK is required here because the application context is not an Activity.
            ContextCompat.startActivity(
                AppGlobals.application,
                Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                null
            )
        } catch (e: ActivityNotFoundException) {
            LogRouter.log(3, LogTag.defaultTag().name, null, e, "BrowserOperate.kt", "operate", 21)
        }
    }
}
