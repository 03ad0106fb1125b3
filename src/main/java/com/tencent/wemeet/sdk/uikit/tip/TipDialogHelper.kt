package com.tencent.wemeet.sdk.uikit.tip

import android.content.Context
import com.tencent.wemeet.sdk.uikit.toast.Toast2

/**
 * Text toasts under the name TipDialogHelper; [Toast2] makes them.
 */
object TipDialogHelper {
    fun makeText(context: Context, text: String, duration: Int): Toast2 = Toast2.makeText(context, text, duration)
}
