/*
 * Popup dialog that places a StarPopView next to itemView, wires its close, hide and
 * mark-selection events, and passes its content views to BaseStarPopDialog. hide() shrinks the
 * window instead of dismissing it; the next time the window regains focus, the dialog is dismissed
 * without animation.
 */
package com.tencent.wemeet.sdk.star

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.widget.BaseStarPopDialog

class StarMarkDialog (
    context: Context,
    val params: Variant,
    val itemView: View,
    val offsetX: Int = DensityUtil.dpToPx(16.5f),
    val markListVisible: Boolean = false,
    val callBack: (Int) -> Unit = {},
    val isTodoListType: Boolean = false
) : BaseStarPopDialog(context) {

    private val handler = Handler(Looper.getMainLooper())
    // Set by hide(); once true, regaining window focus ends the dialog.
    private var hiding = false
    override fun getContentLayout(): Int {
        return R.layout.calendar_star_pop_dialog_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain starPopView, otherwise !! throws.
        findViewById<StarPopView>(R.id.starPopView)!!.apply {
            setInitData(params)
            setIsTodoListType(isTodoListType)
            setMarkListVisible(markListVisible)
            positionPopView(itemView, offsetX)
            setOnClickListener { dismiss() }
            onPageClose = { dismiss() }
            onPageHide = { hide() }
            onSelectMarkListener = callBack

            this@StarMarkDialog.contentItemView = getContentItemView()
            this@StarMarkDialog.contentPropView = getContentPropView()
        }
    }

    override fun getContentGravity(): Int {
        return Gravity.TOP
    }

    override fun hide() {
        window?.attributes?.also {
            // A 1×1 window keeps the dialog open but out of sight until focus returns.
            it.width = 1
            it.height = 1
            window?.attributes = it
            hiding = true
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && hiding) {
            // Posted to the main looper so the dismiss runs after this focus callback has
            // returned.
            handler.post { dismissWithoutAnimation() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending dismiss posted above.
        handler.removeCallbacksAndMessages(null)
    }
}
