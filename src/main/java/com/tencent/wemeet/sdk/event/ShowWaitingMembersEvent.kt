package com.tencent.wemeet.sdk.event

/**
 * Whether the member list shows the waiting-room members.
 */
class ShowWaitingMembersEvent(val show: Boolean)
