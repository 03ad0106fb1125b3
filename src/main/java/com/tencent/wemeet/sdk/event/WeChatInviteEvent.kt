package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Asks the meeting home (sticky) to invite WeChat contacts to a meeting through the mini program;
 * [meetingCode] carries the meeting's information.
 */
class WeChatInviteEvent(val meetingCode: Variant.Map)
