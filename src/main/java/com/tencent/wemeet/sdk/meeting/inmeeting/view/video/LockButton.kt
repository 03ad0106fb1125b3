/*
 * An image button that sends code 10 to its view model on click. It takes one map property:
 * "visible" shows or removes the button, and "locked" picks between the locked and unlocked video
 * drawables.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class LockButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 143

    init {
        setOnClickListener {
            getViewModel().handle(10)
        }
    }

    @VMProperty(name = 360021)
    fun onButtonInfoChanged(param: Variant.Map) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        visibility = if (param.getBoolean("visible")) View.VISIBLE else View.GONE

        val locked = param.getBoolean("locked")
        // The icon is applied as the background, not the image source.
        setBackgroundResource(if (locked) R.drawable.video_lockvideo else R.drawable.video_unlockvideo)
    }
}
