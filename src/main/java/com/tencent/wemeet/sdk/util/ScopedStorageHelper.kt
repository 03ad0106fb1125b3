package com.tencent.wemeet.sdk.util

import android.os.Build
import android.os.Environment

/**
 * Whether the app sees shared storage through scoped storage (Android 10 onwards, unless the app
 * still runs in the legacy mode), and whether scoped storage can no longer be opted out of
 * (Android 11 onwards).
 */
object ScopedStorageHelper {

    fun isScopedStorageMode(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()

    fun isScopedStorageRequired(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
