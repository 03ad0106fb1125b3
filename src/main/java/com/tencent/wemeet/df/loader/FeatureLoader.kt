/*
 * Performs the low-level module operations, each standing alone with no shared state. It adds an
 * APK's dex to this object's class loader through DexLoader, adds the APK to a Resources'
 * AssetManager by reflection, extracts its native libraries for one ABI, and validates it.
 * extractLibs copies each matching zip entry to a temp file and renames it into place, trying up
 * to three times per library. It returns only the files it wrote.
 */
package com.tencent.wemeet.df.loader

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import com.tencent.wemeet.df.loader.util.ApkValidator
import com.tencent.wemeet.df.loader.util.DexLoader
import com.tencent.wemeet.df.loader.util.ReflectionHelper
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

internal object FeatureLoader {

    /**
     * Uses FeatureLoader's own class loader as the target, with optDir as the optimized-output
     * directory for the single APK.
     */
    fun loadDexs(apk: File, optDir: File) {
        LogRouter.log(
            6, LogTag.DEFAULT.name, "loadDex apk = $apk",
            null, "FeatureLoader.kt", "loadDexs", 25
        )
        DexLoader.load(
            FeatureLoader::class.java.classLoader, optDir, listOf(apk)
        )
    }

    @Throws(Throwable::class)
    fun loadResources(resource: Resources, apk: File) {
        // addAssetPath is reached by reflection because it is hidden AssetManager API; any
        // failure, including a missing method, is thrown to the caller.
        val addAssetPath =
            ReflectionHelper.getMethod(AssetManager::class.java, "addAssetPath", String::class.java)

        addAssetPath.invoke(resource.assets, apk.absolutePath)
    }


    @Throws(IOException::class)
    fun extractLibs(
        apk: File, abi: String,
        dstDir: File,
        force: Boolean
    ): List<File> {
        // Closed in the finally block below on every exit path.
        val zipFile = ZipFile(apk)
        try {
        // Prefix every kept entry must have, e.g. abi "arm64-v8a" gives "lib/arm64-v8a/".
        val entryName = StringBuilder()
        entryName.append("lib/").append(abi).append('/')
        val enumeration: Enumeration<*> = zipFile.entries()
        val libFiles: MutableList<File> = ArrayList()
        val dstAbiDir = File(dstDir, abi)
        val tmpDir = File(dstDir, "tmp")
        // An APK with no entries only logs and returns an empty list.
        if (!enumeration.hasMoreElements()) {
            LogRouter.log(
                3, LogTag.DEFAULT.name,
                "install library zip file empty! " + apk.absoluteFile + ", abi = "
                        + abi + " , force = " + force,
                null, "FeatureLoader.kt", "extractLibs", 51
            )
        }
        while (enumeration.hasMoreElements()) {
            val entry = enumeration.nextElement() as ZipEntry
            val name = entry.name
            // Rejects entries whose first character is not 'l' before the full prefix test.
            if (name[0] != 'l') {
                LogRouter.log(
                    7, LogTag.DEFAULT.name, "install library " + name + " do not start with 'l' ",
                    null, "FeatureLoader.kt", "extractLibs", 57
                )
                continue
            }
            // e.g. "lib/arm64-v8a/libfoo.so" passes, while "lib/armeabi-v7a/libfoo.so" or
            // "lib/arm64-v8a/readme.txt" is skipped.
            if (!name.startsWith(entryName.toString()) || !name.endsWith(".so")) {
                LogRouter.log(
                    7, LogTag.DEFAULT.name,
                    "install library " + name + " do not start with " + entryName
                        .toString() + " or .so",
                    null, "FeatureLoader.kt", "extractLibs", 61
                )
                continue
            }
            val libFileName = name.substring(name.lastIndexOf('/') + 1)
            val libFile = File(dstAbiDir, libFileName)
            // Without force, a library already present is kept and left out of the returned list.
            if (!force && libFile.exists()) {
                LogRouter.log(
                    7, LogTag.DEFAULT.name, "install library already exist, $libFileName",
                    null, "FeatureLoader.kt", "extractLibs", 67
                )
                continue
            }
            if (!dstAbiDir.exists()) {
                dstAbiDir.mkdirs()
            }
            if (!tmpDir.exists()) {
                tmpDir.mkdir()
            }
            // The copy goes to a temp file under dstDir/tmp and is then renamed, so libFile gets
            // its name only after a full copy.
            val tmpFile = File.createTempFile("tmp-$libFileName", "", tmpDir)
            var isExtraction = false
            var i = 0
            // Up to three extraction attempts
            while (i < 3 && !isExtraction) {
                i++
                try {
                    // Each attempt reopens tmpFile for writing, truncating whatever a failed
                    // earlier attempt left.
                    val so = FileOutputStream(tmpFile)
                    // If the entry stream cannot be opened, the output is closed and the
                    // IOException counts as a failed attempt in the outer catch.
                    val input = try {
                        zipFile.getInputStream(entry)
                    } catch (e: IOException) {
                        FileUtil.closeSilently(so)
                        throw e
                    }
                    // Success needs both a full copy and a successful rename; either failing only
                    // logs, and the loop retries.
                    if (FileUtil.copyQuietly(input, so) && tmpFile.renameTo(libFile)) {
                        LogRouter.log(
                            6, LogTag.DEFAULT.name, "install so success $libFile'",
                            null, "FeatureLoader.kt", "extractLibs", 86
                        )
                        isExtraction = true
                    } else {
                        LogRouter.log(
                            4, LogTag.DEFAULT.name,
                            "install Failed to rename '" + tmpFile.absolutePath + "' to '" + libFile
                                .absolutePath + "'",
                            null, "FeatureLoader.kt", "extractLibs", 84
                        )
                    }
                } catch (e: IOException) {
                    LogRouter.log(
                        4, LogTag.DEFAULT.name,
                        "install Failed to extract so :" + libFileName + ", attempts times : " + i,
                        e, "FeatureLoader.kt", "extractLibs", 90
                    )
                }
                LogRouter.log(
                    6, LogTag.DEFAULT.name,
                    "install Extract " + (if (isExtraction) "succeeded" else "failed") + " '" + libFile
                        .absolutePath + "': length " + libFile.length(),
                    null, "FeatureLoader.kt", "extractLibs", 93
                )
                if (!isExtraction) {
                    // A failed attempt deletes libFile so a partial library is not left under the
                    // final name.
                    with(FileUtil) { libFile.deleteSafely() }
                    if (libFile.exists()) {
                        LogRouter.log(
                            4, LogTag.DEFAULT.name,
                            "install Failed to delete extracted lib that has been corrupted'" + libFile
                                .absolutePath + "'",
                            null, "FeatureLoader.kt", "extractLibs", 97
                        )
                    }
                } else {
                    libFiles.add(libFile)
                }
            }
            // The temp file is removed after the attempts; after a successful rename it no longer
            // exists.
            with(FileUtil) { tmpFile.deleteSafely() }
            // Three failures abort the whole extraction, and libraries written for earlier entries
            // stay on disk.
            if (!isExtraction) {
                throw IOException(
                    "install Could not create lib file " + libFile.absolutePath + ")"
                )
            }
        }
        // Reached only when every matching entry was extracted or skipped.
        with(FileUtil) { tmpDir.deleteSafely() }
        return libFiles
        } finally {
            FileUtil.closeSilently(zipFile)
        }
    }

    /**
     * Any Exception from ApkValidator is logged and reported as an invalid APK.
     */
    fun isValidApk(
        context: Context,
        apk: File
    ): Boolean {
        return try {
            ApkValidator.isValid(context, apk)
        } catch (e: Exception) {
            LogRouter.log(
                7, LogTag.DEFAULT.name, "validate split apk error: " + e.message,
                null, "FeatureLoader.kt", "isValidApk", 117
            )
            false
        }
    }
}
