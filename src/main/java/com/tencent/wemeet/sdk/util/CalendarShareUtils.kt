/*
 * Turns a share payload into ShareData, builds a share card from it, and sends that card as a mini
 * program share. The payload can be a keyed Variant.Map or a plain string-keyed map from a web
 * page. share picks one of four layouts by ShareCardType and inflates it with no parent. It fills
 * titles, times, option rows or up to three calendar items. The event-detail card first waits for
 * an asynchronous avatar load through ShareImageCallback. Every path ends in continueShare, which
 * draws the view at a fixed size onto a white bitmap, compresses it to JPEG and uses the bytes as
 * the share's cover image.
 */
package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.CircularImageLoader
import com.tencent.wemeet.sdk.display.dpToPx
import com.tencent.wemeet.sdk.share.ShareData
import com.tencent.wemeet.sdk.share.ShareItemData
import com.tencent.wemeet.sdk.share2.ImageBytes
import com.tencent.wemeet.sdk.share2.MiniProgramSharingParams
import com.tencent.wemeet.sdk.share3.WeChatMiniProgramSharing
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.AppendIconTextView
import com.tencent.wemeet.uicomponent.DrawableResIdProvider
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.getDrawable
import java.io.ByteArrayOutputStream

object CalendarShareUtils {

    /**
     * Reads the native payload by numeric keys. Only the share url, description, busy flag and
     * product flag are checked with has first, falling back to an empty string or false; every
     * other key, including the item list, is read without a check. Option texts, hasMeeting and
     * text share content are not passed, so those ShareData fields keep their constructor
     * defaults.
     */
    fun parseVariantData(data: Variant.Map): ShareData {
        val path = data.getString(280056L)
        val shareUrl = if (data.has(280057L)) data.getString(280057L) else ""
        val desc = if (data.has(280058L)) data.getString(280058L) else ""
        val topTitle = data.getString(280060L)
        val cardTitle = data.getString(280061L)
        val cardTime = data.getString(280062L)
        val avatarUrl = data.getString(280063L)
        val nickName = data.getString(280064L)
        val createTime = data.getString(280065L)
        val isMeeting = data.getBoolean(280066L)
        val isPreview = data.getBoolean(280059L)
        val typeValue = data.getInt(280055L)
        val cardAddress = data.getString(280067L)
        val isBusyOption = if (data.has(280072L)) data.getBoolean(
            280072L
        ) else false
        val isWeMeet = if (data.has(280073L)) data.getBoolean(
            280073L
        ) else false
        val shareItems = mutableListOf<ShareItemData>()
        // Each list element is read as a string-keyed map and becomes one ShareItemData, appended
        // in list order. An empty list leaves shareItems empty, which makes share use the
        // no-schedule card for CalendarDetail.
        val shareItemArray = data.get(280070L).asList()
        shareItemArray.forEach {
            val dateTime = it.asMap().getString("time")
            val shareTitle = it.asMap().getString("title")
            val shareSubTitle = it.asMap().getString("subtitle")
            val shareRrule = it.asMap().getString("rrule")
            val showMeetingIcon = it.asMap().getBoolean("showMeetingIcon")
            val isAddress = it.asMap().getBoolean("isAddress")
            val isDes = it.asMap().getBoolean("isDes")
            val isRec = it.asMap().getBoolean("isRec")
            val isCreator = it.asMap().getBoolean("isCreator")
            val calendarColor = it.asMap().getString("calendarColor")
            val meetingType: Int
            // A meetingType whose type() is 0 is taken as having no value and becomes 0, which
            // bindItemView sends to its last meeting-icon branch.
            if (it.asMap().get("meetingType").type() != 0) {
                meetingType = it.asMap().getInteger("meetingType").toInt()
            } else {
                meetingType = 0
            }


            shareItems.add(
                ShareItemData(
                    dateTime,
                    shareTitle,
                    shareSubTitle,
                    shareRrule,
                    showMeetingIcon,
                    isAddress,
                    isDes,
                    isRec,
                    isCreator,
                    calendarColor,
                    meetingType
                )
            )
        }

        // A type value that matches no entry falls back to EventDetail through fromValue.
        val shareCardType = ShareCardType.fromValue(typeValue)
        return ShareData(
            shareType = shareCardType,
            miniProgramPath = path,
            shareUrl = shareUrl,
            desc = desc,
            topTitle = topTitle,
            cardTitle = cardTitle,
            avatarUrl = avatarUrl,
            cardTime = cardTime,
            nickName = nickName,
            createTime = createTime,
            isMeeting = isMeeting,
            isPreview = isPreview,
            cardAddress = cardAddress,
            isBusyOption = isBusyOption,
            shareItems = shareItems,
            isWeMeet = isWeMeet
        )
    }

    /**
     * Parses the web form of the payload. The mini program path and avatar url use hard casts, so
     * a missing or non-string value throws here. Every other field falls back to an empty string,
     * false or a fixed default url. No share items, busy option or product flag are read from this
     * form.
     */
    fun parseVariantData(data: Map<*, *>): ShareData {
        val path = data["WxMiniProgramInfoPath"] as String
        val shareUrl = data["url"] as? String ?: "www.share.example"
        val desc = data["desc"] as? String ?: ""
        val topTitle = data["top_title"] as? String ?: ""
        val cardTitle = data["img_title"] as? String ?: ""
        val avatarUrl = data["img_avatar_url"] as String
        val cardTime = data["img_time"] as? String ?: ""
        val cardAddress = data["img_address"] as? String ?: ""
        val nickName = data["img_user_name"] as? String ?: ""
        val createTime = data["img_create_time"] as? String ?: ""
        val isMeeting = data["is_meeting"] as? Boolean ?: false
        val isPreview = data["is_preview"] as? Boolean ?: false
        // type may arrive as Int or Long; with neither, typeValue is null and fromValue yields
        // EventDetail.
        val typeValue = data["type"] as? Int ?: (data["type"] as? Long)?.toInt()
        val shareCardType = ShareCardType.fromValue(typeValue)
        // Unlike type, hasMeeting is read only as a Long; an Int or missing value becomes 0.
        val hasMeeting = (data["hasMeeting"] as? Long)?.toInt() ?: 0
        // Four slots hold a 2x2 grid flattened row by row at index row * 2 + col. Slots 0 and 1
        // form the first option row and slots 2 and 3 the second, matching the option views of the
        // invite card.
        val optionTextList = mutableListOf("", "", "", "")
        if (data.containsKey("title_ext_array")) {
            val titleExtArray = data["title_ext_array"] as? ArrayList<*>
            // Only the first two rows and first two cells of each are used; non-list rows and
            // non-string cells are skipped and leave their slot empty. Example:
            // [["10:00","Mon"],["11:00"]] fills slots 0, 1 and 2 and leaves slot 3 as "".
            titleExtArray?.take(2)?.forEachIndexed { row, rowList ->
                (rowList as? ArrayList<*>)?.take(2)?.forEachIndexed { col, colItem ->
                    (colItem as? String)?.let { optionText ->
                        optionTextList[row * 2 + col] = optionText
                    }
                }
            }
            // Logs the raw array and the four resulting slots whenever the key is present, even if
            // nothing was parsed.
            LogHelper.error(
                "title_ext_array ${data["title_ext_array"]} ${optionTextList[0]} ${optionTextList[1]} ${optionTextList[2]} ${optionTextList[3]}",
                "CalendarShareUtils.kt",
                "parseWebData",
                154
            )
        }

        val textShareContent = data["text_share_content"] as? String ?: ""

        return ShareData(
            shareType = shareCardType,
            miniProgramPath = path,
            shareUrl = shareUrl,
            desc = desc,
            topTitle = topTitle,
            cardTitle = cardTitle,
            avatarUrl = avatarUrl,
            cardTime = cardTime,
            nickName = nickName,
            createTime = createTime,
            isMeeting = isMeeting,
            isPreview = isPreview,
            cardAddress = cardAddress,
            optionTextList = optionTextList,
            hasMeeting = hasMeeting,
            textShareContent = textShareContent
        )
    }

    /**
     * Card kinds, each with the integer code carried in the payload's type field.
     */
    enum class ShareCardType(val value: Int) {
        Invite(0),
        EventDetail(1),
        Booking(2),
        CalendarDetail(3);


        companion object {

            /**
             * Searches the four entries in order; null or an unmatched code such as 7 returns
             * EventDetail.
             */
            fun fromValue(integer: Int?): ShareCardType {
                return values().find { it.value == integer } ?: EventDetail
            }
        }
    }

    /**
     * Builds the card view for data.shareType and starts the share. Booking and Invite share one
     * layout and share at once. CalendarDetail picks a layout by item count. EventDetail, the only
     * remaining type, loads the avatar first and shares from the callback, so its share happens
     * after this method returns.
     */
    fun share(activity: Activity, data: ShareData) {

        val path = data.miniProgramPath
        val shareUrl = data.shareUrl
        val desc = data.desc
        val topTitle = data.topTitle
        val cardTitle = data.cardTitle
        val avatarUrl = data.avatarUrl
        val cardTime = data.cardTime
        val nickName = data.nickName
        val createTime = data.createTime
        val isMeeting = data.isMeeting
        val hasMeeting = data.hasMeeting
        val isPreview = data.isPreview
        val isBusyOption = data.isBusyOption
        // Drawn after the event-detail title only when isMeeting is set; the product flag chooses
        // between two icon ids, both tinted G_4 and sized 18dp square.
        val meetingIcon =
            if (data.isWeMeet) DrawableResIdProvider.getDrawable(
                activity,
                213,
                ContextCompat.getColor(activity, R.color.G_4),
                18.dpToPx(),
                18.dpToPx()
            ) else DrawableResIdProvider.getDrawable(
                activity,
                186,
                ContextCompat.getColor(activity, R.color.G_4),
                18.dpToPx(),
                18.dpToPx()
            )
        val cardAddress = if (data.cardAddress.isNotEmpty()) data.cardAddress else ""
        // The invite and booking title gets this icon only when hasMeeting is exactly 1; any other
        // value leaves the title plain.
        val meetingDrawable =
            if (hasMeeting == 1) {
                DrawableResIdProvider.getDrawable(
                    activity,
                    213,
                    ContextCompat.getColor(activity, R.color.G_4),
                    18.dpToPx(),
                    18.dpToPx()
                )
            } else {
                null
            }

        LogHelper.info("$nickName $createTime", "CalendarShareUtils.kt", "shareToWxMp", 221)
        val optionTextList = data.optionTextList
        when (data.shareType) {
            ShareCardType.Booking, ShareCardType.Invite -> {
                // Inflated with a null parent, so the view is never attached; continueShare
                // measures and lays it out itself before drawing.
                val imageView = LayoutInflater.from(activity)
                    .inflate(R.layout.calendar_invite_share_card_view, null, false)
                val titleTextView = imageView.findViewById<AppendIconTextView>(R.id.inviteTitleTv)
                // Bold comes from the paint's fake-bold flag, not from a bold typeface.
                titleTextView.paint.isFakeBoldText = true
                imageView.findViewById<AppendIconTextView>(R.id.inviteTitleTv)
                    .setIconText(cardTitle, meetingDrawable)
                // A row counts as present if either of its two slots has non-blank text; a row of
                // blank strings is hidden.
                val isFirstRowEvent =
                    optionTextList[0].isNotBlank() || optionTextList[1].isNotBlank()
                val isSecondRowEvent =
                    optionTextList[2].isNotBlank() || optionTextList[3].isNotBlank()
                // The divider and the tighter top margin apply only when both rows show. Example:
                // slots ["10:00","","",""] give a first row only, no divider, and a 26dp top
                // margin on the first row's container.
                val needDeviderLine = isFirstRowEvent && isSecondRowEvent
                imageView.findViewById<TextView>(R.id.optionTime1Tv).also {
                    it.text = optionTextList[0]
                }
                imageView.findViewById<TextView>(R.id.optionDate1Tv).also {
                    it.text = optionTextList[1]
                }
                val constraint = imageView.findViewById<View>(R.id.optionDateTime1Cb)
                // The params object is edited and then set back on the view, so the new margins
                // are in place before continueShare measures.
                val lp = constraint.layoutParams as ConstraintLayout.LayoutParams
                lp.setMargins(16.dpToPx(), if (needDeviderLine) 14.dpToPx() else 26.dpToPx(), 0, 0)
                constraint.layoutParams = lp

                imageView.findViewById<View>(R.id.optionDateTime1Cb).setVisible(isFirstRowEvent)
                imageView.findViewById<TextView>(R.id.optionTime1Tv).setVisible(isFirstRowEvent)
                imageView.findViewById<TextView>(R.id.optionDate1Tv).setVisible(isFirstRowEvent)

                imageView.findViewById<View>(R.id.optionListDivideView).setVisible(needDeviderLine)

                imageView.findViewById<TextView>(R.id.optionTime2Tv).also {
                    it.text = optionTextList[2]
                }
                imageView.findViewById<TextView>(R.id.optionDate2Tv).also {
                    it.text = optionTextList[3]
                }
                imageView.findViewById<View>(R.id.optionDateTime2Cb).setVisible(isSecondRowEvent)
                imageView.findViewById<TextView>(R.id.optionTime2Tv).setVisible(isSecondRowEvent)
                imageView.findViewById<TextView>(R.id.optionDate2Tv).setVisible(isSecondRowEvent)

                // No avatar drawable is passed, so continueShare skips the avatar step. The top
                // title becomes the share title, and no share ticket is requested.
                continueShare(
                    activity,
                    imageView,
                    null,
                    topTitle,
                    path,
                    shareUrl,
                    desc,
                    isPreview,
                    withShareTicket = false,
                    needShowBottomImage = false
                )
            }
            ShareCardType.CalendarDetail -> {
                val shareItems = data.shareItems
                // An empty item list uses the no-schedule layout, showing only title and time. Any
                // non-empty list uses the detail layout, which has three item slots.
                when (shareItems.size) {
                    0 -> {
                        val imageView = LayoutInflater.from(activity)
                            .inflate(R.layout.calendar_calendar_share_no_schedule_view, null, false)
                        imageView.findViewById<AppendIconTextView>(R.id.shareTitleTv)
                            .setIconText(cardTitle, null)
                        imageView.findViewById<TextView>(R.id.shareDateTimeTv).also {
                            it.text = cardTime
                        }
                        // Calendar cards use the card title, not the top title, as the share
                        // title. They also set withShareTicket, which continueShare sends as
                        // isSecretMessage.
                        continueShare(
                            activity,
                            imageView,
                            null,
                            cardTitle,
                            path,
                            shareUrl,
                            desc,
                            isPreview,
                            withShareTicket = true,
                            needShowBottomImage = false
                        )
                    }
                    else -> {
                        val imageView = LayoutInflater.from(activity)
                            .inflate(R.layout.calendar_calendar_detail_share_card_view, null, false)
                        // Unused item slots are set GONE so they take no space. With more than
                        // three items only the first three are drawn and the rest are dropped.
                        when (shareItems.size) {
                            1 -> {
                                bindItemView(imageView.findViewById(R.id.eventDetail1), shareItems[0], isBusyOption)
                                imageView.findViewById<View>(R.id.eventDetail2).visibility = View.GONE
                                imageView.findViewById<View>(R.id.eventDetail3).visibility = View.GONE
                            }
                            2 -> {
                                bindItemView(imageView.findViewById(R.id.eventDetail1), shareItems[0], isBusyOption)
                                bindItemView(imageView.findViewById(R.id.eventDetail2), shareItems[1], isBusyOption)
                                imageView.findViewById<View>(R.id.eventDetail3).visibility = View.GONE
                            }
                            else -> {
                                bindItemView(imageView.findViewById(R.id.eventDetail1), shareItems[0], isBusyOption)
                                bindItemView(imageView.findViewById(R.id.eventDetail2), shareItems[1], isBusyOption)
                                bindItemView(imageView.findViewById(R.id.eventDetail3), shareItems[2], isBusyOption)
                                // With all three slots filled, the first item's top margin becomes
                                // 11dp. The params object is changed in place, and this takes
                                // effect in the measure pass in continueShare because the view has
                                // not been measured yet.
                                val lp = imageView.findViewById<View>(R.id.eventDetail1).layoutParams as LinearLayoutCompat.LayoutParams
                                lp.topMargin = 11.dpToPx()
                            }
                        }

                        continueShare(
                            activity,
                            imageView,
                            null,
                            cardTitle,
                            path,
                            shareUrl,
                            desc,
                            isPreview,
                            withShareTicket = true,
                            needShowBottomImage = false
                        )
                    }
                }

            }
            else -> {
                // The event-detail card shows the title with an optional meeting icon, then the
                // time and the address.
                val imageView = LayoutInflater.from(activity)
                    .inflate(R.layout.calendar_event_detail_share_card_view, null, false)
                imageView.findViewById<AppendIconTextView>(R.id.shareTitleTv)
                    .setIconText(cardTitle, if (isMeeting) meetingIcon else null)
                imageView.findViewById<TextView>(R.id.shareDateTimeTv).also {
                    it.text = cardTime
                }
                imageView.findViewById<TextView>(R.id.shareLocationTv).also {
                    it.text = cardAddress
                }
                // The callback keeps the activity and the inflated view until the load finishes,
                // then renders the view with the avatar applied (or the default one) and shares it.
                SimpleImageLoader.load(
                    SimpleImageLoader.ImageRequest(avatarUrl),
                    ShareImageCallback(
                        activity, imageView, topTitle, path, shareUrl, desc, isPreview
                    )
                )
            }
        }
    }

    /**
     * Fills one calendar item row. With isBusyOption the subtitle and its icon are hidden, the
     * rrule text is not set, and the title, date and color pin stay. Otherwise the first true
     * flag, in the order address, description, meeting, recurring, creator, picks the subtitle
     * icon. When no flag is true, the whole item view is set GONE after its texts have been
     * filled.
     */
    private fun bindItemView(view: View, itemData: ShareItemData, isBusyOption: Boolean) {
        view.findViewById<WCATextView>(R.id.date).text = itemData.dateTime
        view.findViewById<WCATextView>(R.id.eventTitleView).text = itemData.shareTitle
        if (isBusyOption) {
            view.findViewById<IconView>(R.id.subTitleLogo).visibility = View.GONE
            view.findViewById<WCATextView>(R.id.eventSubTitleView).visibility = View.GONE
        } else {
            view.findViewById<WCATextView>(R.id.eventSubTitleView).text = itemData.shareSubTitle
            view.findViewById<WCATextView>(R.id.rruleText).text = itemData.shareRrule
            when {
                itemData.isAddress -> {
                    view.findViewById<IconView>(R.id.subTitleLogo)
                        .setIcon(35)
                }
                itemData.isDes -> {
                    view.findViewById<IconView>(R.id.subTitleLogo)
                        .setIcon(118)
                }
                itemData.showMeetingIcon -> {
                    // Meeting types 1 to 5 each have their own icon. A 0, which the Variant parser
                    // gives when the type is missing, and any other value use the last branch.
                    when (itemData.meetingType) {
                        1 -> {
                            view.findViewById<IconView>(R.id.subTitleLogo)
                                .setIcon(213)
                        }
                        2 -> {
                            view.findViewById<IconView>(R.id.subTitleLogo)
                                .setIcon(75)
                        }
                        3 -> {
                            view.findViewById<IconView>(R.id.subTitleLogo)
                                .setIcon(77)
                        }
                        4 -> {
                            view.findViewById<IconView>(R.id.subTitleLogo)
                                .setIcon(79)
                        }
                        5 -> {
                            view.findViewById<IconView>(R.id.subTitleLogo)
                                .setIcon(83)
                        }
                        else -> {
                            view.findViewById<IconView>(R.id.subTitleLogo)
                                .setIcon(186)
                        }
                    }
                }
                itemData.isRec -> {
                    view.findViewById<IconView>(R.id.subTitleLogo)
                        .setIcon(222)
                }
                itemData.isCreator -> {
                    view.findViewById<IconView>(R.id.subTitleLogo)
                        .setIcon(28)
                }
                else -> {
                    view.visibility = View.GONE
                }
            }
        }
        // cornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the right-hand corners get 4dp, so the pin stays square on its left
        // edge.
        val radii = floatArrayOf(
            0f,
            0f,
            4.dpToPx().toFloat(),
            4.dpToPx().toFloat(),
            4.dpToPx().toFloat(),
            4.dpToPx().toFloat(),
            0f,
            0f
        )
        // The item's color string, parsed by ColorUtil2, becomes the fill of the color pin.
        val calendarColor = ColorUtil2.parseColor(itemData.calendarColor)
        view.findViewById<ConstraintLayout>(R.id.eventColorPin).background =
            GradientDrawable().apply {
                setColor(calendarColor)
                cornerRadii = radii
            }
    }

    /**
     * Keeps everything continueShare needs except the avatar, so the share can finish once the
     * asynchronous load completes. Both outcomes share without a share ticket and differ only in
     * the avatar drawable and needShowBottomImage.
     */
    class ShareImageCallback(
        private val activity: Activity,
        private val view: View,
        private val topTitle: String,
        private val path: String,
        private val shareUrl: String,
        private val desc: String,
        private val isPreview: Boolean,
    ) : SimpleImageLoader.ImageCallback() {


        override fun onSuccess(req: SimpleImageLoader.ImageRequest, bitmap: Bitmap) {
            LogRouter.log(7, LogTag.DEFAULT.name, "wtf onResourceReady", null, "CalendarShareUtils.kt", "onLoadSuccess", 344)
            // Wrapping the bitmap with the activity's resources gives the drawable the screen
            // density of that activity.
            val wxAvatarDrawable = BitmapDrawable(activity.resources, bitmap)
            continueShare(
                activity, view, wxAvatarDrawable, topTitle, path, shareUrl, desc, isPreview,
                withShareTicket = false,
                needShowBottomImage = false
            )
        }

        override fun onFailure(req: SimpleImageLoader.ImageRequest, e: Exception) {
            // A bundled default avatar replaces the failed one. needShowBottomImage is set only on
            // this path, which changes what continueShare shows.
            val wxAvatarDrawable: Drawable? =
                ResourcesCompat.getDrawable(activity.resources, R.drawable.default_avatar_voip, null)
            continueShare(
                activity, view, wxAvatarDrawable, topTitle, path, shareUrl, desc, isPreview,
                withShareTicket = false,
                needShowBottomImage = true
            )
        }
    }

    /**
     * Renders the detached view to a white JPEG at a fixed 210x168dp by default and hands it to
     * the mini program share.
     */
    private fun continueShare(
        activity: Activity,
        view: View,
        wxAvatarDrawable: Drawable?,
        topTitle: String,
        path: String,
        shareUrl: String,
        desc: String,
        isPreview: Boolean,
        width: Int = 210.dpToPx(),
        height: Int = 168.dpToPx(),
        withShareTicket: Boolean,
        needShowBottomImage: Boolean
    ) {
        LogRouter.log(7, LogTag.DEFAULT.name, "wtf $isPreview", null, "CalendarShareUtils.kt", "continueShare", 464)
        // The root view is set to GONE and its bottomImage child to VISIBLE before rendering.
        if (needShowBottomImage) {
            view.visibility = View.GONE
            view.findViewById<ImageView>(R.id.bottomImage).visibility = View.VISIBLE
        }
        // 加载头像
        wxAvatarDrawable?.also {
            // Only a layout with an ivCardAvatar gets the avatar; a null drawable or a missing id
            // skips this step. It runs before the measure and draw below, so the image is in place
            // when the bitmap is drawn.
            view.findViewById<ImageView>(R.id.ivCardAvatar)?.also { v ->
                CircularImageLoader.load(v, it, false)
            }
        }
        // EXACTLY specs force the view to the given size whatever its layout asks for, 210x168dp
        // by default. The detached view has had no layout pass, so it must be measured and laid
        // out before draw or it has no size to draw into.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // The bitmap uses width and height, not the measured size. It is filled white first so
        // transparent parts of the view come out white in the JPEG, which has no alpha.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        val bytes = ByteArrayOutputStream().run {
            // Quality 100 is the highest JPEG setting; the full byte array becomes the cover
            // image, and its size is logged below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
            toByteArray()
        }
        LogRouter.log(7, LogTag.DEFAULT.name, "wtf bytes:{${bytes.size}}", null, "CalendarShareUtils.kt", "continueShare", 489)
        val miniProgramImage = ImageBytes(bytes)

        // withShareTicket is sent as isSecretMessage and isPreview as the preview flag. The
        // topTitle parameter is the share title even when the caller passed the card title into
        // it.
        val params = MiniProgramSharingParams(
            title = topTitle,
            webPageUrl = shareUrl,
            desc = desc,
            isSecretMessage = withShareTicket,
            coverImage = miniProgramImage,
            path = path,
            isWeChatOpenSdkPreview = isPreview,
        )
        // The share starts from the given activity; on the event-detail path this happens inside
        // the image callback, after share has returned.
        val sharing = WeChatMiniProgramSharing(params)
        sharing.share(activity)
    }
}
