/*
 * Builds the file locations of one module and clears them when an install fails. Each location
 * hangs off a module root formed from a ModuleDirectory base path plus the module name, so one
 * module's APK, lib dir, oat dir and lock file share a root. The append flag selects one of two
 * base paths for that root. rollback and isExtModulePath are used by the installer's failure
 * handling and callers that classify paths.
 */
package com.tencent.wemeet.dexopt.install

import android.content.Context
import com.tencent.wemeet.sdk.module.ModuleDirectory
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File

object FeatureFileManager {
    /**
     * The name is concatenated with no separator, so the base path must end with one for the root
     * to be a subdirectory; append selects base 11 instead of 10.
     */
    private fun getModuleRootDir(context: Context, name: String, append: Boolean): String {
        return ModuleDirectory.getModuleBasePath(
            context,
            if (append) 11 else 10
        ) + name
    }

    /**
     * Always under base 10 whatever the append flag, as <base>/debug/<name>.apk.
     */
    fun getDebugApkFile(context: Context, name: String): File {
        val baseDir = ModuleDirectory.getModuleBaseFile(
            context,
            10
        )
        val debugDir = File(baseDir, "debug")
        return File(debugDir, "$name.apk")
    }

    fun getModuleApkFile(context: Context, name: String, append: Boolean): File {
        val rootPath = getModuleRootDir(context, name, append)
        return File(rootPath, "module.apk")
    }

    fun getLibDir(context: Context, name: String, append: Boolean): File {
        val rootPath = getModuleRootDir(context, name, append)
        return File(rootPath, "lib")
    }

    /**
     * mkdir creates only the root itself, not missing parents, and permissions are set only when
     * this call creates the oat dir.
     */
    fun getOatDir(context: Context, name: String, append: Boolean): File {
        val dstFile = File(getModuleRootDir(context, name, append))
        if (!dstFile.exists()) {
            dstFile.mkdir()
        }
        val oatDir = File(dstFile.absolutePath, "oat")
        if (!oatDir.exists()) {
            if (oatDir.mkdirs()) {
                oatDir.setWritable(true)
                oatDir.setReadable(true)
            }
        }
        return oatDir
    }

    fun getLockFile(context: Context, name: String, append: Boolean): File {
        val rootPath = getModuleRootDir(context, name, append)
        return File(rootPath, "ov.lock")
    }

    /**
     * Clears the directory ModuleDirectory returns for 9 and deletes the append-variant
     * module.apk; any Throwable is logged and swallowed, so callers continue to their own
     * exception.
     */
    fun rollback(context: Context, name: String) {
        LogRouter.log(
            6, LogTag.DEFAULT.name, "install failed and rollback ...", null,
            "FeatureFileManager.kt", "rollback", 63
        )
        try {
            val dstDir = ModuleDirectory.getModuleDir(
                context,
                name,
                9
            )
            FileUtil.clearDirectory(dstDir)
            val file = getModuleApkFile(context, name, true)
            FileUtil.deleteFileSafely(file)
        } catch (e: Throwable) {
            LogRouter.log(
                3, LogTag.DEFAULT.name, "rollback failed, exception: " + e.message, null,
                "FeatureFileManager.kt", "rollback", 70
            )
            e.printStackTrace()
        }
    }

    fun isExtModulePath(path: String): Boolean {
        // A plain substring test, so the marker can appear anywhere in the path, including in a
        // file name.
        return path.contains("modules_ext")
    }
}
