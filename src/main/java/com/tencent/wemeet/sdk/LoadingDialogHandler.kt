/*
 * Shows or hides a loading dialog when a map property changes: show picks which, and msg supplies
 * optional text. The target is the foreground activity, else the top of ActivityStack, and only a
 * BaseActivity receives the call.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * 不需要实现回调的 loading dialog
 */
class LoadingDialogHandler : StatefulViewModel.MapPropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
        val needShow = newValue["show"].asBoolean()
        // A missing msg key yields empty text instead of reading an absent key.
        val content = if (newValue.has("msg")) newValue["msg"].asString() else ""
        val activity = AppGlobals.foregroundActivity ?: ActivityStack.top()
        // The application context used as a fallback is never a BaseActivity, so when no activity
        // is found the request is dropped without effect.
        val context = activity ?: AppGlobals.application.baseContext
        LogRouter.log(
            6,
            LogTag.DEFAULT.name,
            "ShowOrHideLoadingDialog -> ${AppGlobals.foregroundActivity} , ${ActivityStack.top()}",
            null,
            "AppInitializer.kt",
            "handlePropChanged",
            423
        )
        (context as? BaseActivity)?.apply {
            if (needShow) showLoading(content, true) else dismissLoading()
        }
    }
}
