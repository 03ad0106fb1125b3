package com.tencent.wemeet.sdk.uikit.tips

import android.content.Context
import com.tencent.wemeet.sdk.uikit.toast.Toast2

/**
 * Toasts under the name TipDialogHelper; [Toast2] makes them. makeTipText takes the icon type of
 * Toast2 (1 success, 2 and 3 info, 4 error).
 */
object TipDialogHelper {
    fun makeText(context: Context, resId: Int, duration: Int): Toast2 = Toast2.makeText(context, resId, duration)

    fun makeTipText(context: Context, iconType: Int, text: String, duration: Int): Toast2 =
        Toast2.makeText(context, iconType, text, duration)
}
