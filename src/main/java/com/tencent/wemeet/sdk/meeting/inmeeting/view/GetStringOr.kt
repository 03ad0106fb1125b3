/*
 * Reads a string from a Variant map and falls back to orElse when the key is absent.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import com.tencent.wemeet.sdk.appcommon.Variant.Map

/**
 * 如果Map中存在key, 返回map.getString(key) , 否则返回orElse
 */
internal object GetStringOr {
    fun Map.getStringOr(key: String, orElse: String): String {
        return if (this.has(key)) this.getString(key) else orElse
    }
}
