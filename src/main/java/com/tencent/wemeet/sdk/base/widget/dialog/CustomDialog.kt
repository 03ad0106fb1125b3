/*
 * An abstract dialog base that shows a centered custom layout with positive, negative and optional
 * cancel buttons, and on show gives its container a blurred, rounded copy of the screen behind it
 * as background. The constructor registers the dialog as its own show listener, so each show ends
 * in onShow, which builds the background. That path captures the activity's decor view, crops it
 * to the container's rectangle, blurs and rounds it, and falls back to a plain color whenever a
 * step fails. Subclasses supply the color resource, and setType(TYPE_TOAST) skips the blur.
 * setContentView must come before the button and title setters, since they dereference
 * findViewById results with !!.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.postOnUiThread
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.BaseDialog
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.GaussianBlur
import com.tencent.wemeet.sdk.util.RoundCornerUtil
import com.tencent.wemeet.sdk.util.Size
import com.tencent.wemeet.sdk.util.dimenToPx
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@Deprecated(
    message = "CustomDialog is Deprecated",
    replaceWith = ReplaceWith(
        expression = "WmDialog",
        imports = ["com.tencent.wemeet.sdk.uikit.dialog.WmDialog"]
    )
)
abstract class CustomDialog(ctx: Context, themeResId: Int) : BaseDialog(ctx, themeResId),
    DialogInterface.OnShowListener {
    protected var mClickPositiveDismiss = true

    init {
        // Registering here means the background is built only once the window is shown, when the
        // container can report a screen position and size.
        setOnShowListener(this)
    }

    /**
     * The cast throws if ctx is not an Activity. The activity is needed to post show, to capture
     * the screen and to check finishing in dismiss.
     */
    protected var mActivity: Activity = ctx as Activity

    fun setClickPositiveDismiss(value: Boolean) {
        mClickPositiveDismiss = value
    }

    /**
     * btnPositive and btnNegative must exist in the layout, while the cancel button and both
     * dividers are optional. The first divider shows only when positive and negative are both
     * visible, and the second only when negative and cancel are both visible. For example, (true,
     * false, true) hides both dividers.
     */
    fun setBottomButtonShow(
        needPositiveButton: Boolean,
        needNegativeButton: Boolean,
        needCancelButton: Boolean,
    ) {
        findViewById<Button>(R.id.btnPositive)!!.visibility =
            if (needPositiveButton) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btnNegative)!!.visibility =
            if (needNegativeButton) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btnCancel)?.let {
            it.visibility = if (needCancelButton) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.vBottomTagDivLine)?.let {
            it.visibility = if (needPositiveButton && needNegativeButton) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.vBottomTagDivLine1)?.let {
            it.visibility = if (needNegativeButton && needCancelButton) View.VISIBLE else View.GONE
        }
    }

    /**
     * The layout must place rlDialogCustom directly inside a FrameLayout, or this cast fails. The
     * container is then centered in the window.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        (findViewById<RelativeLayout>(R.id.rlDialogCustom)!!.layoutParams as FrameLayout.LayoutParams).gravity =
            Gravity.CENTER
    }

    override fun onShow(dialog: DialogInterface?) {
        setBackgroundDrawableGaussianBlur()
    }

    override fun show() {
        // The actual show, and with it onShow, runs inside the block handed to postOnUiThread with
        // the activity.
        postOnUiThread(mActivity) {
            super.show()
        }
    }

    // 0:toast 1:alert
    private var mType = TYPE_ALERT

    /**
     * Only TYPE_TOAST changes behavior; any other value takes the blur path. It has to be set
     * before show to affect the background.
     */
    fun setType(type: Int) {
        mType = type
    }

    /**
     * Both size logs and the assignment dereference rlDialogCustom, so this needs the content view
     * to be set.
     */
    protected fun setBackgroundDrawableGaussianBlur() {
        LogRouter.log(
            7, LogTag.DEFAULT.name, "onShow width ${findViewById<RelativeLayout>(R.id.rlDialogCustom)!!.width}",
            null, "CustomDialog.kt", "setBackgroundDrawableGaussianBlur", 107
        )
        LogRouter.log(
            7, LogTag.DEFAULT.name, "onShow height ${findViewById<RelativeLayout>(R.id.rlDialogCustom)!!.height}",
            null, "CustomDialog.kt", "setBackgroundDrawableGaussianBlur", 108
        )
        findViewById<RelativeLayout>(R.id.rlDialogCustom)!!.background = getBackground(getBackgroundColorId())
    }

    @Suppress("DEPRECATION")
    private fun getBackground(@ColorRes colorId: Int): Drawable? {
        if (mType == TYPE_TOAST) {
            return ContextCompat.getDrawable(context, colorId)
        }
        val color = ContextCompat.getColor(context, colorId)
        // 兜底背景
        var backgroundDrawable: Drawable = ColorDrawable(color)

        // Screen coordinates are used directly as pixel offsets into the captured decor bitmap.
        val location = IntArray(2).also { findViewById<RelativeLayout>(R.id.rlDialogCustom)!!.getLocationOnScreen(it) }
            .let { Point(it[0], it[1]) }
        val size = Size(
            findViewById<RelativeLayout>(R.id.rlDialogCustom)!!.width,
            findViewById<RelativeLayout>(R.id.rlDialogCustom)!!.height
        )

        LogRouter.log(
            7, LogTag.DEFAULT.name, "onShow: location = $location, size = $size",
            null, "CustomDialog.kt", "getBackground", 119
        )

        val screenBmp = DeviceUtil.instance.captureDecorView(mActivity)
        val subBmp: Bitmap
        if (screenBmp != null) {
            // Example: with a 1080x2340 capture and the container at (90, 800) sized 900x600, the
            // crop passes because 990 ≤ 1080 and 1400 ≤ 2340.
            if (checkSubBitmapParams(screenBmp, location, size)) {
                subBmp = Bitmap.createBitmap(screenBmp, location.x, location.y, size.width, size.height)
            } else {
                screenBmp.recycle()
                return backgroundDrawable
            }
        } else {
            return backgroundDrawable
        }

        // The same color resource is converted to a hex value and passed to the blur along with
        // the radius from resources.
        val subBitmapBlurColor = ColorUtil.colorToHex(context, colorId)

        // If the blur yields null, both the capture and the crop are recycled before the fallback
        // drawable is returned.
        var subBitmapBlur: Bitmap =
            GaussianBlur.blurBitmap(
                subBmp,
                context.resources.getInteger(R.integer.dialog_custom_gaussian_blur_radius),
                subBitmapBlurColor
            )
                ?: run { screenBmp.recycle(); subBmp.recycle(); return backgroundDrawable }

        // 圆角
        subBitmapBlur = RoundCornerUtil.roundCorner(subBitmapBlur, dimenToPx(R.dimen.custom_dialog_corner))

        // The full capture and the crop are released only after the blurred copy exists, because
        // the blur reads from the crop.
        screenBmp.recycle()
        subBmp.recycle()

        backgroundDrawable = BitmapDrawable(context.resources, subBitmapBlur)

        return backgroundDrawable
    }

    /**
     * The checks run in order and stop at the first failure. A location of 0 on either axis is
     * rejected, so a container touching the screen's left or top edge gets the plain color.
     */
    private fun checkSubBitmapParams(screenBmp: Bitmap?, location: Point, size: Size): Boolean {
        if (screenBmp == null) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "screenBmp == null",
                null, "CustomDialog.kt", "checkSubBitmapParams", 140
            )
            return false
        }
        if (size.width <= 0 || size.height <= 0) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "size.width <= 0 || size.height <= 0",
                null, "CustomDialog.kt", "checkSubBitmapParams", 144
            )
            return false
        }
        if (location.x <= 0 || location.y <= 0) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "outArray[0] == 0 || outArray[1] == 0",
                null, "CustomDialog.kt", "checkSubBitmapParams", 150
            )
            return false
        }
        if (location.x + size.width > screenBmp.width) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "x + width must be <= bitmap.width()",
                null, "CustomDialog.kt", "checkSubBitmapParams", 155
            )
            return false
        }
        if (location.y + size.height > screenBmp.height) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "y + height must be <= bitmap.height()",
                null, "CustomDialog.kt", "checkSubBitmapParams", 159
            )
            screenBmp.recycle()
            return false
        }
        return true
    }

    fun setCancelButton(textStr: String, listener: DialogInterface.OnClickListener): CustomDialog {
        // If the layout has no btnCancel, the text and listener are dropped silently, and the
        // dialog is still returned for chaining.
        findViewById<Button>(R.id.btnCancel)?.let {
            it.text = textStr
            // The listener receives the dialog and WHICH_CANCEL (2). Nothing in this click handler
            // dismisses the dialog.
            it.setOnClickListener {
                listener.onClick(this, WHICH_CANCEL)
            }
        }
        return this
    }

    /**
     * The listener receives WHICH_NEGATIVE (0), and setting a new listener replaces the previous
     * one.
     */
    fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): CustomDialog {
        findViewById<Button>(R.id.btnNegative)!!.text = text
        findViewById<Button>(R.id.btnNegative)!!.setOnClickListener {
            listener.onClick(this, WHICH_NEGATIVE)
        }
        return this
    }

    open fun setNegativeButton(stringId: Int, listener: DialogInterface.OnClickListener): CustomDialog {
        return setNegativeButton(context.getString(stringId), listener)
    }

    /**
     * Only the label changes; any listener already set stays in place.
     */
    fun setNegativeButtonText(text: String): CustomDialog {
        findViewById<Button>(R.id.btnNegative)!!.text = text
        return this
    }

    fun setPositiveButtonText(text: String): CustomDialog {
        findViewById<Button>(R.id.btnPositive)!!.text = text
        return this
    }

    /**
     * The listener receives WHICH_POSITIVE (1). The method is open, so subclasses can change what
     * a positive click does.
     */
    open fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): CustomDialog {
        findViewById<Button>(R.id.btnPositive)!!.text = text
        findViewById<Button>(R.id.btnPositive)!!.setOnClickListener {
            listener.onClick(this, WHICH_POSITIVE)
        }
        return this
    }

    open fun setPositiveButton(stringId: Int, listener: DialogInterface.OnClickListener): CustomDialog {
        return setPositiveButton(context.getString(stringId), listener)
    }

    fun setDialogTitle(text: String): CustomDialog {
        findViewById<TextView>(R.id.tvDialogTitle)!!.text = text
        return this
    }

    fun setDialogTitle(text: SpannableString): CustomDialog {
        findViewById<TextView>(R.id.tvDialogTitle)!!.text = text
        return this
    }

    fun setDialogTitle(id: Int): CustomDialog {
        return setDialogTitle(context.getString(id))
    }

    /**
     * Hiding the body also replaces the bottom bar's top margin, which requires llDialogBottom to
     * sit in a RelativeLayout.
     */
    fun setOnlyShowTitle() {
        findViewById<RelativeLayout>(R.id.rlDialogBody)!!.visibility = View.GONE
        (findViewById<LinearLayout>(R.id.llDialogBottom)!!.layoutParams as RelativeLayout.LayoutParams).topMargin =
            dimenToPx(R.dimen.dialog_content_plain_text_bottom_margin_top_no_body)
    }

    /**
     * The color resource used for the fallback, for the blur tint and, in toast mode, loaded as a
     * drawable.
     */
    protected abstract fun getBackgroundColorId(): Int

    /**
     * The WHICH codes (1, 0, 2) are this class's own and differ from
     * DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL (-1, -2, -3).
     */
    companion object {
        const val TAG = "CustomDialog"
        const val TYPE_ALERT = 1
        const val TYPE_TOAST = 0
        const val WHICH_POSITIVE: Int = 1
        const val WHICH_NEGATIVE: Int = 0
        const val WHICH_CANCEL: Int = 2
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogRouter.log(7, LogTag.DEFAULT.name, "$this", null, "CustomDialog.kt", "onAttachedToWindow", 235)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogRouter.log(7, LogTag.DEFAULT.name, "$this", null, "CustomDialog.kt", "onDetachedFromWindow", 240)
    }

    /**
     * Only the "positive" key is read. A null or empty value leaves the current label unchanged.
     */
    fun onUpdate(param: Variant.Map) {
        val positive = param.getString("positive")
        if (!TextUtils.isEmpty(positive)) {
            setPositiveButtonText(positive)
        }
    }

    /**
     * The destroyed state is only logged; finishing alone decides whether dismiss is skipped.
     */
    override fun dismiss() {
        LogRouter.log(
            6, LogTag.DEFAULT.name,
            "call dismiss(): activity $mActivity: isDestroyed = ${mActivity.isDestroyed}, isFinishing = ${mActivity.isFinishing} ",
            null, "CustomDialog.kt", "dismiss", 244
        )
        if (mActivity.isFinishing) {
            return
        }
        super.dismiss()
    }
}
