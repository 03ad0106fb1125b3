/*
 * Binds the chat input toolbar to a view model of type 182. Each VMProperty method receives one
 * numbered property and either updates a child view or forwards the value to the host through
 * Callback. Child views are found through findCachedView, which looks each id up once and then
 * reuses the result.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setLeftCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.gone
import com.tencent.wemeet.sdk.view.invisible
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.view.visible
import java.util.HashMap

@WemeetModule(name = "app")
class ChattingToolbarContainer @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, style: Int = 0) :
    ConstraintLayout(ctx, attrs, style), MVVMView<StatefulViewModel> {

    /**
     * Implemented by the host to receive values that this view does not display itself.
     */
    interface Callback {
        fun onImageCompressDirChanged(dir: String)
        fun onChatSelectEnableChanged(enable: Boolean)
    }

    /**
     * Stays null until setCallback is called; forwarded updates that arrive earlier are dropped by
     * the safe calls.
     */
    private var callback: Callback? = null

    fun setCallback(cb: Callback) {
        callback = cb
    }

    @VMProperty(name = 170054)
    fun onPrivateChatHint(hint: String) {
        (findCachedView(R.id.sendToUserDetail) as TextView).text = hint
    }

    @VMProperty(name = 170046)
    fun onAuthorityInfoUpdate(data: Variant.Map) {
        // When chat is disabled, the recipient and edit rows become invisible and keep their
        // space, the tips text shows disable_chat_desc, and the plus layout is removed from layout
        // entirely.
        if (data.getBoolean("disable_chat")) {
            (findCachedView(R.id.layout_msg_to) as ConstraintLayout).invisible()
            (findCachedView(R.id.layout_edit) as LinearLayout).invisible()
            (findCachedView(R.id.disable_chat_tips_tv) as TextView).apply {
                visible()
                text = data.getString("disable_chat_desc")
            }
            (findCachedView(R.id.plusLayout) as LinearLayout).gone()
        } else {
            (findCachedView(R.id.layout_msg_to) as ConstraintLayout).visible()
            (findCachedView(R.id.layout_edit) as LinearLayout).visible()
            (findCachedView(R.id.disable_chat_tips_tv) as TextView).invisible()
        }

        // The icon choice is independent of disable_chat, so it is applied to the tips view even
        // while that view is hidden; otherwise 0 is passed.
        if (data.getBoolean("need_show_icon")) {
            (findCachedView(R.id.disable_chat_tips_tv) as TextView).setLeftCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_waiting_no_host)
        } else {
            (findCachedView(R.id.disable_chat_tips_tv) as TextView).setLeftCompoundDrawablesWithIntrinsicBounds(0)
        }
        // The chat-mode wording is shown and logged only when allow_chat_wording_show is true.
        if (!data.getBoolean("allow_chat_wording_show")) {
            (findCachedView(R.id.chatModeTips) as TextView).invisible()
        } else {
            val text = data.getString("allow_chat_wording_desc")
            (findCachedView(R.id.chatModeTips) as TextView).apply {
                visible()
                this.text = text
            }
            Logger.log(6, "Log", "onChatModeUpdate $text", null, "ChattingToolbarContainer.kt", "onAuthorityInfoUpdate", 72)
        }

        // Reads a boolean value, falling back to the default when the key is absent
        fun Variant.Map.getBoolean(key: String, default: Boolean): Boolean {
            // A two-argument local overload; the one-argument getBoolean used elsewhere reads the
            // key without this presence check.
            return if (has(key)) {
                getBoolean(key)
            } else {
                default
            }
        }
        // For example, if the map has no allow_chat_select_enable key, the callback receives
        // false.
        callback?.onChatSelectEnableChanged(data.getBoolean("allow_chat_select_enable", false))
    }

    @VMProperty(name = 170045)
    fun onImageCompressDirUpdate(dir: String) {
        callback?.onImageCompressDirChanged(dir)
    }

    @VMProperty(name = 170050)
    fun onPrivateChatHintUpdate(visible: Boolean) {
        (findCachedView(R.id.sendToUserDetail) as TextView).setVisible(visible)
    }

    @VMProperty(name = 170051)
    fun onChatLabelUpdate(label: String) {
        (findCachedView(R.id.sendToUserName) as TextView).text = label
    }

    /**
     * Identifies which view model this view is bound to.
     */
    override val viewModelType: Int get() = 182

    /**
     * Created on first lookup and never cleared, so entries live as long as this view.
     */
    private var viewCache: HashMap<Int, View>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The first call for an id runs findViewById and stores the result; later calls return the
        // stored view without searching the hierarchy.
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }
}
