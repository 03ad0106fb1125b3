/*
 * Reads a string by key from a Variant map, or null if the key is absent.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.notify

import com.tencent.wemeet.sdk.appcommon.Variant

internal val StringOrNullGetter = fun(params: Variant.Map, key: String): String? {
    return if (params.has(key)) params.getString(key) else null
}
