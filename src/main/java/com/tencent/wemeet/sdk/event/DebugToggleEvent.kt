package com.tencent.wemeet.sdk.event

/**
 * Posted when the meeting's top bar is tapped many times quickly: the debug tips show or hide.
 */
class DebugToggleEvent
