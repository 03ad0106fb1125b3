/*
 * Gathers device risk signals: installed risk apps and anti-fraud apps, root traces, emulator
 * build properties and an active VPN. The app checks run only through checkApp, which writes their
 * results to a private preferences file. The flag and count getters just read that file, so they
 * return false and 0 until something has stored a value. The root, emulator and VPN checks are
 * worked out fresh on each call and are not stored.
 */
package com.tencent.wemeet.sdk.security

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import com.tencent.wemeet.sdk.app.AppGlobals
import java.io.File
import com.tencent.wemeet.sdk.util.LogRouter
import com.tencent.wemeet.sdk.util.LogTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object EnvironmentChecker {

    private const val KEY_IS_RISK_APP_INSTALLED = "kYkVLpeZwp5b9qsKnq81"
    private const val KEY_ANTI_FRAUD_COUNT = "chYui5pzggsGTHztbUQQ"
    private const val KEY_CHECK_LAST_TIME = "CHECK_LAST_TIME"
    private const val KEY_PRIMARY_CHECK_FLAG = "xq5WdzP0vzhlPqZy3bml"
    private const val KEY_SECONDARY_CHECK_FLAG = "1et6nvRyegmX9YPhfVQk"

    val riskAppPackages = setOf(
        "www.online157.com",
        "www.com.rel113",
        "www.tabcol166.com",
        "www.com.cctv50",
        "zxc.xyz.abc.msky",
        "sdr.edc.abc.msky",
        "www.com.answer114",
        "com.loan.test1"
    )

    val antiFraudPackages = setOf(
        "com.hicorenational.antifraud",
        "com.bestmind.antifraud",
        "com.skycomm.anti.fraud",
        "com.gaibo.preventfraud"
    )


    /**
     * Opened lazily on first use, so AppGlobals.application must be set before any getter or
     * checkApp runs.
     */
    private val prefs: SharedPreferences by lazy {
        AppGlobals.application.getSharedPreferences("3CEMr9jMfTTYLBvOdUUK", Context.MODE_PRIVATE)
    }

    val isPrimaryCheckFlagSet: Boolean get() = prefs.getBoolean(KEY_PRIMARY_CHECK_FLAG, false)
    val isSecondaryCheckFlagSet: Boolean get() = prefs.getBoolean(KEY_SECONDARY_CHECK_FLAG, false)
    val isRiskAppInstalled: Boolean get() = prefs.getBoolean(KEY_IS_RISK_APP_INSTALLED, false)
    val antiFraudCount: Long get() = prefs.getLong(KEY_ANTI_FRAUD_COUNT, 0)

    /**
     * Root: a build signed with test keys, or an su binary in one of the usual places.
     */
    fun isRooted(): Boolean {
        // Build.TAGS may be null, and the == true comparison treats null as no test keys.
        if (Build.TAGS?.contains("test-keys") == true) {
            return true
        }
        // any stops at the first path that exists.
        return suPaths.any { File(it).exists() }
    }

    /**
     * Although it is declared after isRooted, it is set up when the object is initialized, so it
     * is ready before isRooted can be called.
     */
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/su/bin/su", "/system/app/Superuser.apk"
    )

    /**
     * Emulator: the build properties of the SDK emulator images (generic fingerprint, goldfish or
     * ranchu hardware, sdk products, Genymotion).
     */
    fun isEmulator(): Boolean {
        // A single match is enough. For example, a fingerprint starting with generic returns true
        // with no further checks. The last test needs both brand and device to start with generic.
        return Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.startsWith("unknown") ||
            Build.HARDWARE.contains("goldfish") ||
            Build.HARDWARE.contains("ranchu") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") ||
            Build.MANUFACTURER.contains("Genymotion") ||
            Build.PRODUCT.startsWith("sdk") ||
            Build.PRODUCT.contains("emulator") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
    }

    fun isUsingVpn(): Boolean {
        return try {
            val cm = AppGlobals.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetwork exists only from API 23, so older versions check every known network,
            // while newer ones check only the active network.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                @Suppress("DEPRECATION")
                cm.allNetworks.any { network ->
                    hasVpnTransport(network, cm)
                }
            } else {
                val network = cm.activeNetwork
                hasVpnTransport(network, cm)
            }
        } catch (e: Exception) {
            // Any failure, such as a missing network-state permission, is logged and reported as
            // no VPN.
            LogRouter.log(3, LogTag.defaultTag().name, null, e, "EnvironmentChecker.kt", "isUsingVpn", 61)
            false
        }
    }

    private fun hasVpnTransport(network: Network?, cm: ConnectivityManager): Boolean {
        // activeNetwork is null when there is no default network, and that counts as no VPN.
        if (network == null) return false
        val capabilities: NetworkCapabilities? = cm.getNetworkCapabilities(network)
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
    }


    /** Checks the installed apps on the IO dispatcher and stores the results. */
    suspend fun checkApp(riskPackages: Set<String>, antiFraudtPackages: Set<String>, recordTime: Boolean) {
        LogRouter.log(6, LogTag.defaultTag().name, "EnvironmentChecker: start check app", null, "EnvironmentChecker.kt", "checkApp", 120)
        // The package lookups run off the caller's thread, and the caller resumes only after both
        // checks and the writes below have finished.
        withContext(Dispatchers.IO) {
            val checkRiskAppResult = AppGlobals.application.checkRiskApp(riskPackages)
            val checkAntiFraudResult = AppGlobals.application.checkAntiFraud(antiFraudtPackages)
            // Each value is saved by its own apply, so a reader between them can see the new risk
            // flag together with the old count.
            prefs.edit().putBoolean(KEY_IS_RISK_APP_INSTALLED, checkRiskAppResult).apply()
            prefs.edit().putLong(KEY_ANTI_FRAUD_COUNT, checkAntiFraudResult).apply()
            // The time is stored only when recordTime is true, so a run with false leaves any
            // earlier timestamp unchanged.
            if (recordTime) {
                prefs.edit().putLong(KEY_CHECK_LAST_TIME, System.currentTimeMillis()).apply()
            }
            LogRouter.log(
                6,
                LogTag.defaultTag().name,
                "EnvironmentChecker: end check app checkRiskAppResult:$checkRiskAppResult checkAntiFraudResult:${checkAntiFraudResult}",
                null,
                "EnvironmentChecker.kt",
                "invokeSuspend",
                131
            )
        }
    }
}
