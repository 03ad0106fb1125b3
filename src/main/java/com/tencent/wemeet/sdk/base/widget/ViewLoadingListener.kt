package com.tencent.wemeet.sdk.base.widget

/**
 * Told when a video view starts or stops showing its loading state; the status is a view
 * visibility (View.VISIBLE while loading, View.GONE once frames draw).
 */
abstract class ViewLoadingListener {
    abstract fun onLoadingStatusChanged(type: Int)
}
