/*
 * Builds a navigation bar row by inflating a configurable layout that has left, middle and right
 * containers, then exposes setters that style or replace their contents. The built-in views
 * layout_left, tv_middle, tv_middle_sub and tv_right are captured right after inflation.
 * setLeftView, setMiddleView and setRightView replace a container's children, and the matching
 * show helper re-attaches the built-in view the next time a text setter runs. Views are looked up
 * by id on every call. Left and middle text sizes are in pixels, while the right text size
 * defaults to sp.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "app")
class HeaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var layoutId = R.layout.header_view;
    /**
     * Reads the optional headerViewLayoutId attribute to choose the inflated layout, falling back
     * to R.layout.header_view when the context or the attribute is missing; the typed array is
     * recycled before inflating.
     */
    init {
        val typeArray = context?.obtainStyledAttributes(attrs, R.styleable.HeaderView)
        layoutId = typeArray?.getResourceId(R.styleable.HeaderView_headerViewLayoutId, R.layout.header_view)?: R.layout.header_view
        typeArray?.recycle()
        // Inflating with this view as the root puts the layout's children directly inside this
        // LinearLayout.
        inflate(context, layoutId, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(0, 0, 0, 0)
    }

    /**
     * These initializers run after the init block because properties initialize in declaration
     * order, so the layout is already inflated; moving them above init would leave them null. They
     * keep the original views so the show helpers can re-add them after a custom view has replaced
     * a container's children.
     */
    private val builtInLayoutLeft: RelativeLayout? = findViewById(R.id.layout_left)
    private val builtInTvMiddle: TextView? = findViewById(R.id.tv_middle)
    private val builtInTvMiddleSub: TextView? = findViewById(R.id.tv_middle_sub)
    private val builtInTvRight: TextView? = findViewById(R.id.tv_right)

    /**
     * 设置默认操作
     */
    open fun setDefaultAction(activity: Context) {
        setLeftIcon(R.drawable.calendar_return_left_arrow, R.string.abt_common_back)
        setLeftClickListener(FinishClickListener(activity))
    }

    /**
     * 设置中间区域的子view
     */
    open fun setMiddleView(view: View) {
        val container = findViewById<RelativeLayout>(R.id.middle_container)
        container.removeAllViews()
        container.addView(view)
    }

    /**
     * 设置左侧View navbar左侧区域容器内部有一个textView，可以设置
     */
    open fun setLeftView(leftView: View) {
        val container = findViewById<FrameLayout>(R.id.left_container)
        container.removeAllViews()
        container.addView(leftView)
    }

    /**
     * 设置左侧text
     */
    open fun setLeftText(text: Int) {
        showLeftText()
        val tvLeft = findViewById<TextView>(R.id.tv_left)
        tvLeft.text = context.getString(text)
    }

    /**
     * 设置左侧text
     */
    open fun setLeftText(text: String?) {
        showLeftText()
        val tvLeft = findViewById<TextView>(R.id.tv_left)
        tvLeft.text = text?:""
    }

    /**
     * 设置左侧text 只有一个
     */
    open fun setLeftOnlyText(text: String?) {
        val layoutLeft = findViewById<RelativeLayout>(R.id.layout_left)
        layoutLeft.visibility = View.GONE

        val tvOnlyLeft = findViewById<TextView>(R.id.tv_only_left)
        tvOnlyLeft.visibility = View.VISIBLE
        tvOnlyLeft.text = text
    }


    /**
    * 设置左侧text大小
    */
    open fun setLeftOnlyTextSize(size: Float) {
        // Calls showLeftText, which re-attaches layout_left and shows tv_left, although the size
        // itself is applied to tv_only_left; the size is in pixels.
        showLeftText()
        val tvLeft = findViewById<TextView>(R.id.tv_only_left)
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * 设置left textview距离左边界的水平位置
     */
    open fun setLeftOnlyTextXOffset(xOffset: Int) {
        val tvLeft = findViewById<TextView>(R.id.tv_only_left)
        val layoutParams = tvLeft.layoutParams
        (layoutParams as? FrameLayout.LayoutParams)?.apply {
            this.marginStart = xOffset
            val tvLeft = findViewById<TextView>(R.id.tv_only_left)
            tvLeft.layoutParams = this
        }

    }

    /**
     * 设置左侧text字体
     */
    open fun setLeftOnlyTextTypeface(typeface: Typeface) {
        showLeftText()
        val tvLeft = findViewById<TextView>(R.id.tv_only_left)
        tvLeft.setTypeface(typeface)
    }

    /**
     * 设置left textview的textcolor
     */
    open fun setLeftOnlyTextColor(color: Int) {
        showLeftText()
        val tvLeft = findViewById<TextView>(R.id.tv_only_left)
        tvLeft.setTextColor(color)
    }

    /**
     * 设置左侧text大小
     */
    open fun setLeftTextSize(size: Float) {
        // The size is raw pixels, so a value such as 16sp must be converted by the caller, for
        // example with resources.getDimension.
        showLeftText()
        val tvLeft = findViewById<TextView>(R.id.tv_left)
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * 设置左侧text字体颜色
     */
    open fun setLeftTextColor(color: Int) {
        showLeftText()
        val tvLeft = findViewById<TextView>(R.id.tv_left)
        tvLeft.setTextColor(color)
    }

    /**
     * Looks for layout_left inside left_container, or falls back to the captured builtInLayoutLeft
     * once a custom left view has replaced it. If layout_left is not a direct child, the container
     * is cleared and layout_left is re-added, which drops any custom left view; tv_left is then
     * made visible.
     */
    private fun showLeftText() {
        val container = findViewById<FrameLayout>(R.id.left_container)
        val layoutLeft = container.findViewById<RelativeLayout>(R.id.layout_left) ?: builtInLayoutLeft
        if (container.indexOfChild(layoutLeft) == -1) {
            container.removeAllViews()
            container.addView(layoutLeft)
        }
        val tvLeft = findViewById<TextView>(R.id.tv_left)
        tvLeft.visibility = View.VISIBLE
    }

    /**
     * 设置中间区域的标题
     */
    open fun setMiddleText(text: Int) {
        showMiddleText()
        val tv = findViewById<TextView>(R.id.tv_middle)
        tv.text = context.getString(text)
    }

    /**
     * 设置中间区域的标题
     */
    open fun setMiddleText(text: String) {
        showMiddleText()
        val tv = findViewById<TextView>(R.id.tv_middle)
        tv.text = text
    }

    /**
     * 设置中间text大小
     */
    open fun setMiddleTextSize(size: Float) {
        showMiddleText()
        val tvMiddle = findViewById<TextView>(R.id.tv_middle)
        tvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * 设置中间text Max width
     */
    open fun setMiddleTextMaxWidth(maxWidth: Int) {
        val tvMiddle = findViewById<TextView>(R.id.tv_middle)
        tvMiddle.maxWidth = maxWidth
    }

    /**
     * 设置中间区域的标题字体颜色
     */
    open fun setMiddleTextColor(color: Int) {
        showMiddleText()
        val tv = findViewById<TextView>(R.id.tv_middle)
        tv.setTextColor(color)
    }

    /**
     * 设置左侧text字体
     */
    open fun setLeftBottomTextTypeface(typeface: Typeface) {
        val tv = findViewById<WCATextView>(R.id.tv_left_bottom)
        tv.setTypeface(typeface)
    }

    /**
     * 设置中间区域的标题字体
     */
    open fun setMiddleTextTypeface(typeface: Typeface) {
        val tv = findViewById<TextView>(R.id.tv_middle)
        tv.setTypeface(typeface)
    }

    /**
     * 设置中间区域的副标题
     */
    open fun setMiddleSubText(text: Int) {
        setMiddleSubText(context.getString(text))
    }

    /**
     * 设置中间区域的副标题
     */
    open fun setMiddleSubText(text: String) {
        showMiddleSubText()
        val tv = findViewById<TextView>(R.id.tv_middle_sub)
        tv.text = text
    }

    /**
     * 设置中间区域的副标题可见性
     */
    open fun setMiddleSubTextVisibility(visibility: Int) {
        val tv = findViewById<TextView>(R.id.tv_middle_sub)
        tv.visibility = visibility
    }

    /**
     * 设置中间区域的副标题字体颜色
     */
    open fun setMiddleSubTextColor(color: Int) {
        showMiddleSubText()
        val tv = findViewById<TextView>(R.id.tv_middle_sub)
        tv.setTextColor(color)
    }

    /**
     * 设置中间区域的小副标题
     */
    open fun setMiddleBottomSubText(text: String) {
        val tv = findViewById<TextView>(R.id.tv_middle_bottom_sub)
        tv.visibility = View.VISIBLE
        val tvMiddleSub = findViewById<TextView>(R.id.tv_middle_bottom_sub)
        tvMiddleSub.text = text
    }

    /**
     * 设置左区域的小副标题
     */
    open fun setLeftBottomSubText(text: String) {
        val tv = findViewById<WCATextView>(R.id.tv_left_bottom)
        tv.visibility = View.VISIBLE
        val tvLeftBottom = findViewById<WCATextView>(R.id.tv_left_bottom)
        tvLeftBottom.text = text
    }

    /**
     * 设置中间区域的小副标题
     */
    open fun setMiddleBottomSubText(text: Int) {
        setMiddleBottomSubText(context.getString(text))
    }

    /**
     * 设置中间区域的小副标题visibility
     */
    open fun setMiddleBottomSubTextVisibility(visibility: Int) {
        val tv = findViewById<TextView>(R.id.tv_middle_bottom_sub)
        tv.visibility = visibility
    }

    /**
     * 设置中间区域的小副标题颜色
     */
    open fun setMiddleBottomSubTextColor(color: Int) {
        val tvMiddleSub = findViewById<TextView>(R.id.tv_middle_bottom_sub)
        tvMiddleSub.visibility = View.VISIBLE
        val tv = findViewById<TextView>(R.id.tv_middle_bottom_sub)
        tv.setTextColor(color)
    }

    /**
     * Re-attaches a missing tv_middle by clearing middle_container first, which also drops
     * tv_middle_sub. For example, after setMiddleView(v) and then setMiddleSubText, the container
     * holds v and the subtitle; a following setMiddleText leaves only tv_middle, so set the title
     * before the subtitle.
     */
    private fun showMiddleText() {
        val container = findViewById<RelativeLayout>(R.id.middle_container)
        val tvMiddle = container.findViewById<TextView>(R.id.tv_middle) ?: builtInTvMiddle
        if (container.indexOfChild(tvMiddle) == -1) {
            container.removeAllViews()
            container.addView(tvMiddle)
        }
        val tv = findViewById<TextView>(R.id.tv_middle)
        tv.visibility = View.VISIBLE
    }

    /**
     * Unlike showMiddleText, this appends without clearing, so tv_middle_sub joins whatever the
     * container already holds, including a custom middle view.
     */
    private fun showMiddleSubText() {
        val container = findViewById<RelativeLayout>(R.id.middle_container)
        val tvMiddleSub = container.findViewById<TextView>(R.id.tv_middle_sub) ?: builtInTvMiddleSub
        if (container.indexOfChild(tvMiddleSub) == -1) {
            container.addView(tvMiddleSub)
        }
        val tv = findViewById<TextView>(R.id.tv_middle_sub)
        tv.visibility = View.VISIBLE
    }

    /**
     * 设置右侧区域的子view
     */
    open fun setRightView(rightView: View) {
        val container = findViewById<ConstraintLayout>(R.id.right_container)
        container.removeAllViews()
        container.addView(rightView)
    }

    /**
     * 设置右侧区域的内容
     */
    open fun setRightText(text: Int) {
        showRightText()
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.text = context.getString(text)
    }

    /**
     * 设置右侧区域的内容
     */
    open fun setRightText(text: String) {
        showRightText()
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.text = text
    }

    /**
     * 设置右侧区域的图标
     */
    open fun setRightIcon(iconId: Int, desc: Int = 0) {
        showRightText()
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0,0, iconId,0)

        if (desc != 0) {
            val tvRight = findViewById<TextView>(R.id.tv_right)
            tvRight.contentDescription = context.getString(desc)
        }
    }

    /**
     * 设置右侧文字大小
     */
    open fun setRightTextSize(size: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP) {
        showRightText()
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.setTextSize(unit, size)
    }

    /**
     * 设置右侧文字字体
     */
    open fun setRightTextTypeface(typeface: Typeface) {
        showRightText()
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.setTypeface(typeface)
    }

    /**
     * 设置右侧文字颜色
     */
    open fun setRightTextColorRes(color: Int){
        showRightText()
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * 设置右侧文字颜色
     */
    open fun setRightTextColor(color: Int){
        showRightText()
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.setTextColor(color)
    }

    /**
     * 设置右侧文字颜色
     */
    open fun setRightTextColor(colors: ColorStateList){
        showRightText()
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.setTextColor(colors)
    }


    /**
     * A view's findViewById returns the view itself when its id matches, so the nested
     * right_container lookups all resolve to layoutRight. If tv_right is not a direct child, the
     * container is cleared and builtInTvRight is re-added, which drops any custom right view.
     */
    private fun showRightText() {
        val layoutRight = findViewById<ConstraintLayout>(R.id.right_container)
        val tvRight = layoutRight.findViewById<TextView>(R.id.tv_right) ?: builtInTvRight
        if (layoutRight.indexOfChild(tvRight) == -1) {
            layoutRight.findViewById<ConstraintLayout>(R.id.right_container).removeAllViews()
            layoutRight.findViewById<ConstraintLayout>(R.id.right_container).addView(tvRight)
        }
        val tv = findViewById<TextView>(R.id.tv_right)
        tv.visibility = View.VISIBLE
    }

    /**
     * 设置右侧text是否可见
     */
    open fun setRightTvClickVisible(visible: Boolean) {
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置左侧区域的点击监听
     */
    fun setLeftClickListener(listener: OnClickListener?) {
        findViewById<FrameLayout>(R.id.left_container).setOnClickListener(listener)
    }

    /**
     * 设置中间区域的点击监听
     */
    fun setMiddleClickListener(listener: OnClickListener?) {
        findViewById<RelativeLayout>(R.id.middle_container).setOnClickListener(listener)
    }

    /**
     * 设置右侧区域的点击监听
     */
    fun setRightClickListener(listener: OnClickListener?) {
        findViewById<ConstraintLayout>(R.id.right_container).setOnClickListener(listener)
    }

    /**
     * 设置右侧image的点击监听
     */
    fun setRightImageClickLister(listener: OnClickListener?) {
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(listener)
    }

    /**
     * 设置右侧text的点击监听
     */
    fun setRightTextClickLister(listener: OnClickListener?) {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(listener)
    }

    /**
     * 设置左侧区域是否可点击
     */
    open fun setLeftEnable(enable: Boolean) {
        findViewById<FrameLayout>(R.id.left_container).isEnabled = enable
    }

    /**
     * 设置右侧区域是否可点击
     */
    open fun setRightEnable(enable: Boolean) {
        findViewById<ConstraintLayout>(R.id.right_container).isEnabled = enable
    }

    /**
     * 设置左侧按钮回退图标
     */
    open fun setLeftIcon(iconId: Int, desc: Int = 0, visible: Boolean = true) {
        if (visible) {
            findViewById<ImageView>(R.id.iv_left).setImageResource(iconId)
            if (desc > 0) {
                findViewById<ImageView>(R.id.iv_left).contentDescription = context.getString(desc)
            }
        }
        findViewById<ImageView>(R.id.iv_left).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 设置右侧按钮是否可见
     */
    fun setRightImageVisible(enable: Boolean) {
        findViewById<ImageView>(R.id.iv_right).visibility = if (enable) View.VISIBLE else View.INVISIBLE
    }

    fun setRightImage2Visible(visible: Boolean) {
        findViewById<ImageView>(R.id.ivRight2).setVisible(visible)
    }

    fun setRightImage2ClickListener(clickListener: OnClickListener?) {
        findViewById<ImageView>(R.id.ivRight2).setOnClickListener(clickListener)
    }

    /**
     * Takes a drawable resource id; tv_right is re-attached and shown before the background is
     * set.
     */
    open fun setRightTextBackground(background: Int) {
        showRightText()
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.background = context.getDrawable(background)
    }

    /**
     * 设置右侧image及其是否可见
     */
    fun setRightImage(visible: Boolean, resId: Int) {
        findViewById<ImageView>(R.id.iv_right).setImageResource(resId)
        setRightImageVisible(visible)
    }

    /**
     * 设置右侧text是否可点击
     */
    fun setRightTextEnable(enable: Boolean) {
        findViewById<TextView>(R.id.tv_right).isEnabled = enable
    }

    /**
     * 设置中间区域是否可点击
     */
    fun setMiddleEnable(enable: Boolean) {
        findViewById<RelativeLayout>(R.id.middle_container).isEnabled = enable
    }

    /**
     * 设置左侧区域是否可见
     */
    fun setLeftVisible(visible: Boolean) {
        findViewById<FrameLayout>(R.id.left_container).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
