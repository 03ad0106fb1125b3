/*
 * A blank spacer view that reserves room for the status bar by measuring to the screen's full
 * width and the status bar's height.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ScreenUtil

@WemeetModule(name = "calendar_event")
class StatusBarSpace(context: Context, attributeSet: AttributeSet) : View(context, attributeSet, 0) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces the size that super chose from the measure specs, so layout params have no
        // effect on this view's size.
        setMeasuredDimension(ScreenUtil.getScreenWidth(), ScreenUtil.getStatusBarHeight())
    }

}
