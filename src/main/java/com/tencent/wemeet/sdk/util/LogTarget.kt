/*
 * Lists three log targets: none, logcat and the global logger.
 */
package com.tencent.wemeet.sdk.util

enum class LogTarget {
    NONE, LOGCAT, GLOBAL_LOGGER
}
