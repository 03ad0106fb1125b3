/*
 * Shares the same web page fields to Qzone, reusing QQWebpageSharing's listener callbacks and
 * error tip, but sends the image as a one-item string list and loads no thumbnail first.
 */
package com.tencent.wemeet.sdk.share3

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.base.TencentHolder
import com.tencent.wemeet.sdk.share2.SharingParams

class QzoneSharing(params: SharingParams) : QQWebpageSharing(params) {

    override fun launch(activity: Activity) {
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", params.title)
        bundle.putString("summary", params.summary)
        bundle.putString("targetUrl", params.url)
        bundle.putString("appName", params.appName)
        val url = params.thumb.remoteUrl
        // A null or blank remote URL leaves imageUrl out, so the share goes ahead without an
        // image.
        if (!url.isNullOrBlank()) {
            bundle.putStringArrayList(
                "imageUrl",
                ArrayList(listOf(url))
            )
        }
        TencentHolder.tencent.shareToQzone(activity, bundle, this)
    }

    override fun isInstalled(context: Context): Boolean {
        return TencentHolder.tencent.isQQInstalled(context)
    }
}
