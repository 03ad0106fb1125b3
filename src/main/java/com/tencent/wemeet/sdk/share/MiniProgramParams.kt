package com.tencent.wemeet.sdk.share

import android.graphics.Bitmap
import com.tencent.wemeet.sdk.share.model.ThumbnailImage

/**
 * What a share carries: title and description, the image (a content URI for WeChat, in [path]),
 * the thumbnail, the sending app, the image saved on disk ([localPath], for QQ) and the image
 * itself. For MiniProgramLauncher, [path] is instead the mini program page to open.
 */
class MiniProgramParams(
    val title: String,
    val description: String,
    val path: String,
    val thumbImage: ThumbnailImage,
    val packageName: String,
    val appName: String,
    val localPath: String,
    val userName: String,
    val bitmap: Bitmap? = null
)
