/*
 * Sets the info button's icon from theme data. getInfoButtonData reads the "info_button#mobile"
 * component once and keeps it in infoButtonData. loadIcon runs in a coroutine launched on the
 * image view, loads the checked and normal images at 24 dp square and sets them as a state list
 * drawable.
 */
package com.tencent.wemeet.uikit.loader.button

import android.widget.ImageView
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uikit.annotation.UiConfigBinder
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.delegate.CoroutineViewHelper.launch
import com.tencent.wemeet.uikit.loader.DensityConverter.dpToPx
import com.tencent.wemeet.uikit.loader.StateListDrawableLoader
import com.tencent.wemeet.uikit.loader.api.LoaderApi

object InfoButtonLoader : LoaderApi {

    /**
     * Stays null until the first getInfoButtonData call and is never cleared here, so the
     * component is not read again.
     */
    private var infoButtonData: InfoButtonUiData? = null

    private fun getInfoButtonData(): InfoButtonUiData {
        if (infoButtonData == null) {
            val componentData = ThemeManager.getComponentData("info_button#mobile")
            LogRouter.log(6, LogTag.DEFAULT.name, "info button:$componentData", null, "unknown_file", "unknown_method", 0)
            infoButtonData =
                UiConfigBinder.createFromMap(componentData, InfoButtonUiData::class.java)
        }
        return infoButtonData as InfoButtonUiData
    }

    fun loadIcon(imageView: ImageView) {
        imageView.launch {
            val widthAndHeight = dpToPx(24f)
            // An empty path is only logged, and loading still goes ahead with it.
            if (getInfoButtonData().checkedIconPath.isEmpty() || getInfoButtonData().normalIconPath.isEmpty()) {
                LogRouter.log(3, LogTag.DEFAULT.name, "empty icon path", null, "unknown_file", "unknown_method", 0)
            }
            val drawables = ThemeManager.imageLoader.loadDrawables(
                imageView.context,
                listOf(getInfoButtonData().checkedIconPath, getInfoButtonData().normalIconPath),
                widthAndHeight,
                widthAndHeight
            )
            // Unlike the guard in ButtonIconLoader, this one does not skip anything: the state
            // list is still built from the empty list and set on the view.
            if (drawables.isEmpty()) {
                LogRouter.log(
                    3,
                    LogTag.DEFAULT.name,
                    "empty drawable list:${getInfoButtonData().checkedIconPath}\n${getInfoButtonData().normalIconPath}",
                    null,
                    "unknown_file",
                    "unknown_method",
                    0
                )
            }
            // The checked image goes with the selected state, and the empty set is the fallback
            // for every other state.
            val drawable = StateListDrawableLoader.createStateListDrawable(
                listOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(),
                ),
                drawables
            )
            imageView.setImageDrawable(drawable)
        }
    }
}
