package com.tencent.wemeet.sdk.util

import android.app.Dialog
import android.content.Context
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.dialog.WmNativeDialog
import com.tencent.wemeet.sdk.uikit.toast.WmToast

/**
 * Builds and shows the toasts and alerts that the core asks for through a view model's UI
 * handlers, from their parameter maps.
 */
object DialogFactory {

    /**
     * Shows "toast_content" for "toast_duration" milliseconds (up to 2000 short, longer long)
     * and returns the toast.
     */
    fun makeToast(context: Context, param: Variant.Map): WmToast {
        val content = if (param.has("toast_content")) param.getString("toast_content") else ""
        val duration = if (param.has("toast_duration")) param.getInt("toast_duration") else 0
        return WmToast.makeText(context, content, WmToast.toDurationType(duration)).also { it.show() }
    }

    /**
     * Shows an alert (title, content, buttons as for WmNativeDialog) over the foreground
     * activity, or over [context] when none is in front. Nobody waits for its answer.
     */
    fun showAlert(context: Context, param: Variant.Map): Dialog {
        val host = AppGlobals.foregroundActivity ?: context
        return WmNativeDialog(host).makeNativeDialog(param, host, InteractiveHandler(0L)).also { it.show() }
    }
}
