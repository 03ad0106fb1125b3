/*
 * Appends a non-empty string to the builder with one leading space; an empty string leaves the
 * builder unchanged.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.text.TextUtils

/**
 * 将非空String 以其前面加一个空格的形式加入StringBuilder
 * 会修改StringBuilder
 */
internal object AppendWithSpace {
    fun appendWithSpace(builder: StringBuilder, str: String) {
        if (!TextUtils.isEmpty(str)) {
            builder.append(" ")
            builder.append(str)
        }
    }
}
