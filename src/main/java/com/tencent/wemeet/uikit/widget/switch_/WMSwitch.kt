/*
 * Draws a switch as a track image, an optional on/off label and a loading spinner, sized from
 * fixed dp values and configured from XML attributes at construction. Construction inflates the
 * layout, reads the attributes, then runs onThemeChanged, which styles the label, loads the
 * spinner icon and re-applies the view state. Each handled view state sets whether the view is
 * clickable and asks SwitchDrawableLoader for a track drawable. The label and spinner are
 * positioned only when that load succeeds. Clicks flip isSwitchOn while enabled, and attach and
 * detach start and stop the spinner animation.
 */
package com.tencent.wemeet.uikit.widget.switch_

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.util.log.LogManager
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uikit.R
import com.tencent.wemeet.uikit.theme.Theme
import com.tencent.wemeet.uikit.theme.ThemeAware
import com.tencent.wemeet.uikit.theme.ThemeManager
import com.tencent.wemeet.uikit.util.SwitchOnDelegate
import com.tencent.wemeet.uikit.util.SwitchTypeDelegate
import com.tencent.wemeet.uikit.util.ViewAnimUtils
import com.tencent.wemeet.uikit.util.ViewStateDelegate
import com.tencent.wemeet.uikit.util.setTextStyle
import com.tencent.wemeet.uikit.util.updateText
import com.tencent.wemeet.uikit.loader.DpUtils
import com.tencent.wemeet.uikit.loader.DrawableLoadCallback
import com.tencent.wemeet.uikit.loader.switch_.SwitchDrawableLoader
import com.tencent.wemeet.uikit.widget.ThemeHost
import com.tencent.wemeet.uikit.widget.WMViewState
import kotlinx.android.synthetic.main.wm_uikit_switch.view.*

/**
 * 开关组件
 *
 * 组件状态: 加载中状态、可用状态（开启/关闭）、不可点击状态（开启/关闭）
 */
class WMSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ThemeAware,
    ThemeHost {

    /** 开关变化监听器 */
    interface OnSwitchOnChangedListener {
        fun onSwitchOnChanged(isOn: Boolean)
    }

    /** 开关监听器 */
    var switchOnChangedListener: OnSwitchOnChangedListener? = null

    /** 开启状态文案 */
    private var onText: String? = null

    /** 关闭状态文案 */
    private var offText: String? = null

    //开关宽度
    private val switchWidth = DpUtils.dpToPx(52f)

    //开关高度
    private val switchHeight = DpUtils.dpToPx(32f)

    //加载尺寸
    private val loadingSize = DpUtils.dpToPx(20f)

    //加载图标水平边距
    private val loadingMargin = DpUtils.dpToPx(6f)

    //文字最小宽度（24dp）
    private val textMinWidth = DpUtils.dpToPx(24f)

    //当前主题
    override var currentTheme: Theme = ThemeManager.currentTheme()

    /** 组件状态 */
    override var viewState: WMViewState by ViewStateDelegate { this }

    /** 开关类型 */
    var type: SwitchType by SwitchTypeDelegate { this }

    /** 是否开启 */
    var isSwitchOn: Boolean by SwitchOnDelegate { this }

    init {
        init()
        // Inflation must come before onThemeChanged, whose helpers reach ivLoading, tvStateText
        // and ivSwitch through the synthetic accessors.
        LayoutInflater.from(context).inflate(R.layout.wm_uikit_switch, this)
        readAttributes(context, attrs)
        //刷新主题
        onThemeChanged()

        this.setOnClickListener {
            // The STATE_DISABLED and STATE_LOADING branches of onViewStateChanged set isEnabled to
            // false, so clicks in those states do not toggle.
            if (isEnabled) {
                isSwitchOn = !isSwitchOn
            }
        }
    }

    // 按当前状态恢复加载动画
    override fun onAttach() {
        super.onAttach()
        // Passes the current viewState so the helper can decide whether the spinner should run
        // again after reattachment; pairs with the stop in onDetach.
        ViewAnimUtils.startAnimForState(ivLoading, viewState)
    }

    // 停止加载动画
    override fun onDetach() {
        super.onDetach()
        ViewAnimUtils.stopAnim(ivLoading)
    }

    /** 读取自定义属性 */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WMSwitch)
        // A missing attribute falls back to the STATE_NORMAL ordinal, and the integer is mapped
        // back through WMViewState.from; switch_type uses SwitchType.NORMAL the same way.
        viewState = WMViewState.from(
            typedArray.getInt(
                R.styleable.WMSwitch_switch_state, WMViewState.STATE_NORMAL.ordinal
            )
        )
        // Either text stays null when the attribute is absent, and updateStateText then leaves the
        // label unchanged for that state.
        onText = typedArray.getString(R.styleable.WMSwitch_switch_on_text)
        offText = typedArray.getString(R.styleable.WMSwitch_switch_off_text)
        isSwitchOn = typedArray.getBoolean(R.styleable.WMSwitch_switch_on, false)
        type = SwitchType.from(
            typedArray.getInt(
                R.styleable.WMSwitch_switch_type, SwitchType.NORMAL.ordinal
            )
        )
        typedArray.recycle()
    }

    //更新文本样式
    private fun updateTextStyle() {
        // Visibility is also set in updateStateText; this pass runs on theme changes, before any
        // drawable has loaded.
        if (type == SwitchType.TEXT) {
            tvStateText.visibility = View.VISIBLE
        } else {
            tvStateText.visibility = View.GONE
        }
        val data = SwitchDrawableLoader.getUiData(type)
        // Size, weight and line spacing depend only on type, while the colour also depends on the
        // on/off flag and the view state.
        tvStateText.setTextStyle(
            data.textSizeSp,
            SwitchDrawableLoader.getTextColor(isSwitchOn, type, viewState),
            null,
            data.textStyle,
            data.textLineSpacingMulti
        )
    }

    //文本状态文本（开启/关闭）
    private fun updateStateText() {
        if (type == SwitchType.TEXT) {
            tvStateText.visibility = View.VISIBLE
            if (isSwitchOn) {
                val on = onText
                if (on != null) {
                    // The label is centred in a 24dp slot at the left when on, or at the right
                    // when off. With 1dp equal to 1px and text 10 wide, on gives x = (24 - 10) / 2
                    // = 7 and off gives x = (52 - 24) + 7 = 35. Text at least 24 wide starts at
                    // the slot edge, which is 0 or 28.
                    val onTxtWidth = tvStateText.paint.measureText(on)
                    if (onTxtWidth >= textMinWidth) {
                        tvStateText.x = 0f
                    } else {
                        //开的位置居左偏移（textMinWidth-onTxtWidth）/2
                        tvStateText.x = (textMinWidth - onTxtWidth) / 2
                    }
                    tvStateText.updateText(on)
                }
            } else {
                val off = offText
                if (off != null) {
                    val offTxtWidth = tvStateText.paint.measureText(off)
                    if (offTxtWidth >= textMinWidth) {
                        tvStateText.x = (switchWidth - textMinWidth).toFloat()
                    } else {
                        //关的实际起始位置居左偏移（textMinWidth-offTxtWidth）/2
                        tvStateText.x = (switchWidth - textMinWidth).toFloat() + (textMinWidth - offTxtWidth) / 2
                    }
                    tvStateText.updateText(off)
                }
            }
            // The colour is reapplied on every call because it depends on isSwitchOn and
            // viewState, which may have changed since updateTextStyle ran.
            tvStateText.setTextColor(
                SwitchDrawableLoader.getTextColor(
                    isSwitchOn, type, viewState
                )
            )
        } else {
            tvStateText.visibility = View.GONE
        }
    }

    //加载中
    private fun updateLoadingView() {
        if (viewState == WMViewState.STATE_LOADING) {
            ivLoading.visibility = View.VISIBLE
            // With the 52dp width, the 6dp margin and the 20dp spinner, on puts the spinner at x =
            // 52 - 6 - 20 = 26, and off puts it at 6.
            if (isSwitchOn) {
                //开启：右边偏移
                ivLoading.x = (switchWidth - loadingMargin - loadingSize).toFloat()
            } else {
                //关闭：居左
                ivLoading.x = loadingMargin.toFloat()
            }
            ViewAnimUtils.startAnim(ivLoading)
        } else {
            ivLoading.visibility = View.GONE
            ViewAnimUtils.stopAnim(ivLoading)
        }
    }

    // Every handled state reloads the track drawable. Any other state falls into the empty branch,
    // leaving isEnabled and the current image as they were.
    override fun onViewStateChanged(state: WMViewState) {
        when (state) {
            WMViewState.STATE_NORMAL -> {
                isEnabled = true
                loadSwitchDrawable()
            }

            WMViewState.STATE_DISABLED -> {
                isEnabled = false
                loadSwitchDrawable()
            }

            WMViewState.STATE_LOADING -> {
                isEnabled = false
                loadSwitchDrawable()
            }

            else -> {
            }
        }
    }

    /** 加载switch样式 */
    fun loadSwitchDrawable() {
        // The track is requested at the fixed 52 by 32dp size, and the result arrives through the
        // callback rather than as a return value.
        SwitchDrawableLoader.load(
            context, this, switchWidth, switchHeight, object : DrawableLoadCallback() {
                override fun onSuccess(drawable: Drawable) {
                    ivSwitch.setImageDrawable(drawable)
                    // The label and spinner are refreshed only after a successful load, so they
                    // track the same state as the new track image.
                    updateStateText()
                    updateLoadingView()
                }

                override fun onError() {
                    // On failure only a log entry is written; the old track image, label position
                    // and spinner stay as they were.
                    LogManager.log(
                        1, LogTag.getDefault().getName(), "load switch drawable failed",
                        null, "unknown_file", "unknown_method", 0
                    )
                }
            })
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        // The label style is refreshed first, then the spinner icon is reloaded for the current
        // type. Re-running onViewStateChanged last reloads the track, which in turn repositions
        // the label and spinner.
        updateTextStyle()
        SwitchDrawableLoader.loadIcon(context, type, ivLoading)
        onViewStateChanged(viewState)
    }
}
