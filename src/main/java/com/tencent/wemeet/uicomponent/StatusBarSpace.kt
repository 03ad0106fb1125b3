/*
 * A spacer that always measures to the full screen width and the status bar height from
 * DeviceUtil, whatever size its parent offers.
 */
package com.tencent.wemeet.uicomponent

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.util.DeviceUtil

class StatusBarSpace(context: Context, attributeSet: AttributeSet) : View(context, attributeSet, 0) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(DeviceUtil.screenWidth, DeviceUtil.getStatusBarHeight())
    }
}
