package com.tencent.wemeet.sdk.util.time

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Times of the account and payment data: the service sends them as "yyyy-MM-dd HH:mm:ss", as
 * "yyyy-MM-dd", or as seconds since the epoch.
 */
object TimeUtil {
    /** How close to its end a paid plan counts as about to expire: 30 days. */
    private const val NEAR_EXPIRY_MS = 30L * 24 * 60 * 60 * 1000

    private val PATTERNS = arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

    /** The time in milliseconds since the epoch; null when [text] is none of the forms above. */
    fun parseTime(text: String?): Long? {
        val value = text?.trim().orEmpty()
        if (value.isEmpty()) {
            return null
        }
        value.toLongOrNull()?.let { return it * 1000 }
        for (pattern in PATTERNS) {
            try {
                return SimpleDateFormat(pattern, Locale.US).parse(value)?.time
            } catch (e: ParseException) {
                // try the next form
            }
        }
        return null
    }

    /** Whether a plan with [remainingMs] left is about to expire (or has expired). */
    fun isNearExpiry(remainingMs: Long): Boolean = remainingMs <= NEAR_EXPIRY_MS
}
