package com.tencent.wemeet.sdk.push

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushManager
import com.tencent.wemeet.sdk.util.RomUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Glue to the TPNS push service (Tencent Cloud push): registration after login, unregistration
 * when push is switched off or suspended, and the notification housekeeping its receiver asks for.
 */
object QcloudPushController {

    /**
     * Registers this device with TPNS for the logged-in user [uniqueId]. On success [onToken] gets
     * the device token; a failed registration is only logged.
     */
    fun bindToken(context: Context, uniqueId: String, onToken: (String) -> Unit) {
        LogRouter.log(6, LogTag.DEFAULT.name, "TPNS bindToken uniqueId=$uniqueId", null, "QcloudPushController.kt", "bindToken", 0)
        XGPushManager.registerPush(context.applicationContext, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                // The token comes with the answer; the manager keeps it as well.
                val token = data as? String ?: XGPushManager.getToken(context.applicationContext)
                LogRouter.log(6, LogTag.DEFAULT.name, "TPNS register success token=$token, flag=$flag", null, "QcloudPushController.kt", "onSuccess", 0)
                onToken(token)
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                LogRouter.log(3, LogTag.DEFAULT.name, "TPNS register fail errCode=$errCode, msg=$msg", null, "QcloudPushController.kt", "onFail", 0)
            }
        })
    }

    fun unregister(context: Context) {
        LogRouter.log(6, LogTag.DEFAULT.name, "TPNS unregister", null, "QcloudPushController.kt", "unregister", 0)
        XGPushManager.unregisterPush(context.applicationContext, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                LogRouter.log(6, LogTag.DEFAULT.name, "TPNS unregister success flag=$flag", null, "QcloudPushController.kt", "onSuccess", 0)
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                LogRouter.log(3, LogTag.DEFAULT.name, "TPNS unregister fail errCode=$errCode, msg=$msg", null, "QcloudPushController.kt", "onFail", 0)
            }
        })
    }

    /**
     * Removes every notification of the app from the status bar.
     */
    fun cancelAllNotifications(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
    }

    /**
     * Clears the unread count on the launcher icon. Only Huawei's launcher keeps such a count
     * (set through its badge provider); on other devices nothing happens.
     */
    fun resetHuaweiBadgeNum(context: Context) {
        if (!RomUtil.isHuawei()) {
            return
        }
        try {
            val launcherClass = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className ?: return
            val extras = Bundle().apply {
                putString("package", context.packageName)
                putString("class", launcherClass)
                putInt("badgenumber", 0)
            }
            context.contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extras)
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.DEFAULT.name, "reset huawei badge failed", e, "QcloudPushController.kt", "resetHuaweiBadgeNum", 0)
        }
    }

    /**
     * Takes the custom content of a TPNS pass-through (text) message, one call per message. Nothing
     * in the app reads pass-through content, so it is only logged.
     */
    fun sendCustomContent(customContent: String) {
        LogRouter.log(6, LogTag.DEFAULT.name, "TPNS custom content: $customContent", null, "QcloudPushController.kt", "sendCustomContent", 0)
    }
}
