/*
 * Keeps a full-width FrameLayout of notification items whose left and right padding follows the
 * screen orientation. Padding is set at construction and again on each configuration change, and
 * items are inflated by addNotifyItem and found again by token through findByToken.
 */
package com.tencent.wemeet.sdk.widget.privacy

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal class NotifyContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : FrameLayout(context, attrs, style) {
    init {
        // Lets children draw into the padding area instead of being clipped at its edge.
        clipToPadding = false
        applyPadding()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        applyPadding()
    }

    private fun applyPadding() {
        val res = resources
        // Portrait takes the portrait dimension, and every other orientation, undefined included,
        // takes the landscape one.
        val layout = if (res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            R.dimen.core_common_notify_horizontal_padding_portrait
        } else {
            R.dimen.core_common_notify_horizontal_padding_landscape
        }
        val padding = res.getDimensionPixelOffset(layout)
        setPadding(padding, 0, padding, 0)
    }

    fun findByToken(token: Int): PermissionNotifyItemView? {
        return (0 until childCount).asSequence().map {
            getChildAt(it)
        }.filterIsInstance<PermissionNotifyItemView>().firstOrNull { it.token == token }
    }

    fun addNotifyItem(): PermissionNotifyItemView {
        // Inflating with attachToRoot false gives the item this container's layout params before
        // addView; the layout's root must be a PermissionNotifyItemView, or the cast throws.
        return (LayoutInflater.from(context).inflate(
                R.layout.layout_permission_notify_item_view, this, false
            ) as PermissionNotifyItemView).also {
                addView(it)
            }
    }
}
