/*
 * Membership selection panel for view model type 94, where every entry is shown as a check item.
 * Property 240052 delivers the list, and updateMemberShipList passes it to the inherited bind.
 * createMenuItem reads each entry's content and checked keys and keeps the whole entry as the
 * item's param. Taps go to the view model as event 0. The back button only notifies a
 * MembershipMenuCallback, and the close button is shown only while a listener is set.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel

@WemeetModule(name = "app")
class MembershipMenuView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : SettingView(ctx, attrs, style), MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 94

    /**
     * There is no type switch here, so every entry becomes a CheckItem and this never returns
     * null.
     */
    override fun createMenuItem(data: Variant.Map): CheckItem? {
        return CheckItem(
                wording = data.getString("content"),
                checked = data.getBoolean("checked"),
                param = data.variant
        )
    }

    override fun onMenuClick(option: Variant) {
        viewModel.handle(0, option)
    }

    //membership列表内容更新通知
    @Suppress("unused")
    @VMProperty(name = 240052)
    fun updateMemberShipList(value: Variant.List) {
        bind(value)
    }

    fun setCallBack(callback: MembershipMenuCallback) {
        this.callback = callback
    }

    interface MembershipMenuCallback {
        fun onAction()
    }

    private var callback: MembershipMenuCallback? = null

    init {
        titleTextView.text = context.getString(R.string.meeting_membership_setting)
        leftBackButton.setOnClickListener {
            run {
                // If no callback has been set, pressing back does nothing.
                callback?.onAction()
            }
        }
    }

    fun setCloseListener(l: OnClickListener?) {
        rightCloseButton.visibility = if (l == null) GONE else VISIBLE
        rightCloseButton.setOnClickListener(l)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Views are cached per id. A null lookup is retried on the next call, because getOrPut treats
     * a null value as missing.
     */
    override fun findCachedViewById(id: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it })
            .getOrPut(id) { findViewById(id) }
    }
}
