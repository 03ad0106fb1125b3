package com.tencent.wemeet.sdk.event

/**
 * The member list's header text changed.
 */
class HeaderUpdateEvent(val text: String)
