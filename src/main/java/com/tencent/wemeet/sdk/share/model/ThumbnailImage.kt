package com.tencent.wemeet.sdk.share.model

/** A share thumbnail taken from a drawable resource. */
class ThumbnailImage(val name: String, val defaultRes: Int)
