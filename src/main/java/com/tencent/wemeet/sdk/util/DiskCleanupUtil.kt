package com.tencent.wemeet.sdk.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import com.tencent.wemeet.sdk.util.log.LogRouter

/**
 * Guides the user to free storage when the device runs short of it: whether cleanup is needed,
 * the system's storage settings, and the store page of the phone-manager app that cleans it.
 */
object DiskCleanupUtil {
    /** Below this many free bytes on the data partition the user is asked to clean up. */
    private const val MIN_FREE_BYTES = 500L * 1024 * 1024

    private const val CLEANER_PACKAGE = "com.tencent.qqpimsecure"

    fun isCleanupNeeded(context: Context): Boolean = try {
        StatFs(Environment.getDataDirectory().path).availableBytes < MIN_FREE_BYTES
    } catch (e: IllegalArgumentException) {
        false
    }

    /** Opens the system's storage settings. */
    fun jumpToCleanup(context: Context) {
        start(context, Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS))
    }

    /** Opens the app store page of the cleaner app. */
    fun startDownload(context: Context) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$CLEANER_PACKAGE")))
    }

    private fun start(context: Context, intent: Intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            LogRouter.log(4, "Log", "no activity for $intent", e, "DiskCleanupUtil.kt", "start", 0)
        }
    }
}
