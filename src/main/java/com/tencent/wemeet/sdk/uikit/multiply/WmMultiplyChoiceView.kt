/*
 * A clickable list-row layout that inflates wm_view_to_list_choice into itself and sets its own
 * padding and background. The title can come from the wm_title attribute of R.styleable.WmView or
 * from code. Fluent setters update the title, description, arrow text and label views, looking
 * each one up by id on every call. Most setters return this so they can be chained, while the
 * click-listener setters return nothing.
 */
package com.tencent.wemeet.sdk.uikit.multiply

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.ktextensions.setRightCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.sdk.uikit.styleable.AttributeBinder
import com.tencent.wemeet.sdk.uikit.styleable.BindingType
import com.tencent.wemeet.sdk.uikit.styleable.LazyViewProvider
import com.tencent.wemeet.sdk.uikit.styleable.Styleable
import com.tencent.wemeet.sdk.uikit.styleable.applyStyleable
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.R
import com.tencent.wemeet.sdk.view.setMarginRight

class WmMultiplyChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), Styleable by Styleable.create() {
    // Also settable through the wm_title attribute of R.styleable.WmView
    var title: CharSequence by AttributeBinder.bind(
        this,
        R.styleable.WmView_wm_title,
        LazyViewProvider { findViewById<TextView>(R.id.tv_title) },
        CharSequence::class.java,
        BindingType.UNKNOWN
    )


    init {
        LayoutInflater.from(context).inflate(R.layout.wm_view_to_list_choice, this, true)
        // setPadding takes pixels, so 16 and 10 go through DensityUtil.dp2px first. The horizontal
        // value is used for left and right, and the vertical value for top and bottom.
        val horizontalPadding = DensityUtil.dp2px(16F)
        val verticalPadding = DensityUtil.dp2px(10F)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        setBackgroundResource(R.drawable.wm_selector_bg)
        // Being clickable lets the row take touches and enter the pressed state, which a
        // state-list background can show.
        isClickable = true

        // This runs last, after the layout is inflated, so tv_title exists when the bound title is
        // applied.
        applyStyleable(attrs, defStyleAttr, R.styleable.WmView)
    }

    fun setTitleText(text: CharSequence): WmMultiplyChoiceView {
        // This writes the same TextView as the title property, so the two overwrite each other.
        findViewById<TextView>(R.id.tv_title).text = text
        return this
    }

    fun getTitleView(): TextView {
        return findViewById<TextView>(R.id.tv_title)
    }

    /**
     * It sets a right-side drawable on tv_des and also changes that view's right margin.
     */
    fun setDescDrawable(@DrawableRes icon: Int, marginRight: Int): WmMultiplyChoiceView {
        findViewById<TextView>(R.id.tv_des).setRightCompoundDrawablesWithIntrinsicBounds(icon)
        findViewById<TextView>(R.id.tv_des).setMarginRight(marginRight)
        return this
    }

    fun setArrowDrawable(@DrawableRes icon: Int): WmMultiplyChoiceView {
        findViewById<TextView>(R.id.tv_arrow_des).setRightCompoundDrawablesWithIntrinsicBounds(icon)
        return this
    }

    fun setArrowText(text: CharSequence): WmMultiplyChoiceView {
        findViewById<TextView>(R.id.tv_arrow_des).text = text
        return this
    }

    fun setLabelImage(@DrawableRes resID: Int): WmMultiplyChoiceView {
        findViewById<ImageView>(R.id.iv_lab).setImageResource(resID)
        return this
    }

    fun setLabelVisible(show: Boolean): WmMultiplyChoiceView {
        // GONE rather than INVISIBLE, so a hidden label takes no space in the layout.
        findViewById<ImageView>(R.id.iv_lab).visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    fun setArrowTextColor(color: Int): WmMultiplyChoiceView {
        findViewById<TextView>(R.id.tv_arrow_des).setTextColor(color)
        return this
    }

    /**
     * Unlike the setters above, this returns Unit and so ends a call chain.
     */
    fun setDescTextClickListener(listener: OnClickListener) {
        findViewById<TextView>(R.id.tv_des).setOnClickListener(listener)
    }

    /**
     * The lambda is wrapped in an ActionClickListener. Because a View keeps one OnClickListener,
     * this replaces any listener set earlier through either overload.
     */
    fun setArrowDescClickListener(onClick: () -> Unit) {
        findViewById<TextView>(R.id.tv_arrow_des).setOnClickListener(ActionClickListener(onClick))
    }

    fun setArrowDescClickListener(listener: OnClickListener) {
        findViewById<TextView>(R.id.tv_arrow_des).setOnClickListener(listener)
    }
}
