/*
 * A clickable row that shows a title. A fixed layout is first inflated into this
 * `ConstraintLayout`. Padding, a selector background and clickability are then applied. XML
 * attributes from the `WmView` styleable are bound last. The `title` property is tied both to the
 * `wm_title` attribute and to the `tv_title` view inside the inflated layout.
 */
package com.tencent.wemeet.sdk.uikit.readonly

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.uikit.styleable.AttrType
import com.tencent.wemeet.sdk.uikit.styleable.StyleableBinder
import com.tencent.wemeet.sdk.uikit.styleable.StyleableBindingContext
import com.tencent.wemeet.sdk.uikit.styleable.TextViewProperty
import com.tencent.wemeet.sdk.uikit.styleable.applyStyleableBinding
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.R

/**
 * 双文本 View
 */
class WmDoubleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), StyleableBindingContext by StyleableBindingContext.create() {

    /**
     * The view is found with `findViewById` on this layout, so `tv_title` exists only after the
     * inflation in `init`. Reading or writing `title` before that point has no view to act on.
     */
    var title by StyleableBinder.createDelegate(
        target = this,
        attrResId = R.styleable.WmView_wm_title,
        property = TextViewProperty { findViewById(R.id.tv_title) },
        valueType = CharSequence::class.java,
        attrType = AttrType.UNKNOWN
    )

    init {
        // 填充布局
        LayoutInflater.from(context).inflate(R.layout.wm_view_double_text, this, true)

        // 设置 PaddingHorizontal、PaddingVertical、Background、Clickable
        val horizontalPadding = DensityUtil.dp2px(16f)
        val verticalPadding = DensityUtil.dp2px(10f)
        // The same value is used for left and right, and another for top and bottom. Padding set
        // here replaces any padding the constructor took from XML attributes.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        setBackgroundResource(R.drawable.wm_selector_bg)
        isClickable = true

        // Runs after inflation, so any attribute-driven write through the `title` delegate can
        // find `tv_title` in this view.
        applyStyleableBinding(attrs, defStyleAttr, R.styleable.WmView)
    }

    companion object
}
