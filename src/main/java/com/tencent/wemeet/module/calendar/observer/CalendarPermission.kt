/*
 * Holds the READ_CALENDAR grant state in memory and compares each refresh with the previous
 * result. A change between two known states tells the push controller and re-arms every pending
 * flag, and a granted result posts the calendar observer start to the main thread. runIfPending
 * consumes a re-armed flag once. A per-user "already requested" flag lives in the default shared
 * preferences.
 */
package com.tencent.wemeet.module.calendar.observer

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appSettings
import com.tencent.wemeet.sdk.push.SystemLocalPushController

object CalendarPermission {
    private val prefs by lazy {
        PreferenceManager.getDefaultSharedPreferences(AppGlobals.getApplication())
    }

    /**
     * Flags start false, so runIfPending does nothing until a permission change has been seen.
     */
    private val pendingFlags = mutableMapOf(
        650144 to false
    )

    /**
     * This is null until the first refresh, so the first refresh is never treated as a change.
     */
    private var cachedPermission: Boolean? = null

    /**
     * 刷新日历读取权限并检查是否有变化
     */
    fun refreshPermission(): Boolean {
        val grantResult = ContextCompat.checkSelfPermission(
            AppGlobals.getApplication(),
            Manifest.permission.READ_CALENDAR
        )
        val last = cachedPermission
        val new = (grantResult == PackageManager.PERMISSION_GRANTED).also {
            cachedPermission = it
        }

        // The pair is ordered (new, last), and both helpers read it that way.
        val change = new to last

        notifyPermissionChange(change)
        // This runs on every granted refresh, not only on a change, so the observer start is
        // posted each time.
        onPermissionGranted(change)

        return change.first
    }

    fun runIfPending(flagKey: Int, action: () -> Unit) {
        // The flag is cleared before the action, so each re-arm runs it once; an unknown key reads
        // null and does nothing.
        if (pendingFlags[flagKey] == true) {
            pendingFlags[flagKey] = false
            action()
        }
    }

    /**
     * 首次请求日历读取权限
     */
    fun isFirstRequest(): Boolean {
        // For user id "42" the key is "cal_42_home_page_cal_perm_has_request".
        return !prefs.getBoolean(
            joinKey("cal", getUserId(), "home_page_cal_perm_has_request"),
            false
        )
    }

    /**
     * 标记请求过日历读取权限
     */
    fun markPermissionRequested() {
        prefs.edit().putBoolean(
            joinKey(
                "cal",
                getUserId(),
                "home_page_cal_perm_has_request"
            ),
            true
        ).apply()
    }

    /**
     * 通知日历读取权限变化
     * 权限变化时重新置位所有待执行标记
     */
    private fun notifyPermissionChange(change: Pair<Boolean, Boolean?>) {
        val (new, last) = change
        if (last == null || new == last) return

        SystemLocalPushController.onCalendarPermChange()
        // Only keys already in the map are set, so the map's size never changes here.
        pendingFlags.forEach { (k, _) -> pendingFlags[k] = true }
    }

    /**
     * 注册本地日历变化的监听器
     */
    private fun onPermissionGranted(value: Pair<Boolean, Boolean?>) {
        if (!(value.first)) return

        AppGlobals.postToMainThread {
            SystemCalendarObserver.startObserver()
        }
    }

    private fun joinKey(vararg keys: String) = keys.joinToString(separator = "_")

    private fun getUserId() = appSettings(AppGlobals.getApplication()).getString("user_id", "") ?: ""
}
