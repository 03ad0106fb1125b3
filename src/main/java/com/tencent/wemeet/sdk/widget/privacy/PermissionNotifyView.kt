/*
 * Hosts permission notifications in a PopupWindow whose content is a NotifyContainer, with this
 * otherwise empty view acting as the anchor and lifecycle hook. The first showNotify builds the
 * container and popup and shows it, or waits for onAttachedToWindow if this view is not yet
 * attached. hideNotify starts an item's dismissal, and when the last item removes itself the
 * hierarchy listener dismisses the popup and clears both references. The next showNotify then
 * builds them anew.
 */
package com.tencent.wemeet.sdk.widget.privacy

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.widget.PopupWindowCompat
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class PermissionNotifyView(
    context: Context
) : View(context), ViewGroup.OnHierarchyChangeListener, PopupWindow.OnDismissListener {
    private var popupWindow: PopupWindow? = null
    private var container: NotifyContainer? = null

    /**
     * Used only when the popup is created while this view is attached; set it before the first
     * showNotify for it to apply.
     */
    var anchor: View? = null

    fun showNotify(value: Pair<String, String>, token: Int) {
        val container = container ?: createContainer()
        // When a matching item is not shown, it is neither reused nor blocking, and a further item
        // is added.
        val existing = container.findByToken(token)
        // A visible item with the same token that is being dismissed is turned back around with
        // the new text.
        if (existing?.isShown == true && existing.dismissing) {
            existing.replace(value)
            return
        }
        if (existing?.isShown == true) {
            LogRouter.log(
                4, LogTag.defaults.name, "${value.first} is shown, waiting for hide", null,
                "PermissionNotifyView.kt", "showNotify", 36
            )
            return
        }
        val item = container.addNotifyItem()
        // A fresh item is not dismissing, so replace only binds the text before show starts the
        // slide-in.
        item.replace(value)
        item.show(token)
    }

    fun hideNotify(token: Int) {
        // Does nothing when no container exists or no item carries the token.
        container?.findByToken(token)?.dismiss()
    }

    private fun createContainer(): NotifyContainer {
        val container = NotifyContainer(context).apply {
            // The listener lets the removal of the last item tear the popup down.
            setOnHierarchyChangeListener(this@PermissionNotifyView)
        }
        this.popupWindow = PopupWindow(context).apply {
            contentView = container
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = false
            isOutsideTouchable = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            PopupWindowCompat.setWindowLayoutType(this, 1999)
            setOnDismissListener(this@PermissionNotifyView)
        }
        this.container = container
        if (isAttachedToWindow) {
            // If this view is not attached, showing waits for onAttachedToWindow, which anchors to
            // this view rather than to anchor.
            showWindow(popupWindow!!, anchor ?: this)
        }
        return container
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val popupWindow = popupWindow
        // Shows a popup that already exists but is not showing; with no popup yet, it returns.
        if (popupWindow?.isShowing != true) {
            showWindow(popupWindow ?: return, this)
        }
    }

    override fun onChildViewAdded(parent: View?, child: View?) {
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        val dismissSafe: PopupWindow.() -> Unit = {
            try {
                dismiss()
            } catch (e: IllegalArgumentException) {
                LogRouter.log(4, LogTag.defaults.name, null, e, "PermissionNotifyView.kt", "invoke", 104)
            }
        }
        val viewGroup = parent as? ViewGroup ?: return
        // Only the removal of the last item dismisses the popup; an IllegalArgumentException from
        // dismiss is logged instead of thrown.
        if (viewGroup.childCount == 0) {
            popupWindow?.let {
                it.dismissSafe()
            }
            // Clearing the references here and in onDismiss makes the next showNotify create a new
            // container and popup.
            reset()
        }
    }

    override fun onDismiss() {
        reset()
    }

    private fun reset() {
        this.popupWindow = null
        this.container = null
    }

    private fun showWindow(popupWindow: PopupWindow, anchorView: View) {
        try {
            // A BadTokenException is logged and the popup stays unshown, while the container
            // reference is kept.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
        } catch (e: WindowManager.BadTokenException) {
            LogRouter.log(4, LogTag.defaults.name, null, e, "PermissionNotifyView.kt", "show", 130)
        }
    }
}
