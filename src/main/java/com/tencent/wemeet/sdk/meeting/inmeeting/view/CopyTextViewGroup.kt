/*
 * Places a TextView and a second view in one of three arrangements chosen while measuring: side by
 * side when both measured widths fit the available width, right after the text's last line when
 * that line leaves room, and otherwise below the text. onMeasure finds the last line's top and
 * right edge, picks the mode and stores all three in fields that onLayout reads, so layout depends
 * on an earlier measure pass. Before any measure the mode is 0 and onLayout places nothing.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.os.Build
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.max

@WemeetModule(name = "app")
class CopyTextViewGroup(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {
    companion object {
        // 复制按钮放在文本下方
        const val MATCH_PARENT=3
        // 复制按钮与文本同行
        const val NONE_MATCH_PARENT=1
        // 复制按钮跟在文本最后一行之后
        const val NONE=2
    }
    private var layoutMode=0
    private var lastLineRight=0f
    private  var lastLineTop=0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var childCount=childCount
        var maxWidth=MeasureSpec.getSize(widthMeasureSpec)
        // Exactly two children are required, and the first must be a TextView; anything else
        // throws RuntimeException.
        if(childCount!=2){
            throw  RuntimeException("CustomLayout child count must is 2")
        }
        if(getChildAt(0) is TextView)else  throw  RuntimeException("CustomLayout first child view not a TextView")
        var textView=getChildAt(0) as TextView
        measureChildren(widthMeasureSpec,heightMeasureSpec)
        // Read after measureChildren, so the last line is found at the width of this pass.
        var textViewMeasureWidth=textView.measuredWidth
        var paint=textView.paint
        measureLastLine(textView,textViewMeasureWidth, paint)
        val secondChild=getChildAt(1)
        // Example with maxWidth 300 and a button 80 wide: text 250 wide gives 330, which is too
        // wide. A last line ending at 150 gives 230, so the mode is NONE; a last line ending at
        // 240 gives 320, so the button goes below.
        if(textView.measuredWidth+secondChild.measuredWidth<=maxWidth){
            setMeasuredDimension(textView.measuredWidth+secondChild.measuredWidth, max(textView.measuredHeight,secondChild.measuredHeight))
            layoutMode= NONE_MATCH_PARENT
        }
        else{
            if(getChildAt(0) is TextView){
               if(lastLineRight+secondChild.measuredWidth>maxWidth){
                   setMeasuredDimension(textView.measuredWidth, textView.measuredHeight+secondChild.measuredHeight)
                   layoutMode= MATCH_PARENT
               }
                else{
                   // The height covers the text or the button started at the last line's top,
                   // whichever reaches lower.
                   setMeasuredDimension(textView.measuredWidth, max(textView.measuredHeight,lastLineTop+secondChild.measuredHeight))
                   layoutMode= NONE
               }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        when(layoutMode){
            NONE_MATCH_PARENT, NONE->{
                var textView=getChildAt(0) as TextView
                val secondChild=getChildAt(1)
                textView.layout(0,0,textView.measuredWidth,textView.measuredHeight)
                val left=lastLineRight.toInt()
                var top=lastLineTop
                // This is the vertical span from the last line's top to the text's bottom padding,
                // and a shorter button is centred in it. Example: bottom 100, padding 10 and
                // lastLineTop 40 give 50, so a 30-high button gets top 50.
                val maxHeightContainer=textView.bottom-textView.paddingBottom-lastLineTop
                if(secondChild.measuredHeight<maxHeightContainer){
                    top=lastLineTop+(maxHeightContainer-secondChild.measuredHeight)/2
                }
                val right=left+secondChild.measuredWidth
                val bottom=top+secondChild.measuredHeight
                secondChild.layout(left,top,right,bottom)
            }
            MATCH_PARENT->{
                val firstChild=getChildAt(0)
                val secondChild=getChildAt(1)
                firstChild.layout(0,0,firstChild.measuredWidth,firstChild.measuredHeight)
                val top=firstChild.measuredHeight
                val left=0
                val right=secondChild.measuredWidth
                val bottom=firstChild.measuredHeight+secondChild.measuredHeight
                secondChild.layout(left,top,right,bottom)
            }
        }
    }

    /**
     * From API 23 the text is laid out again with a StaticLayout at the given width. Earlier
     * versions use the TextView's current layout, and if that is null they keep the values from
     * the previous pass (0 at first).
     */
    private fun measureLastLine(textView: TextView, textViewMeasureWidth:Int, paint:TextPaint){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            val staticLayout=StaticLayout.Builder.obtain(textView.text,0,textView.text.length,paint,textViewMeasureWidth).build()
            var lastLine=staticLayout.lineCount-1
            lastLineTop=staticLayout.getLineTop(lastLine)
            lastLineRight=staticLayout.getLineRight(lastLine)

        }
        else{
            if(textView.layout!=null){
                lastLineTop=textView.layout.getLineTop(textView.layout.lineCount-1)
                lastLineRight=textView.layout.getLineRight(textView.layout.lineCount-1)
            }
        }
    }
}
