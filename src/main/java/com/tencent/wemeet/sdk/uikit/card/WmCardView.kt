/*
 * Card view that inflates its own title, state and time text views and exposes each one as a
 * CharSequence property. The title is bound to the wm_title styleable attribute through
 * AttributeBinder. State and time are plain text delegates. All three find their TextView through
 * a findViewById lambda. The init block inflates the layout before StyleableApplier reads the
 * attributes. Styleable calls are forwarded to an internal instance.
 */
package com.tencent.wemeet.sdk.uikit.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.uikit.styleable.AttributeBinder
import com.tencent.wemeet.sdk.uikit.styleable.BindingType
import com.tencent.wemeet.sdk.uikit.styleable.LazyViewProvider
import com.tencent.wemeet.sdk.uikit.styleable.PropertyDelegates
import com.tencent.wemeet.sdk.uikit.styleable.Styleable
import com.tencent.wemeet.sdk.uikit.styleable.StyleableApplier
import com.tencent.wemeet.sdk.uikit.styleable.StyleableBinding
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.R

class WmCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Styleable {

    /**
     * Keeps the bindings registered through bind, and styleableBindings reads them back from here.
     */
    private val styleable: Styleable = Styleable.create()

    var title: CharSequence by AttributeBinder.create(
        this,
        R.styleable.WmView_wm_title,
        LazyViewProvider { findViewById<TextView>(R.id.tv_title) },
        CharSequence::class.java,
        BindingType.UNKNOWN
    )

    var state: CharSequence by PropertyDelegates.text(LazyViewProvider { findViewById<TextView>(R.id.tv_state) })

    var time: CharSequence by PropertyDelegates.text(LazyViewProvider { findViewById<TextView>(R.id.tv_time) })

    init {

        // attachToRoot is true, so the inflated children are added directly under this
        // ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.wm_view_card, this, true)
        // Fixed padding of 24dp horizontally and 15dp vertically is converted to pixels. It
        // replaces any padding the superclass constructor applied from XML.
        val hPadding = DensityUtil.dpToPx(24f)
        val vPadding = DensityUtil.dpToPx(15f)
        setPadding(hPadding, vPadding, hPadding, vPadding)
        setBackgroundResource(R.drawable.wm_selector_bg)
        // Made clickable so the selector background receives pressed states.
        this.isClickable = true

        // Applied after inflation, so attribute bindings such as the title can find their views.
        StyleableApplier.apply(
            this,
            attrs,
            defStyleAttr,
            R.styleable.WmView
        )

    }



    override fun bind(binding: StyleableBinding) {
        styleable.bind(binding)
    }

    override val styleableBindings: List<StyleableBinding>
        get() = styleable.styleableBindings


}
