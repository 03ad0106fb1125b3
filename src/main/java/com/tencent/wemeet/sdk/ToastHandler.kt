/*
 * Shows a toast when a map property changes, but only if the map carries both toast_content and
 * toast_duration. The integer duration is converted through WmToast.toDurationType. The owning
 * view-model is used only to log its visibility.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class ToastHandler(private val model: StatefulViewModel) : StatefulViewModel.MapPropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
        val application = AppGlobals.application
        LogRouter.log(
            7,
            LogTag.DEFAULT.name,
            "${application.javaClass.simpleName}: newValue = $newValue visible = ${model.visible()}, vm = $this",
            null,
            "AppInitializer.kt",
            "handlePropChanged",
            384
        )
        // If either key is missing, the change is logged and otherwise ignored, so a partial map
        // shows no toast.
        if (newValue.has("toast_content") && newValue.has("toast_duration")) {
            val content = newValue.getString("toast_content")
            // The raw int is mapped to a WmToast duration type.
            val duration = WmToast.toDurationType(newValue.getInt("toast_duration"))
            WmToast.makeText(AppGlobals.application, content, duration).show()
        }
    }
}
