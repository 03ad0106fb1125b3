package com.tencent.wemeet.sdk.util

import android.content.Context

/**
 * This is an ImageLoader implementation that simply delegates the [loadImage] function to one of
 * the other ImageLoader implementations.
 *
 * - [engine] holds the loader in use; it starts as one wrapping [SimpleImageLoader]
 */
class DelegatingImageLoader(private val delegate: ImageLoaderApi): ImageLoaderApi {

    companion object {
        /**
         * Global and mutable; it starts wrapping SimpleImageLoader and can be replaced with
         * createEngine.
         */
        var engine: ImageLoaderApi = createEngine(Outcome.Failure)

        fun createEngine(engineType: Outcome): ImageLoaderApi {
            // Every call builds a new wrapper. Success picks Glide, Failure the simple loader.
            return when(engineType) {
                is Outcome.Failure -> DelegatingImageLoader(SimpleImageLoader)
                is Outcome.Success -> DelegatingImageLoader(GlideLoader)
            }
        }

        val ImageLoaderApi.loaderName: String
            get() {
                // A bare GlideLoader or SimpleImageLoader, not wrapped, reports "unknown loader".
                if (this !is DelegatingImageLoader) {
                    return "unknown loader"
                }
                return when(this.delegate) {
                    is SimpleImageLoader -> "SimpleImageLoader"
                    is GlideLoader -> "GlideLoader"
                    else -> "unknown loader"
                }
            }
    }

    override fun loadImage(context: Context, url: String, imageTarget: ImageTarget, useGlide: Boolean, circle: Boolean, skipMemoryCache: Boolean) {
        // The flag passes through unchanged in the loadAsBitmap position.
        delegate.loadImage(context, url, imageTarget, useGlide, circle, skipMemoryCache)
    }

}
