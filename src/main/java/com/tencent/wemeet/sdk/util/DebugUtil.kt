/*
 * Offers a file at a given path to other apps through a system share chooser. The path is turned
 * into a content URI by WeMeetFileProvider, and the receiving app is granted read and write
 * access. Failures from building or starting the chooser are logged, not thrown.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.content.Intent
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.fileprovider.WeMeetFileProvider
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object DebugUtil {

    private val hourFormat by lazy {
        SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
    }

    fun openFileByOtherApps(context: Context, path: String) {
        LogRouter.log(
            6,
            LogTag.Default.name,
            "path $path",
            null,
            "DebugUtil.kt",
            "openFileByOtherApps",
            128
        )
        // getUri runs outside the try, so any exception it throws reaches the caller.
        val uri = WeMeetFileProvider.getUri(context, File(path))
        try {
            val intent = Intent.createChooser(
                Intent(Intent.ACTION_SEND)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .setDataAndType(uri, "*/*"),
                context.getString(R.string.shareTo)
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogRouter.log(
                3,
                LogTag.Default.name,
                e.toString(),
                null,
                "DebugUtil.kt",
                "openFileByOtherApps",
                139
            )
        }
    }
}
