/*
 * Supplies the device model name, looking first in memory, then at the app_settings entry, and
 * only then at Build.MODEL, which it stores in both places. Nothing is read until AppGlobals is
 * ready and the privacy agreement is granted.
 */
package com.tencent.wemeet.sdk.security

import android.os.Build
import androidx.core.content.edit
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appSettings
import com.tencent.wemeet.sdk.util.log.LogHelper

object DeviceModel {
    lateinit var mModelName: String

    val modelName: String
        get() {
            if (this::mModelName.isInitialized) return mModelName
            // UNKNOWN is returned without being cached, so a later call made after consent still
            // reads the real value.
            if (!AppGlobals.isInitialized || !AppGlobals.application.isPrivacyAgreementGranted()) {
                LogHelper.log("PrivacyTrack GetModel not initialized or privacy not agree", "Privacy.kt", "getMODEL", 27)
                return "UNKNOWN"
            }
            // Prefer the model name cached in the app settings
            AppGlobals.application.appSettings.getString("ro.product.model", "")?.let {
                // An empty stored string counts as absent and falls through to Build.MODEL.
                if (it.isNotEmpty()) {
                    mModelName = it
                    return it
                }
            }
            LogHelper.log("PrivacyTrack GetModel readApi", "Privacy.kt", "getMODEL", 37)
            val deviceModelName = Build.MODEL
            mModelName = deviceModelName
            // The androidx edit extension applies by default, so the value is in memory at once
            // and written to disk later.
            AppGlobals.application.appSettings.edit {
                putString("ro.product.model", deviceModelName)
            }
            return deviceModelName
        }
}
