package com.tencent.wemeet.sdk

import android.content.Context
import android.content.SharedPreferences

/*
* 创建 sharedPreferences 存储
*/

fun Context.appSettings(): SharedPreferences =
    getSharedPreferences("app_settings", Context.MODE_PRIVATE)

// The same store under the other forms the callers use: a property, and a plain function.
val Context.appSettings: SharedPreferences
    get() = appSettings()

@JvmName("appSettingsOf")
fun appSettings(context: Context): SharedPreferences = context.appSettings()

/**
 * Kept in its own private file, apart from app_settings.
 */
fun Context.debugSettings(): SharedPreferences =
    getSharedPreferences("debug_settings", Context.MODE_PRIVATE)
