/*
 * An image button whose icon id and ViewState come from XML attributes and are kept in
 * delegate-backed properties. onRefresh loads a 24 dp icon through ButtonIconLoader, or clears the
 * image when the id is empty, and then maps the state onto isEnabled. The attach, detach and
 * theme-change hooks forward to IconButtonLifecycleDefaults.
 */
package com.tencent.wemeet.uikit.widget.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.tencent.wemeet.uikit.R
import com.tencent.wemeet.uikit.app.Theme
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.delegate.ImageButtonTextDelegate
import com.tencent.wemeet.uikit.delegate.ViewStateDelegate
import com.tencent.wemeet.uikit.loader.DensityConverter
import com.tencent.wemeet.uikit.loader.button.ButtonIconLoader
import com.tencent.wemeet.uikit.widget.ViewState
import com.tencent.wemeet.uikit.widget.button.IconButtonLifecycle.IconButtonLifecycleDefaults

class WMIconImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatImageView(context, attrs, defStyleAttr),
    IconButtonLifecycle {
    private val viewStateDelegate = ViewStateDelegate { this }
    override var viewState: ViewState by viewStateDelegate

    private val imageResIdDelegate = ImageButtonTextDelegate { this }
    var imageResId: String by imageResIdDelegate
    override var currentTheme: Theme = ThemeManager.defaultTheme

    /**
     * Passes 0 as defStyleAttr, so inflation from XML uses no default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onAttach() {
        IconButtonLifecycleDefaults.onAttach(this)
    }

    override fun onDetach() {
        IconButtonLifecycleDefaults.onDetach(this)
    }

    override fun onThemeChanged() {
        IconButtonLifecycleDefaults.applyStyle(this)
    }

    fun initTheme() {
        IconButtonLifecycleDefaults.initTheme(this)
    }

    init {
        initTheme()
        context.obtainStyledAttributes(attrs, R.styleable.WMIconImageButton).apply {
            // A missing attribute gives an empty string, and onRefresh then clears the image
            // instead of loading one.
            imageResId = getString(R.styleable.WMIconImageButton_icon_image_button_res_id).orEmpty()
            // The default is STATE_NORMAL's ordinal, so the button starts enabled unless XML says
            // otherwise.
            viewState = ViewState.fromIndex(
                getInt(
                    R.styleable.WMIconImageButton_icon_image_button_state,
                    ViewState.STATE_NORMAL.ordinal
                )
            )
            // The TypedArray is recycled only after both values are read.
            recycle()
        }
        // Runs once after the attributes are read, so the icon and isEnabled match the XML from
        // the start.
        onRefresh()
    }

    override fun onViewStateChanged(viewState: ViewState) {
        isEnabled = when (viewState) {
            ViewState.STATE_NORMAL -> true
            ViewState.STATE_DISABLED -> false
            // Only NORMAL and DISABLED are supported; a LOADING state throws here, including from
            // onRefresh.
            ViewState.STATE_LOADING -> throw IllegalArgumentException("WMIconImageButton does not support loading state")
        }
    }

    override fun onRefresh() {
        resetTheme()
        if (imageResId.isNotEmpty()) {
            // The icon is requested as a 24 dp square, converted to pixels.
            ButtonIconLoader.loadIcon(context, this, imageResId, DensityConverter.dpToPx(24f), DensityConverter.dpToPx(24f))
        } else {
            setImageDrawable(null)
        }
        onViewStateChanged(viewState)
    }

}
