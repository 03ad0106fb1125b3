/*
 * Shares plain message text through the system chooser, titled with the share title; isInstalled
 * reports true without checking for any app, and no result callback is invoked.
 */
package com.tencent.wemeet.sdk.share3

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.share2.SharingParams

class TextSharing(private val params: SharingParams) : ShareRequest() {

    override fun launch(activity: Activity) {
        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, params.message)
            type = "text/plain"
        }.let {
            activity.startActivity(Intent.createChooser(it, params.title))
        }
    }

    override fun isInstalled(context: Context) = true
}
