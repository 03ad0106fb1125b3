/*
 * Helpers for app notifications: random notification ids, a silent and non-vibrating builder,
 * opening the system notification settings and reading whether notifications are enabled. On
 * Android O and later, building also registers the named channel as a side effect. Failures to
 * open the settings or check the permission are logged through LogRouter rather than thrown.
 */
package com.tencent.wemeet.sdk.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.UUID

object NotificationUtil {
    val instance: NotificationUtil get() = this

    fun generateRandomNotificationId(): Int {
        val uuid = UUID.randomUUID().toString()
        val id = Math.abs(uuid.hashCode())
        LogRouter.log(6, LogTag.defaults.name, "random id = $id", null,
            "NotificationUtil.kt", "getRandomNotificationId", 34)
        // Ids above Integer.MAX_VALUE - 99999 (2147383648) are rejected and a new UUID is drawn,
        // so a returned id is at most 2147383648.
        return if (Integer.MAX_VALUE - 99999 < id) {
            generateRandomNotificationId()
        } else {
            id
        }
    }

    fun createNotificationBuilder(channelId: String, channelName: String): Notification.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = AppGlobals.application
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // From Android O, channel settings rather than the builder control sound and
            // vibration, so both are turned off on the channel at default importance.
            val notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.description = channelName
            notificationChannel.enableVibration(false)
            notificationChannel.setSound(null, null)

            notificationManager.createNotificationChannel(notificationChannel)

            Notification.Builder(AppGlobals.application, channelId)
        } else {
            // Before O there are no channels, so silence is set on the builder itself: a vibrate
            // pattern of just 0 and a null sound.
            @Suppress("DEPRECATION")
            Notification.Builder(AppGlobals.application)
                .setVibrate(longArrayOf(0))
                .setSound(null)
        }
    }

    fun openNotificationSettings(context: Context) {
        val intent = Intent()
        // The intent depends on the API level. O and later pass the package through the standard
        // extra. Lollipop to N use the "app_package" and "app_uid" extras. Older versions fall
        // back to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + context.packageName)
        }

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.defaults.name,
                "[notification_setting] open setting failed, error=${e.message}", null,
                "NotificationUtil.kt", "openNotificationSettings", 89)
        }
    }

    fun hasNotificationPermission(): Boolean {
        try {
            // Returns false when the check throws as well as when notifications are off.
            return NotificationManagerCompat.from(AppGlobals.application).areNotificationsEnabled()
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.defaults.name,
                "[notification_setting] judge enable status failed, error=${e.message}", null,
                "NotificationUtil.kt", "hasNtPermission", 97)
        }

        return false
    }


}
