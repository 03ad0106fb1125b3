/*
 * A toggle view that draws its track and thumb as one image supplied through a callback from
 * SwitchUiLoader, and overlays an optional on/off label and a loading spinner on it. The init
 * block registers the theme, reads the XML attributes and then calls onRefresh. onRefresh styles
 * the label, loads the spinner image and runs onViewStateChanged for the current state. Each
 * branch of onViewStateChanged sets isEnabled and calls loadDrawable. Its callback sets the image
 * and then positions the label and spinner. Because of this, layout happens only after a drawable
 * arrives. Every styling step reads the shared type, isSwitchOn and viewState values.
 */
package com.tencent.wemeet.uikit.widget.switchbutton

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uikit.R
import com.tencent.wemeet.uikit.app.Theme
import com.tencent.wemeet.uikit.app.ThemeAware
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.databinding.WMSwitchBinding
import com.tencent.wemeet.uikit.delegate.LoadingViewUtil
import com.tencent.wemeet.uikit.delegate.SwitchCheckedDelegate
import com.tencent.wemeet.uikit.delegate.SwitchTypeDelegate
import com.tencent.wemeet.uikit.delegate.TextViewUtil
import com.tencent.wemeet.uikit.delegate.ViewStateDelegate
import com.tencent.wemeet.uikit.loader.DensityConverter
import com.tencent.wemeet.uikit.loader.DrawableCallback
import com.tencent.wemeet.uikit.loader.switch_.SwitchUiLoader
import com.tencent.wemeet.uikit.widget.StateListener
import com.tencent.wemeet.uikit.widget.ViewState

class WMSwitch(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes), ThemeAware, StateListener {

    /**
     * Both shorter constructors pass 0 for the missing default style attribute and default style
     * resource.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    /**
     * Each delegate is given a lambda that returns this view.
     */
    private val viewStateDelegate = ViewStateDelegate { this }
    override var viewState: ViewState by viewStateDelegate

    private val typeDelegate = SwitchTypeDelegate { this }
    var type: SwitchType by typeDelegate

    private val switchOnDelegate = SwitchCheckedDelegate { this }
    var isSwitchOn: Boolean by switchOnDelegate

    var switchOnChangedListener: OnSwitchOnChangedListener? = null
    private var onText: String? = null
    private var offText: String? = null
    internal var fromUser = true

    /**
     * These sizes are converted from dp to px once, at construction. All x positions below are
     * computed from them in px.
     */
    private val switchWidth = DensityConverter.dpToPx(44f)  // 开关宽度
    private val switchHeight = DensityConverter.dpToPx(24f)  // 开关高度
    private val loadingIconSize = DensityConverter.dpToPx(16f)  // 加载图标大小
    private val padding = DensityConverter.dpToPx(4f)  // 滑块到左右的距离
    private val textMinWidth = DensityConverter.dpToPx(24f)  // 文字区域宽度

    override var currentTheme: Theme = ThemeManager.defaultTheme

    private val binding =
        WMSwitchBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Attributes are read before onRefresh, so the first styling pass sees the XML values rather
     * than the defaults.
     */
    init {
        registerTheme()
        initAttributes(context, attrs)
        onRefresh()
        setOnClickListener {
            // isEnabled is false in the DISABLED and LOADING states, so clicks in those states do
            // not toggle.
            if (!isEnabled) return@setOnClickListener
            isSwitchOn = !isSwitchOn
        }
    }

    /**
     * Restarts or hides the spinner to match the current state when the view attaches.
     */
    override fun onAttach() {
        super.onAttach()
        LoadingViewUtil.updateLoadingState(binding.ivLoading, viewState)
    }

    /**
     * Stops the spinner animation while the view is detached.
     */
    override fun onDetach() {
        super.onDetach()
        LoadingViewUtil.stopLoading(binding.ivLoading)
    }


    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.WMSwitch)

        // With no attribute, viewState defaults to STATE_NORMAL, isSwitchOn to false and type to
        // NORMAL.
        viewState =
            ViewState.fromIndex(ta.getInt(R.styleable.WMSwitch_switch_state, ViewState.STATE_NORMAL.ordinal))
        onText = ta.getString(R.styleable.WMSwitch_switch_on_text)
        offText = ta.getString(R.styleable.WMSwitch_switch_off_text)
        isSwitchOn = ta.getBoolean(R.styleable.WMSwitch_switch_on, false)
        // fromOrdinal indexes the enum directly, so an attribute value outside 0..2 throws here.
        type = SwitchType.fromOrdinal(ta.getInt(R.styleable.WMSwitch_switch_type, SwitchType.NORMAL.ordinal))
        ta.recycle()
    }

    private fun applyTypeStyle() {
        // The label is shown only for the TEXT type. The label's colour comes from the on/off
        // state, the type and viewState together.
        binding.tvStateText.visibility = if (type == SwitchType.TEXT) {
            VISIBLE
        } else {
            GONE
        }
        val uiData = SwitchUiLoader.getUiData(type)
        TextViewUtil.applyTextStyle(
            binding.tvStateText,
            fontSizeSp = uiData.textSizeSp,
            textColor = SwitchUiLoader.getTextColor(isSwitchOn, type, viewState),
            null,
            textStyle = uiData.textStyle,
            lineSpacing = uiData.textLineSpacingMulti
        )
    }


    /**
     * The on label goes in the left slot and the off label in the right slot, each centred when
     * narrower than textMinWidth. At 2x density (switchWidth 88, textMinWidth 48), a 20px label
     * gets x = 14 when on and x = 40 + 14 = 54 when off.
     */
    private fun layoutText() {
        if (type == SwitchType.TEXT) {
            binding.tvStateText.visibility = VISIBLE
            if (isSwitchOn) {
                // A null label leaves the previous text and position as they were.
                onText?.let {
                    val width = binding.tvStateText.paint.measureText(it)
                    binding.tvStateText.x = if (width >= textMinWidth) {
                        0f
                    } else {
                        (textMinWidth - width) / 2f
                    }
                    TextViewUtil.setTextIfChanged(binding.tvStateText, it)
                }
            } else {
                offText?.let {

                    val width = binding.tvStateText.paint.measureText(it)
                    binding.tvStateText.x = if (width >= textMinWidth) {
                        (switchWidth - textMinWidth).toFloat()
                    } else {
                        (switchWidth - textMinWidth) + (textMinWidth - width) / 2f
                    }
                    TextViewUtil.setTextIfChanged(binding.tvStateText, it)
                }
            }
            // The colour is reapplied on every layout because it depends on isSwitchOn and
            // viewState, which may have changed since applyTypeStyle ran.
            binding.tvStateText.setTextColor(SwitchUiLoader.getTextColor(isSwitchOn, type, viewState))
        } else {
            binding.tvStateText.visibility = GONE
        }

    }

    /**
     * The spinner sits on the thumb's side. At 2x density (padding 8, icon 32), on gives x = 88 −
     * 8 − 32 = 48 and off gives x = 8.
     */
    private fun layoutLoading() {
        if (viewState == ViewState.STATE_LOADING) {
            binding.ivLoading.visibility = VISIBLE
            if (isSwitchOn) {
                binding.ivLoading.x = (switchWidth - padding - loadingIconSize).toFloat()
            } else {
                binding.ivLoading.x = (padding).toFloat()
            }
            LoadingViewUtil.startLoading(binding.ivLoading)
        } else {
            binding.ivLoading.visibility = GONE
            LoadingViewUtil.stopLoading(binding.ivLoading)
        }
    }


    /**
     * Only STATE_NORMAL enables clicks. All three states reload the drawable, since its look
     * depends on the state.
     */
    override fun onViewStateChanged(state: ViewState) {
        when (state) {
            ViewState.STATE_NORMAL -> {
                isEnabled = true
                loadDrawable()
            }
            ViewState.STATE_DISABLED -> {
                isEnabled = false
                loadDrawable()
            }
            ViewState.STATE_LOADING -> {
                isEnabled = false
                loadDrawable()
            }
        }
    }


    /**
     * Text and loading layout run inside the callback, so they wait for the image. On failure,
     * onClear only logs at level 1 and leaves the previous image in place.
     */
    fun loadDrawable() {
        SwitchUiLoader.loadSwitchDrawable(
            context, this,
            switchWidth, switchHeight,
            listener = object : DrawableCallback {
                override fun onDrawable(drawable: Drawable) {
                    binding.ivIcon.setImageDrawable(drawable)
                    layoutText()
                    layoutLoading()
                }

                override fun onClear() {
                    val tag = LogTag.defaultTag()
                    LogRouter.log(
                        1, tag.name, "load switch drawable failed", null,
                        "unknown_file", "unknown_method", 0
                    )
                }
            })
    }

    /**
     * Reapplies the type style and spinner image before re-running the state handling, which in
     * turn reloads the drawable and lays out the overlays.
     */
    override fun onRefresh() {
        super.onRefresh()
        applyTypeStyle()
        SwitchUiLoader.loadLoadingImage(context, type, binding.ivLoading)
        onViewStateChanged(viewState)
    }

    /**
     * Callback for changes to the on/off value.
     */
    interface OnSwitchOnChangedListener {
        fun onSwitchOnChanged(isOn: Boolean)
    }

}
