/*
 * Builds themed icons for image buttons. getIconData turns a resource id into three image paths,
 * read from the theme's "imagebutton_system_mobile" component data and cached per id. loadIcon
 * loads those images in a coroutine launched on the view and sets them as one state list drawable.
 * The object registers itself with ThemeManager when it is first initialized.
 */
package com.tencent.wemeet.uikit.loader.button

import android.content.Context
import android.util.ArrayMap
import android.widget.ImageView
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.os.isWebProcess
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uikit.annotation.UiConfigBinder
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.delegate.CoroutineViewHelper.launch
import com.tencent.wemeet.uikit.loader.StateListDrawableLoader
import com.tencent.wemeet.uikit.loader.api.LoaderApi

object ButtonIconLoader : LoaderApi {
    /**
     * Filled lazily by getIconData, so each id is resolved once and the same IconUiData is
     * returned on every later call.
     */
    private val iconCache = ArrayMap<String, IconUiData>()
    private val toolBarIconCache = ArrayMap<String, ToolBarIconUiData>()

    init {
        ThemeManager.registerLoader(this)
    }

    private fun getIconData(resId: String): IconUiData {
        // The web process check runs inside the getOrPut block, so it happens only the first time
        // a given resId is asked for.
        return iconCache.getOrPut(resId) {
            // The web process uses the bundled close button images instead of the theme config.
            val iconData: IconUiData = if (AppGlobals.application.isWebProcess()) {
                IconUiData(
                    "themes/default/res/app/platform/system/imagebutton_close_normal@3x.png",
                    "themes/default/res/app/platform/system/imagebutton_close_press@3x.png",
                    "themes/default/res/app/platform/system/imagebutton_close_normal@3x.png",
                )
            } else {
                UiConfigBinder.createFromMap(
                    ThemeManager.getComponentData("imagebutton_system_mobile", resId, 1),
                    IconUiData::class.java
                )
            }
            iconData
        }
    }

    fun loadIcon(context: Context, imageView: ImageView, resId: String, width: Int, height: Int) {
        val iconData = getIconData(resId)
        imageView.launch {
            // Paths are passed as disabled, pressed, normal, the same order as the state sets
            // below.
            val drawables = ThemeManager.imageLoader.loadDrawables(
                context, listOf(
                    iconData.disableImagePath,
                    iconData.pressImagePath,
                    iconData.normalImagePath,
                ), width, height
            )
            if (drawables.isNotEmpty()) {
                // The empty state set matches any state, so it comes last and the disabled and
                // pressed entries are tested before it.
                imageView.setImageDrawable(
                    StateListDrawableLoader.createStateListDrawable(
                        listOf(
                            intArrayOf(-android.R.attr.state_enabled),
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf()
                        ),
                        drawables
                    )
                )
            } else {
                // Nothing is set on the view in this case, so it keeps whatever drawable it
                // already had.
                LogRouter.log(3, LogTag.DEFAULT.name, "loadIconFailed:${resId}", null, "unknown_file", "unknown_method", 0)
            }
        }
    }
}
