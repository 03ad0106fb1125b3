/*
 * Horizontal container that places its visible children left to right in child order, with each
 * child spaced by its start and end margins. Each child is placed vertically by gravity. Measuring
 * walks the children from last to first, so each width spec subtracts the padding, the margins and
 * the widths already taken by the children after it. The layout-params overrides give every child
 * MarginLayoutParams, which the margin helpers read.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class LinkedLayout: ViewGroup {

    /**
     * Holds the value read from android:gravity; only CENTER, CENTER_VERTICAL and BOTTOM change
     * placement in onLayout.
     */
    private var _gravity: Int = Gravity.CENTER_VERTICAL

    var gravity : Int
        get() {
            return _gravity
        }
        private set(value) {
            _gravity = value
        }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
    ): super(context, attrs, defStyleAttr) {
        // With null attrs, as when built from code, gravity stays CENTER_VERTICAL.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.LinkedLayout, defStyleAttr, 0)
            gravity = ta.getInt(R.styleable.LinkedLayout_android_gravity, Gravity.CENTER_VERTICAL)
            ta.recycle()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        var left: Int = paddingLeft
        var child: View?
        var top = 0
        for (i in 0 until childCount) {
            child = getChildAt(i)
            if (child.visibility != View.GONE) {
                // Matches the whole gravity value, so a combined value such as BOTTOM with START
                // takes the else branch. Example: height 100, child 40 and paddingTop 8 give a
                // centred top of 30 + 8 = 38.
                when(gravity) {
                    Gravity.CENTER, Gravity.CENTER_VERTICAL ->
                        top = (this.height - child.measuredHeight) / 2
                    Gravity.BOTTOM ->
                        top = this.height - child.measuredHeight
                    else ->
                        top = 0
                }
                top += paddingTop
                left += getStartMargin(child)
                // The child's bottom edge is this view's full height, not top plus its measured
                // height.
                child.layout(left, top, left + child.measuredWidth, this.height)
                left += child.measuredWidth
                // Advances by this child's end margin.
                left += getEndMargin(child)
            }
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var used = 0
        var maxHeight = 0
        // Later children claim width first and the first child gets what remains. Example: an
        // AT_MOST 300 spec with no padding and a last child with margins 8 and width 100 leaves
        // 192, less its own margins, for the child before it.
        for (i in (childCount - 1) downTo 0) {
            val child = this.getChildAt(i)
            if (child.visibility != View.GONE) {
                used += (getStartMargin(child) + getEndMargin(child))
                measureChild(child, widthMeasureSpec, used, heightMeasureSpec, 0)
                used += child.measuredWidth
                maxHeight = maxHeight.coerceAtLeast(child.measuredHeight)
            }
        }
        // Width ignores the children: getDefaultSize gives the spec size for AT_MOST and EXACTLY
        // and the suggested minimum for UNSPECIFIED. A non-exact height is the tallest visible
        // child, without padding added.
        this.setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            heightMeasureSpec.let {
                if (MeasureSpec.getMode(it) == MeasureSpec.EXACTLY) {
                    MeasureSpec.getSize(it)
                } else {
                    maxHeight
                }
            }
        )
    }

    private fun measureChild(view: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        val lp = view.layoutParams
        view.measure(
            getChildMeasureSpec(parentWidthMeasureSpec, paddingLeft + paddingRight + widthUsed, lp.width),
            getChildMeasureSpec(parentHeightMeasureSpec, paddingTop + paddingBottom + heightUsed, lp.height)
        )
    }

    private fun getMarginParams(view: View?): MarginLayoutParams? {
        // Params that are not MarginLayoutParams, such as plain ones set in code, give null, and
        // callers treat that as a margin of 0.
        return view?.layoutParams as? MarginLayoutParams
    }

    private fun getStartMargin(child: View): Int {
        val lp = getMarginParams(child)
        return lp?.marginStart?:0
    }

    private fun getEndMargin(child: View): Int {
        val lp = getMarginParams(child)
        return lp?.marginEnd?:0
    }
}
