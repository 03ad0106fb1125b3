/*
 * Measures and shows a chat message header row: sender name, private-chat label, send-to label,
 * receiver name and time. Each measure pass moves the two names to the end so the labels are
 * measured first. In a private chat where a name is ellipsized, it then sets proportional caps
 * that measureChildWithMargins applies through MeasureSpecAdjuster on a second pass. The display
 * order is restored before layout.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.chat

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.visible

/**
 * 聊天 item 头部控件
 */
@WemeetModule(name = "app")
class ChatItemHeaderView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, style: Int = 0) :
    LinearLayout(ctx, attrs, style) {

    private val senderNameView: TextView
    private val privateChatLabelView: TextView
    private val sendToLabelView: TextView
    private val receiverNameView: TextView
    private val timeLabelView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        inflate(context, R.layout.chat_item_header, this)

        senderNameView = findViewById(R.id.senderName)
        privateChatLabelView = findViewById(R.id.privateChatLabel)
        sendToLabelView = findViewById(R.id.sendToLabel)
        receiverNameView = findViewById(R.id.receiverName)
        timeLabelView = findViewById(R.id.timeLabel)
    }

    /**
     * LinearLayout measures children by index and passes the width of earlier siblings as
     * widthUsed, so this order decides which views get squeezed. attachViewToParent, unlike
     * addView, does not request another layout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 调整子 View 顺序，让两个名字最后测量，只占用剩余宽度
        detachAllViewsFromParent()
        attachChildView(privateChatLabelView)
        attachChildView(sendToLabelView)
        attachChildView(timeLabelView)
        attachChildView(receiverNameView)
        attachChildView(senderNameView)

        // 开始测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 私聊且名字被截断时，按各自最大宽度的比例分配 senderNameView 和 receiverNameView 的宽度
        if (privateChatLabelView.visible && (isTextEllipsized(senderNameView) || isTextEllipsized(receiverNameView))) {
            val namesWidth = senderNameView.measuredWidth + receiverNameView.measuredWidth

            // 量出它们最大能展宽的宽度
            val maxSenderWidth = TextMaxWidthMeasurer.measureMaxWidth(senderNameView)
            // measureMaxWidth re-measures each name with no limit and overwrites its first-pass
            // measured size, which is one more reason the second super.onMeasure below is needed.
            val maxReceiverWidth = TextMaxWidthMeasurer.measureMaxWidth(receiverNameView)
            val maxNamesWidth = maxSenderWidth + maxReceiverWidth

            // Example: the names got 120 and 80 (namesWidth 200) but want 300 and 100
            // (maxNamesWidth 400). The sender is capped at 200*300/400 = 150 and the receiver at
            // 200*100/400 = 50. Integer division rounds down, so the caps can sum to slightly less
            // than namesWidth.
            senderNameMaxWidth = namesWidth * maxSenderWidth / maxNamesWidth
            receiverNameMaxWidth = namesWidth * maxReceiverWidth / maxNamesWidth

            // 重新进行测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            // 0 means uncapped, so the next measure pass starts from free names.
            senderNameMaxWidth = 0
            receiverNameMaxWidth = 0
        }

        // 还原子 View 顺序
        detachAllViewsFromParent()
        // LinearLayout positions and draws children by index, so this is the order the user sees.
        attachChildView(senderNameView)
        attachChildView(privateChatLabelView)
        attachChildView(sendToLabelView)
        attachChildView(receiverNameView)
        attachChildView(timeLabelView)
    }

    override fun measureChildWithMargins(
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ) {
        // A cap applies only while it is nonzero, which is only during the second pass. The spec
        // is widened by widthUsed because super.measureChildWithMargins subtracts widthUsed again.
        // The name is left at most its cap, less padding and margins, and never wider than the
        // parent.
        val adjustedWidthSpec = if (child == senderNameView && senderNameMaxWidth > 0) {
            val usedWidth = senderNameMaxWidth + widthUsed
            MeasureSpecAdjuster.resolveChildSpec(parentWidthMeasureSpec, usedWidth)
        } else if (child == receiverNameView && receiverNameMaxWidth > 0) {
            val usedWidth = receiverNameMaxWidth + widthUsed
            MeasureSpecAdjuster.resolveChildSpec(parentWidthMeasureSpec, usedWidth)
        } else {
            parentWidthMeasureSpec
        }

        super.measureChildWithMargins(child, adjustedWidthSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
    }

    /**
     * Reads the TextView's last built layout. It returns false when no layout exists yet or the
     * layout has no lines, and it checks only the last line's ellipsis count.
     */
    private fun isTextEllipsized(view: TextView): Boolean {
        val layout = view.layout ?: return false
        var result = false
        var lastLine = layout.lineCount - 1
        if (lastLine >= 0) {
            result = layout.getEllipsisCount(lastLine) > 0
        }

        return result
    }

    /**
     * The visible flag follows whether text is non-empty. A null textColor keeps the current
     * color, and the three label setters rely on this by passing none.
     */
    private fun setLabelText(view: TextView, text: String?, textColor: Int? = null) {
        view.text = text
        view.visible = !text.isNullOrEmpty()

        if (textColor != null) {
            view.setTextColor(textColor)
        }
    }

    /**
     * 设置发送者名字
     */
    fun setSenderName(text: String, textColor: Int) {
        setLabelText(senderNameView, text, textColor)
    }

    fun setReceiverName(text: String, textColor: Int) {
        setLabelText(receiverNameView, text, textColor)
    }

    /**
     * 设置时间标签文本
     */
    fun setTimeLabel(text: String) {
        setLabelText(timeLabelView, text)
    }

    /**
     * 设置发送到标签文本
     */
    fun setSendToLabel(text: String) {
        setLabelText(sendToLabelView, text)
    }

    /**
     * 设置私聊标签文本
     */
    fun setPrivateChatLabel(text: String) {
        setLabelText(privateChatLabelView, text)
    }

    /// measure

    private var senderNameMaxWidth: Int = 0
    /**
     * These hold proportional caps for the two names and are set only between the two measure
     * passes in onMeasure. 0 means uncapped.
     */
    private var receiverNameMaxWidth: Int = 0

    private object TextMaxWidthMeasurer {
        /**
         * UNSPECIFIED in both dimensions lets measuredWidth report the full width the text asks
         * for.
         */
        fun measureMaxWidth(textView: TextView): Int {
            textView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            )
            return textView.measuredWidth
        }
    }

    private fun attachChildView(view: View) {
        attachViewToParent(view, childCount, view.layoutParams)
    }
}

private object MeasureSpecAdjuster {

    /**
     * Turns a parent spec into an AT_MOST spec of usedWidth, bounded by the parent size when the
     * parent gives one. For example, AT_MOST 500 with usedWidth 230 gives AT_MOST 230, and with
     * usedWidth 700 gives AT_MOST 500.
     */
    fun resolveChildSpec(parentSpec: Int, usedWidth: Int): Int {
        val parentSize = MeasureSpec.getSize(parentSpec)
        return when (MeasureSpec.getMode(parentSpec)) {
            MeasureSpec.EXACTLY, MeasureSpec.AT_MOST -> MeasureSpec.makeMeasureSpec(
                minOf(usedWidth, parentSize),
                MeasureSpec.AT_MOST
            )

            MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(
                usedWidth,
                MeasureSpec.AT_MOST
            )

            else -> parentSpec
        }
    }
}
