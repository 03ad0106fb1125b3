/*
 * Tooltip bubble layout with a title, a clickable subtitle and four arrow views, inflated from
 * R.layout.toolltips_view. init inflates the layout and then binds the views, so the lateinit
 * fields are set before any setter can run. setLocation turns the direction code that
 * TooltipPopOver passes in into the visibility of the arrows.
 */
package com.tencent.wemeet.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class TooltipView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var arrowBottomRight: View
    private lateinit var arrowBottomLeft: View
    private lateinit var arrowTopLeft: View
    private lateinit var arrowTopRight: View

    init {
        // Attaches the inflated children directly to this ConstraintLayout, so findViewById below
        // finds them.
        inflate(context, R.layout.toolltips_view, this)
        bindViews()
    }

    private fun bindViews() {
        tvTitle = findViewById(R.id.tvTitle)
        tvSubTitle = findViewById(R.id.tvSubTitle)
        arrowBottomRight = findViewById(R.id.ivArrowBottomRight)
        arrowBottomLeft = findViewById(R.id.ivArrowBottomLeft)
        arrowTopLeft = findViewById(R.id.ivArrowTopLeft)
        arrowTopRight = findViewById(R.id.ivArrowTopRight)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setSubTitle(subTitle: String) {
        tvSubTitle.text = subTitle
    }

    fun setSubTitleClickListener(clickListener: OnClickListener) {
        tvSubTitle.setOnClickListener(clickListener)
    }

    /**
     * Set the location of arrow
     *
     * @param location: the location of the arrow, set the corresponding arrow to [View.VISIBLE].
     */
    fun setLocation(
        location: Int,
    ) {
        // 1 shows top-left, 2 bottom-right, 3 and 4 bottom-left, 5 top-right; for example
        // setLocation(3) calls setArrows(GONE, VISIBLE, GONE, GONE). Any other code, such as 6 or
        // 7, leaves the arrows as they were.
        when (location) {
            1 -> {
                setArrows(GONE, GONE, VISIBLE, GONE)
            }
            2 -> {
                setArrows(VISIBLE, GONE, GONE, GONE)
            }
            3 -> {
                setArrows(GONE, VISIBLE, GONE, GONE)
            }
            4 -> {
                setArrows(GONE, VISIBLE, GONE, GONE)
            }
            5 -> {
                setArrows(GONE, GONE, GONE, VISIBLE)
            }
        }
    }

    /**
     * The argument order is bottom-right, bottom-left, top-left, top-right, which differs from the
     * field declaration order.
     */
    private fun setArrows(bottomRight: Int, bottomLeft: Int, topLeft: Int, topRight: Int) {
        arrowBottomRight.visibility = bottomRight
        arrowBottomLeft.visibility = bottomLeft
        arrowTopLeft.visibility = topLeft
        arrowTopRight.visibility = topRight
    }
}
