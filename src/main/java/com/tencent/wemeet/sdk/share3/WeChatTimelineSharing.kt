/*
 * Shares a web page like WeChatWebpageSharing, but posts it to the WeChat timeline instead of a
 * chat session.
 */
package com.tencent.wemeet.sdk.share3

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.wemeet.sdk.share2.SharingParams

class WeChatTimelineSharing(params: SharingParams) : WeChatWebpageSharing(params) {
    override val scene: Int
        get() = SendMessageToWX.Req.WXSceneTimeline
}
