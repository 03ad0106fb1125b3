package com.tencent.wemeet.sdk.uikit.toast

import android.content.Context
import android.widget.Toast
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

interface WmToast {

    companion object {
        /**
         * Make a standard toast that just contains a text view.
         *
         * @param context  The context to use.  Usually your [android.app.Application]
         * or [android.app.Activity] object.
         * @param text     The text to show.  Can be formatted text.
         * @param duration How long to display the message.
         * @param gravity  1: top, 2: bottom, otherwise center.
         *
         */
        fun makeText(
            context: Context,
            text: String,
            duration: Int = Toast.LENGTH_SHORT,
            gravity: Int = 1,
            animateIn: Boolean = true,
            animateOut: Boolean = true
        ): WmToast {
            // Forwards with iconType 0, so no icon. This overload defaults gravity to 1 (top),
            // while the full overload defaults to 0 (center).
            return makeText(context, 0, text, duration, gravity, animateIn, animateOut)
        }

        /**
         * Make a standard toast that just contains a text view.
         *
         * @param context  The context to use.  Usually your [android.app.Application]
         * or [android.app.Activity] object.
         * @param resId    The resource id of the string resource to use.  Can be formatted text.
         * @param duration How long to display the message.
         *
         */
        fun makeText(context: Context, resId: Int, duration: Int = Toast.LENGTH_SHORT, gravity: Int = 1): WmToast {
            // Forwards to the text overload, so both animations stay enabled.
            val text = context.getString(resId)
            return makeText(context, text, duration, gravity)
        }

        /**
         * Make a standard toast that just contains a text view.
         *
         * @param context  The context to use.  Usually your [android.app.Application]
         * or [android.app.Activity] object.
         * @param text     The text to show.  Can be formatted text.
         * @param iconType     Which type of icon to display.
         * @param duration How long to display the message.
         * @param animateOut Will this toast have an exit animation, for DialogToast only
         *
         */
        fun makeText(
            context: Context,
            iconType: Int,
            text: String,
            duration: Int = Toast.LENGTH_SHORT,
            gravity: Int = 0,
            animateIn: Boolean = true,
            animateOut: Boolean = true,
            style: Int = 1
        ): WmToast {
            // DialogToast needs a context that resolves to an Activity. Otherwise a SystemToast is
            // used, and iconType, gravity and both animation flags are dropped.
            return if (context.asActivity() != null) {
                DialogToast.create(context, text, duration, style, iconType, gravity, animateIn, animateOut)
            } else {
                LogRouter.log(4, LogTag.DEFAULT.name,
                    "context is not a activity! Use system toast instead, please check: $context", null,
                    "WmToast.kt", "makeText", 88)
                SystemToast.create(context, text, duration, style)
            }
        }

        /**
         * Example: 2000 ms or less gives LENGTH_SHORT and 2001 ms gives LENGTH_LONG. This matches
         * the 2000/3500 ms mapping used by both toasts.
         */
        internal fun toDurationType(duration: Int) =
            if (duration <= 2000L) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
    }

    fun show()

    fun cancel()
}
