/*
 * Holds the inputs for a mini-program share; every field except the URL, title, description and
 * cover image has a default.
 */
package com.tencent.wemeet.sdk.share2

data class MiniProgramSharingParams(
        val webPageUrl: String,
        val title: String,
        val desc: String,
        val isSecretMessage: Boolean = false,
        val activityId: String = "",
        val coverImage: ImageBytes,
        val isWeChatOpenSdkPreview: Boolean = false,
        val path: String = ""
)
