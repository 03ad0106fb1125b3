/*
 * A clickable settings row pairs a title with a checkbox and top and bottom dividers. The layout
 * is inflated first. `WmView` attributes then set the title and the divider visibility through
 * delegates backed by view lookups. A minimum height is applied last. Callers reach the checkbox
 * only through the listener setters, and each setter looks it up again by `cb_btn`.
 */
package com.tencent.wemeet.sdk.uikit.switch_

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.expandTouchArea
import com.tencent.wemeet.sdk.uikit.styleable.AttrType
import com.tencent.wemeet.sdk.uikit.styleable.StyleableBinder
import com.tencent.wemeet.sdk.uikit.styleable.StyleableBindingContext
import com.tencent.wemeet.sdk.uikit.styleable.TextViewProperty
import com.tencent.wemeet.sdk.uikit.styleable.ViewVisibilityProperty
import com.tencent.wemeet.sdk.uikit.styleable.applyStyleableBinding
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.R
import com.tencent.wemeet.sdk.view.setVisible

class WmSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    StyleableBindingContext by StyleableBindingContext.create() {

    var title by StyleableBinder.createDelegate(
        target = this,
        attrResId = R.styleable.WmView_wm_title,
        property = TextViewProperty { findViewById(R.id.tv_title) },
        valueType = CharSequence::class.java,
        attrType = AttrType.UNKNOWN
    )

    /**
     * `javaObjectType` passes the boxed `java.lang.Boolean` class rather than the primitive
     * `boolean` type.
     */
    var topDividerVisibility by StyleableBinder.createDelegate(
        target = this,
        attrResId = R.styleable.WmView_wm_top_divider,
        property = ViewVisibilityProperty { findViewById(R.id.topDivider) },
        valueType = Boolean::class.javaObjectType,
        attrType = AttrType.UNKNOWN
    )

    var bottomDividerVisibility by StyleableBinder.createDelegate(
        target = this,
        attrResId = R.styleable.WmView_wm_bottom_divider,
        property = ViewVisibilityProperty { findViewById(R.id.bottomDivider) },
        valueType = Boolean::class.javaObjectType,
        attrType = AttrType.UNKNOWN
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.wm_view_switch, this, true)
        setBackgroundResource(R.drawable.wm_selector_bg)
        isClickable = true
        // Must follow the `inflate` call, because `cb_btn` exists only once the layout is attached
        // to this view.
        findViewById<CheckBox>(R.id.cb_btn).expandTouchArea()

        applyStyleableBinding(attrs, defStyleAttr, R.styleable.WmView)

        // Set after the constructor has processed its attributes, so this value replaces any
        // `minHeight` given in XML for this view.
        minHeight = DensityUtil.dimenToPx(R.dimen.wm_normal_view_height)
    }

    /**
     * Only the checkbox gets this listener. Taps elsewhere on the row reach the row's own click
     * handling.
     */
    fun setCheckBoxClickListener(listener: OnClickListener) {
        findViewById<CheckBox>(R.id.cb_btn).setOnClickListener(listener)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        findViewById<CheckBox>(R.id.cb_btn).setOnCheckedChangeListener(listener)
    }

    /**
     * Touches only the bottom divider, the same view that `bottomDividerVisibility` controls, so
     * whichever is set last decides its visibility.
     */
    fun setDividerVisible(visible: Boolean) {
        findViewById<View>(R.id.bottomDivider).setVisible(visible)
    }
}
