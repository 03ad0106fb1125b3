/*
 * Supplies popover styling (text color, size, weight, line spacing, background and arrow images),
 * built once from the theme's "popover#android" component data and cached, or fixed defaults in
 * the web process. Both apply methods read popover, so they follow the same choice of source.
 */
package com.tencent.wemeet.uikit.loader.popup

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.os.isWebProcess
import com.tencent.wemeet.uikit.annotation.UiConfigBinder
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.delegate.CoroutineViewHelper
import com.tencent.wemeet.uikit.loader.DrawableCallback
import com.tencent.wemeet.uikit.loader.api.LoaderApi

object PopoverUiLoader : LoaderApi {

    /**
     * Registers with ThemeManager on first access to this object.
     */
    init {
        ThemeManager.registerLoader(this)
    }

    private var cachedPopover: PopoverUiData? = null
        get() {
            // Built from the theme map on first read and reused on later reads.
            if (field == null) {
                field = UiConfigBinder.createFromMap(
                    ThemeManager.getComponentData("popover#android"), PopoverUiData::class.java
                )
            }
            return field
        }

    val popover: PopoverUiData
        get() {
            // The web process uses fixed default styling instead of the theme configuration
            if (AppGlobals.application.isWebProcess()) {
                return PopoverUiData(
                    Color.parseColor("#5E6166"),
                    12f,
                    Typeface.NORMAL,
                    1.5f,
                    "themes/default/res/uikit/platform/popover/bg_popover.9.png",
                    "themes/default/res/uikit/platform/popover/popover_arrow@3x.png"

                )
            }
            // Throws if createFromMap produced null.
            return cachedPopover!!
        }


    fun applyBackground(view: View, listener : DrawableCallback) {
        CoroutineViewHelper.launch(view) {
            // Loads inside a coroutine tied to the view; a null drawable calls onClear, so the
            // callback hears back either way.
            ThemeManager.imageLoader.loadNinePatchDrawable(view.context, popover.bgImage)?.run {
                listener.onDrawable(this)
            } ?: listener.onClear()

        }
    }

    fun applyArrowImage(arrowImageView: ImageView) {
        ThemeManager.imageLoader.showImage(arrowImageView.context,arrowImageView, popover.arrowImage)
    }
}
