/*
 * Answers queries for two app-defined pseudo-permissions. The first reports whether the device
 * location service is on. The second reports a stored coarse-location switch kept in default
 * SharedPreferences under "LOCATION_C_L_E", defaulting to true. That switch is mirrored in a
 * lazily created AtomicBoolean. The setter updates preferences and mirror together, and only while
 * fine location is not granted and coarse location is.
 */
package com.tencent.wemeet.sdk.wmp

import android.content.Context
import android.content.pm.PackageManager
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.preference.PreferenceManager
import java.util.concurrent.atomic.AtomicBoolean

object PermissionChecker {
    /**
     * Stays null until the first read. A setter call before then writes only preferences, and the
     * later first read loads that value.
     */
    private var coarseLocationCache: AtomicBoolean? = null

    /**
     * Returns the state of a self-defined permission, or null if the name is not one of them.
     */
    fun checkPermission(name: String): Boolean? {
        // Any other name returns null so callers can tell an unknown name from a denied one.
        return when (name) {
            "android.permission.self.ACCESS_LOCATION_SERVICE" -> {
                val locationMgr = AppGlobals.application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                LocationManagerCompat.isLocationEnabled(locationMgr)
            }
            "android.permission.self.ENABLE_COARSE_LOCATION" -> {
                val isCoarseLocationEnabled = isCoarseLocationEnabled()
                LogRouter.log(
                    6, LogTag.default.name, "CoarseLocation enable=$isCoarseLocationEnabled", null,
                    "PermissionSelfDefine.kt", "isPermissionGranted", 31
                )
                isCoarseLocationEnabled
            }
            else -> null
        }
    }

    private fun isCoarseLocationEnabled(): Boolean {
        // The first read loads the stored value, or true if none was ever stored. Later reads
        // return the cached flag.
        if (coarseLocationCache == null) {
            coarseLocationCache = AtomicBoolean(PreferenceManager.getDefaultSharedPreferences(
                AppGlobals.application
            ).getBoolean("LOCATION_C_L_E", true))
        }
        return coarseLocationCache!!.get()
    }

    fun setCoarseLocationEnabled(enabled: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)
        val hasSetBefore = preferences.contains("LOCATION_C_L_E")
        // Each result is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        val fine = ContextCompat.checkSelfPermission(AppGlobals.application, "android.permission.ACCESS_FINE_LOCATION")
        val coarse = ContextCompat.checkSelfPermission(AppGlobals.application, "android.permission.ACCESS_COARSE_LOCATION")
        LogHelper.error(
            "LocationService: CoarseLocation Enable=$enabled, hasSet=$hasSetBefore, fine=$fine, coarse=$coarse",
            "PermissionSelfDefine.kt", "setCoarseLocationEnable", 54
        )
        // only stored while fine location is not granted and coarse location is
        if (fine != PackageManager.PERMISSION_GRANTED
            && coarse != PackageManager.PERMISSION_DENIED
        ) {
            // apply() updates the in-memory preferences at once, so a later read sees the new
            // value even before the disk write finishes.
            preferences.edit().putBoolean("LOCATION_C_L_E", enabled).apply()
            // If the cache was never created there is nothing to update; the next read loads the
            // value just written.
            coarseLocationCache?.set(enabled)
        }
    }
}
