/*
 * Shows or hides a red dot from a bound boolean. The view paints the dot drawable as its own
 * background for true and a transparent colour for false, so it keeps its size and place in the
 * layout either way.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class HomeRedDotView @JvmOverloads constructor(
    context: Context, attr: AttributeSet
) : View(context, attr), MVVMView<StatefulViewModel> {
    override val viewModelType: Int get() {
        return 127
    }

    private val redDotDrawable = R.drawable.home_avatar_red_dot

    @VMProperty(name = 930009)
    fun bindRedDot(show: Boolean) {
        // Each call replaces the whole background, so repeated true or false values just redraw
        // the same state.
        if (show) {
            setBackgroundResource(redDotDrawable)
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
