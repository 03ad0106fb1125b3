/*
 * Looks up human-readable application labels through PackageManager, either for any package name
 * or for the calling app itself.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object PackageUtil {
    val instance: PackageUtil get() = this

    /**
     * 根据包名获取应用名称
     */
    fun getAppLabel(context: Context, packageName: String, default: String): String {
        val pm = context.packageManager
        var packageInfo: ApplicationInfo? = null
        try {
            // A missing package raises NameNotFoundException, which is logged and leaves
            // packageInfo null, so the caller's default is returned.
            packageInfo = pm.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            LogRouter.log(3, LogTag.defaults.name, "getAppName error: ${e.message}", null,
                "PackageUtil.kt", "getAppName", 17)
        }
        return if (packageInfo != null) {
            pm.getApplicationLabel(packageInfo).toString() // 得到应用的名字
        } else {
            default
        }
    }

    fun getAppName(context: Context): String {
        val packageName = context.packageName
        // An empty string is returned if the app's own label cannot be resolved.
        return getAppLabel(context, packageName, "")
    }
}
