/*
 * Asks the package manager whether each named package is installed, then either stops at the first
 * hit or counts all hits, logging each hit it finds. Both public extensions go through
 * isInstallThisApp, which treats a missing package as not installed rather than as an error.
 */
package com.tencent.wemeet.sdk.security

import android.content.Context
import android.content.pm.PackageManager
import com.tencent.wemeet.sdk.util.LogRouter
import com.tencent.wemeet.sdk.util.LogTag

/**
 * Returns true on the first installed package and skips the rest, so the set's iteration order
 * decides which hit is logged. An empty set gives false.
 */
fun Context.checkRiskApp(packageNameList: Set<String>): Boolean {
    for (packageNames in packageNameList) {
        if (isInstallThisApp(this, packageNames)) {
            LogRouter.log(6, LogTag.defaultTag().name, "checkRiskApp isInstallThisApp:$packageNames", null, "AppChecker.kt", "checkRiskApp", 11)
            return true
        }
    }
    return false
}

/** Counts how many of the given packages are installed. */
fun Context.checkAntiFraud(packageNameList: Set<String>): Long {
    var antiFraudCount = 0L
    // An empty set is only logged, and the result stays 0.
    if (packageNameList.isEmpty()) {
        LogRouter.log(6, LogTag.defaultTag().name, "checkAntiFraud packageNameList:${packageNameList.size}", null, "AppChecker.kt", "checkAntiFraud", 21)
    } else {
        for (packageName in packageNameList) {
            if (isInstallThisApp(this, packageName)) {
                antiFraudCount++
                LogRouter.log(6, LogTag.defaultTag().name, "checkAntiFraud isInstallThisApp:$packageName", null, "AppChecker.kt", "checkAntiFraud", 26)
            }
        }
    }
    return antiFraudCount
}

/**
 * getPackageInfo throws NameNotFoundException for an absent package, so the catch is the normal
 * not-installed path. Other exceptions are not caught and reach the caller.
 */
private fun isInstallThisApp(context: Context, packageName: String): Boolean {
    val packageManager: PackageManager = context.packageManager
    return try {
        val packageInfo = packageManager.getPackageInfo(packageName, 256)
        packageInfo != null
    } catch (e: PackageManager.NameNotFoundException) {
        LogRouter.log(
            3,
            LogTag.defaultTag().name,
            "NameNotFoundException error: " + e.message,
            null,
            "AppChecker.kt",
            "isInstallThisApp",
            40
        )
        false
    }
}
