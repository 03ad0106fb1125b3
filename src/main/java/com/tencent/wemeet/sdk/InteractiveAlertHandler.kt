/*
 * Builds an alert that keeps a link back to its caller. The native callback handle is wrapped in
 * an InteractiveHandler and passed with the alert parameters to AppInitializer.buildAlert, and
 * whatever Dialog that returns, null included, goes back to the view-model.
 */
package com.tencent.wemeet.sdk

import android.app.Dialog
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

// 交互式 Alert，与 App 之间有反馈机制
class InteractiveAlertHandler : StatefulViewModel.UIAlertHandler() {
    override fun onBuild(param: Variant.Map, callback: Long): Dialog? {
        LogRouter.log(7, LogTag.DEFAULT.name, "param = $param, callback =$callback,", null, "AppInitializer.kt", "onBuild", 396)
        val handler = InteractiveHandler(callback)
        return AppInitializer.buildAlert(handler, param)
    }
}
