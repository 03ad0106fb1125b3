package com.tencent.wemeet.sdk.meeting.calendar

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.CalendarUtils

/**
 * Whether meetings are written to the system calendar, and into which of its calendars: the
 * switch, the chosen calendars (by id) and whether the user has set them himself. Before the user
 * does, the switch follows what the settings view model sends for the account (setCreateMeetingForLoginTime).
 */
object CalendarSettings {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)
    private val accountsKey: String = "calendar_accounts"
    private val switchKey: String = "calendar_switch"
    private val userChangedKey: String = "calendar_user_settings_changed"

    private var selectedAccount: String = ""
    fun hasCalendarPermission(): Boolean {
        return AppGlobals.application.packageManager.checkPermission(
            Manifest.permission.READ_CALENDAR,
            AppGlobals.application.packageName
        ) == PackageManager.PERMISSION_GRANTED
    }

    /** The system calendar can be read and written only with the calendar permission. */
    fun isCalendarAvailable(): Boolean = hasCalendarPermission()

    /** True once the user has turned the switch himself. */
    val isUserSettingsChanged: Boolean
        get() = preferences.getBoolean(userChangedKey, false)

    fun isSyncOn(): Boolean = preferences.getBoolean(switchKey, false)

    /** The user turned the switch. */
    fun setSyncOn(on: Boolean) {
        preferences.edit().putBoolean(switchKey, on).putBoolean(userChangedKey, true).apply()
    }

    /** The account's setting as the view model sends it; it holds until the user sets his own. */
    fun setCreateMeetingForLoginTime(on: Boolean) {
        if (!isUserSettingsChanged) {
            preferences.edit().putBoolean(switchKey, on).apply()
        }
    }

    /** Marks which of [calendarBeans] are chosen; with none saved yet, all of them are. */
    fun getCalendarBeans(calendarBeans: MutableList<CalendarBean>): MutableList<CalendarBean> {
        val saved = preferences.getStringSet(accountsKey, null)
        calendarBeans.forEach { it.isChecked = saved == null || saved.contains(it.id.toString()) }
        return calendarBeans
    }

    fun saveCalendarBeans(calendarBeans: List<CalendarBean>) {
        val chosen = calendarBeans.filter { it.isChecked }.map { it.id.toString() }.toSet()
        preferences.edit().putStringSet(accountsKey, chosen).apply()
    }

    /** Drops chosen calendars that the system calendar no longer has. */
    fun refresh() {
        val saved = preferences.getStringSet(accountsKey, null) ?: return
        if (!isCalendarAvailable()) {
            return
        }
        val existing = CalendarUtils.calendars().map { it.id.toString() }.toSet()
        val kept = saved.filter { existing.contains(it) }.toSet()
        if (kept.size != saved.size) {
            preferences.edit().putStringSet(accountsKey, kept).apply()
        }
    }
}
