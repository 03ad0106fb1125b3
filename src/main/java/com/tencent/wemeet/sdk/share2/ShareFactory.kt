/*
 * Turns an integer share type into the matching ShareRequest subclass, building each one from the
 * same SharingParams. Only the codes 1, 2, 3, 7, 8, 9, 10 and 11 are mapped. Any other code is
 * rejected with an exception instead of a fallback request.
 */
package com.tencent.wemeet.sdk.share2

import com.tencent.wemeet.sdk.share3.QQWebpageSharing
import com.tencent.wemeet.sdk.share3.QzoneSharing
import com.tencent.wemeet.sdk.share3.TextSharing
import com.tencent.wemeet.sdk.share3.WeChatMiniProgramCardSharing
import com.tencent.wemeet.sdk.share3.WeChatTimelineSharing
import com.tencent.wemeet.sdk.share3.WeChatWebpageSharing
import com.tencent.wemeet.sdk.share3.WeWorkWebpageSharing
import com.tencent.wemeet.sdk.share3.WhatsAppWebpageSharing

class ShareFactory {

    companion object {

        /**
         * Codes 4 to 6 have no case, and neither do values below 1 or above 11, so they reach the
         * else branch and throw.
         */
        fun create(shareType: Int, params: SharingParams): ShareRequest {
            return when (shareType) {
                1 -> {
                    WeChatTimelineSharing(params)
                }
                2 -> {
                    WeChatWebpageSharing(params)
                }
                3 -> {
                    WeWorkWebpageSharing(params)
                }
                7 -> {
                    QQWebpageSharing(params)
                }
                8 -> {
                    QzoneSharing(params)
                }
                9 -> {
                    TextSharing(params)
                }
                10 -> {
                    WhatsAppWebpageSharing(params)
                }
                11 -> {
                    WeChatMiniProgramCardSharing(params)
                }
                else -> {
                    // The message names the bad code, so type 5 gives "illegal shareType 5".
                    throw IllegalArgumentException("illegal shareType $shareType")
                }
            }
        }

    }

}
