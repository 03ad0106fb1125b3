/*
 * Push button widget that reads a size from XML attributes, styles itself from data that
 * ButtonUiLoader returns for its type and size, and swaps its text label for a loading spinner by
 * state. Construction runs the base constructor, then readAttributes, then updateStyle.
 * updateStyle ends by calling updateState, so the state's visibility and enabled flag are
 * reapplied after every restyle.
 */
package com.tencent.wemeet.uikit.widget.button

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.uikit.R
import com.tencent.wemeet.uikit.provider.LoaderProvider
import com.tencent.wemeet.uikit.util.TextViewHelper
import com.tencent.wemeet.uikit.util.ViewVisibilityUtil
import com.tencent.wemeet.uikit.loader.button.ButtonUiLoader
import com.tencent.wemeet.uikit.widget.ButtonState
import kotlinx.android.synthetic.main.wm_uikit_push_button.view.*

class WMPushButton : BaseButton {

    // Stays MEDIUM until readAttributes replaces it; updateStyle reads it to choose the style
    // data.
    private var buttonSize: ButtonSize = ButtonSize.MEDIUM

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, 0)

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Must run before updateStyle, or the first style would be loaded for MEDIUM and not the
        // declared size.
        readAttributes(context, attrs)
        updateStyle()
    }

    override fun getLayoutId(): Int {
        return R.layout.wm_uikit_push_button
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.WMPushButton)
        // With no push_button_size attribute, MEDIUM's ordinal is passed to fromValue.
        buttonSize = ButtonSize.fromValue(
                typeArray.getInt(
                        R.styleable.WMPushButton_push_button_size,
                        ButtonSize.MEDIUM.ordinal
                )
        )
        typeArray.recycle()
    }

    override fun updateState(state: ButtonState) {
        when (state) {
            ButtonState.STATE_NORMAL -> {
                isEnabled = true
                // INVISIBLE rather than GONE, so the hidden view still takes its space in the
                // layout.
                ivLoading.visibility = View.INVISIBLE
                tvPushButton.visibility = View.VISIBLE
                ViewVisibilityUtil.stopLoadingAnimation(ivLoading)
            }
            ButtonState.STATE_DISABLED -> {
                isEnabled = false
                ivLoading.visibility = View.INVISIBLE
                tvPushButton.visibility = View.VISIBLE
                ViewVisibilityUtil.stopLoadingAnimation(ivLoading)
            }
            ButtonState.STATE_LOADING -> {
                // Loading disables the button and shows the spinner where the text was.
                isEnabled = false
                ivLoading.visibility = View.VISIBLE
                tvPushButton.visibility = View.INVISIBLE
                ViewVisibilityUtil.startLoadingAnimation(ivLoading)
            }
        }
    }

    override fun getLoadingView(): View {
        return ivLoading
    }

    override fun getTextView(): TextView {
        return tvPushButton
    }

    override fun updateStyle() {
        super.updateStyle()
        val data = ButtonUiLoader.loadData(type, buttonSize)

        background = ButtonUiLoader.loadBackground(data)
        TextViewHelper.applyStyle(
                tvPushButton,
                data.textSizeSp,
                data.textColor,
                data.textColorStateList,
                data.textStyle,
                data.lineSpacingMulti
        )
        TextViewHelper.setText(tvPushButton, text)
        // The spinner image comes from the same style data, so it can differ by type and size.
        LoaderProvider.imageLoader().load(context, ivLoading, data.loadingTintImagePath)
        // Restyling resets the background and text, so the current state is applied again
        // afterwards.
        updateState(viewState)
    }
}
