package com.tencent.wemeet.sdk.uikit.tip

import android.content.Context
import com.tencent.wemeet.sdk.uikit.toast.WmToast

/**
 * Text toasts under the name TipDialogHelper; [WmToast] makes them.
 */
object TipDialogHelper {
    fun makeText(context: Context, text: String, duration: Int): WmToast = WmToast.makeText(context, text, duration)
}
