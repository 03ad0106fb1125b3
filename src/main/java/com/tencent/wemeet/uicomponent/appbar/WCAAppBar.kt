/*
 * Builds an app bar of fixed height from an inflated layout that holds a back button, a centered
 * title and a submit button, set up in init from the WCAAppBar XML attributes. After XML
 * inflation, onFinishInflate takes any WCAAppBarActionLayout children out of the bar and moves
 * each into the start, middle or end container, chosen by its actionPosition. The title text and a
 * custom middle layout share the middle slot, and whichever was applied last is the one shown. The
 * back and submit buttons are hidden whenever they have neither icon nor text. onMeasure keeps the
 * middle container within a fraction of the bar's width.
 */
package com.tencent.wemeet.uicomponent.appbar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.dp
import com.tencent.wemeet.uicomponent.R
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton

/**
 * A common app bar view.
 */
class WCAAppBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Backing value for the title property; setTitle keeps it in step with the text view.
     */
    private var titleText: CharSequence? = null

    /**
     * The title; setting it is setTitle.
     */
    var title: CharSequence?
        @JvmName("getTitleProperty") get() = titleText
        /**
         * The JvmName on both accessors is needed because the property's default JVM setter would
         * have the same signature as the setTitle(CharSequence?) function below. Assigning title
         * just delegates to setTitle.
         */
        @JvmName("setTitleProperty") set(value) = setTitle(value)
    /**
     * Assigned in init from the backType attribute, defaulting to BACK, before applyBackType reads
     * it.
     */
    private lateinit var backType: AppBarAction
    private var backDescription: String? = null
    private var submitText: String? = null
    private var submitEnable: Boolean = false
    /**
     * Icon id passed to WCAButton.setIcon; init uses -1 when the attribute is absent.
     */
    private var submitIconName: Int = 0
    private var submitColor: Int = 0
    private var includeStatusBar: Boolean = false
    /**
     * Fraction of the measured bar width used as the middle container's maximum width; 0.5 unless
     * the attribute sets it.
     */
    private var titleMaxWidthPercent: Float = 0F
    /**
     * Runs after the XML children declared inside the bar have been added on top of the inflated
     * layout. It is the first point at which those action layouts can be found and moved.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        //Handle action layout.
        //1.find all actionLayout with specified actionLayoutPosition.
        //2.remove from appbar.
        //3.exact action area to one container according to actionLayoutPosition value.
        var startActionLayout: WCAAppBarActionLayout? = null
        var midActionLayout: WCAAppBarActionLayout? = null
        var endActionLayout: WCAAppBarActionLayout? = null
        // toList copies the matches first because removeView inside the loop would otherwise
        // change the children being iterated. Two action layouts with the same position throw
        // IllegalStateException.
        children
            .filterIsInstance<WCAAppBarActionLayout>()
            .toList()
            .forEach {
                removeView(it)
                if (it.actionPosition == ActionPosition.START) {
                    if (startActionLayout != null) {
                        throw IllegalStateException("Duplicated WCAAppBarActionLayout with actionPosition:start")
                    }
                    startActionLayout = it
                } else if (it.actionPosition == ActionPosition.MID) {
                    if (midActionLayout != null) {
                        throw IllegalStateException("Duplicated WCAAppBarActionLayout with actionPosition:mid")
                    }
                    midActionLayout = it
                } else {
                    // Any position other than START and MID, that is END, falls into this branch.
                    if (endActionLayout != null) {
                        throw IllegalStateException("Duplicated WCAAppBarActionLayout with actionPosition:end")
                    }
                    endActionLayout = it
                }
            }

        startActionLayout?.let {
            findViewById<FrameLayout>(R.id.leftCustomContainer).addView(
                it,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        // A custom middle layout replaces the title: the text view is hidden and the container is
        // shown. A later setTitle call reverses this.
        midActionLayout?.let {
            findViewById<WCATextView>(R.id.textTitle).visibility = GONE
            findViewById<FrameLayout>(R.id.midCustomContainer).visibility = VISIBLE
            findViewById<FrameLayout>(R.id.midCustomContainer).addView(
                it,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        endActionLayout?.let {
            findViewById<FrameLayout>(R.id.rightCustomContainer).addView(
                it,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    /**
     * The layout must be inflated first because every apply and set call below looks up its views
     * by id. Attribute defaults are: backType BACK, submitEnable true, submitIconName -1,
     * submitColor the C_3 color, includeStatusBar false and titleMaxWidthPercent 0.5.
     */
    init {
        inflate(context, R.layout.wca_app_bar_view, this)
        context.obtainStyledAttributes(attrs, R.styleable.WCAAppBar, defStyleAttr, defStyleRes).apply {
            titleText = getString(R.styleable.WCAAppBar_title)
            backType =
                AppBarAction.fromOrdinal(getInt(R.styleable.WCAAppBar_backType, AppBarAction.BACK.ordinal))
            backDescription = getString(R.styleable.WCAAppBar_backDescription)
            submitText = getString(R.styleable.WCAAppBar_submitText)
            submitEnable = getBoolean(R.styleable.WCAAppBar_submitEnable, true)
            submitIconName = getInt(R.styleable.WCAAppBar_submitIconName, -1)
            submitColor = getInt(R.styleable.WCAAppBar_submitColor, this@WCAAppBar.getColor(R.color.C_3))
            includeStatusBar = getBoolean(R.styleable.WCAAppBar_includeStatusBar, false)
            titleMaxWidthPercent = getFloat(R.styleable.WCAAppBar_titleMaxWidthPercent, 0.5F)
            recycle()
        }
        // Each setter below stores its value and pushes it into the views. The submit icon is set
        // after the submit text, so the last visibility check sees both.
        applyStatusBarPadding()
        applyBackType()
        setupDefaults()
        setBackDescription(backDescription)
        // A null or empty title skips setTitle, leaving the title view and the custom container as
        // the layout defines them.
        if (!titleText.isNullOrEmpty()) {
            setTitle(titleText)
        }
        setSubmitText(submitText)
        setSubmitTextColor(submitColor)
        setSubmitIcon(submitIconName)
        setSubmitEnable(submitEnable)
    }

    /**
     * Only the top padding is replaced with the status bar height, so the content sits below the
     * status bar; onMeasure adds the same height to the bar.
     */
    private fun applyStatusBarPadding() {
        if (includeStatusBar) {
            setPadding(
                paddingLeft,
                DeviceUtil.getStatusBarHeight(context),
                paddingRight,
                paddingBottom
            )
        }
    }

    /**
     * Chooses the back icon from backType. Only the NONE branch rechecks visibility here; for the
     * other cases that is left to setBackDescription, which init calls right after.
     */
    private fun applyBackType() {
        when (backType) {
            AppBarAction.BACK -> {
                findViewById<WCAButton>(R.id.backButton).setIcon(285)
            }

            AppBarAction.CLOSE -> {
                findViewById<WCAButton>(R.id.backButton).setIcon(67)
            }
            // With NONE, the button stays visible only if it still has an icon or text after
            // setIcon(-1).
            AppBarAction.NONE -> {
                findViewById<WCAButton>(R.id.backButton).setIcon(-1)
                findViewById<WCAButton>(R.id.backButton).visibility =
                    if (findViewById<WCAButton>(R.id.backButton).hasIcon() || findViewById<WCAButton>(R.id.backButton).hasText()) {
                        VISIBLE
                    } else {
                        GONE
                    }
            }
        }
    }

    /**
     * A width mode other than EXACTLY becomes EXACTLY at the offered size. A height that is not
     * fixed becomes exactly 44f.dp(context), plus the status bar height when includeStatusBar is
     * set, so wrap_content never sizes the bar to its content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = widthMeasureSpec
        var height = heightMeasureSpec
        if (MeasureSpec.getMode(width) != MeasureSpec.EXACTLY) {
            width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(width), MeasureSpec.EXACTLY)
        }
        if (MeasureSpec.getMode(height) != MeasureSpec.EXACTLY) {
            val statusBarHeight = if (includeStatusBar) DeviceUtil.getStatusBarHeight(context) else 0
            height =
                MeasureSpec.makeMeasureSpec(statusBarHeight + 44f.dp(context), MeasureSpec.EXACTLY)
        }
        super.onMeasure(width, height)
        // The cap is written after super.onMeasure because it needs measuredWidth, so it takes
        // effect on the next measure pass. Example: a bar 1080 px wide with the default 0.5 caps
        // midContainer at 540 px.
        val midContainer = findViewById<FrameLayout>(R.id.midContainer)
        val lp = midContainer.layoutParams as LayoutParams
        lp.matchConstraintMaxWidth = (measuredWidth * titleMaxWidthPercent).toInt()
    }

    /**
     * Installs a click listener on the back button that runs backAction.
     */
    fun setBackAction(backAction: () -> Unit) {
        findViewById<WCAButton>(R.id.backButton).setOnClickListener { backAction() }
    }

    /**
     * Stores the text and shows the back button only when it has an icon or text; a null
     * description with no icon hides it.
     */
    fun setBackDescription(description: String?) {
        backDescription = description
        findViewById<WCAButton>(R.id.backButton).setText(description)
        findViewById<WCAButton>(R.id.backButton).visibility =
            if (findViewById<WCAButton>(R.id.backButton).hasIcon() || findViewById<WCAButton>(R.id.backButton).hasText()) {
                VISIBLE
            } else {
                GONE
            }
    }

    /**
     * Switching to text always hides the custom middle container, including one placed there by
     * onFinishInflate.
     */
    fun setTitle(title: CharSequence?) {
        this.titleText = title
        findViewById<FrameLayout>(R.id.midCustomContainer).visibility = GONE
        findViewById<WCATextView>(R.id.textTitle).visibility = VISIBLE
        findViewById<WCATextView>(R.id.textTitle).text = title
    }

    /**
     * Uses the same visibility rule as the back button: the submit button is GONE when it has
     * neither icon nor text.
     */
    fun setSubmitText(submitText: String?) {
        this.submitText = submitText
        findViewById<WCAButton>(R.id.submitButton).setText(submitText)
        findViewById<WCAButton>(R.id.submitButton).visibility =
            if (findViewById<WCAButton>(R.id.submitButton).hasIcon() || findViewById<WCAButton>(R.id.submitButton).hasText()) {
                VISIBLE
            } else {
                GONE
            }
    }

    /**
     * Applies one color to both the submit icon and the submit text.
     */
    private fun setSubmitTextColor(@ColorInt color: Int) {
        submitColor = color
        findViewById<WCAButton>(R.id.submitButton).setIconColor(color)
        findViewById<WCAButton>(R.id.submitButton).setTextColor(color)
    }

    fun setSubmitIcon(iconName: Int) {
        submitIconName = iconName
        findViewById<WCAButton>(R.id.submitButton).setIcon(iconName)
        findViewById<WCAButton>(R.id.submitButton).visibility = if (findViewById<WCAButton>(R.id.submitButton).hasIcon() || findViewById<WCAButton>(R.id.submitButton).hasText()) {
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * 用于获取内部 submitButton
     */
    fun getSubmitButton(): WCAButton = findViewById(R.id.submitButton)

    fun setSubmitAction(submitAction: () -> Unit) {
        findViewById<WCAButton>(R.id.submitButton).setOnClickListener { submitAction() }
    }

    /**
     * Only toggles the button's enabled state; visibility is left unchanged.
     */
    fun setSubmitEnable(enable: Boolean) {
        findViewById<WCAButton>(R.id.submitButton).isEnabled = enable
    }

    @SuppressLint("ResourceType")
    private fun setupDefaults() {
    }
}
