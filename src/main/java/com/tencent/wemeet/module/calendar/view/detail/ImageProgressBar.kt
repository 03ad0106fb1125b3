/*
 * Draws a row of dots, one for each item, centred horizontally and vertically in the view. The dot
 * at selectIndex is filled with selectedPaint and every other dot with unselectedPaint.
 * setTotalCount and setSelectIndex each store a value and invalidate, so onDraw repaints with it.
 */
package com.tencent.wemeet.module.calendar.view.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil

@WemeetModule(name = "calendar")
class ImageProgressBar : View {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Dot spacing and radius are converted by DensityUtil.dp, and totalCount starts at one dot.
     */
    private var selectIndex = 0
    private var dotSpacing = DensityUtil.dp(8)
    private var dotRadius = DensityUtil.dp(3)
    private var selectedPaint = Paint()
    private var unselectedPaint = Paint()
    private var totalCount = 1
    companion object {
    }
    /**
     * The two paints differ only in color; both fill anti-aliased circles.
     */
    init {
        selectedPaint.isAntiAlias = true
        selectedPaint.style = Paint.Style.FILL
        selectedPaint.color = 0xFFFFFFFF.toInt()
        selectedPaint.strokeWidth = 2f
        
        unselectedPaint.isAntiAlias = true
        unselectedPaint.style = Paint.Style.FILL
        unselectedPaint.color = 0x66FFFFFF
        unselectedPaint.strokeWidth = 2f
    }

    fun setTotalCount(cnt: Int) {
        this.totalCount = cnt
        invalidate()
    }

    fun setSelectIndex(index: Int) {
        this.selectIndex = index
        invalidate()
    }
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        canvas.save()
        val h = height.toFloat()
        // A totalCount of 0 makes this range empty, so nothing is drawn; a selectIndex outside the
        // range leaves every dot unselected.
        for (i in 0..totalCount - 1) {
            val cx = getDotCenterX(i)
            canvas.drawCircle(
                cx,
                h / 2,
                dotRadius.toFloat(),
                if (selectIndex == i) selectedPaint else unselectedPaint
            )
        }
        canvas.restore()
    }

    /**
     * @param index 小圆点的索引，从左往右依次为0，1，2，3，4，5，6
     * @return 该小圆点的中心x坐标
     */
    fun  getDotCenterX(index:Int):Float
    {
        // Centres are a fixed pitch of dotSpacing plus one diameter apart and are symmetric about
        // the view's middle. With spacing 8, radius 3 and width 200, the pitch is 14 and the
        // middle is 100.
        val count =totalCount;
        if(count%2==0)//偶数个
        {
            //中心圆点的中心x，默认在图片宽度的中点
            val middleX=(width / 2).toFloat()
            val dividelength=dotSpacing+dotRadius *2
            if(index<count/2)//索引在中心圆点左侧
            {
                //索引到中心圆点的圆点个数
                val distanceCount=count/2-index
                // For 4 dots, index 0 gives 100 - 2*14 + 4 + 3 = 79 and index 1 gives 93; for
                // indexes 2 and 3 the right-hand branch gives 107 and 121.
                return middleX-distanceCount*dividelength+dotSpacing/2+dotRadius
            }
            else //索引在中心圆点右侧
            {
                val distanceCount=index+1-count/2
                return middleX+distanceCount*dividelength-dotSpacing/2-dotRadius
            }
        }
        else//奇数个
        {
            val middleX=(width / 2).toFloat()
            val dividelength=dotSpacing+dotRadius*2
            if(index<count/2)
            {
                // For 3 dots, index 0 gives 100 - 14 = 86, index 1 sits at 100 and index 2 at 114.
                return middleX-dividelength*(count/2-index)
            }
            else if(index==count/2)//当前索引所指的小圆点是否在中间
            {
                return middleX;//图片中点
            }
            else
            {
               return middleX+dividelength*(index-count/2)
            }
        }
    }

}
