/*
 * Contract for loading images from string paths. Suspend calls return a nine-patch, one sized
 * drawable or a list of sized drawables, and showImage puts an image into an ImageView.
 */
package com.tencent.wemeet.uikit.loader.api

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.DisplayMetrics
import android.widget.ImageView

interface NinePatchLoaderApi : LoaderApi {

    suspend fun loadNinePatchDrawable(context: Context, path: String, densityDpi: Int = DisplayMetrics.DENSITY_HIGH): NinePatchDrawable?
    /**
     * 支持同一时刻加载多个图片
     */
    suspend fun loadDrawables(context: Context, paths: List<String?>, width: Int, height: Int): List<Drawable>

    fun showImage(context: Context, imageView: ImageView, path: String?)

    suspend fun loadDrawable(context: Context, path: String?, width: Int, height: Int): Drawable?

}
