/*
 * Sends params.message as plain text to WhatsApp through an ACTION_SEND intent that targets
 * WhatsApp's package. If no activity can take the intent, the error is logged rather than thrown.
 * isInstalled checks for the app by looking up the same package name in PackageManager.
 */
package com.tencent.wemeet.sdk.share3

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.share2.SharingParams
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.calendarwork.sdk.log.LoggerHolder

class WhatsAppWebpageSharing(private val params: SharingParams) : ShareRequest() {
    override fun launch(activity: Activity) {
        val whatsappIntent = Intent(Intent.ACTION_SEND)
        whatsappIntent.type = "text/plain"
        // Pinning the package stops other apps from taking the intent, so a missing WhatsApp makes
        // startActivity throw ActivityNotFoundException.
        whatsappIntent.setPackage("com.whatsapp")
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, params.message)
        LoggerHolder.log(6, LogTag.getDefault().name, "will send whatsappIntent $whatsappIntent", null, "WhatsAppWebpageSharing.kt", "onSend", 18)

        try {
            activity.startActivity(whatsappIntent)
        } catch (ex: ActivityNotFoundException) {
            LoggerHolder.log(6, LogTag.getDefault().name, "ActivityNotFoundException $ex", null, "WhatsAppWebpageSharing.kt", "onSend", 22)
        }
    }

    override fun isInstalled(context: Context): Boolean {
        val pm = context.packageManager
        try {
            // For a package that isn't installed this lookup throws; any exception ends in false.
            pm.getPackageInfo("com.whatsapp", 0)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
