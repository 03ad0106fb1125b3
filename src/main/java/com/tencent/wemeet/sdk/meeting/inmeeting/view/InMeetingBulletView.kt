/*
 * Shows in-meeting messages as a stack of bullet rows inside a scroll container. onMsgItemChanged
 * picks a row builder by msg_type; each builder inflates a layout, binds text or images, wires a
 * click listener and registers the row in bulletViews. Each row is added hidden, then shown and
 * scrolled into view after a post, and a coroutine fades it out and removes it a few seconds
 * later. bulletViews is the shared state that caps the row count, carries the clickability rule
 * and tells itemContentListListener when the last row is gone. The lateinit listeners must be
 * assigned before messages of the matching type arrive or are clicked.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.children
import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant.Map
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.theme.LanguageManager
import com.tencent.wemeet.sdk.meeting.inmeeting.view.ComposeTextWithSpaces.composeText
import com.tencent.wemeet.sdk.meeting.inmeeting.view.GetStringOr.getStringOr
import com.tencent.wemeet.sdk.uikit.text.ClickableSpanHelper
import com.tencent.wemeet.sdk.util.ImageLoader
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.asAutoDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@WemeetModule(name = "app")
class InMeetingBulletView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds display metrics for getDip; it is filled on the first call and reused afterwards.
     */
    private var displayMetrics: DisplayMetrics? = null
    /**
     * Called with the tapped view and the item when an emoji row (any msg_type other than 0, 2, 3
     * or 4) is clicked; being lateinit, it must be set before such a click.
     */
    lateinit var danmaMsgClickListener: (View, Map) -> Unit
    /**
     * Told to show bullets on every incoming message and to hide them when the last row fades out;
     * it must be set before the first onMsgItemChanged call.
     */
    lateinit var itemContentListListener: ItemContentListListener
    /**
     * Click handler for msg_type 4 rows.
     */
    lateinit var redPacketRecipientClickListener: (View, Map) -> Unit
    /**
     * Click handler for msg_type 0 and 2 rows.
     */
    lateinit var textMsgClickListener: (View, Map) -> Unit
    /**
     * When true, rows are made non-clickable; each row's isClickable is kept as the opposite of
     * this flag.
     */
    private var bulletsClickable = false
    /**
     * Rows currently shown, oldest first; removeOldestBullet drops index 0, and the fade-out
     * removes each row as its animation ends.
     */
    private val bulletViews = mutableListOf<View>()
    /**
     * Last orientation seen in onConfigurationChanged; it decides maxBullets.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Row cap: 6 in portrait, 3 in landscape; once bulletViews holds this many, the oldest row is
     * removed before a new one is added.
     */
    private var maxBullets = 6
    /**
     * Click handler for msg_type 3 rows; while it is null a click does nothing.
     */
    var redPacketClickListener: ((View, Map) -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
    }

    /**
     * Entry point for each message: it marks bullets visible first, then dispatches on msg_type.
     */
    fun onMsgItemChanged(item: Map) {
        Logger.log(6, "Log", item.toStringWithout("msg_content"), null, "InMeetingBulletView.kt", "onMsgItemChanged", 72)
        val msgType: Int = item.getInt("msg_type")
        Logger.log(7, "Log", "msg_sender " + item.getString("msg_sender"), null, "InMeetingBulletView.kt", "onMsgItemChanged", 76)
        itemContentListListener.setBulletsVisible(true)
        when (msgType) {
            // Both types use the text row; bindTextContent tells them apart when it builds the
            // header.
            0, 2 -> {
                this.addTextBullet(item)
            }
            3 -> {
                this.addRedPacketBullet(item)
            }
            4 -> {
                this.addRecipientBullet(item)
            }
            else -> {
                this.addEmojiBullet(item)
            }
        }
    }

    private fun addRecipientBullet(item: Map) {
        var contentView = this.createRecipientView(item)
        var layoutParams = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT)
        // The row is added invisible and shown only in the posted block, so it appears after it is
        // laid out and the scroll uses the container's new height.
        contentView.visibility = View.INVISIBLE
        (this.findViewById(R.id.bulletContainer) as LinearLayout).addView(contentView, layoutParams)
        contentView.post {
            contentView.visibility = View.VISIBLE
            this.scrollToBottom()
        }
    }

    /**
     * Builds a msg_type 4 row with the same sender and description binding as red packet rows, but
     * from its own layout.
     */
    private fun createRecipientView(item: Map): View {
        var contentView = View.inflate(context, R.layout.item_redpacket_recipient_bullet_screen, null)
        var targetView = contentView.findViewById(R.id.tvRedPacketHintTwo) as TextView
        var textView = contentView.findViewById(R.id.tvRedPacketSender) as TextView
        bindRedPacketDesc(item, textView, targetView)
        val localItem = item.copy()
        contentView.setOnClickListener {
            redPacketRecipientClickListener(it, localItem)
        }
        // 启动一个自动消失的任务
        scheduleFadeOut(contentView)
        // Makes room before registering the new row, so bulletViews never exceeds maxBullets: with
        // 6 rows in portrait, the oldest is removed and the new row brings the count back to 6.
        removeOldestBullet()
        // setOnClickListener above made the view clickable; this restores the rule isClickable ==
        // !bulletsClickable.
        if (bulletsClickable) {
            contentView.isClickable = false
        }
        bulletViews.add(contentView)
        return contentView
    }

    /**
     * Uses the same hidden-add, post-show and scroll sequence as the other add methods.
     */
    private fun addTextBullet(item: Map) {
        var contentView = this.createTextView(item)
        var layoutParams = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.visibility = View.INVISIBLE
        (this.findViewById(R.id.bulletContainer) as LinearLayout).addView(contentView, layoutParams)
        contentView.post {
            contentView.visibility = View.VISIBLE
            this.scrollToBottom()
        }
    }

    /**
     * Inflates the text row, binds its texts and registers it the same way as the other builders.
     */
    private fun createTextView(item: Map): View {
        val contentView = View.inflate(context, R.layout.item_text_bullet_screen, null)
        val allContentTextView = contentView.findViewById<TextView>(R.id.tvAllContent)

        val senderTextView = contentView.findViewById<TextView>(R.id.tvSender)
        val senderLayout = contentView.findViewById<LinearLayout>(R.id.senderLL)
        val senderSymbolTextView = contentView.findViewById<TextView>(R.id.tvSenderSymbol)
        bindTextContent(item, allContentTextView, senderLayout, senderTextView, senderSymbolTextView)
        val localItem = item.copy()
        contentView.setOnClickListener {
            textMsgClickListener(it, localItem)
        }
        if (bulletsClickable) {
            contentView.isClickable = false
        }
        scheduleFadeOut(contentView)
        this.removeOldestBullet()
        bulletViews.add(contentView)
        return contentView
    }

    private fun bindTextContent(
        item: Map,
        allContentTextView: TextView,
        senderLayout: LinearLayout,
        senderTextView: TextView,
        senderSymbolTextView: TextView
    ) {
        val msgType = item.getInt("msg_type")
        val msgReceiver = item.getStringOr("msg_receiver", "")
        val localizedYouLabel = item.getStringOr("you_label", "")
        val localizedPrivateChatLabel = item.getStringOr("private_chat_label", "")
        val atReceiver = item.getStringOr("msg_receiver", "")
        // A trailing colon is always added here, so "Ann" becomes "Ann:".
        val msgSender = item.getString("msg_sender") + ":"
        val msgContent = item.getStringOr("msg_content", "")
        val fromSelf = item.getBoolean("from_self")

        val stringBuilder = StringBuilder()

        // composeText resets the builder, so when a branch below runs, the header is only the
        // parts that branch composes.
        stringBuilder.append(msgSender)
        if (msgType == 2) {
            if (fromSelf) {
                // For a private message sent by this side, the labels are joined as you, private
                // label, receiver: ("Y", "P", "R") gives " Y P R", and then ":" is appended.
                stringBuilder.composeText(localizedYouLabel, localizedPrivateChatLabel, msgReceiver)
                stringBuilder.append(":")
            } else {
                // For a received private message, the order is receiver, private label, you-label,
                // and no colon is appended.
                stringBuilder.composeText(msgReceiver, localizedPrivateChatLabel, localizedYouLabel)
            }
        } else if (msgType == 0 && !TextUtils.isEmpty(atReceiver)) {
            // sender@someone 内容
            stringBuilder.composeText(msgSender, atReceiver)
        }
        // Trimming removes the leading space that composeText adds: " Ann: Bob" becomes "Ann:
        // Bob".
        var senderStr = stringBuilder.toString().trim()
        // The builder is reused for the full line of header, a space and the content: "Ann:" and
        // "hi" give "Ann: hi". With empty content, the line is just the header.
        var fullText = stringBuilder.composeText(senderStr, msgContent).trim()

        senderTextView.text = senderStr
        // Deferred until layout so that senderTextView.width is the real width; before layout the
        // width is 0 and any text would count as too wide.
        senderTextView.post {
            val textPaint = senderTextView.paint
            textPaint.textSize = senderTextView.textSize
            // 获取child1实际宽度
            val textWidth = textPaint.measureText(senderStr)
            var isSenderOneLine = true
            // 与TextView对应的宽度
            if (textWidth > senderTextView.width) {
                isSenderOneLine = false
            }
            // Too wide: the header goes in its own row with a separate ":" and the content gets 2
            // lines. Fits: one combined text of up to 3 lines, with the header prefix coloured.
            if (!isSenderOneLine) {
                senderLayout.visibility = View.VISIBLE
                senderTextView.text = senderStr
                senderSymbolTextView.text = ":"
                allContentTextView?.maxLines = 2
                allContentTextView?.text = msgContent
            } else {
                senderLayout.visibility = View.GONE
                allContentTextView?.maxLines = 3
                allContentTextView?.text = fullText
                // The span covers exactly the header prefix; this is valid because fullText starts
                // with senderStr.
                allContentTextView.applyColorSpan(0, senderStr.length, R.color.red_packet_sender_text_color)
            }
            allContentTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the text with a SpannableString of it, coloured over [start, end); end must not
     * exceed the text length, or setSpan throws.
     */
    private fun TextView.applyColorSpan(start: Int, end: Int, colorId: Int) {
        val spannable = SpannableString(this.text)
        spannable.setSpan(
            ForegroundColorSpan(this@InMeetingBulletView.getColor(colorId)),
            start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        this.text = spannable
    }

    /**
     * Uses the same hidden-add, post-show and scroll sequence as addTextBullet.
     */
    private fun addRedPacketBullet(item: Map) {

        var contentView = this.createRedPacketView(item)
        var layoutParams = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.visibility = View.INVISIBLE
        (this.findViewById(R.id.bulletContainer) as LinearLayout).addView(contentView, layoutParams)
        contentView.post {
            contentView.visibility = View.VISIBLE
            this.scrollToBottom()
        }
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    private fun bindRedPacketDesc(
        item: Map,
        senderTextView: TextView,
        descTextView: TextView,
    ) {
        val sender = item.getString("msg_sender")
        val rawDesc = item.getString("desc")
        val senderOneLine = true
        // The clickable part of the description is white in the light theme and wm_r4 in the dark
        // theme.
        val defaultColor = if (LanguageManager.isDarkTheme()) {
            ContextCompat.getColor(context, R.color.wm_r4)
        } else {
            ContextCompat.getColor(context, R.color.white)
        }
        // The click range is given as offsets into desc alone, not into sender plus desc.
        var clickStart = item.getInteger("desc_click_range_start").toInt()
        var clickEnd = item.getInteger("desc_click_range_end").toInt()
        val descSpannable = ClickableSpanHelper.buildSpannable(
            context, rawDesc, clickStart, clickEnd, defaultColor
        )
        senderTextView.text = sender
        // This combined text is used by the one-line layout, where the desc offsets shift by
        // sender.length.
        val fullDesc = sender + rawDesc
        senderTextView.post {
            val textPaint = senderTextView.paint
            textPaint.textSize = senderTextView.textSize
            // 获取child1实际宽度
            val textWidth = textPaint.measureText(sender)
            // 与TextView对应的宽度
            var isSenderOneLine = senderOneLine
            if (textWidth > senderTextView.width) {
                isSenderOneLine = false
            }
            // Sender too wide: the sender row is limited to 1 line and desc is shown in the second
            // TextView. Otherwise both go into the sender TextView (2 lines) and descTextView is
            // hidden.
            if (!isSenderOneLine) {
                senderTextView.text = sender
                descTextView.text = descSpannable
                senderTextView.maxLines = 1
                descTextView.visibility = View.VISIBLE
                senderTextView.setTextColor(resources.getColor(R.color.red_packet_sender_text_color))
            } else {
                senderTextView.maxLines = 2
                descTextView.visibility = View.GONE
                // Shifts the click range past the sender prefix: with sender "Ann" (length 3), a
                // range of 2..6 in desc becomes 5..9 in fullDesc.
                senderTextView.text = ClickableSpanHelper.buildSpannable(
                    context, fullDesc, clickStart + sender.length, clickEnd + sender.length, defaultColor
                )
                // The sender colour is applied after the clickable text is set, because
                // applyColorSpan wraps whatever text is current.
                senderTextView.applyColorSpan(0, sender.length, R.color.red_packet_sender_text_color)
            }
        }
    }

    /**
     * Builds a msg_type 3 row. Its click goes to the nullable redPacketClickListener, and the row
     * is registered like the others.
     */
    private fun createRedPacketView(item: Map): View {
        val contentView = View.inflate(context, R.layout.item_redpacket_bullet_screen, null)
        val targetView = contentView.findViewById(R.id.tvRedPacketHintTwo) as TextView
        val textView = contentView.findViewById(R.id.tvRedPacketSender) as TextView

        bindRedPacketDesc(item, textView, targetView)
        val localItem = item.copy()
        contentView.setOnClickListener {
            redPacketClickListener?.invoke(it, localItem)
        }
        // 启动一个自动消失的任务
        scheduleFadeOut(contentView)
        removeOldestBullet()
        if (bulletsClickable) {
            contentView.isClickable = false
        }
        bulletViews.add(contentView)
        return contentView
    }

    /**
     * Uses the same hidden-add, post-show and scroll sequence as addTextBullet.
     */
    private fun addEmojiBullet(item: Map) {
        var contentView = this.createEmojiView(item)
        var layoutParams = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.visibility = View.INVISIBLE
        (this.findViewById(R.id.bulletContainer) as LinearLayout).addView(contentView, layoutParams)
        contentView.post {
            contentView.visibility = View.VISIBLE
            this.scrollToBottom()
        }
    }

    private fun bindEmojiContent(
        item: Map,
        senderTextView: TextView,
        emojiImageView: ImageView,
        emojiImageViewTwo: ImageView
    ) {
        val sender = item.getString("msg_sender")
        val imagePath = item.getString("bullet_image_path")
        // The colon is shown on screen, but the width check below measures the sender without it.
        senderTextView.text = "${sender}:"

        senderTextView.post {
            // 获取TextView的Paint
            val textPaint = senderTextView.paint
            textPaint.textSize = senderTextView.textSize
            // 获取child1实际宽度
            val textWidth = textPaint.measureText(sender)
            // 与TextView对应的宽度
            var isSenderOneLine = true
            if (textWidth > senderTextView.width) {
                isSenderOneLine = false
            }
            // The layout has two image slots; when the sender does not fit on one line, the second
            // slot is used instead of the first.
            if (!isSenderOneLine) {
                emojiImageView.visibility = View.GONE
                emojiImageViewTwo.visibility = View.VISIBLE
            } else {
                emojiImageView.visibility = View.VISIBLE
                emojiImageViewTwo.visibility = View.GONE
            }
            // Loads the bitmap in a coroutine on the main dispatcher, registered with
            // asAutoDisposable on this view; the image goes into whichever slot the width check
            // made visible, and a null bitmap is only logged.
            GlobalScope.launch(Dispatchers.Main) {
                val emojiBitmap = ImageLoader.loadBitmap(imagePath)
                if (emojiBitmap != null) {
                    if (emojiImageViewTwo.visibility == View.VISIBLE) {
                        emojiImageViewTwo.setImageBitmap(emojiBitmap)
                    } else if (emojiImageView.visibility == View.VISIBLE) {
                        emojiImageView.setImageBitmap(emojiBitmap)
                    }
                } else {
                    Logger.log(3, "Log", "bullet res image file not exist, imagePath : " + imagePath, null, "InMeetingBulletView.kt", "invokeSuspend", 339)
                }
            }.asAutoDisposable(this@InMeetingBulletView)

        }
    }

    /**
     * Builds an emoji row for every msg_type not handled elsewhere, then schedules its fade, makes
     * room and registers it like the other builders.
     */
    private fun createEmojiView(item: Map): View {
        var contentView = LayoutInflater.from(context).inflate(R.layout.item_emoji_danmu_comment, null)
        val senderTextView = contentView.findViewById(R.id.tv_emoji_danmu) as TextView
        val emojiImageView = contentView.findViewById(R.id.iv_emoji_danmu) as ImageView
        val emojiImageViewTwo = contentView.findViewById(R.id.iv_emoji_danmu_two) as ImageView
        bindEmojiContent(item, senderTextView, emojiImageView, emojiImageViewTwo)
        // 启动一个自动消失的任务
        scheduleFadeOut(contentView)
        removeOldestBullet()
        val localItem = item.copy()
        contentView.setOnClickListener {
            danmaMsgClickListener(it, localItem)
        }
        if (bulletsClickable) {
            contentView.isClickable = false
        }
        bulletViews.add(contentView)
        return contentView
    }

    /**
     * Each row stays fully visible for 5 s and then fades for 3 s, about 8 s in all; fillAfter
     * keeps it transparent until it is removed.
     */
    private fun scheduleFadeOut(contentView: View) {
        GlobalScope.launch(Dispatchers.Main) {
            //显示时间
            delay(5000L)
            // 创建透明度动画
            val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f)
            fadeOutAnimation?.duration = 3000L
            fadeOutAnimation?.fillAfter = true
            contentView?.startAnimation(fadeOutAnimation)
            //动画执行完成后，执行下述逻辑
            fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                // Removes the row from both the container and bulletViews; when the list becomes
                // empty, the listener is told to hide bullets.
                override fun onAnimationEnd(target: Animation?) {
                    Logger.log(6, "Log", "target -> $target. contentView -> $contentView", null, "InMeetingBulletView.kt", "onAnimationEnd", 385)
                    (findViewById(R.id.bulletContainer) as LinearLayout).removeView(contentView)
                    bulletViews.remove(contentView)
                    if (bulletViews.size == 0) {
                        itemContentListListener.setBulletsVisible(false)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }.asAutoDisposable(this)
    }

    /**
     * Removes at most one row per call, and only when the cap has been reached.
     */
    private fun removeOldestBullet() {
        if (bulletViews.size < maxBullets) {
            return
        }
        val oldest = bulletViews[0]
        // The oldest row is made transparent and its fade animation is cleared before it leaves
        // the container.
        oldest.alpha = 0f
        oldest.clearAnimation()
        (this.findViewById(R.id.bulletContainer) as LinearLayout).removeView(oldest)
        bulletViews.remove(oldest)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration keeps the last known orientation.
        newConfig?.let {
            orientation = it.orientation
        }
        // Changing the cap does not remove rows right away; the next additions and the fade-outs
        // bring the count down.
        maxBullets = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            3
        } else {
            6
        }

        // Rebuilds each row's layout params with its current height, so the left margin switches
        // to the landscape or portrait value.
        for (content in (this.findViewById(R.id.bulletContainer) as LinearLayout).children) {
            content.layoutParams = createLayoutParams(content.layoutParams.height)
        }
        this.scrollToBottom()
    }


    /**
     * Posts so that measured heights are current. The target is container height minus viewport
     * height, clamped at 0: 500 and 300 give 200, while 200 and 300 give 0.
     */
    fun scrollToBottom() {
        (this.findViewById(R.id.bulletScrollView) as BulletScrollView).post {
            // 获取最后一个子视图的底部位置
            val bottomPosition = (this.findViewById(R.id.bulletContainer) as LinearLayout).measuredHeight -
                    (this.findViewById(R.id.bulletScrollView) as BulletScrollView).measuredHeight
            // 滚动到底部
            (this.findViewById(R.id.bulletScrollView) as BulletScrollView).smoothScrollTo(
                0,
                if (bottomPosition < 0) 0 else bottomPosition
            )
        }
    }

    /**
     * Width wraps content. Margins are left from a dimension resource, 6 dp top, 5 dp right and 0
     * bottom.
     */
    private fun createLayoutParams(height: Int): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            height
        )
        //右侧外边距5dp
        val defaultRight = this.getDip(5).toInt()
        //上边距6dp
        val defaultTop = this.getDip(6).toInt()

        val defaultLeft =
            this.resources.getDimensionPixelOffset(R.dimen.in_meeting_floating_red_packet_frame_margin_left)
        // Orientation is read from the current resources, not from the orientation field.
        val orientation = context.resources.configuration.orientation
        layoutParams.setMargins(
            when (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                true -> this.resources.getDimensionPixelOffset(R.dimen.in_meeting_floating_red_packet_frame_margin_left_landscape)
                false -> defaultLeft
            }, defaultTop, defaultRight, 0
        )
        return layoutParams
    }

    /**
     * Converts dp to pixels with the metrics cached in displayMetrics: at density 2, 5 dp becomes
     * 10 px.
     */
    fun getDip(dp: Int): Float {
        if (displayMetrics == null) {
            displayMetrics = DisplayMetrics()
            // If context is not an Activity, the cast throws and the exception is logged; the
            // DisplayMetrics created above then stays cached for every later call.
            try {
                val activity: Activity = context as Activity
                displayMetrics = activity.resources.displayMetrics
            } catch (e: Exception) {
                Logger.log(3, "Log", e.message, null, "InMeetingBulletView.kt", "getDip", 486)
            }
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics!!)
    }

    /**
     * 设置会中弹幕点击状态
     */
    fun setBulletsClickable(isClickable: Boolean) {
        // Views are updated only when the value changes; the flag is stored either way.
        if (isClickable == bulletsClickable) {
            // 如果设置的clickable与之前的值相同，则不做任何处理
        } else {
            for (view in bulletViews) {
                // 这里设置的值要和isClickable相反
                view.isClickable = !isClickable
            }
        }
        bulletsClickable = isClickable
    }

    /**
     * 设置弹幕遮罩状态
     * @param isFaded 是否遮罩
     */
    fun setBulletsFaded(isFaded: Boolean) {
        // Acts on this layout's direct children, not on the rows inside bulletContainer; alpha 0
        // hides them without changing visibility or layout.
        for (view in (this.children)) {
            if (isFaded) {
                view.alpha = 0f
            } else {
                view.alpha = 1f
            }
        }
    }

    companion object
}
