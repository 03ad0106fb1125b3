package com.tencent.wemeet.df.loader.util

import android.content.Context
import java.io.File
import java.util.zip.ZipFile

/**
 * A feature apk is usable when it is a readable, non-empty zip that holds a manifest and code,
 * and, when the package manager can read it, belongs to this app.
 */
internal object ApkValidator {

    @Throws(Exception::class)
    fun isValid(context: Context, apk: File): Boolean {
        if (!apk.isFile || apk.length() == 0L) {
            return false
        }
        val complete = ZipFile(apk).use { zip ->
            zip.getEntry("AndroidManifest.xml") != null && zip.getEntry("classes.dex") != null
        }
        if (!complete) {
            return false
        }
        // A split apk carries the package name of the app it belongs to.
        val packageName = context.packageManager.getPackageArchiveInfo(apk.absolutePath, 0)?.packageName
        return packageName == null || packageName == context.packageName
    }
}
