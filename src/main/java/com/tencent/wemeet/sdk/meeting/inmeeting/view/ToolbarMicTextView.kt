/*
 * Bound to view model type 30, this TextView logs each state change. It shows the string at
 * data.text and also sets it as the parent's content description.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class ToolbarMicTextView(ctx: Context, attrs: AttributeSet) :
    TextView(ctx, attrs), MVVMView<StatefulViewModel> {

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        Logger.log(6, "Log", "state: ${value.getInt("state")}", null, "ToolbarMicTextView.kt", "onStateChange", 24)
        (value.getMap("data")?.let {
            if (it.has("text")) {
                it.getString("text")
            } else null
        } ?: "").let {
            // An empty value leaves the current text and content description unchanged, so a state
            // without text never clears the label.
            if (!TextUtils.isEmpty(it)) {
                text = it
                (this.parent as ViewGroup).contentDescription = it
            }
        }
    }

    override val viewModelType: Int get() {
        return 30
    }

    companion object
}
