package com.tencent.wemeet.sdk.uikit.tips

import android.content.Context
import com.tencent.wemeet.sdk.uikit.toast.WmToast

/**
 * Toasts under the name TipDialogHelper; [WmToast] makes them. makeTipText takes the icon type of
 * WmToast (1 success, 2 and 3 info, 4 error).
 */
object TipDialogHelper {
    fun makeText(context: Context, resId: Int, duration: Int): WmToast = WmToast.makeText(context, resId, duration)

    fun makeTipText(context: Context, iconType: Int, text: String, duration: Int): WmToast =
        WmToast.makeText(context, iconType, text, duration)
}
