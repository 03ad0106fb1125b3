/*
 * Launches the system package installer for a downloaded APK, but only after checking that its
 * version code is not below the running app's. The file is deleted when that check fails. The
 * object also opens app settings, deep links, store links and the home screen through intents.
 * installApk calls deleteApkIfVersionCodeNotIncremental, which uses isApkVersionOlder to compare
 * getApkVersionCode against getSelfVersionCode. Every launching method adds
 * FLAG_ACTIVITY_NEW_TASK, so it can start activities from the application held by AppGlobals or
 * from any passed context.
 */
package com.tencent.wemeet.sdk.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.AndroidRuntimeException
import androidx.core.content.pm.PackageInfoCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.fileprovider.WeMeetFileProvider
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.log.LogHelper
import java.io.File

object AppUtil {
    /**
     * Returns the object itself, an instance-style accessor to the same singleton.
     */
    val instance: AppUtil get() = this

    /**
     * Returns true only once the installer activity has been started. It returns false when the
     * APK is missing, older than this app, or unreadable for its version (the last two also delete
     * it), or when starting the activity fails.
     */
    fun installApk(path: String): Boolean {
        // 1. 检查是否能安装，删除老的apk
        if (deleteApkIfVersionCodeNotIncremental(path)) {
            return false
        }

        val file = File(path)
        var uri = Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = WeMeetFileProvider.getUri(AppGlobals.application, File(path))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // 添加其他权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            file.parentFile?.setExecutable(true, false)
            file.setReadable(true, false)
        }
        LogTag.defaults.log("package_ready stat intent= $path", printer = true)
        // This MIME type makes the system route the view intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // Only these two exceptions become false; any other exception propagates to the caller.
        try {
            AppGlobals.application.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogHelper.exception(e, e.toString(), "AppUtil.kt", "installApk", 53)
            return false
        } catch (e: AndroidRuntimeException) {
            LogHelper.exception(e, e.toString(), "AppUtil.kt", "installApk", 56)
            return false
        }
        return true
    }

    /**
     * 比较安装包 VersionCode 和 内置版本 ，若 VersionCode 小于内置版本则删除
     */
    private fun deleteApkIfVersionCodeNotIncremental(apkPath: String): Boolean {
        // Returns true when installation must not proceed: the file is missing, the APK is older,
        // or the check throws. In the last two cases the file is also deleted. Example: self code
        // 120 and APK code 118 gives older, so delete and true; APK code 120 or 121 gives false.
        try {
            val file = File(apkPath)
            if (!file.exists()) {
                LogTag.defaults.log("VersionCodeChecker: apk not exists: $apkPath", printer = true)
                return true
            }
            if (isApkVersionOlder(apkPath)) {
                LogTag.defaults.log("VersionCodeChecker: will delete $apkPath", printer = true)
                deleteApkFile(apkPath)
                return true
            }
            LogTag.defaults.log("VersionCodeChecker: not delete $apkPath", printer = true)
            return false
        } catch (e: Exception) {
            // Any failure, such as the package lookup throwing, is treated like an outdated APK.
            LogTag.defaults.log("VersionCodeChecker: check error, will delete apk $apkPath", e)
            deleteApkFile(apkPath)
            return true
        }
    }

    /**
     * Errors are logged and swallowed, and a false result from delete() is only logged, so callers
     * never learn whether the file remains.
     */
    private fun deleteApkFile(apkPath: String) {
        try {
            val file = File(apkPath)
            val deleted = file.delete()
            LogTag.defaults.log("delete apk $apkPath: $deleted", printer = true)
        } catch (e: Exception) {
            e.printStackTrace()
            LogTag.defaults.log("VersionCodeChecker: delete error: $apkPath", e)
        }
    }

    /**
     * 判断 apk Version 是否小于 当前版本
     * @return true 说明是过期的（这种情况无法覆盖安装）
     * @return false 说明不是过期的
     */
    private fun isApkVersionOlder(apkPath: String): Boolean {
        val context = AppGlobals.application
        val selfVersionCode = getSelfVersionCode(context)
        val apkVersionCode = getApkVersionCode(context, apkPath)
        LogTag.defaults.log("VersionCodeChecker: selfVersionCode = $selfVersionCode, apkVersionCode = $apkVersionCode", printer = true)
        apkVersionCode ?: return true // 安装包版本获取失败，直接删除
        // Equal codes are not older, so the same version is allowed through to the installer.
        return apkVersionCode < selfVersionCode
    }


    private fun getApkVersionCode(context: Context, apkFilePath: String): Long? {
        // getPackageArchiveInfo yields null for a file it cannot parse as an APK.
        // PackageInfoCompat folds versionCode and versionCodeMajor into one long on every API
        // level.
        val archiveInfo = context.packageManager.getPackageArchiveInfo(apkFilePath, 0) ?: return null
        return PackageInfoCompat.getLongVersionCode(archiveInfo)
    }

    private fun getSelfVersionCode(context: Context): Long {
        return PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    }

    /**
     * 打开“系统设置”应用的“应用设置”页面
     */
    fun openOwnAppSettings() = openAppSettingsPage(AppGlobals.application.packageName)

    /**
     * Opens the system detail page for any package through a package: URI, then reports a route
     * string built from the intent action to Statistics. Nothing is caught here, so a failed start
     * throws to the caller and skips the report.
     */
    fun openAppSettingsPage(packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:$packageName")
        }
        AppGlobals.application.apply {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            Statistics.notifyCustomRouter("wecalendar://page/android/system/${intent.action}")
        }
    }

    /**
     * takeIf keeps pm only when the predicate holds. The result is true only if the power service
     * exists and reports the screen on (below API 20) or the device interactive (API 20 and up).
     */
    fun isScreenOn(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        return pm?.takeIf {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                @Suppress("DEPRECATION")
                return@takeIf it.isScreenOn
            } else {
                return@takeIf it.isInteractive
            }
        } != null
    }



    /**
     * Any exception while starting schemeUrl, not just a missing handler, falls back to marketUrl.
     * If that fails too, a toast is shown instead of throwing.
     */
    fun openSchemeOrMarket(context: Context, schemeUrl: String, marketUrl: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // 未找到应用
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                // 未找到应用商城
                WmToast.makeText(context, R.string.not_found_app_store)
                    .show()
            }
        }
    }

    /**
     * Every failure is silently ignored; canResolveUrl answers beforehand whether a handler
     * exists.
     */
    fun openScheme(context: Context, schemeUrl: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * Asks the package manager for an activity that would take the same view intent the open
     * methods build.
     */
    fun canResolveUrl(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val packageManager = context.packageManager
        return intent.resolveActivity(packageManager) != null
    }

    /**
     * 处理回到手机桌面
     */
    fun goToHome(context: Context) {
        // RESET_TASK_IF_NEEDED brings the launcher task to its root state. Exceptions from
        // startActivity reach the caller.
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        homeIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        context.startActivity(homeIntent)
    }
}
