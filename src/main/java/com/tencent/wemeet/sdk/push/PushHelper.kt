package com.tencent.wemeet.sdk.push

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object PushHelper {
    private const val REQUEST_CODE_POST_NOTIFICATIONS = 1016

    /**
     * The calendar page asks for the calendar permission when it is created, and then for the push
     * one: from Android 13 on, no notification (push or local reminder) shows without
     * POST_NOTIFICATIONS. Android itself stops asking once the user has turned it down for good.
     */
    fun onCalendarPageCreate() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        val activity = AppGlobals.foregroundActivity ?: return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return
        }
        LogRouter.log(6, LogTag.DEFAULT.name, "request POST_NOTIFICATIONS", null, "PushHelper.kt", "onCalendarPageCreate", 0)
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE_POST_NOTIFICATIONS)
    }
}
