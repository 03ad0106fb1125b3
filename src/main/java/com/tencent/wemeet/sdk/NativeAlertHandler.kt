/*
 * Shows an alert through DialogFactory, using the application context and the alert parameters.
 * The owning view-model is used only to log its visibility, and the callback handle is only
 * logged.
 */
package com.tencent.wemeet.sdk

import android.app.Dialog
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.DialogFactory
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class NativeAlertHandler(private val model: StatefulViewModel) : StatefulViewModel.UIAlertHandler() {
    override fun onBuild(param: Variant.Map, callback: Long): Dialog? {
        val application = AppGlobals.application
        LogRouter.log(
            7,
            LogTag.DEFAULT.name,
            "${application.javaClass.simpleName}: param = $param, callback =$callback, visible = ${model.visible()}, vm = $this",
            null,
            "AppInitializer.kt",
            "onBuild",
            407
        )
        DialogFactory.showAlert(application, param)
        // null is returned even though an alert was shown, so the caller receives no Dialog for
        // the alert that DialogFactory created.
        return null
    }
}
