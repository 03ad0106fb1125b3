/*
 * Gives any Context the private app_settings preferences, looked up again on each access.
 */
package com.tencent.wemeet.sdk.security

import android.content.Context
import android.content.SharedPreferences

val Context.appSettings: SharedPreferences
    get() = this
        .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
