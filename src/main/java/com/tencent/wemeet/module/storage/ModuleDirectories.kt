/*
 * Resolves module directories under StoragePaths.filesDir by an integer kind. Kinds without a
 * branch, such as 1 or 6, get filesDir itself. The path variant adds a trailing separator, and
 * neither function creates the directory.
 */
package com.tencent.wemeet.module.storage

import android.content.Context
import com.tencent.wemeet.sdk.util.storage.StoragePaths
import java.io.File

object ModuleDirectories {
    fun getModuleDirectory(ctx: Context, kind: Int): File {
        var dir = StoragePaths.filesDir(ctx)
        when (kind) {
            3 -> dir = File(dir, "strings")
            4 -> dir = File(dir, "colors")
            5 -> dir = File(dir, "raw")
            7 -> dir = File(dir, "router")
            8 -> dir = File(dir, "modules")
            9 -> dir = File(dir, "modules_ext")
            10 -> dir = File(dir, "features")
        }
        return dir
    }

    /** 返回以路径分隔符结尾的目录路径 */
    fun getModuleDirectoryPath(ctx: Context, kind: Int): String {
        val dirPath = getModuleDirectory(ctx, kind).absolutePath
        // "/data/app/files" becomes "/data/app/files/", and a path already ending in the separator
        // is returned unchanged.
        return if (dirPath.last() == File.separatorChar) {
            dirPath
        } else {
            "$dirPath${File.separatorChar}"
        }
    }
}
