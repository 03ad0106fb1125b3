/*
 * Builds a full-screen alert dialog from a Variant.Map of texts, colors and checkbox settings, and
 * reports button clicks to an InteractiveHandler. The constructor sets up a transparent
 * edge-to-edge window holding a masked container with the centered dialog view. makeNativeDialog
 * then fills the dialog through makeCommonDialog and buildRichTextContent, and onUpdate changes
 * fields later. Positive, neutral and negative clicks in the no-checkbox case, and neutral and
 * negative clicks in the checkbox case, record mClickBtnType before calling the handler. dismiss
 * reads that value through startContentViewExitAnimations to choose an exit animation before the
 * dialog really closes.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

import java.util.Timer
import java.util.TimerTask

/**
 * Passes the same wm_dialog_width dimension that init uses as the inner view's layout width.
 */
internal class WmNativeDialog(context: Context) : WmDialog(
    context,
    DensityUtil.getDimensionPixelSize(com.tencent.wemeet.sdk.util.R.dimen.wm_dialog_width),
    R.style.MenuDialogStyle
) {
    /**
     * Last clicked button: -1 positive, -2 negative, -3 neutral. It starts at -1, so the positive
     * exit animation is used until a click stores another value; the checkbox branch's positive
     * click leaves it unchanged.
     */
    private var mClickBtnType = -1

    /**
     * Dialog body, inflated once; the enter and exit animations run on it and on its container
     * parent.
     */
    private val mView: View = View.inflate(context, R.layout.wm_view_dialog, null)

    init {
        // Makes the window cover the whole screen, including behind the status bar: the bar is
        // drawn transparent and the decor no longer fits system windows, so the container's mask
        // color shows behind it.
        window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            WindowCompat.setDecorFitsSystemWindows(this, false)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // API 23 and later also get the light-status-bar flag, which only exists from that
            // level, giving dark status icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            // No window dim, because the container below paints its own mask color.
            attributes.dimAmount = 0f
            attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        }

        val container = FrameLayout(context)
        container.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.mask_2
            )
        )
        // The dialog view keeps the fixed dialog width and its content height, centered inside the
        // full-screen container.
        val dialogParams = FrameLayout.LayoutParams(
            DensityUtil.getDimensionPixelSize(com.tencent.wemeet.sdk.util.R.dimen.wm_dialog_width),
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        container.addView(mView, dialogParams)

        val containerParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setContentView(container, containerParams)
        // Not cancelable; BackKeyListener, installed in makeCommonDialog, also consumes the back
        // key.
        setCancelable(false)
    }

    /**
     * Reads the alert fields from param, configures this dialog and returns it for chaining.
     * Missing optional text keys become empty strings, which then skip their button, checkbox or
     * content; title is read without a has() check.
     */
    fun makeNativeDialog(
        param: Variant.Map,
        context: Context,
        handler: InteractiveHandler,
    ): WmNativeDialog = this.apply {
        val negativeText = if (param.has("negative"))
            param.getString("negative") else ""
        val neutralText = if (param.has("neutral"))
            param.getString("neutral") else ""
        val positiveText = if (param.has("positive"))
            param.getString("positive") else ""
        val titleText = param.getString("title")
        // When custom_view_data holds xml_content, the rich text built from it replaces the plain
        // content; otherwise the content string, or an empty one, is kept.
        val contentText = (if (param.has("content")) {
            param.getString("content")
        } else {
            ""
        }).let {
            val customViewData =
                if (param.has("custom_view_data")) param.get("custom_view_data")
                    .asMap() else null
            if (customViewData != null && customViewData.has("xml_content")) {
                buildRichTextContent(customViewData["xml_content"].asList())
            } else it
        }
        //配置一个勾选框，不是必传字段
        val checkBoxText = if (param.has("checkbox")) param.getString(
            "checkbox"
        ) else ""
        //配置勾选框的状态，默认是不勾选，不是必传字段
        val checkBoxState = if (param.has("checkbox_state")) param.getBoolean(
            "checkbox_state"
        ) else false

        //配置一个勾选框，不是必传字段
        val subCheckBoxText = if (param.has("checkbox_sec")) param.getString(
            "checkbox_sec"
        ) else ""
        //配置勾选框的状态，默认是不勾选，不是必传字段
        val subCheckBoxState = if (param.has("checkbox_sec_state")) param.getBoolean(
            "checkbox_sec_state"
        ) else false

        // Vertical buttons only when positive, neutral and negative buttons are all present;
        // otherwise horizontal.
        applyBtnsLayoutStyle(if (positiveText.isNotEmpty() && neutralText.isNotEmpty() && negativeText.isNotEmpty()) BUTTONS_VERTICAL_STYLE else BUTTONS_HORIZONTAL_STYLE)

        // Without checkboxes the positive click sends only code 2; with one or both checkboxes it
        // sends code 2 plus a map of their states.
        if (checkBoxText.isEmpty() && subCheckBoxText.isEmpty()) {
            if (positiveText.isNotEmpty()) {
                // Stores -1 before notifying, so dismiss plays the positive exit animation.
                positiveBtn(positiveText, false) { _, _ ->
                    mClickBtnType = -1
                    handler.interactive(this, 2)
                }
            }
            makeCommonDialog(
                titleText,
                contentText,
                context,
                param,
                neutralText,
                negativeText,
                handler
            )
            LogRouter.log(
                7,
                LogTag.DEFAULT.name,
                "alert_hashcode = " + this@WmNativeDialog.hashCode(),
                null,
                "WmNativeDialog.kt",
                "makeNativeDialog",
                128
            )
        } else {
            if (checkBoxText.isNotEmpty()) {
                checkBox(checkBoxText, checkBoxState)
            }
            if (subCheckBoxText.isNotEmpty()) {
                subCheckBox(subCheckBoxText, subCheckBoxState)
            }
            if (positiveText.isNotEmpty()) {
                // Only configured checkboxes are reported; with just checkbox set, data is
                // {checkbox_state: checked()}.
                positiveBtn(positiveText, false) { _, _ ->
                    val data = Variant.CREATOR.ofMap()
                    if (checkBoxText.isNotEmpty()) {
                        data["checkbox_state"] = checked()
                    }
                    if (subCheckBoxText.isNotEmpty()) {
                        data["checkbox_sec_state"] = subChecked()
                    }
                    handler.interactive(this, 2, data)
                }
            }
            // Runs after the positive button was set up above, so the enabled state and color
            // applied in makeCommonDialog reach it.
            makeCommonDialog(
                titleText,
                contentText,
                context,
                param,
                neutralText,
                negativeText,
                handler
            )
        }
    }

    /**
     * Applies title, content, positive enabled state and color, the neutral and negative buttons,
     * and the back-key listener. Neutral clicks report code 1 and negative clicks code 0, next to
     * the positive code 2.
     */
    private fun makeCommonDialog(
        title: String,
        content: CharSequence,
        dialogContext: Context,
        data: Variant.Map,
        neutralText: String,
        negativeText: String,
        handler: InteractiveHandler
    ) {
        if (title.isNotEmpty()) {
            title(title)
        }
        // Content color defaults to the wm_k6 resource and is replaced by content_color only if
        // that value is valid.
        if (content.isNotEmpty()) {
            content(
                content,
                getCustomColor(
                    ContextCompat.getColor(
                        dialogContext,
                        R.color.wm_k6
                    ),
                    data["content_color"]
                )
            )
        }

        if (data.has("positive_enabled")) {
            val positiveEnabled = data["positive_enabled"].asBoolean()
            LogRouter.log(
                6,
                LogTag.DEFAULT.name,
                "ALERT_FIELD_POSITIVE_ENABLE = $positiveEnabled",
                null,
                "WmNativeDialog.kt",
                "makeCommonDialog",
                151
            )
            updatePositiveBtnClickable(positiveEnabled)
        }
        val positiveColor = ContextCompat.getColor(
            dialogContext,
            R.color.C_3
        )
        // The color overload is applied even when no positive text was given.
        positiveBtn(
            getCustomColor(
                positiveColor,
                data["positive_color"]
            )
        )

        //neutralText不是必传字段
        if (neutralText.isNotEmpty()) {
            // Stores -3, for which startContentViewExitAnimations plays no exit animation.
            neutralBtn(neutralText) { _, _ ->
                mClickBtnType = -3
                handler.interactive(this, 1)
            }
        }
        //取消按钮，不是必传字段
        if (negativeText.isNotEmpty()) {
            // Stores -2, so the dialog exits by tipping back and sliding left.
            negativeBtn(negativeText, false) { _, _ ->
                mClickBtnType = -2
                handler.interactive(this, 0)
            }
        }
        // Consumes the back key, so the dialog closes only through a button or code.
        setOnKeyListener(BackKeyListener)
    }


    /**
     * Concatenates each item's text into one spannable, with color and size spans covering that
     * whole item. Example: [{text: "A", color: "FF0000"}, {text: "B", fontsize: 16}] gives "AB",
     * with A colored and B at 16dp. An empty list yields empty text, which makeCommonDialog then
     * skips.
     */
    private fun buildRichTextContent(contentsData: Variant.List): CharSequence {
        val spanText = SpannableStringBuilder()
        for (contentItem in contentsData) {
            val contentItem = contentItem.asMap()
            val subContent = contentItem.getString("text")
            val ss = SpannableString(subContent)
            if (contentItem.has("color")) {
                val color = contentItem.getString("color")
                try {
                    // The color may come with or without a leading #; a value Color.parseColor
                    // rejects is logged and the item keeps its default color.
                    ss.setSpan(
                        ForegroundColorSpan(Color.parseColor(if (color.startsWith("#")) color else "#$color")),
                        0,
                        subContent.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (ex: Exception) {
                    LogRouter.log(
                        1,
                        LogTag.DEFAULT.name,
                        "parse color[$color] failed, $ex",
                        null,
                        "WmNativeDialog.kt",
                        "buildRichTextContent",
                        187
                    )
                }
            }
            if (contentItem.has("fontsize")) {
                try {
                    val size = contentItem.getInt("fontsize")
                    // The second argument true makes the size dip; if reading or applying it
                    // throws, the failure is logged and the item keeps its size.
                    ss.setSpan(
                        AbsoluteSizeSpan(size, true),
                        0,
                        subContent.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (ex: Exception) {
                    LogRouter.log(
                        1,
                        LogTag.DEFAULT.name,
                        "parse fontsize failed, $ex",
                        null,
                        "WmNativeDialog.kt",
                        "buildRichTextContent",
                        195
                    )
                }
            }
            spanText.append(ss)
        }
        return spanText
    }

    /**
     * Returns defaultColor unless colorVariant is valid. A valid value is expected without a # and
     * gets one prefixed, so "1E6FFF" becomes "#1E6FFF" before toColorOrDefault converts it. If
     * that throws IllegalArgumentException, the default is kept.
     */
    private fun getCustomColor(defaultColor: Int, colorVariant: Variant): Int {
        var color = defaultColor
        if (colorVariant.isValid()) {
            try {
                color = "#${colorVariant.asString()}".toColorOrDefault()
                LogRouter.log(
                    6,
                    LogTag.DEFAULT.name,
                    "positiveColor = $color",
                    null,
                    "WmNativeDialog.kt",
                    "getCustomColor",
                    209
                )
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                LogRouter.log(
                    3,
                    LogTag.DEFAULT.name,
                    "getCustomColor: $Unit",
                    null,
                    "WmNativeDialog.kt",
                    "getCustomColor",
                    211
                )
            }
        }
        return color
    }

    /**
     * update dialog
     */
    fun onUpdate(param: Variant.Map) {
        // Only keys present in param change; content is set here without the custom color argument
        // that makeCommonDialog passes.
        if (param.has("content")) {
            content(param.getString("content"))
        }
        if (param.has("title")) {
            title(param.getString("title"))
        }
        // positive_enabled and positive_color are read only when the positive key is present too.
        // An empty positive text keeps the current label but still applies them.
        if (param.has("positive")) {
            val positiveText = param.getString("positive")
            if (!TextUtils.isEmpty(positiveText)) {
                updatePositiveBtnText(positiveText)
            }
            if (param.has("positive_enabled")) {
                val positiveEnabled = param.getBoolean("positive_enabled")
                LogRouter.log(
                    6,
                    LogTag.DEFAULT.name,
                    "positive_enabled = $positiveEnabled",
                    null,
                    "WmNativeDialog.kt",
                    "onUpdate",
                    236
                )
                updatePositiveBtnClickable(positiveEnabled)
            }
            if (param.has("positive_color")) {
                // The default here is the wm_b3 resource, not the C_3 used in makeCommonDialog.
                val positiveColor =
                    ContextCompat.getColor(
                        context,
                        R.color.wm_b3
                    )
                positiveBtn(
                    getCustomColor(
                        positiveColor,
                        param["positive_color"]
                    )
                )
            }
        }
    }

    /**
     * overridden method show()
     */
    override fun show() {
        LogRouter.log(
            6,
            LogTag.DEFAULT.name,
            "ready to show alert",
            null,
            "WmNativeDialog.kt",
            "show",
            250
        )
        // The enter animation starts right after the base show with its no-op configurer.
        super.show(EmptyDialogConfigurer::configure)
        startContentViewEnterAnimations()
    }

    /**
     * overridden method dismiss()
     */
    override fun dismiss() {
        // For -1 and -2 this sets mView.animation at once, so delayTime becomes 300 ms. For other
        // types delayTime is the duration of whatever animation the view still holds, or 0.
        startContentViewExitAnimations()
        var delayTime = 0L
        mView.animation?.run {
            delayTime = duration
        }
        // The timer thread waits out the exit animation, cancels itself and posts to the main
        // looper, since dialog and view calls must run on the UI thread.
        val timer = Timer()
        val mTimerTask = object : TimerTask() {
            override fun run() {
                timer.cancel()
                Handler(Looper.getMainLooper()).post {
                    mView.animation?.cancel()
                    // The exit animation's listener may already have dismissed the dialog, so this
                    // check keeps super.dismiss from running twice.
                    if (isShowing) {
                        super@WmNativeDialog.dismiss()
                    }
                }
            }
        }
        timer.schedule(mTimerTask, delayTime)
    }


    /*
    * start content view enter animations
    * */
    fun startContentViewEnterAnimations() {
        // AnimationSet(true) makes the rotation and the translation share this interpolator.
        val animSet = AnimationSet(true)
        animSet.interpolator = BezierInterpolator(0.45f, 1.45f, 0.8f, 1f)
        // Pivot at the body's bottom-left corner: it swings from -45 degrees to upright while
        // sliding in from one parent width to the left and from 10% of its own height below.
        val rotateAnimation =
            RotateAnimation(-45f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        animSet.addAnimation(rotateAnimation)
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0f
        )
        animSet.addAnimation(translateAnimation)
        animSet.duration = 300
        mView.startAnimation(animSet)

        // The container fades in over the same 300 ms.
        val parent = mView.parent
        if (parent != null) {
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 300
            (parent as View).startAnimation(alphaAnimation)
        }
    }

    /**
     * Picks the exit from mClickBtnType and returns with no animation for any other value, such as
     * -3. When the set ends, the listener calls the base dismiss.
     */
    fun startContentViewExitAnimations() {
        val animSet = AnimationSet(true)
        when (mClickBtnType) {
            -1 -> {
                // Positive exit: rotates 135 degrees about the bottom-left corner while moving one
                // parent width right and one parent height down.
                animSet.addAnimation(
                    RotateAnimation(
                        0f,
                        135f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        1f
                    )
                )
                animSet.addAnimation(
                    TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f
                    )
                )
            }
            -2 -> {
                // Negative exit: tips back 45 degrees and slides one parent width left with no
                // vertical move.
                animSet.addAnimation(
                    RotateAnimation(
                        0f,
                        -45f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        1f
                    )
                )
                animSet.addAnimation(
                    TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, -1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 0f
                    )
                )
            }
            else -> {
                return
            }
        }

        animSet.interpolator = BezierInterpolator(0.3f, -0.05f, 0.7f, -0.5f)
        animSet.duration = 300
        val animationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                super@WmNativeDialog.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }
        animSet.setAnimationListener(animationListener)

        // The container fade-out starts just before the body's animation, and both last 300 ms.
        val parent = mView.parent
        if (parent != null) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 300
            (parent as View).startAnimation(alphaAnimation)
        }
        mView.startAnimation(animSet)
    }
}
