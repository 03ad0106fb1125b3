/*
 * A configurable modal dialog built on Android's Dialog. It inflates one layout whose title,
 * content text, two checkboxes and buttons are revealed and wired by chainable calls that return
 * the dialog. Construction requires an Activity context, removes the title bar, makes the window
 * background transparent, sets the width and makes the dialog non-cancelable. Each setContentView
 * resets the buttons to the horizontal row. applyBtnsLayoutStyle decides which views the three
 * button fields point at, so button setters only reach the row chosen by the most recent style
 * call. Both show paths give a lone visible horizontal button its single-button background before
 * displaying, and dismiss does nothing while the activity is finishing.
 */
package com.tencent.wemeet.sdk.uikit.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.MovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.app.isActivityNotRunning
import com.tencent.wemeet.sdk.app.postOnUiThread
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.R
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * width is in pixels and goes onto the window's layout attributes. themeResId is passed straight
 * to the Dialog constructor.
 */
open class WmDialog(
    context: Context,
    width: Int = DensityUtil.getDimensionPixelSize(R.dimen.wm_dialog_width),
    themeResId : Int = R.style.Theme_AppCompat_Dialog
) : Dialog(context, themeResId) {

    /**
     * Resolved from the constructor context. show(func) uses it to post work to the UI thread, and
     * dismiss reads its finishing state.
     */
    private var mActivity : Activity
    private val mView: View

    /**
     * These three fields point at views in either the horizontal or the vertical row and are
     * reassigned by every applyBtnsLayoutStyle call. The neutral field is null outside vertical
     * style, so neutralBtn has no effect there.
     */
    private var mPositiveBtn: TextView? = null
    private var mNeutralBtn: TextView? = null
    private var mNegativeBtn: TextView? = null

    init {
        mView = View.inflate(context, R.layout.wm_view_dialog, null)
        // Throws IllegalArgumentException when the context does not resolve to an Activity. The
        // layout has already been inflated at that point.
        mActivity = context.asActivity() ?: throw IllegalArgumentException("context must be a activity for dialog!")
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(mView)
        this.window?.attributes?.width = width
        // Back presses and outside touches do not close the dialog unless a caller re-enables
        // cancelling.
        setCancelable(false)
    }

    /**
     * Switches row visibility, then repoints the button fields. For example,
     * BUTTONS_VERTICAL_STYLE (1) shows vertical_btns_layout, hides btn_positive and btn_negative,
     * and points the fields at the three vertical buttons. An unknown value only logs and leaves
     * visibility as it was. It still falls through with isVertical false, so the fields end up on
     * the horizontal views.
     */
    fun applyBtnsLayoutStyle(layoutStyle: Int) : WmDialog {
        when(layoutStyle) {
            BUTTONS_HORIZONTAL_STYLE -> {
                findViewById<LinearLayout>(R.id.horizontal_btns_layout)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vertical_btns_layout)?.visibility = View.GONE
                findViewById<TextView>(R.id.btn_positive_vertical)?.visibility = View.GONE
                findViewById<TextView>(R.id.btn_neutral_vertical)?.visibility = View.GONE
                findViewById<TextView>(R.id.btn_negative_vertical)?.visibility = View.GONE
            }
            BUTTONS_VERTICAL_STYLE -> {
                findViewById<LinearLayout>(R.id.vertical_btns_layout)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.horizontal_btns_layout)?.visibility = View.GONE
                findViewById<TextView>(R.id.btn_positive)?.visibility = View.GONE
                findViewById<TextView>(R.id.btn_negative)?.visibility = View.GONE
            }
            else -> {
                LogRouter.log(1, LogTag.getDefault().getName(), "invalid WmDialog buttons layout", null,
                    "WmDialog.kt", "applyBtnsLayoutStyle", 71)
            }
        }
        val isVertical = BUTTONS_VERTICAL_STYLE == layoutStyle
        mPositiveBtn = findViewById(if(isVertical) R.id.btn_positive_vertical else R.id.btn_positive)
        // The horizontal row has no neutral view, so the field is cleared here rather than looked
        // up.
        mNeutralBtn = if(isVertical) findViewById(R.id.btn_neutral_vertical) else null
        mNegativeBtn = findViewById(if(isVertical) R.id.btn_negative_vertical else R.id.btn_negative)
        LogRouter.log(6, LogTag.getDefault().getName(), "WmDialog buttons orientation, isVertical:${isVertical}", null,
            "WmDialog.kt", "applyBtnsLayoutStyle", 78)
        return this
    }

    /**
     * Both overloads reapply the horizontal style. Any button configuration made before a content
     * change therefore has to be repeated on the new views.
     */
    final override fun setContentView(view: View) {
        super.setContentView(view)
        applyBtnsLayoutStyle(BUTTONS_HORIZONTAL_STYLE)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        applyBtnsLayoutStyle(BUTTONS_HORIZONTAL_STYLE)
    }

    /**
     * Being final, the call from init cannot dispatch to a subclass override before that
     * subclass's fields are initialized.
     */
    final override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
    }

    /**
     * The configuration lambda, the button styling and the display all run together inside the
     * block posted against the activity. If showing throws, the exception is printed, not
     * propagated.
     */
    fun show(func: WmDialog.() -> Unit) {
        postOnUiThread(mActivity) {
            this.func()
            applyButtonStyle()
            try {
                // Skips display when the activity is not running. The configuration from func has
                // still been applied.
                if (isActivityNotRunning(context)) return@postOnUiThread
                super.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Looks only at the horizontal button ids. If exactly one of negative and positive is VISIBLE
     * and the other is GONE, that one gets the single-button selector. In vertical style both
     * horizontal buttons are GONE, so neither branch matches.
     */
    private fun applyButtonStyle(){
        when {
            this.isSingleNegativeBtn() -> {
                findViewById<TextView>(R.id.btn_negative)
                    ?.setBackgroundResource(R.drawable.wm_selector_dialog_single_btn)
            }
            this.isSinglePositiveBtn() -> {
                findViewById<TextView>(R.id.btn_positive)
                    ?.setBackgroundResource(R.drawable.wm_selector_dialog_single_btn)
            }
        }
    }

    /**
     * Unlike show(func), this path neither posts to the UI thread nor checks whether the activity
     * is running.
     */
    override fun show() {
        applyButtonStyle()
        super.show()
    }


    fun title(@StringRes textId: Int): WmDialog {
        return title(context.getString(textId))
    }

    fun title(text: CharSequence): WmDialog {
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = text
        return this
    }

    fun checkBox(
        @StringRes textId: Int, checked: Boolean = false,
        function: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): WmDialog = checkBox(context.getString(textId), checked, function)

    /**
     * Reads cb_btn whether or not checkBox has made it visible.
     */
    fun checked(): Boolean {
        val cb = findViewById<CheckBox>(R.id.cb_btn)
        return cb.isChecked
    }

    fun checkBox(
        text: CharSequence, checked: Boolean = false,
        function: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): WmDialog {
        val cb = findViewById<CheckBox>(R.id.cb_btn)
        return setCheckBox(cb, text, checked, function)
    }


    fun subChecked(): Boolean {
        val cb = findViewById<CheckBox>(R.id.sub_cb_btn)
        return cb.isChecked
    }

    fun subCheckBox(
        text: CharSequence, checked: Boolean = false,
        function: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): WmDialog {
        val cb = findViewById<CheckBox>(R.id.sub_cb_btn)
        return setCheckBox(cb, text, checked, function)
    }

    /**
     * Shows the box and sets its text and initial state. The click listener reports the state
     * after the click: BUTTON_POSITIVE when now checked, BUTTON_NEGATIVE when now unchecked. The
     * dialog is never dismissed from here.
     */
    private fun setCheckBox(
        checkBox: CheckBox, text: CharSequence, isChecked: Boolean = false,
        function: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): WmDialog {
        checkBox.visibility = View.VISIBLE
        checkBox.text = text
        checkBox.isChecked = isChecked
        checkBox.setOnClickListener {
            function?.invoke(
                this,
                if (checkBox.isChecked) DialogInterface.BUTTON_POSITIVE
                else DialogInterface.BUTTON_NEGATIVE
            )
        }
        return this
    }

    /**
     * Several parameters use sentinels that leave the view as it is. highlightColor -1 and
     * maxHeight -1 skip their setters. contentGravity CENTER leaves the layout's gravity. Only
     * CONTENT_MAX_WIDTH_FIX and CONTENT_LINE_EXTRA_SPACING trigger their branches; any other
     * value, including the other two constants, changes nothing.
     */
    fun content(
        text: CharSequence?,
        @ColorInt textColor: Int = ContextCompat.getColor(context, R.color.wm_k6),
        method: MovementMethod? = null,
        @ColorInt highlightColor: Int = -1,
        maxHeight: Int = -1,
        maxWidth: Int = CONTENT_MAX_WIDTH_FIX,
        textSize: Float=0f,
        @DimenRes textSizeRes: Int = 0,
        lineSpace: Int = CONTENT_LINE_EXTRA_SPACING,
        contentGravity: Int = Gravity.CENTER
    ): WmDialog {
        findViewById<TextView>(R.id.tv_content).text = text
        // Null or empty text hides the view. For example, "" gives GONE and "Hi" gives VISIBLE.
        findViewById<TextView>(R.id.tv_content).visibility =
            if (null == text || text.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_content).setTextColor(textColor)
        if (highlightColor != -1) {
            findViewById<TextView>(R.id.tv_content).setHighlightColor(highlightColor)
        }
        // Assigned even when null, so it replaces any movement method set earlier.
        findViewById<TextView>(R.id.tv_content).movementMethod = method

        // textSize is taken as raw pixels, not sp.
        if (textSize != 0f){
            findViewById<TextView>(R.id.tv_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        if (textSizeRes != 0) {
            // Throws IllegalStateException when both textSize and textSizeRes are supplied.
            check(textSize == 0f)
            findViewById<TextView>(R.id.tv_content)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(textSizeRes))
        }
        if (lineSpace == CONTENT_LINE_EXTRA_SPACING) {
            findViewById<TextView>(R.id.tv_content).setLineSpacing(0f, 1.25f)
        }
        if (maxHeight != -1) {
            findViewById<TextView>(R.id.tv_content).maxHeight = maxHeight
        }
        if (maxWidth == CONTENT_MAX_WIDTH_FIX) {
            val mParamsContent: ViewGroup.LayoutParams =
                findViewById<TextView>(R.id.tv_content).layoutParams
            // getDimensionPixelOffset truncates the dimension to whole pixels.
            mParamsContent.width = context.resources.getDimensionPixelOffset(R.dimen.wm_dialog_content_max_width)
            findViewById<TextView>(R.id.tv_content).layoutParams = mParamsContent
        }
        if (contentGravity != Gravity.CENTER) {
            findViewById<TextView>(R.id.tv_content).gravity = contentGravity
        }
        return this
    }

    /**
     * Colors whichever positive view the current layout style selected.
     */
    fun setPositiveColor(@ColorInt positiveColor: Int): WmDialog {
        mPositiveBtn?.setTextColor(positiveColor)
        return this
    }

    fun negativeBtn(
        @StringRes text: Int,
        dismiss: Boolean = true,
        function: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): WmDialog = negativeBtn(context.getString(text), dismiss, function)

    /**
     * dismiss runs before the callback, so the callback fires even when dismiss returns early
     * because the activity is finishing.
     */
    open fun negativeBtn(
        text: String, isDismiss: Boolean = true,
        function: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): WmDialog {
        mNegativeBtn?.text = text
        mNegativeBtn?.visibility = View.VISIBLE
        mNegativeBtn?.setOnClickListener {
            if (isDismiss) {
                this.dismiss()
            }
            function?.invoke(this, DialogInterface.BUTTON_NEGATIVE)
        }
        return this
    }

    open fun neutralBtn(
        text: String, isDismiss: Boolean = true,
        function: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): WmDialog {
        mNeutralBtn?.text = text
        mNeutralBtn?.visibility = View.VISIBLE
        mNeutralBtn?.setOnClickListener {
            if (isDismiss) {
                this.dismiss()
            }
            function?.invoke(this, DialogInterface.BUTTON_NEUTRAL)
        }
        return this
    }

    fun positiveBtn(
        @StringRes textId: Int,
        dismiss: Boolean = true,
        function: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): WmDialog = positiveBtn(context.getString(textId), dismiss, function)

    /**
     * Recolors the positive button only, defaulting to wm_b3, and leaves its text and listener
     * untouched.
     */
    fun positiveBtn(
        @ColorInt positiveColor: Int =
            ContextCompat.getColor(context, R.color.wm_b3)
    ): WmDialog {
        mPositiveBtn?.setTextColor(positiveColor)
        return this
    }

    /**
     * Logs whether the positive field is null before wiring it. While the field is null, the text,
     * visibility and listener calls are all skipped.
     */
    open fun positiveBtn(
        text: String, isDismiss: Boolean = true,
        function: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): WmDialog {
        LogRouter.log(
            6,
            LogTag.getDefault().getName(),
            "positiveBtn positiveBtn positiveBtn mPositiveBtn:" + (mPositiveBtn == null).toString(),
            null,
            "WmDialog.kt",
            "positiveBtn",
            254
        );
        mPositiveBtn?.text = text
        mPositiveBtn?.visibility = View.VISIBLE
        mPositiveBtn?.setOnClickListener {
            if (isDismiss) {
                this.dismiss()
            }
            function?.invoke(this, DialogInterface.BUTTON_POSITIVE)
        }
        return this
    }

    fun updatePositiveBtnText(text: String) {
        mPositiveBtn?.text = text
    }

    /**
     * Android's setOnClickListener marks a view clickable again, so a later positiveBtn call
     * undoes a disable made here.
     */
    fun updatePositiveBtnClickable(enable: Boolean) {
        mPositiveBtn?.isClickable = enable
    }

    /**
     * A finishing activity returns early without dismissing. A destroyed but not finishing one
     * still reaches super.dismiss, and any exception from it is printed.
     */
    override fun dismiss() {
        LogRouter.log(
            6,
            LogTag.getDefault().getName(),
            "call dismiss(): activity $mActivity: isDestroyed = ${mActivity.isDestroyed}, isFinishing = ${mActivity.isFinishing} ",
            null,
            "WmDialog.kt",
            "dismiss",
            275
        )

        if (mActivity.isFinishing) return

        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both helpers use the horizontal ids only. A missing view yields null, which never equals a
     * visibility value.
     */
    private fun isSingleNegativeBtn(): Boolean {
        return findViewById<TextView>(R.id.btn_negative)?.visibility == View.VISIBLE
                && findViewById<TextView>(R.id.btn_positive)?.visibility == View.GONE
    }

    private fun isSinglePositiveBtn(): Boolean {
        return findViewById<TextView>(R.id.btn_positive)?.visibility == View.VISIBLE
                && findViewById<TextView>(R.id.btn_negative)?.visibility == View.GONE
    }

    companion object {
        const val TAG = "WmDialog"

        /**
         * content compares maxWidth only with CONTENT_MAX_WIDTH_FIX and lineSpace only with
         * CONTENT_LINE_EXTRA_SPACING.
         */
        const val CONTENT_MAX_WIDTH_FIX = 2
        const val CONTENT_MAX_WIDTH_MATCH_PARENT = 1
        const val CONTENT_LINE_EXTRA_SPACING = 1
        const val CONTENT_LINE_NORMAL_SPACING = 2

        /**
         * applyBtnsLayoutStyle accepts these two values and logs any other.
         */
        const val BUTTONS_HORIZONTAL_STYLE = 0
        const val BUTTONS_VERTICAL_STYLE = 1
    }
}
