/*
 * A settings panel that shows the view model's list as checkable items. Each item is built from a
 * map's "content" and "checked" entries, and the map's variant becomes the item id. buildState
 * hands each map to createItemState, and handleVariant passes its argument to the view model under
 * code 0. A back click goes to the registered BackCallback, and the close button is visible only
 * while a listener is set.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class MuteOnJoinSelectView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : SettingView(ctx, attrs, style),
    MVVMView<StatefulViewModel> {

    /**
     * Stays null until setCallBack is called, so back clicks before then do nothing.
     */
    private var callback: BackCallback? = null

    init {
        leftBackButton.setOnClickListener {
            callback?.onBack()
        }
    }

    override val viewModelType: Int
        get() = 193

    override fun buildState(data: Variant.Map): SelectState {
        return createItemState(data)
    }

    override fun handleVariant(param: Variant) {
        getViewModel().handle(0, param)
    }

    @VMProperty(name = 230170)
    fun updateMuteOnJoinSettingsList(value: Variant.List) {
        bind(value)
    }

    @VMProperty(name = 230171)
    fun updateSettingsTitle(title: String) {
        titleTextView.text = title
    }

    /**
     * Returns the CheckItem subtype, so every state that buildState produces is a CheckItem.
     */
    protected fun createItemState(data: Variant.Map): CheckItem {
        val content = data.getString("content")
        val checked = data.getBoolean("checked")
        val id = data.variant
        return CheckItem(content, id, checked)
    }

    fun setCloseListener(l: OnClickListener?) {
        // A null listener hides the close button and clears its click handler. Any non-null
        // listener shows it.
        rightCloseButton.visibility = if (l != null) View.VISIBLE else View.GONE
        rightCloseButton.setOnClickListener(l)
    }

    interface BackCallback {
        fun onBack()
    }

    fun setCallBack(callback: BackCallback) {
        this.callback = callback
    }
}
