/*
 * A runtime error tied to the share request that failed, carrying a numeric code and a message.
 */
package com.tencent.wemeet.sdk.share2

class ShareException(
        val webpageSharing: ShareRequest,
        val errorCode: Int,
        val errorMessage: String
) : RuntimeException(errorMessage) {

    companion object {}

    /**
     * Uses code 1 and an empty message when only the request is given.
     */
    constructor(webpageSharing: ShareRequest) : this(webpageSharing,
            1, "")

}
