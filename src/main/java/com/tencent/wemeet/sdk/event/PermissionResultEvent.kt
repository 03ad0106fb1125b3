package com.tencent.wemeet.sdk.event

/**
 * Posted when a permission the meeting asked for (camera, microphone) was granted; [action] is
 * the media action that asked for it.
 */
class PermissionResultEvent(val permission: String, val action: Int)
