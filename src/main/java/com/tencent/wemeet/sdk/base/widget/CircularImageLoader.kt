/*
 * Puts bitmaps into ImageViews as circles or as plain images. The resource and file variants
 * decode in a coroutine launched on the main dispatcher, leave the view alone when decoding gives
 * null, and pass the Job to asAutoDisposable with the view. Every circular path ends in
 * setCircularImageBitmap. CircularImageLoader forwards to these extensions and adds an optional
 * fade-in and non-circular placeholders.
 */
package com.tencent.wemeet.sdk.base.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.widget.wheel.CircleBitmapDrawable
import com.tencent.wemeet.sdk.util.BitmapUtil
import com.tencent.wemeet.sdk.util.RoundCornerUtil
import com.tencent.wemeet.sdk.view.asAutoDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Returns the Job; with circular false the bitmap still goes through the RoundedBitmapDrawable
 * branch below.
 */
fun ImageView.setCircularImageResource(resId: Int, circular: Boolean) = GlobalScope.launch(Dispatchers.Main) {
    val bitmap = BitmapUtil.decodeResource(resources, resId)
    bitmap?.apply {
        setCircularImageBitmap(this, circular)
    }
}.asAutoDisposable(this)

fun ImageView.setImageResourceAsync(resId: Int) = GlobalScope.launch(Dispatchers.Main) {
    val bitmap = BitmapUtil.decodeResource(resources, resId)
    bitmap?.apply {
        setImageBitmap(this)
    }
}.asAutoDisposable(this)

/**
 * Unlike the resource variants this returns Unit, and it always uses the bordered circle through
 * the default circular flag.
 */
fun ImageView.setCircularImageFile(path: String) {
    GlobalScope.launch(Dispatchers.Main) {
        val bitmap = BitmapUtil.decodeFile(path)

        bitmap?.apply { setCircularImageBitmap(this) }
    }.asAutoDisposable(this)
}

fun ImageView.setCircularImageBitmap(bitmap: Bitmap, circular: Boolean = true) {
    // True wraps the bitmap in CircleBitmapDrawable with the border color from resources; false
    // uses a RoundedBitmapDrawable set to circular, with no border color.
    if (circular) {
        val circleBitmapDrawable = CircleBitmapDrawable(context.resources, bitmap, true)
        circleBitmapDrawable.setBorderColor(ContextCompat.getColor(context, R.color.circle_view_boarder))
        setImageDrawable(circleBitmapDrawable)
    } else {
        val drawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
        drawable.isCircular = true
        setImageDrawable(drawable)
    }
}

/**
 * 设置圆角头像图片
 * @param circular 是否是圆形头像
 */
fun ImageView.setCircularImageDrawable(drawable: Drawable, circular: Boolean) {
    // The drawable is turned into a bitmap first, so that either branch of setCircularImageBitmap
    // can wrap it.
    val bitmap = RoundCornerUtil.drawableToBitmap(drawable)
    setCircularImageBitmap(bitmap, circular)
}

/**
 * What the image loaders call to put a loaded bitmap or a placeholder into an ImageView.
 */
object CircularImageLoader {
    private const val FADE_IN_MS = 200L

    /** Shows [bitmap] as a bordered circle; [animate] fades it in. */
    fun setCircularBitmap(view: ImageView, bitmap: Bitmap, animate: Boolean) {
        view.setCircularImageBitmap(bitmap)
        if (animate) {
            // Alpha is reset to 0 before the 200 ms animation, so a view that is already visible
            // briefly vanishes and then fades back in.
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(FADE_IN_MS).start()
        }
    }

    /**
     * Unlike setCircularBitmap, the shape here follows circle and no fade runs.
     */
    fun setBitmap(view: ImageView, bitmap: Bitmap, circle: Boolean) = view.setCircularImageBitmap(bitmap, circle)

    /** Decodes [resId] off the main thread and shows it as a circle; the job ends with the view. */
    fun showPlaceholder(view: ImageView, resId: Int, animate: Boolean): Job = GlobalScope.launch(Dispatchers.Main) {
        BitmapUtil.decodeResource(view.resources, resId)?.let { setCircularBitmap(view, it, animate) }
    }.asAutoDisposable(view)

    fun showPlaceholder(view: ImageView, resId: Int): Job = GlobalScope.launch(Dispatchers.Main) {
        // Sets the decoded bitmap as it is, with no circle and no fade.
        BitmapUtil.decodeResource(view.resources, resId)?.let { view.setImageBitmap(it) }
    }.asAutoDisposable(view)

    /** Loads the image file at [path] into [view] as a circle. */
    fun load(view: ImageView, path: String) = view.setCircularImageFile(path)

    fun load(view: ImageView, drawable: Drawable, circular: Boolean) = view.setCircularImageDrawable(drawable, circular)
}
