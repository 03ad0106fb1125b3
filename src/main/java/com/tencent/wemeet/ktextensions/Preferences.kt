/*
 * Opens the private device_info shared preferences of a Context.
 */
package com.tencent.wemeet.ktextensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

@get:SuppressLint("ApplySharedPref")
inline val Context.deviceInfoCache: SharedPreferences
    get() = getSharedPreferences("device_info", Context.MODE_PRIVATE)

/**
 * JvmName avoids a clash with the property's own getter, also named getDeviceInfoCache.
 */
@JvmName("deviceInfoCacheOf")
fun Context.getDeviceInfoCache(): SharedPreferences = deviceInfoCache
