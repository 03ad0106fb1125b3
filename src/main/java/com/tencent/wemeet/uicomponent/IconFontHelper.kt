package com.tencent.wemeet.uicomponent

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Icons of the WCA icon font as drawables, by icon number; [DrawableResIdProvider] maps them.
 */
object IconFontHelper

fun IconFontHelper.getIconDrawable(context: Context, iconName: Int): Drawable? =
    DrawableResIdProvider.getDrawable(context, iconName)
