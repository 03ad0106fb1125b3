/*
 * Checks whether the package named by target_app_id is installed. It reports the answer to the
 * model as code 28, with 1 for installed and 0 otherwise.
 */
package com.tencent.wemeet.sdk

import android.text.TextUtils
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * 判断 target_app_id 对应的应用是否已安装
 */
class TargetAppInstalledHandler(private val model: StatefulViewModel) :
    StatefulViewModel.MapPropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
        var targetAppId = ""
        if (newValue.has("target_app_id")) {
            targetAppId = newValue.getString("target_app_id")
        }
        var isTargetAppInstalled = 0
        // A missing or empty id skips the lookup and reports 0.
        if (!TextUtils.isEmpty(targetAppId)) {
            // getPackageInfo throws for a package that is not installed. That makes the catch the
            // normal not-installed path, which also sets 0.
            try {
                val packageManager = AppGlobals.application.packageManager
                val packageInfo =
                    packageManager.getPackageInfo(targetAppId, 0)
                isTargetAppInstalled = if (packageInfo != null) 1 else 0
            } catch (ex: Exception) {
                LogRouter.log(
                    3, LogTag.DEFAULT.name, "${ex}.toString", null,
                    "AppInitializer.kt", "handlePropChanged", 632
                )
                isTargetAppInstalled = 0
            }
        }
        val result: Variant = Variant.ofMap("code" to isTargetAppInstalled).variant
        model.handle(28, result)
    }
}
