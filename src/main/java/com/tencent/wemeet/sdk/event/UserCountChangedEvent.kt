package com.tencent.wemeet.sdk.event

/**
 * The member count of a list changed (type 0: members in the meeting).
 */
class UserCountChangedEvent(val type: Int, val count: Int)
