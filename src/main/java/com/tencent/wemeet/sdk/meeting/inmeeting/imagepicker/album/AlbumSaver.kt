package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.album

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Environment
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File

/**
 * Saves a picture file into the gallery, under Pictures/<package name>.
 */
class AlbumSaver {
    /**
     * False when the file can't be decoded or the gallery refuses it.
     */
    fun saveToAlbum(context: Context, path: String): Boolean {
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(path, options)
        if (bitmap == null) {
            LogRouter.log(3, LogTag.defaults.name, "failed to load the bitmap at : $path", null,
                "AlbumSaver.kt", "saveToAlbum", 0)
            return false
        }
        val saved = FileUtil.saveBitmapToGallery(
            context, bitmap,
            Environment.DIRECTORY_PICTURES + File.separator + context.packageName,
            "WeMeet-${System.currentTimeMillis()}",
            options.outMimeType ?: "image/jpeg"
        )
        bitmap.recycle()
        return saved
    }
}
