/*
 * Checks and requests microphone and system calendar permissions for the calendar pages. Each
 * request goes through the activity's requestPermissionWithTips, with explanation texts built from
 * string resources and the app's name. The caller's callback is wrapped so it may be null. For the
 * microphone, it also stores a per-user flag in the default shared preferences. Callers can read
 * that flag to tell whether the prompt was ever shown, and set it after prompting; nothing here
 * clears it.
 */
package com.tencent.wemeet.module.calendarevent.asr

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appSettings
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.PackageUtil

/**
 * 日程页麦克风与系统日历权限。
 */
object CalendarPermissionManager {

    /**
     * The preferences are loaded on first use; Kotlin's default lazy is synchronized, so
     * concurrent first calls share one instance.
     */
    private val prefsLazy = lazy {
        PreferenceManager.getDefaultSharedPreferences(AppGlobals.getApplication())
    }

    /**
     * Only checks RECORD_AUDIO against the application context, so it needs no activity and never
     * prompts.
     */
    fun hasRecordAudioPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            AppGlobals.getApplication(),
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Builds the usage title, the usage description, the denial rationale and the settings label,
     * each with the app name where the string takes it. The request names the microphone
     * permission group rather than RECORD_AUDIO.
     */
    fun <T : BaseActivity> requestMicrophonePermission(
        baseActivity: T,
        callback: BaseActivity.PermissionCallback?
    ) {
        val appName = PackageUtil.instance.getAppName(baseActivity)
        val rationale = baseActivity.getString(
            R.string.calendar_asr_permission_mic_rationale,
            appName
        )
        val settings = baseActivity.getString(R.string.calendar_asr_permission_mic_settings)
        val permissionPopTitleText = baseActivity.getString(R.string.microphone_permission_usage_title)
        val permissionPopContentText = baseActivity.getString(R.string.microphone_permission_usage_desc, appName)
        baseActivity.requestPermissionWithTips(
            permissionPopTitleText,
            permissionPopContentText,
            Manifest.permission_group.MICROPHONE,
            "",
            rationale,
            settings,
            "",
            "",
            false,
            MicrophonePermissionCallback(callback)
        )
    }

    /**
     * Returns true until the flag is set for the current user. For example, user id 42 reads key
     * cal_42_asr_mic_perm_has_request, and a missing key counts as false. Switching accounts
     * therefore reports a first request again.
     */
    fun isFirstMicPermissionRequest(): Boolean {
        return !getPreferences().getBoolean(arrayOf("cal", getUserId(), "asr_mic_perm_has_request").joinKeys(), false)
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following isFirstMicPermissionRequest already returns false.
     */
    fun markMicPermissionRequested() {
        getPreferences().edit()
            .putBoolean(arrayOf("cal", getUserId(), "asr_mic_perm_has_request").joinKeys(), true)
            .apply()
    }

    fun <T : BaseActivity> requestReadCalendarPermission(
        baseActivity: T,
        callback: BaseActivity.PermissionCallback?
    ) {
        requestCalendarPermission(Manifest.permission.READ_CALENDAR, baseActivity, callback)
    }

    fun <T : BaseActivity> requestWriteCalendarPermission(
        baseActivity: T,
        callback: BaseActivity.PermissionCallback?
    ) {
        requestCalendarPermission(Manifest.permission.WRITE_CALENDAR, baseActivity, callback)
    }

    /**
     * Shared by the read and write wrappers. It differs between them only in the permission passed
     * and the usage title and description.
     */
    private fun <T : BaseActivity> requestCalendarPermission(
        permission: String,
        baseActivity: T,
        callback: BaseActivity.PermissionCallback?
    ) {
        val appName = PackageUtil.instance.getAppName(baseActivity)
        val permissionDenyText = baseActivity.getString(
            R.string.qrcode_use_calendar_permission_setting_rationale,
            appName
        )
        val permissionSettingText = baseActivity.getString(R.string.qrcode_use_calendar_permission_setting)
        val permissionPermanentDeniedText = baseActivity.getString(R.string.calendar_no_system_permission)

        // READ_CALENDAR gets the read texts; any other permission, including WRITE_CALENDAR, gets
        // the write texts.
        val permissionPopTitleText = when (permission) {
            Manifest.permission.READ_CALENDAR ->
                baseActivity.getString(R.string.calendar_permission_usage_title)
            else ->
                baseActivity.getString(R.string.calendar_write_permission_usage_title)
        }
        val permissionPopContentText = when (permission) {
            Manifest.permission.READ_CALENDAR ->
                baseActivity.getString(R.string.calendar_permission_usage_desc, appName)
            else ->
                baseActivity.getString(R.string.calendar_write_permission_usage_desc, appName)
        }

        baseActivity.requestPermissionWithTips(
            permissionPopTitleText,
            permissionPopContentText,
            permission,
            permissionPermanentDeniedText,
            permissionDenyText,
            permissionSettingText,
            "",
            "",
            false,
            CalendarPermissionCallback(callback)
        )
    }

    private fun getPreferences(): SharedPreferences {
        return prefsLazy.value
    }

    private fun getUserId(): String {
        // Reads user_id from the app settings; a null result becomes an empty string, so the key
        // builder always gets a String.
        return appSettings(AppGlobals.getApplication()).getString("user_id", "") ?: ""
    }

    /**
     * Joins the parts with underscores, e.g. cal, 7, x becomes cal_7_x.
     */
    private fun Array<out String>.joinKeys(): String {
        return joinToString(separator = "_")
    }

    /**
     * Forwards each callback to the caller's callback and does nothing when that callback is null.
     */
    private class MicrophonePermissionCallback(
        private val callback: BaseActivity.PermissionCallback?
    ) : BaseActivity.PermissionCallback {

        override fun onPermissionDenied(permission: String, alwaysDeny: Boolean) {
            callback?.onPermissionDenied(permission, alwaysDeny)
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

        override fun onDialogAction(action: Int) {
            callback?.onDialogAction(action)
        }
    }

    /**
     * Forwards each calendar permission callback unchanged, and drops them when the caller passed
     * null.
     */
    private class CalendarPermissionCallback(
        private val callback: BaseActivity.PermissionCallback?
    ) : BaseActivity.PermissionCallback {

        override fun onPermissionDenied(permission: String, alwaysDeny: Boolean) {
            callback?.onPermissionDenied(permission, alwaysDeny)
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

        override fun onDialogAction(action: Int) {
            callback?.onDialogAction(action)
        }
    }
}
