package com.tencent.wemeet.sdk.meeting.calendar

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.app.AppGlobals

object CalendarSettings {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)
    private val accountsKey: String = "calendar_accounts"
    private val switchKey: String = "calendar_switch"

    private var selectedAccount: String = ""
    fun hasCalendarPermission(): Boolean {
        return AppGlobals.application.packageManager.checkPermission(
            Manifest.permission.READ_CALENDAR,
            AppGlobals.application.packageName
        ) == PackageManager.PERMISSION_GRANTED
    }
}
