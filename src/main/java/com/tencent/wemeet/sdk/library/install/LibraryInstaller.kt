package com.tencent.wemeet.sdk.library.install

import android.content.Context
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Copies a native library out of the app's package (base and split apks) into a given file, for
 * when the system did not install it into the app's library directory. The ABIs are tried in the
 * order given, so the device's preferred ABI wins.
 */
class LibraryInstaller {

    /**
     * libraryFileName is the full file name, e.g. "libwemeet_base.so". Returns OK once destination
     * holds the library, NOT_FOUND when no apk has it for any of abis, EXTRACT_FAILED otherwise.
     */
    fun install(
        context: Context,
        abis: Array<String>,
        libraryFileName: String,
        destination: File,
        config: LibraryInstallConfig
    ): LibraryInstallResult.Status {
        for (apk in sourceApks(context)) {
            val zip = try {
                ZipFile(apk)
            } catch (e: IOException) {
                LogRouter.w(LogTag.defaults, "library install: cannot open $apk", e)
                continue
            }
            zip.use {
                for (abi in abis) {
                    val entry = zip.getEntry("lib/$abi/$libraryFileName") ?: continue
                    return extract(zip, entry, destination, config)
                }
            }
        }
        return LibraryInstallResult.Status(
            LibraryInstallResult.Status.Code.NOT_FOUND,
            "$libraryFileName not in package for ${abis.joinToString()}"
        )
    }

    private fun sourceApks(context: Context): List<String> {
        val info = context.applicationInfo
        val apks = ArrayList<String>()
        info.sourceDir?.let { apks.add(it) }
        info.splitSourceDirs?.let { apks.addAll(it) }
        return apks.filter { File(it).isFile }
    }

    private fun extract(
        zip: ZipFile,
        entry: ZipEntry,
        destination: File,
        config: LibraryInstallConfig
    ): LibraryInstallResult.Status {
        val dir = destination.absoluteFile.parentFile
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }
        var error = ""
        for (attempt in 1..config.maxAttempts) {
            val tmp = File(dir, destination.name + ".tmp")
            try {
                val crc = CRC32()
                zip.getInputStream(entry).use { input ->
                    FileOutputStream(tmp).use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val len = input.read(buffer)
                            if (len < 0) break
                            crc.update(buffer, 0, len)
                            output.write(buffer, 0, len)
                        }
                    }
                }
                // A CRC of -1 means the package did not record one.
                if (config.verifyCrc && entry.crc != -1L && crc.value != entry.crc) {
                    error = "crc mismatch for ${entry.name}"
                } else if (!tmp.renameTo(destination)) {
                    error = "rename ${tmp.path} to ${destination.path} failed"
                } else {
                    destination.setReadable(true, false)
                    destination.setExecutable(true, false)
                    LogRouter.i(LogTag.defaults, "library install: ${entry.name} => $destination (attempt $attempt)")
                    return LibraryInstallResult.Status(LibraryInstallResult.Status.Code.OK, entry.name)
                }
            } catch (e: IOException) {
                error = "extract ${entry.name} failed: ${e.message}"
            }
            tmp.delete()
            LogRouter.w(LogTag.defaults, "library install: $error (attempt $attempt)")
        }
        return LibraryInstallResult.Status(LibraryInstallResult.Status.Code.EXTRACT_FAILED, error)
    }
}
