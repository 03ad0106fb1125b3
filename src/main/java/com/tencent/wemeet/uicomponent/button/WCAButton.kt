/*
 * Builds a rounded button from an inflated layout holding a text view, an icon view and a progress
 * indicator, with padding, icon size, text size and height all defaulting by size. The constructor
 * reads styled attributes into private fields, then pushes them to the child views through apply
 * helpers in a fixed order: applyIconLayout replaces the children's layout params, so margin and
 * icon-size edits must follow it. Public setters change one field and rerun only the helpers that
 * read it. onMeasure forces a per-size height, and setLoading hides the content behind the
 * indicator while disabling the button.
 */
package com.tencent.wemeet.uicomponent.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.R
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.setFontWeight

/**
 * 按钮
 */
open class WCAButton : RoundCornerConstraintLayout {

    /**
     * 是否处于加载中状态
     */
    private var loading = false

    /**
     * Every size-dependent helper and getDefaultTextSize branch on this, so the constructor sets
     * it before calling any of them; nothing here changes it afterwards.
     */
    private lateinit var buttonSize: ButtonSize

    /**
     * 文本内容
     */
    private var buttonText: CharSequence? = null

    /**
     * The button's text; setting it is setText.
     */
    var text: CharSequence?
        @JvmName("getTextProperty") get() = buttonText
        /**
         * The JVM names keep these accessors from clashing with the setText(CharSequence?) method;
         * assigning still goes through setText, so the margins are updated.
         */
        @JvmName("setTextProperty") set(value) = setText(value)

    /**
     * 图标名
     */
    private var iconName: Int = 0

    /**
     * 图标宽度
     */
    private var iconWidth = 0f

    /**
     * 图标高度
     */
    private var iconHeight = 0f

    /**
     * 图标大小，大于0时iconWidth和iconHeight统一为该值
     */
    private var iconSize: Float = 0f

    /**
     * 文字大小
     */
    private var textSize: Int = 0

    /**
     * 文字颜色
     */
    private var textColor: ColorStateList? = null

    /**
     * 文字样式
     */
    private var textStyle: Int = 0

    /**
     * 文字字体粗细
     */
    private var fontWeight: Int = 0

    /**
     * 图标颜色
     */
    private var iconColor: ColorStateList? = null

    /**
     * 文字图标对齐方式
     */
    private var textIconAlign: Int = 0

    /**
     * 文字图标间隙
     */
    private var textIconMargin: Float = 0f

    /**
     * JvmOverloads generates the one- to four-argument constructors, including the
     * context-plus-attributes form used by XML inflation; the primary button style supplies
     * defaults.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = R.style.WCAUIKit_Button_Primary
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Makes the layout take touches and show pressed state like a button even before a click
        // listener is set.
        isClickable = true
        // Every later findViewById for textView, iconView and progressIndicator depends on this
        // running first.
        inflate(context, R.layout.wca_button_view, this)
        // Values resolve from the XML attributes, then the defStyleAttr theme attribute, then the
        // defStyleRes style.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.WCAButton, defStyleAttr, defStyleRes)
        // Read before the text size because getDefaultTextSize branches on it; a layout without
        // btnSize gets BLOCK.
        buttonSize =
            ButtonSize.fromOrdinal(typedArray.getInt(R.styleable.WCAButton_btnSize, ButtonSize.BLOCK.ordinal))
        buttonText = typedArray.getText(R.styleable.WCAButton_android_text)
        // -1 is the no-icon value that hasIcon checks.
        iconName = typedArray.getInt(R.styleable.WCAButton_icon_name, -1)
        iconWidth = typedArray.getDimension(R.styleable.WCAButton_iconWidth, 0f)
        iconHeight = typedArray.getDimension(R.styleable.WCAButton_iconHeight, 0f)
        iconSize = typedArray.getDimension(R.styleable.WCAButton_iconSize, 0f)
        // A positive iconSize overrides both explicit dimensions: width 12dp, height 14dp and
        // iconSize 16dp give a 16×16dp icon.
        if (iconSize > 0) {
            iconWidth = iconSize
            iconHeight = iconSize
        }

        // Without android:textSize the default follows the size, e.g. SMALL gives 12sp converted
        // to pixels; the field always holds pixels.
        textSize = typedArray.getDimensionPixelSize(R.styleable.WCAButton_android_textSize, getDefaultTextSize())

        textColor = typedArray.getColorStateList(R.styleable.WCAButton_android_textColor)
        textStyle = typedArray.getInt(R.styleable.WCAButton_android_textStyle, Typeface.NORMAL)
        fontWeight = typedArray.getInt(R.styleable.WCAButton_fontWeight, 400)
        // With no iconColor the icon follows the text colour list; if both are absent the tint
        // stays null.
        iconColor = typedArray.getColorStateList(R.styleable.WCAButton_iconColor) ?: textColor
        // 1 builds a packed chain in applyIconLayout; in applyIconTextMargins 0 puts the gap on
        // the icon's left, any other value on the text's left.
        textIconAlign = typedArray.getInt(R.styleable.WCAButton_textIconAlign, 0)
        textIconMargin = typedArray.getDimension(
            R.styleable.WCAButton_textIconMargin,
            DensityUtil.dp2px(4f, context).toFloat()
        )
        // Goes through the overridden setEnabled, which also reaches the child views, so it has to
        // come after the inflate call.
        isEnabled = typedArray.getBoolean(R.styleable.WCAButton_android_enabled, true)
        typedArray.recycle()

        // applyPadding reads hasIcon, so it relies on iconName having been read above; the final
        // setText and setIcon calls recompute margins once both text and icon are known.
        applyPadding()
        applyIconLayout()
        applyIconTextMargins()
        updateIconSize()
        applyIconTint()
        applyTextStyle()
        applyTextColor()
        setText(buttonText)
        setIcon(iconName)
    }

    /**
     * 应用内边距
     */
    private fun applyPadding() {
        // Vertical padding from the XML or style is kept; only left and right change, and CUSTOM
        // keeps all four as given.
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        when (buttonSize) {
            // BLOCK uses 28dp on each side whether or not there is an icon.
            ButtonSize.BLOCK -> setPadding(
                DensityUtil.dp2px(28f, context),
                paddingTop,
                DensityUtil.dp2px(28f, context),
                paddingBottom
            )
            ButtonSize.SMALL -> setPadding(
                if (hasIcon()) DensityUtil.dp2px(8f, context) else DensityUtil.dp2px(8f, context),
                paddingTop,
                if (hasIcon()) DensityUtil.dp2px(8f, context) else DensityUtil.dp2px(8f, context),
                paddingBottom
            )
            // Sides shrink when an icon is present: MEDIUM uses 16dp with an icon and 20dp
            // without, LARGE 24dp and 28dp. Only the constructor calls this, so the choice follows
            // the icon named in XML.
            ButtonSize.MEDIUM -> setPadding(
                if (hasIcon()) DensityUtil.dp2px(16f, context) else DensityUtil.dp2px(20f, context),
                paddingTop,
                if (hasIcon()) DensityUtil.dp2px(16f, context) else DensityUtil.dp2px(20f, context),
                paddingBottom
            )
            ButtonSize.LARGE -> setPadding(
                if (hasIcon()) DensityUtil.dp2px(24f, context) else DensityUtil.dp2px(28f, context),
                paddingTop,
                if (hasIcon()) DensityUtil.dp2px(24f, context) else DensityUtil.dp2px(28f, context),
                paddingBottom
            )
            else -> {
                // do nothing
            }
        }
    }

    /**
     * 应用图标文本间距
     */
    private fun applyIconTextMargins() {
        // The gap appears only when both icon and text are present, and the other view's left
        // margin is forced to 0. Example: a 4dp gap at density 2 becomes an 8px margin, and
        // clearing the text sets it back to 0.
        if (textIconAlign == 0) {
            val iconView = findViewById<IconView>(R.id.iconView)
            val iconLayoutParams = iconView.layoutParams as ConstraintLayout.LayoutParams
            val iconLeftMargin = if (hasIcon() && hasText()) {
                textIconMargin.toInt()
            } else {
                0
            }
            iconLayoutParams.leftMargin = iconLeftMargin

            val textView = findViewById<WCATextView>(R.id.textView)
            val textLayoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
            textLayoutParams.leftMargin = 0
        } else {
            val textView = findViewById<WCATextView>(R.id.textView)
            val textLayoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
            textLayoutParams.leftMargin = if (hasIcon() && hasText()) {
                textIconMargin.toInt()
            } else {
                0
            }

            val iconView = findViewById<IconView>(R.id.iconView)
            val iconLayoutParams = iconView.layoutParams as ConstraintLayout.LayoutParams
            iconLayoutParams.leftMargin = 0
        }
    }

    /**
     * 应用图标布局：对齐方式为1时，图标与文字组成紧凑的水平链，图标在前
     */
    private fun applyIconLayout() {
        // Only alignment 1 rebuilds the params; other values keep the inflated layout's
        // constraints. The fresh params carry no margins or icon size.
        if (textIconAlign == 1) {
            val iconView = findViewById<IconView>(R.id.iconView)
            val iconLayoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            iconLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            iconLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            // Icon and text constrain to each other and to the parent's start and end, forming a
            // two-view horizontal chain.
            iconLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            iconLayoutParams.endToStart = R.id.textView
            iconLayoutParams.horizontalBias = 0.5f
            // Packed style with bias 0.5 on the chain's first view keeps icon and text side by
            // side and centres the pair.
            iconLayoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            iconView.layoutParams = iconLayoutParams

            val textView = findViewById<WCATextView>(R.id.textView)
            val textLayoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            textLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            textLayoutParams.startToEnd = R.id.iconView
            textLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            textLayoutParams.horizontalBias = 0.5f
            textView.layoutParams = textLayoutParams
        }
    }

    /**
     * 更新图标大小
     */
    private fun updateIconSize() {
        // With no icon nothing is sized; setIcon calls this again once an icon is set.
        if (hasIcon()) {
            // A zero in either dimension replaces both with the per-size default: width 24dp with
            // height 0 becomes 18×18dp for MEDIUM. CUSTOM has no default, so the zero is written
            // to the params as is.
            if (iconWidth == 0f || iconHeight == 0f) {
                when (buttonSize) {
                    ButtonSize.BLOCK -> {
                        iconWidth = DensityUtil.dp2px(20f, context).toFloat()
                        iconHeight = DensityUtil.dp2px(20f, context).toFloat()
                    }
                    ButtonSize.SMALL -> {
                        iconWidth = DensityUtil.dp2px(16f, context).toFloat()
                        iconHeight = DensityUtil.dp2px(16f, context).toFloat()
                    }
                    ButtonSize.MEDIUM -> {
                        iconWidth = DensityUtil.dp2px(18f, context).toFloat()
                        iconHeight = DensityUtil.dp2px(18f, context).toFloat()
                    }
                    ButtonSize.LARGE -> {
                        iconWidth = DensityUtil.dp2px(20f, context).toFloat()
                        iconHeight = DensityUtil.dp2px(20f, context).toFloat()
                    }
                    else -> {
                        // do nothing
                    }
                }
            }

            // This edits the existing params in place, so it must run after applyIconLayout has
            // replaced them, and then asks for a new layout so a laid-out button shows the size.
            findViewById<IconView>(R.id.iconView).apply {
                layoutParams.let {
                    it.width = iconWidth.toInt()
                    it.height = iconHeight.toInt()
                }
                requestLayout()
            }
        }
    }

    /**
     * 应用图标着色
     */
    private fun applyIconTint() {
        // Runs in the constructor and whenever setIconColor changes the list; setTextColor does
        // not reach it.
        findViewById<IconView>(R.id.iconView).setImageTintList(iconColor)
    }

    /**
     * 应用文字样式
     */
    private fun applyTextStyle() {
        // The stored size is already in pixels, so COMPLEX_UNIT_PX applies it with no further
        // scaling.
        findViewById<WCATextView>(R.id.textView).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textSize.toFloat()
        )
        // Keeps the current typeface family and applies only style bits such as bold or italic;
        // the weight is applied after it.
        findViewById<WCATextView>(R.id.textView).setTypeface(
            findViewById<WCATextView>(R.id.textView).typeface,
            textStyle
        )
        findViewById<WCATextView>(R.id.textView).setFontWeight(fontWeight)
    }

    /**
     * 应用文字颜色
     */
    private fun applyTextColor() {
        // Without a colour the text keeps whatever colour the layout or its style gave it.
        if (textColor != null) {
            findViewById<WCATextView>(R.id.textView).setTextColor(textColor)
        }
    }

    /**
     * 根据按钮尺寸重设测量规格，使各尺寸的按钮高度固定
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var forcedWidthMeasureSpec = widthMeasureSpec
        var forcedHeightMeasureSpec = heightMeasureSpec
        // Height is always forced to an exact value: 24, 36 or 48dp. BLOCK takes exactly the
        // offered width, while the other sizes wrap up to it. A width left open (UNSPECIFIED, as in
        // a horizontal scroll) stays open, so the button wraps its content. CUSTOM passes both
        // specs through unchanged.
        when (buttonSize) {
            ButtonSize.BLOCK -> {
                // Example: an offered AT_MOST 300px width becomes EXACTLY 300px, so a BLOCK button
                // fills the space it is given.
                forcedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(forcedWidthMeasureSpec), MeasureSpec.EXACTLY)
                forcedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(48f, context), MeasureSpec.EXACTLY)
            }
            ButtonSize.SMALL -> {
                forcedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(forcedWidthMeasureSpec), MeasureSpec.AT_MOST)
                // At density 3, 24dp becomes an exact 72px height, whatever the parent offered.
                forcedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(24f, context), MeasureSpec.EXACTLY)
            }
            ButtonSize.MEDIUM -> {
                forcedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(forcedWidthMeasureSpec), MeasureSpec.AT_MOST)
                forcedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(36f, context), MeasureSpec.EXACTLY)
            }
            ButtonSize.LARGE -> {
                forcedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(forcedWidthMeasureSpec), MeasureSpec.AT_MOST)
                forcedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(48f, context), MeasureSpec.EXACTLY)
            }
            else -> {
                // do nothing
            }
        }
        // Checks the original spec: an UNSPECIFIED width usually carries size 0, so without this
        // BLOCK would become EXACTLY 0 and the other sizes AT_MOST 0.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) forcedWidthMeasureSpec = widthMeasureSpec
        super.onMeasure(forcedWidthMeasureSpec, forcedHeightMeasureSpec)
    }

    /**
     * 设置文字
     *
     * @param text 文字
     */
    fun setText(text: CharSequence?) {
        // Stored before applyIconTextMargins so its hasText check sees the new text.
        this.buttonText = text

        // 因为文字为空时不需要图标距离文字间隙
        applyIconTextMargins()

        findViewById<WCATextView>(R.id.textView).text = text
    }

    /**
     * 设置文字大小
     *
     * @param textSize 文字大小
     */
    fun setTextSize(textSize: Float) {
        // The value is taken as pixels, not sp, and truncated: 14.7f gives 14px.
        this.textSize = textSize.toInt()
        applyTextStyle()
    }

    /**
     * 设置文字颜色
     *
     * @param color 颜色值
     */
    fun setTextColor(@ColorInt color: Int) {
        // Replaces the whole state list with one colour for every state; the icon keeps its
        // earlier tint even if that came from the text colour.
        this.textColor = ColorStateList.valueOf(color)
        applyTextColor()
    }

    /**
     * 设置图标名
     *
     * @param iconName 图标名
     */
    fun setIcon(iconName: Int) {
        // Stored first because applyIconTextMargins and hasIcon below read the field.
        this.iconName = iconName

        // 因为图标为空时不需要图标距离文字间隙
        applyIconTextMargins()

        // Passing -1 hides the icon with GONE, so it takes no space and leaves no gap.
        if (hasIcon()) {
            findViewById<IconView>(R.id.iconView).visibility = View.VISIBLE
            findViewById<IconView>(R.id.iconView).setIcon(iconName)
            // A button made without an icon has not had its per-size icon size yet.
            updateIconSize()
        } else {
            findViewById<IconView>(R.id.iconView).visibility = View.GONE
        }
    }

    /**
     * 设置图标大小
     *
     * @param width 图标宽度
     * @param height 图标高度
     */
    fun setIconSize(width: Float, height: Float) {
        // A 0 for either value brings back the per-size default in updateIconSize; with no icon
        // the values are kept for a later setIcon.
        iconWidth = width
        iconHeight = height
        updateIconSize()
    }

    /**
     * 设置图标着色
     *
     * @param colors 颜色值
     */
    fun setIconColor(colors: ColorStateList) {
        // Changes only the icon; the text colour stays as it is.
        this.iconColor = colors
        applyIconTint()
    }

    /**
     * 设置图标着色
     *
     * @param color 颜色值
     */
    fun setIconColor(@ColorInt color: Int) {
        setIconColor(ColorStateList.valueOf(color))
    }

    /**
     * 设置加载状态
     *
     * @param loading 是否处于加载中
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        if (loading) {
            // The indicator is left alone in the layout editor preview.
            if (!isInEditMode) {
                findViewById<CircularProgressIndicator>(R.id.progressIndicator).visibility = View.VISIBLE
            }

            // Goes through the overridden setEnabled, so text and icon are disabled too and clicks
            // are not delivered while loading.
            isEnabled = false
            // INVISIBLE rather than GONE keeps the text's space, so the button does not change
            // size while the indicator shows.
            findViewById<WCATextView>(R.id.textView).visibility = View.INVISIBLE

            // Checked so a button without an icon never has its GONE icon made visible.
            if (hasIcon()) {
                findViewById<IconView>(R.id.iconView).visibility = View.INVISIBLE
            }
        } else {
            if (!isInEditMode) {
                findViewById<CircularProgressIndicator>(R.id.progressIndicator).visibility = View.GONE
            }
            findViewById<WCATextView>(R.id.textView).visibility = View.VISIBLE

            if (hasIcon()) {
                findViewById<IconView>(R.id.iconView).visibility = View.VISIBLE
            }

            // Ending loading always enables the button, whatever its enabled state was before
            // loading began.
            isEnabled = true
        }
    }

    /**
     * 设置是否可用，并同步文字和图标的可用状态
     *
     * @param enabled 是否启用
     */
    override fun setEnabled(enabled: Boolean) {
        // Passing the state to the children lets the text and icon colour lists show their
        // disabled entries.
        super.setEnabled(enabled)
        findViewById<WCATextView>(R.id.textView).isEnabled = enabled
        findViewById<IconView>(R.id.iconView).isEnabled = enabled
    }

    /**
     * 是否有图标
     *
     * @return true：有图标；否则无
     */
    fun hasIcon(): Boolean {
        // Only -1 counts as no icon; 0 and every other value are treated as an icon.
        return iconName != -1
    }

    /**
     * 是否有文字
     *
     * @return true：有文字；否则无
     */
    fun hasText(): Boolean {
        return buttonText != null && buttonText!!.isNotEmpty()
    }

    /**
     * 根据[buttonSize]获取文字大小的默认值
     *
     * @return 默认值
     */
    private fun getDefaultTextSize(): Int {
        // Returns pixels; CUSTOM falls back to 14sp like MEDIUM, and LARGE matches BLOCK at 16sp.
        return when (buttonSize) {
            ButtonSize.BLOCK -> {
                DensityUtil.sp2px(16f, context)
            }
            ButtonSize.SMALL -> {
                DensityUtil.sp2px(12f, context)
            }
            ButtonSize.MEDIUM -> {
                DensityUtil.sp2px(14f, context)
            }
            ButtonSize.LARGE -> {
                DensityUtil.sp2px(16f, context)
            }
            else -> {
                DensityUtil.sp2px(14f, context)
            }
        }
    }

    companion object WCAButtonCompanion {}
}
