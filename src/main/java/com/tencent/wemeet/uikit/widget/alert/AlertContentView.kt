/*
 * Builds the body of an alert dialog from an inflated binding that holds a title, a message and
 * three action views. Each action view's click forwards to a replaceable lambda. onRefresh reads
 * the style data from AlertDialogLoader once, then starts the background load and styles the texts
 * and buttons. addThemeCallback holds back one function in pendingAction until the background
 * exists. The load callbacks run that function once and clear it, and onDetach drops it.
 */
package com.tencent.wemeet.uikit.widget.alert

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.app.postOnUiThread
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uikit.app.Theme
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.databinding.AlertDialogBinding
import com.tencent.wemeet.uikit.delegate.TextViewUtil.applyTextStyle
import com.tencent.wemeet.uikit.delegate.TextViewUtil.setTextIfChanged
import com.tencent.wemeet.uikit.loader.DrawableCallback
import com.tencent.wemeet.uikit.loader.dialog.AlertDialogLoader
import com.tencent.wemeet.uikit.widget.ThemeAwareView

class AlertContentView(context: Context) : LinearLayout(context), ThemeAwareView {

    override var currentTheme: Theme = ThemeManager.defaultTheme

    /**
     * Holds at most one deferred function: a second addThemeCallback before the background arrives
     * replaces the first. Both load callbacks run it and then set it to null.
     */
    private var pendingAction: (() -> Unit)? = null

    private val binding = AlertDialogBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The action views are nullable and typed as View; every text setter and style call casts to
     * TextView and does nothing when the cast fails.
     */
    private val mainActionView: View? = binding.dialogMainAction
    private val secondaryActionView: View? = binding.dialogSecondaryAction
    private val alertActionView: View? = binding.dialogAlertAction

    /**
     * These are read at click time, so assigning them after construction takes effect without
     * re-registering listeners; null makes the click a no-op.
     */
    var mainClickAction: ((View) -> Unit)? = null
    var secondaryClickAction: ((View) -> Unit)? = null
    var alertClickAction: ((View) -> Unit)? = null

    init {
        mainActionView?.setOnClickListener { mainClickAction?.invoke(it) }
        secondaryActionView?.setOnClickListener { secondaryClickAction?.invoke(it) }
        alertActionView?.setOnClickListener { alertClickAction?.invoke(it) }
    }

    override fun onAttach() {
        onThemeAttach()
    }

    override fun onDetach() {
        onThemeDetach()
        // Dropped on detach so a background load finishing later has nothing left to run.
        pendingAction = null
    }

    override fun onThemeChanged() {
        onThemeChange()
    }

    fun setMessage(message: CharSequence) {
        binding.dialogMessage.setTextIfChanged(message)
    }

    fun setMainActionText(mainActionText: String) {
        (mainActionView as? TextView)?.setTextIfChanged(mainActionText)
    }

    fun setSecondaryActionText(secondaryActionText: String) {
        (secondaryActionView as? TextView)?.setTextIfChanged(secondaryActionText)
    }

    fun setAlertActionText(alertActionText: String) {
        (alertActionView as? TextView)?.setTextIfChanged(alertActionText)
    }

    /**
     * The title and message get the same font size, color, style and line spacing; the main and
     * secondary buttons use normalBtnTextColor, while the alert button uses warningBtnTextColor.
     */
    override fun onRefresh() {
        applyTheme()
        // Read once, so the failure log below reports the bgImage of this same refresh.
        val data = AlertDialogLoader.getData()
        AlertDialogLoader.loadBackground(
            this, object : DrawableCallback {
                override fun onDrawable(drawable: Drawable) {
                    // The background is set before the pending function runs, so later
                    // addThemeCallback calls see it non-null and run at once.
                    background = drawable
                    pendingAction?.invoke()
                    pendingAction = null
                }

                // On failure the background is left unchanged, but the pending function still
                // runs, so a dialog waiting in show is still shown.
                override fun onClear() {
                    LogRouter.log(
                        1,
                        LogTag.DEFAULT.name,
                        "load alertDialog bg failed:${data.bgImage}",
                        null,
                        "unknown_file",
                        "unknown_method",
                        0
                    )
                    pendingAction?.invoke()
                    pendingAction = null
                }
            })
        binding.dialogTitle.applyTextStyle(
            data.fontSize,
            data.textColor,
            null,
            textStyle = data.textStyle,
            textLineSpacingMulti = data.textLineSpacingMulti
        )
        binding.dialogMessage.applyTextStyle(
            data.fontSize,
            data.textColor,
            null,
            textStyle = data.textStyle,
            textLineSpacingMulti = data.textLineSpacingMulti
        )
        (mainActionView as? TextView)?.applyTextStyle(data.fontSize, 0, data.normalBtnTextColor)
        (secondaryActionView as? TextView)?.applyTextStyle(data.fontSize, 0, data.normalBtnTextColor)
        (alertActionView as? TextView)?.applyTextStyle(data.fontSize, 0, data.warningBtnTextColor)
    }


    // Runs func right away if the background is already loaded, otherwise once it has been loaded
    override fun addThemeCallback(func: () -> Unit) {
        // The background check and the pendingAction write happen inside the block posted through
        // postOnUiThread(context), not in the caller's frame.
        postOnUiThread(context) {
            if (background != null) {
                func()
            } else {
                pendingAction = func
            }
        }
    }
}
