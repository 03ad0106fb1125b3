/*
 * Turns a view model's alert request into a Dialog: it logs the calling activity, the parameters
 * and the callback handle, wraps the handle in an InteractiveHandler, and lets the owning
 * BaseActivity build the native dialog.
 */
package com.tencent.wemeet.sdk.base

import android.app.Dialog
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class BaseAlertHandler(private val ctx: BaseActivity) : StatefulViewModel.UIAlertHandler() {
    override fun onBuild(param: Variant.Map, callback: Long): Dialog {
        val tag = LogTag.default()
        val message = "${ctx.javaClass.simpleName}: param = $param, callback =$callback,"
        LogRouter.log(7, tag.name, message, null, "BaseAlertHandler.kt", "onBuild", 12)
        val interactiveHandler = InteractiveHandler(callback)
        return ctx.createNativeDialog(interactiveHandler, param)
    }

    companion object
}
