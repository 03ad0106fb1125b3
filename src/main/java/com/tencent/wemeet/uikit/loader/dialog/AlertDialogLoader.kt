/*
 * Supplies the alert dialog's theme data, which is built once from the "alert_mobile#android"
 * component and then cached, and loads the dialog's nine-patch background for a view.
 */
package com.tencent.wemeet.uikit.loader.dialog

import android.view.View
import com.tencent.wemeet.uikit.annotation.UiConfigBinder
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.delegate.CoroutineViewHelper
import com.tencent.wemeet.uikit.loader.DrawableCallback
import com.tencent.wemeet.uikit.loader.api.LoaderApi

object AlertDialogLoader : LoaderApi {

    /**
     * This is filled on the first getData call and is then reused, since nothing in this object
     * clears it.
     */
    private var cachedData: AlertDialogUiData? = null

    fun getData(): AlertDialogUiData {
        if (cachedData == null) {
            cachedData = UiConfigBinder.createFromMap(ThemeManager.getComponentData("alert_mobile#android"), AlertDialogUiData::class.java)
        }
        // The cast cannot fail here, because the branch above has just assigned the field if it
        // was null.
        return cachedData as AlertDialogUiData
    }

    fun loadBackground(view: View, listener: DrawableCallback) {
        CoroutineViewHelper.launchOnView(view) {
            val drawable = ThemeManager.imageLoader.loadNinePatchDrawable(
                view.context,
                getData().bgImage
            )
            // A missing drawable leads to onClear rather than onDrawable, so the listener gets one
            // or the other and never both.
            if (drawable == null) {
                listener.onClear()
            } else {
                listener.onDrawable(drawable)
            }
        }
    }
}
