/*
 * Builds module storage paths under the app files directory, which is resolved once and then
 * cached in baseDir. A dirType picks a named sub-directory. getModuleBasePath adds a trailing
 * separator, and getModuleDir appends the module name.
 */
package com.tencent.wemeet.sdk.module

import android.content.Context
import com.tencent.wemeet.sdk.util.storage.StoragePaths
import java.io.File

internal object ModuleDirectory {

    private var baseDir: String = ""

    fun getModuleBaseFile(ctx: Context, dirType: Int): File =
        File(resolveBasePath(ctx, dirType))

    fun getModuleBasePath(ctx: Context, dirType: Int): String =
        resolveBasePath(ctx, dirType) + File.separatorChar

    fun getModuleDir(context: Context, moduleName: String, dirType: Int): File {
        val baseFile = getModuleBaseFile(context, dirType)
        return File(baseFile, moduleName)
    }

    // Maps a directory type to its sub-directory of the startup base dir.
    private fun resolveBasePath(context: Context, dirType: Int): String {
        // baseDir is filled from StoragePaths on the first call only. Later calls reuse it, even
        // if they pass a different context.
        if (baseDir.isEmpty()) {
            baseDir = StoragePaths.filesDir(context).absolutePath
        }
        // Unknown types fall back to baseDir itself. For example, with base "files", dirType 8
        // gives "files/modules" and dirType 6 gives "files".
        val result = when (dirType) {
            3 -> withTrailingSeparator(baseDir) + "strings"
            4 -> withTrailingSeparator(baseDir) + "colors"
            5 -> withTrailingSeparator(baseDir) + "raw"
            7 -> withTrailingSeparator(baseDir) + "router"
            8 -> withTrailingSeparator(baseDir) + "modules"
            9 -> withTrailingSeparator(baseDir) + "modules_ext"
            10 -> withTrailingSeparator(baseDir) + "features"
            11 -> withTrailingSeparator(baseDir) + "features_ext"
            else -> baseDir
        }
        return result
    }

    /**
     * A path that already ends in the separator is kept as it is, so the separator is never
     * doubled. Because this calls last(), an empty path would throw.
     */
    private fun withTrailingSeparator(path: String): String =
        if (path.last() != File.separatorChar) "$path${File.separatorChar}" else path

}
