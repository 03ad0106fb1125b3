package com.tencent.wemeet.sdk.util

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget
import com.tencent.wemeet.sdk.base.widget.CircularImageLoader
import com.tencent.wemeet.sdk.glide.GlideApp

/**
 * An ImageLoader implementation that uses Glide to load images into an
 * [ImageTarget].
 *
 * - when loading as a bitmap, use Glide to fetch a bitmap and hand it to
 *   [CircularImageLoader]; else load it straight into the target's image view
 */
object GlideLoader: ImageLoaderApi {

    /**
     * Only the bitmap path applies skipMemoryCache, the placeholder and circle.
     */
    override fun loadImage(context: Context, url: String, imageTarget: ImageTarget, loadAsBitmap: Boolean, circle: Boolean, skipMemoryCache: Boolean) {
        if (loadAsBitmap) {
            GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .skipMemoryCache(skipMemoryCache)
                    .placeholder(imageTarget.placeholderRes)
                    .into(BitmapTarget(imageTarget, circle, imageTarget.imageView))
        } else {
            // This path ignores circle, skipMemoryCache and the placeholder.
            GlideApp.with(context)
                    .load(url)
                    .into(imageTarget.imageView)
        }
    }

    private class BitmapTarget(private val imageTarget: ImageTarget, private val circle: Boolean, imageView: ImageView) : ImageViewTarget<Bitmap>(imageView) {
        override fun setResource(resource: Bitmap?) {
            // The view becomes visible even when resource is null; then its image is not replaced.
            imageTarget.imageView.visibility = View.VISIBLE
            if (resource != null) {
                CircularImageLoader.setBitmap(this.view, resource, circle)
            }
        }
    }
}
