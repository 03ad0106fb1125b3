/*
 * Wraps a Variant.Map, reading its "state" int eagerly and its "data" entry lazily, and
 * destructures as (state, data).
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import com.tencent.wemeet.sdk.appcommon.Variant

class StatefulData(private val statefulData: Variant.Map) {

    operator fun component1(): Int {
        return state
    }

    operator fun component2(): Variant {
        return data
    }

    val state = statefulData.getInt("state")

    val data: Variant by lazy {
        statefulData.get("data")
    }
}
