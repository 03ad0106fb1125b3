package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tencent.wemeet.sdk.glide.GlideApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Shows chat pictures from disk: decoded to the size they are shown at, and sized like the
 * picture (within the bounds of a chat bubble).
 */
object ImageDownloader {
    /** The path type of a picture that is on disk. */
    private const val PATH_TYPE_LOCAL = 1

    /** The status of a thumbnail that has been downloaded. */
    private const val STATUS_DOWNLOADED = 2

    /** The largest side of a picture in a chat bubble, in pixels. */
    private const val MAX_SIDE = 480
    private const val DAMAGED_SIDE = 160

    fun localType() = PATH_TYPE_LOCAL

    fun downloadedStatus() = STATUS_DOWNLOADED

    /** Decodes the picture at [path] to at most [width] x [height] off the main thread and shows it. */
    suspend fun download(context: Context, view: ImageView, path: String, width: Int, height: Int) {
        val bitmap = withContext(Dispatchers.IO) { decode(path, width, height) } ?: return
        view.setImageBitmap(bitmap)
    }

    /** Shows the picture at [path] in a chat bubble sized like the picture. */
    fun loadImage(context: Context, view: ImageView, path: String, width: Int, height: Int) {
        resize(view, width, height)
        GlideApp.with(context).load(File(path)).into(view)
    }

    /** Sizes [view] like a [width] x [height] picture, its longest side at most the bubble's. */
    fun resize(view: View, width: Int, height: Int) {
        if (width <= 0 || height <= 0) {
            return
        }
        val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(width, height))
        setSize(view, (width * scale).toInt(), (height * scale).toInt())
    }

    /** The placeholder of a picture that can't be shown is drawn square. */
    fun fitDamagedImage(view: ImageView) {
        view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        setSize(view, DAMAGED_SIDE, DAMAGED_SIDE)
    }

    fun showLoading(progress: View) {
        progress.visibility = View.VISIBLE
    }

    private fun setSize(view: View, width: Int, height: Int) {
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        lp.width = width
        lp.height = height
        view.layoutParams = lp
    }

    private fun decode(path: String, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }
        var sample = 1
        while (width > 0 && height > 0 && (bounds.outWidth / (sample * 2) >= width || bounds.outHeight / (sample * 2) >= height)) {
            sample *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
