package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.uikit.toast.SystemToast
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object ToastParamHandler: (Map<Any, Any>) -> Unit {
    override fun invoke(param: Map<Any, Any>) {
        // Numeric params arrive as Long; a missing or differently typed key throws here.
        val flags = (param["flags"] as Long).toInt()
        val content = param["content"] as String
        val duration = WmToast.toDurationType((param["duration"] as Long).toInt())
        // Bit 1 of flags picks a system toast on the application context, which needs no activity.
        // Otherwise icon is read and a WmToast is built on the paused activity.
        val toast = if (flags and 1 != 0) {
            SystemToast.create(AppGlobals.application, content, duration)
        } else {
            val iconId = (param["icon"] as Long).toInt()
            val activity = AppGlobals.pausedActivity
            if (activity != null) WmToast.makeText(activity, iconId, content, duration) else null
        }
        // With no paused activity there is no toast, so it is logged instead of shown.
        if (toast == null) {
            LogRouter.log(6, LogTag.getDefault().getName(), "toast is null : $content", null, "UIWebViewActivity.kt", "invoke", 821)
        } else {
            toast.show()
        }
    }
}
