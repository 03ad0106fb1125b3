/*
 * Gives Map lookups with a default that also work below Android API 24, where Map.getOrDefault is
 * unavailable.
 */
@file:JvmName("RouterServiceKt")

package com.tencent.wemeet.sdk.appcommon.modularization

import android.os.Build

fun <K, V> Map<K, V>.getOrDefaultSafely(key: K, defaultValue: V): V {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.getOrDefault(key, defaultValue)
    } else {
        // Unlike getOrDefault, a key mapped to null yields defaultValue here.
        this[key] ?: defaultValue
    }
}
