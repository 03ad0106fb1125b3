package com.tencent.calendar.app

/**
 * The distribution channel written into the installed package, as "name[_id[_tag]]"; a package
 * without one (null) is the default channel with empty fields.
 */
class ChannelInfo(channel: String?) {
    private val parts = channel.orEmpty().split('_', limit = 3)

    val channelName: String = parts[0]
    val channelId: String = parts.getOrElse(1) { "" }
    val channelTag: String = parts.getOrElse(2) { "" }
}
