/*
 * Draws rounded background drawables behind chosen character ranges of an editable text field, and
 * restyles those characters with per-character HighlightSpan objects. setHighlight stores the
 * ranges and rebuilds the spans. onTextChanged rebuilds them after every edit, so the stored
 * offsets stay absolute and do not shift when text is inserted before them. onDraw turns each
 * range into pixel bounds from the current Layout and paints one drawable for a single-line range,
 * or a left cap, full middle lines and a right cap for a range that spans lines, all before the
 * text itself is drawn.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Spannable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.max
import kotlin.math.min

/**
 * 支持设置高亮区间的 EditText
 *
 * 特性：
 * - 支持多个高亮区间，使用 HighlightSpan 设置区间内文字的边距和颜色
 * - 区间格式为 Pair<start, endInclusive>（含）
 * - 再次调用 setHighlight 会替换之前的区间
 * - 支持 setHighlight([]) 或 clearHighlight() 清空所有高亮区间
 * - 支持跨行区间，中间行整行高亮
 *
 * 自定义属性（styleable HighlightEditText）：
 * - roundHighlightHorizontalPadding: 水平内边距（px）
 * - roundHighlightVerticalPadding: 垂直内边距（px）
 * - roundHighlightHorizontalMargin: 水平外边距（px）
 * - roundHighlightDrawable: 单行区间背景 drawable
 * - roundHighlightDrawableLeft / Mid / Right: 跨行区间起始、中间、结束部分的背景 drawable
 * - roundHighlightTextColor: 高亮文字颜色
 */
@WemeetModule(name = "calendar_event")
class HighlightEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    // 高亮区间列表：每个区间用 Pair<start, endInclusive> 表示
    private var ranges: List<Pair<Int, Int>>? = null

    // 样式配置
    private val horizontalPadding: Int
    /**
     * Added above each line's top in getTopBound and below its bottom in getBottomBound, so the
     * background is taller than the line by this amount on each side.
     */
    private val verticalPadding: Int
    /**
     * Pulls the background's outer edges inward at the ends of a range, except on the left when
     * the range starts at offset 0, and is also added to the margins of the outer character spans.
     */
    private val horizontalMargin: Int
    /**
     * Used only for ranges that fit on one line, while drawableLeft and drawableRight form the
     * caps of multi-line ranges; a missing drawable draws nothing because every use is a safe
     * call.
     */
    private val drawable: Drawable?
    private val drawableLeft: Drawable?
    private val drawableMid: Drawable?
    private val drawableRight: Drawable?
    private val textColor: Int

    init {
        // 获取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HighlightEditText)
        horizontalPadding = typedArray.getDimensionPixelSize(
            R.styleable.HighlightEditText_roundHighlightHorizontalPadding, 0
        )
        verticalPadding = typedArray.getDimensionPixelSize(
            R.styleable.HighlightEditText_roundHighlightVerticalPadding, 0
        )
        horizontalMargin = typedArray.getDimensionPixelSize(
            R.styleable.HighlightEditText_roundHighlightHorizontalMargin, 0
        )
        drawable = typedArray.getDrawable(R.styleable.HighlightEditText_roundHighlightDrawable)
        drawableLeft = typedArray.getDrawable(R.styleable.HighlightEditText_roundHighlightDrawableLeft)
        drawableMid = typedArray.getDrawable(R.styleable.HighlightEditText_roundHighlightDrawableMid)
        drawableRight = typedArray.getDrawable(R.styleable.HighlightEditText_roundHighlightDrawableRight)
        // Falls back to the field's current default text color, so highlighted characters keep
        // their normal color unless the attribute is set.
        textColor = typedArray.getColor(
            R.styleable.HighlightEditText_roundHighlightTextColor,
            getTextColors().defaultColor
        )
        // Recycled only after the last read, since the TypedArray must not be used afterwards.
        typedArray.recycle()

    }

    /**
     * 设置高亮区间列表，并重新应用高亮 span
     *
     * 调用 setHighlight([]) 等同于 clearHighlight()
     *
     * @param ranges 高亮区间列表，Pair<start, endInclusive>（含）
     */
    fun setHighlight(ranges: List<Pair<Int, Int>>) {
        // The list is kept as given; onDraw reads it on every frame, and applyHighlightSpans reads
        // it again after each text change.
        this.ranges = ranges

        // 应用到 Spannable
        applyHighlightSpans()
    }

    /**
     * 清除所有高亮区间
     * 等同于 setHighlight([])
     */
    fun clearHighlight() {
        setHighlight(emptyList())
    }

    /**
     * 应用高亮 span 到 Spannable
     * 会先清除之前的 span 再应用新的
     */
    private fun applyHighlightSpans() {
        // With no text there is nothing to style; the ranges stay stored and are applied on the
        // next text change.
        val spannable = text ?: return

        // 清除现有的高亮 span
        spannable.getSpans(0, spannable.length, HighlightSpan::class.java).forEach { span ->
            spannable.removeSpan(span)
        }

        // Each range is split into one-character spans so that only its first and last characters
        // get outer spacing. Example: range (2, 5) on ten characters gives offset 2 a left margin
        // of horizontalPadding plus horizontalMargin, offset 5 a right margin of the same sum, and
        // offsets 3 and 4 zero margins.
        ranges?.forEach { (start, endInclusive) ->
            // 防御性检查：start 越界静默跳过
            if (start >= spannable.length) return@forEach

            // endInclusive 越界则截断到实际长度
            val actualEnd = if (endInclusive >= spannable.length) {
                spannable.length - 1
            } else {
                endInclusive
            }
            // A one-character range puts both edges on the same span; its left margin drops
            // horizontalMargin when it is the first character of the text, matching the drawing
            // code.
            if (start == actualEnd) {
                // 单字符
                spannable.setSpan(
                    HighlightSpan(
                        leftMargin = horizontalPadding + if (start == 0) 0 else horizontalMargin,
                        rightMargin = horizontalPadding + horizontalMargin,
                        textColor = textColor
                    ),
                    start,
                    start + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            } else {
                // 多字符：左边缘 [start, start+1)
                spannable.setSpan(
                    HighlightSpan(
                        leftMargin = horizontalPadding + if (start == 0) 0 else horizontalMargin,
                        rightMargin = 0,
                        textColor = textColor
                    ),
                    start,
                    start + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // 右边缘 [actualEnd, actualEnd+1)
                spannable.setSpan(
                    HighlightSpan(0, horizontalPadding + horizontalMargin, textColor),
                    actualEnd,
                    actualEnd + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // 中间：[start+1, actualEnd) - 可能为空
                for (i in (start + 1) until actualEnd) {
                    // Middle characters get spans only for the text color; for a two-character
                    // range this loop runs zero times.
                    spannable.setSpan(
                        HighlightSpan(0, 0, textColor),
                        i,
                        i + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }


    /**
     * Backgrounds are painted before super.onDraw so they lie underneath the text.
     */
    override fun onDraw(canvas: Canvas?) {
        // 在文字下方绘制高亮背景
        if (ranges != null && text != null && layout != null && canvas != null) {
            val paddingLeft = totalPaddingLeft.toFloat()
            val paddingTop = totalPaddingTop.toFloat()

            val saveCount = canvas.save()
            // Layout coordinates start at the text area, so the canvas is shifted by the total
            // left and top padding to line them up with the view.
            canvas.translate(paddingLeft, paddingTop)
            try {
                ranges?.forEach { (start, endInclusive) ->
                    // 防御性检查：start 越界静默跳过
                    if (start >= text!!.length) return@forEach
                    // endInclusive 越界则截断到实际长度
                    var left: Int
                    // Unlike the span code, this end is exclusive: the offset after the last
                    // highlighted character, or the text length when clipped. Example: range (2,
                    // 5) gives actualEnd 6, so right is the x position just past character 5.
                    val actualEnd = if (endInclusive >= text!!.length) {
                        text!!.length
                    } else {
                        endInclusive + 1
                    }
                    val startLine = layout.getLineForOffset(start)
                    var endLine = layout.getLineForOffset(actualEnd)

                    left = layout.getPrimaryHorizontal(start).toInt()
                    var right = layout.getPrimaryHorizontal(actualEnd).toInt()

                    // actualEnd 位于行首时 right 为 0，改用上一行的行尾
                    if (right == 0) {
                        endLine--
                        right = layout.getLineRight(endLine).toInt()
                    }

                    // For a multi-line range starting at offset 0, left is lowered by
                    // horizontalMargin, which drawMultiLineHighlight adds back, so the first
                    // line's background begins exactly at the text's left edge, matching the span
                    // that gives that character no margin.
                    if (startLine == endLine) {
                        // 单行区间
                        drawSingleLineHighlight(canvas, start, startLine, left, right)
                    } else {
                        // 多行区间
                        drawMultiLineHighlight(canvas, startLine, endLine, if (start == 0) left - horizontalMargin else left, right)
                    }
                }
            } finally {
                // Restoring in finally keeps the translation from leaking into super.onDraw if a
                // drawable throws.
                canvas.restoreToCount(saveCount)
            }

        }
        super.onDraw(canvas)
    }

    /**
     * 绘制单行区间的圆角背景
     */
    private fun drawSingleLineHighlight(canvas: Canvas, start: Int, line: Int, left: Int, right: Int) {
        // min and max order the edges if right lies left of left, and both inner edges are pulled
        // in by horizontalMargin, except the left one at offset 0. Example: left 40, right 100 and
        // margin 4 give bounds 44 to 96.
        val top = getTopBound(layout, line)
        val bottom = getBottomBound(layout, line)

        // 绘制单个圆圈背景
        drawable?.setBounds(
            (min(left, right)) + if (start == 0) 0 else horizontalMargin,
            top,
            (max(left, right)) - horizontalMargin,
            bottom
        )
        drawable?.draw(canvas)
    }

    /**
     * 绘制多行区间的背景
     * - 起始行（从 left 到行尾）：drawableLeft
     * - 中间行（整行）：drawableMid
     * - 结束行（从行首到 right）：drawableRight
     */
    private fun drawMultiLineHighlight(canvas: Canvas, startLine: Int, endLine: Int, left: Int, right: Int) {
        // 绘制起始行（从 left 到行尾）
        val startLineRight = layout.getLineRight(startLine).toInt()
        // The first line runs from the range start to the line's right edge plus
        // horizontalPadding; if left ends up past right, drawEndCap swaps the bounds and uses
        // drawableRight.
        drawEndCap(
            canvas,
            right = startLineRight + horizontalPadding,
            left = left + horizontalMargin,
            top = getTopBound(layout, startLine),
            bottom = getBottomBound(layout, startLine),
        )

        val midDrawable = drawableMid
        // 绘制中间整行
        for (line in (startLine + 1) until endLine) {
            val top = getTopBound(layout, line)
            val bottom = getBottomBound(layout, line)

            // Middle lines are fully covered, widened by horizontalPadding on both sides.
            midDrawable?.setBounds(
                layout.getLineLeft(line).toInt() - horizontalPadding,
                top,
                layout.getLineRight(line).toInt() + horizontalPadding,
                bottom
            )
            midDrawable?.draw(canvas)
        }

        // 绘制结束行（从行首到 right）
        val endLineLeft = layout.getLineLeft(endLine).toInt()
        // The last line runs from its left edge to right minus horizontalMargin; drawStartCap
        // mirrors drawEndCap's drawable swap.
        drawStartCap(
            canvas,
            left = endLineLeft,
            right = right - horizontalMargin,
            top = getTopBound(layout, endLine),
            bottom = getBottomBound(layout, endLine),
        )
    }

    private fun drawEndCap(canvas: Canvas, right: Int, left: Int, top: Int, bottom: Int) {
        if (left > right) {
            // 左右颠倒时交换边界，改用 drawableRight
            drawableRight?.setBounds(right, top, left, bottom)
            drawableRight?.draw(canvas)
        } else {
            drawableLeft?.setBounds(left, top, right, bottom)
            drawableLeft?.draw(canvas)
        }
    }

    private fun drawStartCap(canvas: Canvas, left: Int, right: Int, top: Int, bottom: Int) {
        if (left > right) {
            // 左右颠倒时交换边界，改用 drawableLeft
            drawableLeft?.setBounds(right, top, left, bottom)
            drawableLeft?.draw(canvas)
        } else {
            drawableRight?.setBounds(left, top, right, bottom)
            drawableRight?.draw(canvas)
        }
    }

    /**
     * 获取行顶部（考虑垂直内边距）
     */
    private fun getTopBound(layout: Layout, line: Int): Int {
        return layout.getLineTopWithoutPadding(line) - verticalPadding
    }

    /**
     * 获取行底部（考虑垂直内边距）
     */
    private fun getBottomBound(layout: Layout, line: Int): Int {
        return layout.getLineBottomWithoutPadding(line) + verticalPadding
    }


    /**
     * 文本变化时重新应用 span
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Spans are cleared and rebuilt after every edit from the same stored offsets, so
        // highlights follow character positions rather than the text that was highlighted.
        applyHighlightSpans()
    }
}
