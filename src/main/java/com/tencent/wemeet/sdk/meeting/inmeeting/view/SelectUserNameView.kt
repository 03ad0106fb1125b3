/*
 * Bound to view model type 182, this TextView forwards three view-model properties to one
 * registered callback: the chat target label, the private chat hint and the private mode flag. It
 * never sets its own text.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class SelectUserNameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : TextView(context, attrs, style), MVVMView<StatefulViewModel> {

    private var callback: SelectUserNameCallback? = null

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setCallback(cb: SelectUserNameCallback) {
        this.callback = cb
    }

    @VMProperty(name = 170051)
    fun onUpdateChatTargetLabel(name: String) {
        // Updates that arrive before setCallback are dropped, because callback is still null.
        callback?.onChatTargetLabelChanged(name)
    }

    @VMProperty(name = 170054)
    fun onPrivateChatHint(hint: String) {
        callback?.onHintChanged(hint)
    }

    @VMProperty(name = 170050)
    fun onUpdateChatInfo(isPrivate: Boolean) {
        callback?.onChatModeChanged(isPrivate)
    }

    override val viewModelType: Int get() {
        return 182
    }

    interface SelectUserNameCallback {
        fun onChatTargetLabelChanged(name: String)
        fun onChatModeChanged(isPrivate: Boolean)
        fun onHintChanged(hint: String)
    }
}
