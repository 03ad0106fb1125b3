/*
 * Chat-mode settings panel that shows a list pushed by view model type 71 and reports user actions
 * back to it. The view model sets property 170120, and bindAllowChatList hands that list to the
 * inherited bind. createMenuItem builds a menu item from one entry map. Taps go to the view model
 * as event 0, and dismissing the bottom sheet sends event 2. The back button defers to a
 * ChatSettingCallback when one is set and otherwise finishes the host activity.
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
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetContent

@WemeetModule(name = "app")
class ChatSettingView @JvmOverloads constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        style: Int = 0
) : SettingView(ctx, attrs, style), MVVMView<StatefulViewModel>, BottomSheetContent {

    override val viewModelType: Int
        get() = 71

    override fun getPanelBackButton(): View = leftBackButton

    override fun getPanelCloseButton(): View = rightCloseButton

    override fun getRootViewAccessibilityPaneTitle(): Int {
        return R.string.meeting_chat_mode_setting
    }

    // type 0: text item, 1: check item, 2: switch item
    override fun createMenuItem(data: Variant.Map): SelectState? {
        // Each item keeps the whole entry variant as its param. An entry with any other type value
        // yields null.
        return when (data.getInt("type")) {
            0 -> {
                TextItem(
                        wording = data.getString("wording"),
                        param = data.variant
                )
            }
            1 -> {
                CheckItem(
                        wording = data.getString("wording"),
                        checked = data.getBoolean("checked"),
                        param = data.variant
                )
            }
            2 -> {
                SwitchItem(
                        wording = data.getString("wording"),
                        checked = data.getBoolean("checked"),
                        param = data.variant
                )
            }
            else -> null
        }
    }

    override fun onMenuClick(option: Variant) {
        // Event 0 forwards the clicked option unchanged.
        viewModel.handle(0, option)
    }

    override fun onPanelDismissed() {
        // The BottomSheetContent default runs first. Event 2, with no payload, then tells the view
        // model that the panel closed.
        super<BottomSheetContent>.onPanelDismissed()
        viewModel.handle(2)
    }

    // List pushed by the view model for property 170120
    @Suppress("unused")
    @VMProperty(name = 170120)
    fun bindAllowChatList(list: Variant.List) {
        bind(list)
    }

    fun setCallBack(callback: ChatSettingCallback) {
        this.callback = callback
    }

    interface ChatSettingCallback {
        fun onAction()
    }

    private var callback: ChatSettingCallback? = null


    /**
     * The click handler reads callback when the button is clicked, not at construction, so
     * setCallBack may be called after the view is built.
     */
    init {
        titleTextView.text = context.getString(R.string.meeting_chat_mode_setting)
        leftBackButton.setOnClickListener {
            run {
                if (callback != null) {
                    callback?.onAction()
                } else {
                    // With no callback set, the back button ends the whole activity that hosts
                    // this view.
                    activity.finish()
                }
            }
        }
    }

    fun setCloseClickListener(l: OnClickListener?) {
        // Passing null clears the listener and also hides the close button, so the button is
        // visible only while a listener is set.
        rightCloseButton.visibility = if (l == null) GONE else VISIBLE
        rightCloseButton.setOnClickListener(l)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Views are cached per id on the first call. A null result is looked up again on the next
     * call, because getOrPut treats a null value as absent.
     */
    override fun findCachedViewById(id: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it })
            .getOrPut(id) { findViewById(id) }
    }
}
