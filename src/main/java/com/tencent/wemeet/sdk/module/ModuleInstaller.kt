/*
 * Base for installers that copy a module's two assets, manifest.json and module.res, into a target
 * directory. The installed version is tracked in the default shared preferences under
 * "<moduleName>_module_version". Subclasses implement install and use three helpers: needsUpdate
 * compares the stored version with metaData.version, copyModuleAsset copies the assets from a
 * caller-supplied stream source, and updateModuleVersion stores the current version. Once
 * updateModuleVersion succeeds, later needsUpdate calls return false until the metadata version
 * changes.
 */
package com.tencent.wemeet.sdk.module

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

internal abstract class ModuleInstaller(val metaData: ModuleMetaData) {

    /**
     * Fixed list of asset names that copyModuleAsset walks through, in this order.
     */
    private val assetNames = listOf("manifest.json", "module.res")

    /**
     * Installs the module's files into its module directory.
     */
    abstract fun install()
    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)
    /**
     * For example, a module named "chat" stores its version under "chat_module_version".
     */
    private val versionKey = "${metaData.moduleName}_module_version"

    protected fun needsUpdate(): Boolean {
        // True when no version is stored yet, since null never equals the version string, or when
        // the stored value differs, for example stored "1.2" against metaData.version "1.3".
        return preferences.getString(versionKey, null) != metaData.version
    }

    protected fun updateModuleVersion() {
        // commit writes synchronously and returns whether it worked. A failure is only logged, so
        // the next needsUpdate still reports that an update is needed.
        val result = preferences.edit().putString(versionKey, metaData.version).commit()
        if (!result) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "update module version code to ${metaData.version} failed.", null,
                "ModuleInstaller.kt", "updateModuleVersion", 34
            )
        }
    }

    /**
     * Returns false if any asset failed to copy. An IOException still leaves the method if the
     * temp file cannot be created.
     */
    @Throws(IOException::class)
    protected fun copyModuleAsset(
        dstPath: String, overwrite: Boolean, converter: (String) -> InputStream?
    ): Boolean {
        var status = true

        // If the directory cannot be made, createTempFile below throws an IOException, which
        // propagates to the caller.
        val dstDir = File(dstPath)
        if (!dstDir.exists()) {
            LogRouter.log(
                7, LogTag.DEFAULT.name, "mkdirs ${dstDir.path}", null,
                "ModuleInstaller.kt", "copyModuleAsset", 44
            )
            dstDir.mkdirs()
        }

        for (assetName in assetNames) {
            val dstFile = File(dstDir, assetName)

            // An existing asset is kept unless overwrite is set. For example, with overwrite false
            // and manifest.json already present, only module.res is copied, and only if its source
            // exists.
            if (overwrite || !dstFile.exists()) {
                // The converter maps an asset name to its source stream. A null result skips that
                // item without marking the install as failed.
                val input = converter.invoke(assetName)
                if (input != null) {
                    val tmpFile = try {
                        // The temp file is created in dstDir, so the later rename stays within one
                        // directory. If creation fails, the input is closed and the IOException is
                        // rethrown.
                        File.createTempFile("tmp-$assetName", "", dstDir)
                    } catch (e: IOException) {
                        input.close()
                        throw e
                    }
                    try {
                        try {
                            LogRouter.log(
                                7, LogTag.DEFAULT.name,
                                "install , copy module asset: $assetName => ${dstFile.canonicalPath}", null,
                                "ModuleInstaller.kt", "copyModuleAsset", 65
                            )
                            // The asset is written to the temp file first and then renamed. As a
                            // result, dstFile is only replaced by a file that has been fully
                            // written.
                            val copySuccess = FileUtil.copyQuietly(
                                input,
                                BufferedOutputStream(FileOutputStream(tmpFile))
                            )
                            // continue moves on to the next asset. A failed copy or a failed
                            // rename falls through to install error 14.
                            if (copySuccess && tmpFile.renameTo(dstFile)) continue
                            val message =
                                "install Module[${metaData.moduleName}] assets >> rename failed from ${tmpFile.absolutePath} to ${dstFile.absolutePath}"
                            LogRouter.log(
                                4, LogTag.DEFAULT.name, message, null,
                                "ModuleInstaller.kt", "copyModuleAsset", 70
                            )
                            throw ModuleInstallException(14, message)
                        } catch (e: IOException) {
                            LogRouter.log(
                                4, LogTag.DEFAULT.name,
                                "install Module[${metaData.moduleName}] assets >> failed to extract asset $assetName", e,
                                "ModuleInstaller.kt", "copyModuleAsset", 74
                            )
                            throw ModuleInstallException(
                                14,
                                "extract assets failed, exception: ${e.message}",
                                e
                            )
                        }
                    } catch (e: Throwable) {
                        // Any failure removes the temp file and the asset and marks the install
                        // as failed.
                        with(FileUtil) { tmpFile.deleteSafely(); dstFile.deleteSafely() }
                        // If dstFile still exists after the deletes, this is logged, and the loop
                        // goes on to the next asset.
                        if (dstFile.exists()) {
                            LogRouter.log(
                                4, LogTag.DEFAULT.name, "install Failed to delete asset file: $dstFile", null,
                                "ModuleInstaller.kt", "copyModuleAsset", 80
                            )
                        }
                        // Both the ModuleInstallException thrown above and any other Throwable end
                        // here, so none of them escapes. The remaining assets are still tried.
                        status = false
                    }
                } else {
                    LogRouter.log(
                        6, LogTag.DEFAULT.name, "install source input not found, skip item ==> $assetName", null,
                        "ModuleInstaller.kt", "copyModuleAsset", 58
                    )
                }
            } else {
                LogRouter.log(
                    6, LogTag.DEFAULT.name,
                    "install module[${metaData.moduleName}] asset already exist ==> $assetName", null,
                    "ModuleInstaller.kt", "copyModuleAsset", 52
                )
            }
        }

        if (assetNames.isEmpty()) {
            LogRouter.log(
                4, LogTag.DEFAULT.name, "install Failed to delete asset file: assetsList is empty!", null,
                "ModuleInstaller.kt", "copyModuleAsset", 88
            )
            return false
        }

        return status
    }

    protected fun getModuleDir(context: Context, ext: Boolean): File {
        // dirType 9 resolves to "modules_ext" and 8 to "modules" through ModuleDirectory. The
        // metadata name becomes the sub-directory.
        val dirType = if (ext) 9 else 8
        return ModuleDirectory.getModuleDir(context, metaData.name, dirType)
    }

}
