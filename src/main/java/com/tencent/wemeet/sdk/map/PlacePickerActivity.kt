/*
 * Shows the activity_place_picker layout in a bottom sheet that fills the screen height minus the
 * status bar and cannot be dragged.
 */
package com.tencent.wemeet.sdk.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.util.DeviceUtil

internal class PlacePickerActivity : BaseBottomSheetActivity() {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.activity_place_picker, parent, false)
    }

    override fun getSheetHeightPx(context: Context, screenHeight: Int): Int {
        // For example, a 2400 px screen with a 100 px status bar gives a 2300 px sheet.
        return screenHeight - DeviceUtil.getStatusBarHeight(context)
    }

    override fun isDraggable(): Boolean {
        return false
    }
}
