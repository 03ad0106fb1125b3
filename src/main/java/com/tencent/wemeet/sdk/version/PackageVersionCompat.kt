/*
 * Returns a PackageInfo's version code as a Long through PackageInfoCompat.
 */
package com.tencent.wemeet.sdk.version

import android.content.pm.PackageInfo
import androidx.core.content.pm.PackageInfoCompat

fun PackageInfo.versionCodeCompat(): Long {
    return PackageInfoCompat.getLongVersionCode(this)
}
