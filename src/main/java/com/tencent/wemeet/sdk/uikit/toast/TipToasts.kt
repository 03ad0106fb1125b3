package com.tencent.wemeet.sdk.uikit.toast

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast

/*
 * The names the views use for the toasts of this package; WmToast, SystemToast and DialogToast make
 * them.
 */

object TipToast {
    fun makeText(context: Context, resId: Int, duration: Int = Toast.LENGTH_SHORT): WmToast =
        WmToast.makeText(context, resId, duration)
}

object BaseToast {
    fun makeText(context: Context, resId: Int, duration: Int): WmToast = WmToast.makeText(context, resId, duration)
}

object TipDialogHelper {
    object Builder {
        fun makeText(context: Context, resId: Int): WmToast = WmToast.makeText(context, resId)
    }
}

object ToastUtil {
    /**
     * A system toast at a chosen place, with an icon before the text.
     */
    object TipToast {
        fun makeText(context: Context, resId: Int): WmToast = WmToast.makeText(context, resId)

        fun create(
            context: Context,
            text: String,
            style: Int,
            duration: Int,
            iconDrawable: Drawable?,
            gravity: Int,
            xOffset: Int,
            yOffset: Int
        ): WmToast = SystemToast.create(context, text, duration, style, iconDrawable, gravity, xOffset, yOffset)
    }

    val tipToast: TipToast
        get() = TipToast
}
