/*
 * Hosts the notification cards for view model type 205. Property 950009 either inflates, adds and
 * shows a new card with the given token, or hides the card with that token. Property 950010
 * rebinds an existing card. Taps on a card's positive button and user dismissals go back to the
 * view model as 950031 and 950032 with that card's params. Top padding depends on the status bar
 * height, and side padding depends on orientation.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.notify

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.util.ScreenUtil

/**
 * 通用信令界面的主容器
 */
@WemeetModule(name = "app")
class CommonNotifyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>, CommonNotifyItemView.ActionCallback {
    override val viewModelType: Int get() = 205

    init {
        applyPadding()
    }

    override fun onConfigurationChanged(newConfig: Configuration) = applyPadding()

    private fun applyPadding() {
        val resources = resources
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val statusBarHeight = ScreenUtil.getStatusBarHeight()
        // Top padding is one and a half status bar heights; for example, 48 gives 48 + 24 = 72.
        val top = statusBarHeight + statusBarHeight / 2
        if (isPortrait) {
            setPadding(
                resources.getDimensionPixelOffset(R.dimen.base_setting_section_height_gap),
                top,
                resources.getDimensionPixelOffset(R.dimen.base_setting_section_height_gap),
                0
            )
        } else {
            setPadding(
                resources.getDimensionPixelOffset(R.dimen.breakout_room_margin_bottom_portrait),
                top,
                resources.getDimensionPixelOffset(R.dimen.breakout_room_margin_bottom_portrait),
                0
            )
        }
    }

    override fun onPositiveClicked(params: Variant.Map) {
        getViewModel().handle(950031, params)
    }

    override fun onDismissed(params: Variant.Map) {
        getViewModel().handle(950032, params)
    }

    @VMProperty(name = 950010)
    fun onUiDataUpdate(data: Variant.Map) {
        val token = data.getInt(950021)
        val params = data[950023].asMap()

        // An update for a token with no card is ignored.
        val item = findItemByToken(token)
        item?.update(params)
    }

    @VMProperty(name = 950009)
    fun showNotification(data: Variant.Map) {
        val token = data.getInt(950013)
        val show = data.getBoolean(950014)
        if (!show) {
            // Hiding a token that has no card does nothing.
            val item = findItemByToken(token)
            item?.hide()
            return
        }

        val params = data[950017].asMap()

        // The card is inflated without attaching so it gets this container's layout params. It is
        // then added and given its callback before show(), so dismiss and click events reach this
        // view.
        val item = LayoutInflater.from(context)
            .inflate(R.layout.layout_common_notify_item_view, this, false) as CommonNotifyItemView
        addView(item)
        item.setCallback(this)
        item.show(params, token)
    }

    private fun findItemByToken(token: Int): CommonNotifyItemView? {
        // Scans the children in order and returns the first card whose token matches.
        for (i in 0..childCount) {
            val child = getChildAt(i)
            if (child is CommonNotifyItemView && child.getToken() == token) {
                return child
            }
        }
        return null
    }
}
