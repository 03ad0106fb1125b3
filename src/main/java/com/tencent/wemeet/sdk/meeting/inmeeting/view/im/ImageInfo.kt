package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import com.tencent.wemeet.sdk.appcommon.Variant
import java.io.Serializable

/**
 * One picture of a chat message: where its thumbnail, large and original versions are (on disk
 * or by URL) and whether they have been downloaded. It travels to the image preview as the
 * "imageInfo" extra, so it is Serializable.
 */
class ImageInfo(
    val msgId: String = "",
    val uuid: String = "",
    val url: String = "",
    val largeUrl: String = "",
    val thumbUrl: String = "",
    val localPath: String = "",
    val localPathType: Int = 0,
    val origPath: String = "",
    val origPathType: Int = 0,
    val sendOrigPath: String = "",
    val thumbPath: String = "",
    val thumbStatus: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val thumbWidth: Int = 0,
    val thumbHeight: Int = 0
) : Serializable {

    val hasSendOrigPath: Boolean
        get() = sendOrigPath.isNotEmpty()

    /** Whether the original is on disk. */
    fun isDownloaded() = origPathType == ImageDownloader.localType() && origPath.isNotEmpty()

    fun originPath() = origPath
    fun originWidth() = width
    fun originHeight() = height
    fun thumbPath() = thumbPath
    fun thumbStatus() = thumbStatus
    fun thumbUrl() = thumbUrl
    fun thumbWidth() = thumbWidth
    fun thumbHeight() = thumbHeight

    companion object {
        private const val serialVersionUID = 1L

        /** The pictures of a chat message: its "image_list" entries (maps). */
        fun fromMessage(message: Variant.Map): ArrayList<ImageInfo> {
            val result = ArrayList<ImageInfo>()
            val msgId = message.str("msg_id")
            val list = message.getOrNull("image_list") ?: return result
            for (entry in list.asList()) {
                val image = entry.asMap()
                result.add(
                    ImageInfo(
                        msgId = msgId,
                        uuid = image.str("uuid"),
                        url = image.str("url"),
                        largeUrl = image.str("large_url"),
                        thumbUrl = image.str("thumb_url"),
                        localPath = image.str("local_path"),
                        localPathType = image.int("local_path_type"),
                        origPath = image.str("orig_path"),
                        origPathType = image.int("orig_path_type"),
                        sendOrigPath = image.str("send_orig_path"),
                        thumbPath = image.str("thumb_path"),
                        thumbStatus = image.int("thumb_status"),
                        width = image.int("width"),
                        height = image.int("height"),
                        thumbWidth = image.int("thumb_width"),
                        thumbHeight = image.int("thumb_height")
                    )
                )
            }
            return result
        }

        private fun Variant.Map.str(key: String) = if (has(key)) getString(key) else ""
        private fun Variant.Map.int(key: String) = if (has(key)) getInt(key) else 0
    }
}
