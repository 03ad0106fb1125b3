/*
 * Formats MemoryInfo byte counts in K, e.g. 2097152 bytes prints as 2048K.
 */
package com.tencent.wemeet.ktextensions

import android.app.ActivityManager

fun ActivityManager.MemoryInfo.printMemoryInfo(): String {
    return "availMem = ${availMem / 1024}K totalMem = ${totalMem / 1024}K threshold = ${threshold / 1024}K lowMemory = $lowMemory "
}
