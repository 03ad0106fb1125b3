/*
 * Groups location helpers for screens: it checks the system location switch and the app's location
 * permission, shows a weather failure toast at most once, and builds dialogs that send the user to
 * location settings or ask for the permission. The permission check and the permission request
 * both read the same ENABLE_COARSE_LOCATION flag, so they agree on whether coarse access is
 * involved. The toast's once-only state lives in default shared preferences under
 * WEATHER_FAIL_TOAST_ENABLE, written by disableWeatherFailToast and read by
 * isWeatherFailToastEnabled. Statistics events record the settings jump and each dialog display
 * and button press.
 */
package com.tencent.wemeet.sdk.location

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseActivity.PermissionCallback
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.PackageUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PermissionChecker

object LocationUtil {
    /**
     * The !! turns a null answer from PermissionChecker into a NullPointerException, whereas the
     * methods below treat null as false through == true.
     */
    fun isLocationServiceEnabled(): Boolean =
        PermissionChecker.checkPermission("android.permission.self.ACCESS_LOCATION_SERVICE")!!

    fun isLocationPermissionGranted(): Boolean {
        // With the flag on, only coarse permission is checked; otherwise fine is required, so a
        // user who granted only coarse access reads as not granted.
        val coarseEnabled = PermissionChecker.checkPermission("android.permission.self.ENABLE_COARSE_LOCATION") == true
        return if (coarseEnabled) {
            ContextCompat.checkSelfPermission(
                AppGlobals.application,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        } else {
            ContextCompat.checkSelfPermission(
                AppGlobals.application,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } == PackageManager.PERMISSION_GRANTED
    }

    fun showWeatherFailToast() {
        // Example: the first call sees the default true, shows the toast and stores false; later
        // calls skip the toast until something writes true again.
        if (isWeatherFailToastEnabled()) {
            WmToast.makeText(AppGlobals.application, R.string.calendar_weather_open_fail_msg).show()
            disableWeatherFailToast()
        }
        // Runs whether or not the toast appeared.
        PermissionChecker.setCoarseLocationEnabled(false)
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so an
     * immediate isWeatherFailToastEnabled already returns false.
     */
    fun disableWeatherFailToast() {
        PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)
            .edit()
            .putBoolean("WEATHER_FAIL_TOAST_ENABLE", false)
            .apply()
    }

    fun isWeatherFailToastEnabled(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)
            .getBoolean("WEATHER_FAIL_TOAST_ENABLE", true)
    }

    fun openLocationSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A failure to start settings is only printed, and the statistic below is still reported.
        try {
            AppGlobals.application.startActivity(intent)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        Statistics.notifyCustomRouter("wecalendar://page/android/system/" + intent.action)
    }

    /**
     * 引导用户开启系统定位
     */
    fun <T : BaseActivity> showLocationServiceDialog(source: Int, baseActivity: T) {
        WmDialog(baseActivity).apply {
            title(baseActivity.resources.getString(R.string.calendar_open_location_system_service_title))
            content(baseActivity.resources.getString(R.string.calendar_open_location_system_service_content))
            // In both event names, operate 1 marks the cancel button and operate 2 marks the
            // settings button.
            negativeBtn(baseActivity.resources.getString(R.string.permission_go_to_setting_cancel)) { _, _ ->
                Statistics.stat("homepage_null_null_locationservice_null_null_click", mapOf("source" to source.toString(), "operate" to "1"))
                Statistics.stat("e#main#location_service#click", mapOf("source" to source.toString(), "operate" to "1"))
            }
            positiveBtn(baseActivity.resources.getString(R.string.permission_go_to_setting)) { _, _ ->
                LocationUtil.openLocationSettings()
                Statistics.stat("homepage_null_null_locationservice_null_null_click", mapOf("source" to source.toString(), "operate" to "2"))
                Statistics.stat("e#main#location_service#click", mapOf("source" to source.toString(), "operate" to "2"))
            }
        }.show()
        // The explore events are recorded as soon as the dialog is shown, before any button press.
        Statistics.stat("homepage_null_null_locationservice_null_null_explore", mapOf("source" to source.toString()))
        Statistics.stat("e#main#location_service#explore", mapOf("source" to source.toString()))
    }

    /**
     * 向用户请求定位权限，告诉为啥用定位权限
     */
    fun <T : BaseActivity> requestLocationPermission(titleTips: String, rationaleText: String, settingTips: String, baseActivity: T, callback: PermissionCallback?) {
        val title = baseActivity.getString(R.string.location_permission_usage_title)
        val content = baseActivity.getString(R.string.location_permission_usage_desc, PackageUtil.getAppName(baseActivity))
        val coarseEnabled = PermissionChecker.checkPermission("android.permission.self.ENABLE_COARSE_LOCATION") == true
        // The coarse flag narrows the request to the single coarse permission; otherwise the whole
        // location permission group is requested.
        val permission = if (coarseEnabled) {
            Manifest.permission.ACCESS_COARSE_LOCATION
        } else {
            Manifest.permission_group.LOCATION
        }
        LogRouter.log(6, LogTag.DEFAULT.name, "permission Type: $permission", null, "LocationUtil.kt", "requestLocationPermission", 111)
        baseActivity.requestPermissionWithTips(
            title,
            content,
            permission,
            titleTips,
            rationaleText,
            settingTips,
            "",
            "",
            false,
            object : PermissionCallback {
                override fun onPermissionDenied(permission: String, hasDialog: Boolean) {
                    callback?.onPermissionDenied(permission, hasDialog)
                }

                override fun onPermissionGranted(permission: String) {
                    callback?.onPermissionGranted(permission)
                }

                override fun onPrompt() {
                    callback?.onPrompt()
                }

                override fun onComplete() {
                    callback?.onComplete()
                }

                override fun onDialogAction(returnCode: Int) {
                    callback?.onDialogAction(returnCode)
                }
            }
        )
    }
}
