/*
 * Shows chat records in a vertical list, choosing per item among a tip row, a text message row and
 * an image message row, each bound from a Variant.Map. updateMessages copies the incoming entries
 * and appends them to the adapter; the adapter picks a view type and the holders fill the shared
 * header, the content and the send-status views. A long press on a text message stores its row in
 * selectedPosition and rebinds it to highlight it while a copy popup is open; CopyMenuCallback
 * copies the text and clears the selection when the popup closes. Image rows load a local
 * original, a local thumbnail or a remote thumbnail, and taps report the ImageInfo through
 * Callback.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.wemeet.ktextensions.startActivityWithNotFound
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageDownloader
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageInfo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.menu.MessageMenuListener
import com.tencent.wemeet.sdk.meeting.inmeeting.view.menu.MessageMenuPopupFactory
import com.tencent.wemeet.sdk.view.setVisible
import kotlinx.android.synthetic.main.chat_record_item_container.item_header
import kotlinx.android.synthetic.main.chat_record_item_part_image.iv_msg_image
import kotlinx.android.synthetic.main.chat_record_item_part_image.layoutSendFail
import kotlinx.android.synthetic.main.chat_record_item_part_image.progressRecord
import kotlinx.android.synthetic.main.chat_record_item_part_message.tv_msg_text

@WemeetModule(name = "app")
class ChatRecordListView(context: Context, attr: AttributeSet) : RecyclerView(context, attr) {


    /**
     * Hooks for the host: onCopied fires after text reaches the clipboard, onMessageAction fires
     * when a loaded image is tapped.
     */
    interface Callback {
        fun onCopied()
        fun onMessageAction(imageInfo: ImageInfo)
    }

    /**
     * Stays null until setCallback is called; every use goes through a safe call, so events are
     * dropped while it is null.
     */
    private var callback: Callback? = null
    /**
     * Casts the current adapter on each access, so replacing the adapter with another type makes
     * every use throw ClassCastException.
     */
    private val adapterImpl: AdapterImpl
        get() = adapter as AdapterImpl

    init {
        layoutManager = LinearLayoutManager(context)
        // With no item animator, the notifyItemChanged calls that toggle the selection highlight
        // rebind the row without a change animation.
        itemAnimator = null
        adapter = AdapterImpl()
        // Clears the will-not-draw flag so this view's own drawing pass is not skipped.
        setWillNotDraw(false)
    }

    inner class AdapterImpl : ListAdapter3<Variant.Map>() {

        // in [MSG_TYPE_TIP, MSG_TYPE_TEXT, MSG_TYPE_IMAGE]
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            // msg_type 1 wins first; otherwise a missing sub_type means text and any sub_type
            // means image, e.g. {msg_type: 0, sub_type: 1} maps to MSG_TYPE_IMAGE.
            val isTip = item.getInt("msg_type") == 1
            return when {
                isTip -> MSG_TYPE_TIP
                !item.has("sub_type") -> {
                    MSG_TYPE_TEXT
                }
                else -> {
                    MSG_TYPE_IMAGE
                }
            }
        }

        override fun createViewHolder(
            inflater: ListAdapter3.ListInflater,
            itemType: Int
        ): ListViewHolder<Variant.Map> {
            // Inflates the shared item container and fills its stub with the given content layout
            val inflateWithStub: ListAdapter3.ListInflater.(Int) -> View = { contentResId ->
                val v = inflate(R.layout.chat_record_item_container)
                val stub = v.findViewById<ViewStub>(R.id.stub_content)
                stub.layoutResource = contentResId
                stub.inflate()
                v
            }
            // Text and image rows share the container with its header and fill only the stub,
            // while any other type, tips included, uses the tip layout without a header.
            return when (itemType) {
                MSG_TYPE_TEXT -> TextViewHolder(inflater.inflateWithStub(R.layout.chat_record_item_part_message))
                MSG_TYPE_IMAGE -> ImageViewHolder(inflater.inflateWithStub(R.layout.chat_record_item_part_image))
                else -> TipViewHolder(inflater.inflate(R.layout.chat_record_item_tip))
            }
        }
    }

    /**
     * Assumes the tip layout's root view is a TextView; tips use plain text, so link items in them
     * are not clickable.
     */
    private inner class TipViewHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {

        override fun onBind(
            position: Int,
            item: Variant.Map
        ) {
            (itemView as TextView).text = toPlainText(item.get("msg_content").asList())
        }
    }

    private abstract inner class BaseMessageViewHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        /**
         * Subclasses must call super.onBind so the shared header in the container layout is filled.
         */
        @CallSuper
        override fun onBind(
            position: Int,
            item: Variant.Map
        ) {
            // Each header label and name comes straight from the item's string keys, with the
            // sender and receiver colors read as ints.
            item_header.run {
                setTimeLabel(item.getString("msg_format_time"))
                setSendToLabel(item.getString("send_to_label"))
                setPrivateChatLabel(item.getString("private_chat_label"))
                setSenderName(item.getString("msg_sender"), item.getInt("sender_color"))
                setReceiverName(item.getString("msg_receiver"), item.getInt("receiver_color"))
            }
        }
    }

    private inner class TextViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {

        override fun onBind(
            position: Int,
            item: Variant.Map
        ) {
            super.onBind(position, item)

            // Link items become LinkSpans here; the movement method set below is what lets those
            // spans receive taps.
            tv_msg_text.text = toSpannable(item.get("msg_content").asList())
            // Highlights the row whose position matches the stored long-press selection.
            tv_msg_text.isSelected = selectedPosition == position
            tv_msg_text.movementMethod = LinkMovementMethod.getInstance()

            // The listener is replaced on every bind, and it reads layoutPosition at press time
            // instead of the bound position, which may be stale after other rows change.
            tv_msg_text.setOnLongClickListener {
                it?.let {
                    selectedPosition = layoutPosition
                    // Rebinding this row runs onBind() again, which sets isSelected from
                    // selectedPosition to highlight the pressed message while the menu is open.
                    adapterImpl.notifyItemChanged(selectedPosition)
                    // The copied text is the displayed text turned into a String, so spans are
                    // dropped and only characters are copied.
                    MessageMenuPopupFactory.show(it, MessageMenuPopupFactory.ITEM_COPY, CopyMenuCallback((it as TextView).text.toString()))
                }
                // Returning true consumes the long press, so it is not handled any further after
                // the popup is shown.
                true
            }

            var sendingStatus = item.getInt("message_status")
            val isSelf = item.getBoolean("msg_is_self")
            updateSendStatus(sendingStatus, isSelf)
        }

        /**
         * Status 2 hides the failure indicator and status 3 shows it only for the user's own
         * messages; any other value leaves the visibility a recycled view last had.
         */
        private fun updateSendStatus(sendingStatus: Int, isSelf: Boolean) {
            when (sendingStatus) {
                2 -> {
                    layoutSendFail.visibility = View.GONE
                }
                3 -> {
                    layoutSendFail.setVisible(isSelf)
                }
            }
        }
    }

    private inner class ImageViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {

        override fun onBind(
            position: Int,
            item: Variant.Map
        ) {
            super.onBind(position, item)
            // fromMessage may yield several entries, but only the first is shown.
            val lstImage = ImageInfo.fromMessage(item)
            bindImage(lstImage)
            var sendingStatus = item.getInt("message_status")
            val isSelf = item.getBoolean("msg_is_self")
            updateSendStatus(sendingStatus, isSelf)
        }

        private fun notifyCallback(imageInfo: ImageInfo) {
            callback?.onMessageAction(imageInfo)
        }

        /**
         * Prefers the downloaded original, then a downloaded thumbnail, then a remote thumbnail;
         * without any of these it shows the damaged placeholder, and an empty list binds nothing.
         */
        private fun bindImage(lstImage: ArrayList<ImageInfo>) {
            val imageView = iv_msg_image
            val imageItem = lstImage.firstOrNull()
            imageItem?.let { imgInfo ->
                val isDownloaded = imgInfo.isDownloaded()
                if (isDownloaded && imgInfo.originPath().isNotEmpty()) {
                    progressRecord.visibility = View.GONE
                    ImageDownloader.loadImage(context, imageView, imgInfo.originPath(), imgInfo.originWidth(), imgInfo.originHeight())
                    // Taps are enabled at once because the image is already on disk.
                    imageView.setOnClickListener { notifyCallback(imgInfo) }
                } else if (imgInfo.thumbStatus() == ImageDownloader.downloadedStatus() && imgInfo.thumbPath().isNotEmpty()) {
                    progressRecord.visibility = View.GONE
                    ImageDownloader.loadImage(context, imageView, imgInfo.thumbPath(), imgInfo.thumbWidth(), imgInfo.thumbHeight())
                    imageView.setOnClickListener { notifyCallback(imgInfo) }
                } else if (imgInfo.thumbUrl().isNotEmpty()) {
                    // The remote load shows the progress view until the listener below hides it on
                    // success or failure.
                    progressRecord.visibility = View.VISIBLE
                    ImageDownloader.showLoading(progressRecord)
                    GlideApp.with(context).load(imgInfo.thumbUrl()).listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            progressRecord.visibility = View.GONE
                            imageView.setImageResource(R.drawable.ic_thumb_damaged)
                            ImageDownloader.fitDamagedImage(imageView)
                            // Returning true marks the failure as handled, so Glide does not apply
                            // its own error handling to the target after the damaged placeholder
                            // is set.
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            progressRecord.visibility = View.GONE
                            ImageDownloader.resize(imageView, imgInfo.thumbWidth(), imgInfo.thumbHeight())
                            // The tap handler is attached only after the thumbnail has loaded, so
                            // a row still loading ignores taps.
                            imageView.setOnClickListener { notifyCallback(imgInfo) }
                            // Returning false lets Glide put the drawable into the ImageView
                            // itself.
                            return false
                        }
                    }).into(imageView)
                } else {
                    progressRecord.visibility = View.GONE
                    imageView.setImageResource(R.drawable.ic_thumb_damaged)
                    ImageDownloader.fitDamagedImage(imageView)
                }
            }
        }

        /**
         * Status 3 hides both the image and the failure layout when the message is not the user's
         * own.
         */
        private fun updateSendStatus(sendingStatus: Int, isSelf: Boolean) {
            when (sendingStatus) {
                2 -> {
                    iv_msg_image.visibility = View.VISIBLE
                    layoutSendFail.visibility = View.GONE
                }
                3 -> {
                    iv_msg_image.setVisible(isSelf)
                    layoutSendFail.setVisible(isSelf)
                }
            }
        }
    }

    /**
     * Adapter position of the long-pressed text row, or NO_POSITION when nothing is selected; it
     * is set on long press and cleared in onDismiss.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    private inner class CopyMenuCallback(private val text: String) : MessageMenuListener {

        // copy
        override fun onMenuItemClick(itemId: Int) {
            if (MessageMenuPopupFactory.ITEM_COPY == itemId) {
                // Records a copy event with situation "2" before the clipboard is written.
                Statistics.stat("meetingpage_impanel_null_message_copy_null_click", mapOf<String, String>("situation" to 2.toString()))
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("Label", text)
                clipboard.setPrimaryClip(clipData)
                callback?.onCopied()
            }
        }

        /**
         * The selection is cleared before the old row is rebound, so that rebind sees NO_POSITION
         * and drops the highlight; with no selection, nothing is rebound.
         */
        override fun onDismiss() {
            val oldSelectedPosition = selectedPosition
            selectedPosition = RecyclerView.NO_POSITION
            if (oldSelectedPosition != RecyclerView.NO_POSITION) {
                adapterImpl.notifyItemChanged(oldSelectedPosition)
            }
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Rebinds every row, e.g. after shared state such as the header labels has changed.
     */
    fun refresh() {
        adapterImpl.notifyDataSetChanged()
    }

    /**
     * Each entry is copied into a new list, so later changes to the incoming Variant do not alter
     * the adapter's data.
     */
    fun updateMessages(messages: Variant.Map) {
        val lstItem = messages.get("msg_list").asList()
        val updateType = messages.getInt("update_type")
        val lstData = ArrayList<Variant.Map>()
        lstItem.forEach {
            lstData.add(it.asMap().copy())
        }
        // Only update_type 2 changes the list; any other value discards the copied entries.
        if (updateType == 2) {
            val wasEmpty = adapterImpl.itemCount == 0
            // Builds a new list with the new entries after the old ones, e.g. 3 existing plus 2
            // new gives 5 rows.
            adapterImpl.setData(adapterImpl.data + lstData)
            // Scroll to the newest message only when the list was empty before
            if (wasEmpty && lstData.isNotEmpty()) {
                // Only the first fill scrolls: from empty with 4 new rows it scrolls to position
                // 3; later appends keep the current scroll position.
                scrollToPosition(adapterImpl.itemCount - 1)
            }
        }
    }

    val itemCount: Int
        get() = adapterImpl.itemCount

    /**
     * Span for link items that opens the URL in a viewer activity when tapped.
     */
    class LinkSpan(url: String) : ClickableSpan() {
        private val url: String

        private fun prependHttp(url: String) = if (!url.startsWith("http://", true) && !url.startsWith("https://", true)) {
            "http://${url}"
        } else {
            url
        }

        override fun updateDrawState(ds: TextPaint) {
            // An opaque color given as ARGB, with underlining so the link stands out from plain
            // text.
            ds.color = 0xff3940ee.toInt()
            ds.isUnderlineText = true
        }

        init {
            this.url = prependHttp(url)
        }

        override fun onClick(widget: View) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            widget.context.startActivityWithNotFound(intent)
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and switched on in createViewHolder.
         */
        private const val MSG_TYPE_TIP = 0
        private const val MSG_TYPE_IMAGE = 1
        private const val MSG_TYPE_TEXT = 2

        private fun replaceCarriageReturns(s: String): String {
            // Only the CR is replaced, so a CRLF pair becomes two newlines, e.g. "a\r\nb" turns
            // into "a\n\nb".
            return s.replace('\r', '\n') // Turn CR into '\n'
        }

        /**
         * Joins the item_content of every entry in order; for links, start and end are offsets
         * into the growing builder, e.g. "see " then a type-2 "a.com" yields "see a.com" with a
         * LinkSpan over 4 to 9.
         */
        private fun buildText(contents: Variant.List, toPlainText: Boolean): CharSequence {
            val ss = SpannableStringBuilder()
            contents.forEach { content ->
                val start = ss.length
                val map = content.asMap()
                val item = replaceCarriageReturns(map.getString("item_content"))
                ss.append(item)
                if (!toPlainText) {
                    val end = ss.length
                    val type = map.getInt("item_type")
                    // link items become clickable
                    if (type == 2) {
                        ss.setSpan(LinkSpan(item), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            // toString drops all spans, so the plain variant returns bare characters.
            return if (toPlainText) ss.toString() else ss
        }

        fun toSpannable(contents: Variant.List): CharSequence {
            return buildText(contents, false)
        }

        fun toPlainText(contents: Variant.List): CharSequence {
            return buildText(contents, true)
        }
    }
}
