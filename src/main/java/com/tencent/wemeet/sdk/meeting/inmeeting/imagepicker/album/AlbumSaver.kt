package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.album

import android.content.Context
import android.content.pm.PackageManager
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

    private var pendingPath: String? = null
    private var pendingContext: Context? = null

    /**
     * Saves the picture at [path]; when the gallery refuses it (no storage permission yet) it is
     * kept, and saved again once the permission is granted (see [onRequestPermissionsResult]).
     */
    fun save(context: Context, path: String): Boolean {
        val saved = saveToAlbum(context, path)
        pendingPath = if (saved) null else path
        pendingContext = if (saved) null else context.applicationContext
        return saved
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, results: IntArray) {
        val path = pendingPath ?: return
        val context = pendingContext ?: return
        pendingPath = null
        pendingContext = null
        if (results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }) {
            saveToAlbum(context, path)
        }
    }
}
