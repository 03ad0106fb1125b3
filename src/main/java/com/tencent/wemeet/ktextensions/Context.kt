/*
 * Unwraps a context to its hosting Activity, looks up colors and permissions, stores a
 * privacy-agreement flag in the default shared preferences, and starts activities without throwing
 * when none matches.
 */
package com.tencent.wemeet.ktextensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.util.log.LogRouter

/**
 * Walks the baseContext chain until it finds an Activity; returns null at a non-wrapper context or
 * at a wrapper whose base is itself, which stops an endless loop.
 */
fun Context.asActivity(): Activity? {
    var c: Context = this
    while (true) {
        when (c) {
            is Activity -> {
                return c
            }
            is ContextWrapper -> {
                if (c == c.baseContext) return null
                c = c.baseContext
            }
            else -> return null
        }
    }
}

@ColorInt
fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun Context.isPermissionGranted(permission: String): Boolean {
    return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Context.isPrivacyAgreementGranted(): Boolean {
    // Reads false until grantPrivacyAgreement has stored a value under the same key.
    return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PRIVACY_AGREEMENT_GRANTED, false)
}

fun Context.grantPrivacyAgreement(granted: Boolean = true) {
    // apply writes to disk asynchronously, though later reads in this process already see the new
    // value.
    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PRIVACY_AGREEMENT_GRANTED, granted).apply()
}

/** Starts [intent]; when no activity takes it, that is logged and false returned. */
fun Context.startActivityWithNotFound(intent: Intent): Boolean {
    return try {
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        LogRouter.log(3, "Log", "no activity for $intent", e, "Context.kt", "startActivityWithNotFound", 0)
        false
    }
}

private const val PRIVACY_AGREEMENT_GRANTED = "KEY_PRIVACY_AGREEMENT"
