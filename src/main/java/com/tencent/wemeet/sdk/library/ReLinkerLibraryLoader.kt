package com.tencent.wemeet.sdk.library

import android.content.Context
import android.os.Build
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.library.install.LibraryInstallConfig
import com.tencent.wemeet.sdk.library.install.LibraryInstallResult
import com.tencent.wemeet.sdk.library.install.LibraryInstaller
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipFile

/**
 * The base loader. A bare name goes to System.loadLibrary; if the system cannot load it (the
 * library was not installed with the app, a known fault of some devices and split installs), the
 * library is copied out of the app's package into the private "lib" dir and loaded from there.
 * An absolute path goes to System.load. Every load's result goes to the listener; a load that
 * cannot be recovered rethrows the system's UnsatisfiedLinkError.
 */
object ReLinkerLibraryLoader : LibraryLoader {

    interface Listener {
        fun onLibraryLoaded(result: LibraryInstallResult)
    }

    @Volatile
    private var listener: Listener? = null

    private val loadedLibraries = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    private val packageVersion: String by lazy {
        AppGlobals.getApplicationOrNull()?.let { context ->
            try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                null
            }
        } ?: ""
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun loadLibrary(library: String) {
        // Each library is loaded and reported once per process.
        if (loadedLibraries.contains(library)) {
            return
        }
        val result = if (File(library).isAbsolute) {
            System.load(library)
            result(library, LibraryInstallResult.Status.Code.OK, library)
        } else {
            try {
                System.loadLibrary(library)
                result(library, LibraryInstallResult.Status.Code.OK, "system")
            } catch (e: UnsatisfiedLinkError) {
                LogRouter.w(LogTag.defaults, "load library $library failed, try the package copy", e)
                val recovered = loadFromPackage(library)
                if (!recovered.isSuccess) {
                    report(recovered)
                    throw e
                }
                recovered
            }
        }
        loadedLibraries.add(library)
        report(result)
    }

    /**
     * Copies out of the package, ahead of loading, every library of the device's ABI that the
     * system did not install into the app's library dir, so loadLibrary finds it at once.
     */
    suspend fun prepareLibraries() = withContext(Dispatchers.IO) {
        val context = AppGlobals.getApplicationOrNull() ?: return@withContext
        val apk = context.applicationInfo.sourceDir?.let(::File)?.takeIf { it.isFile } ?: return@withContext
        val nativeDir = context.applicationInfo.nativeLibraryDir?.let(::File)
        val libDir = privateLibDir(context)
        ZipFile(apk).use { zip ->
            val entries = zip.entries().asSequence().map { it.name }
                .filter { it.startsWith("lib/") && it.endsWith(".so") }.toList()
            // The first of the device's ABIs that the package ships.
            val abi = Build.SUPPORTED_ABIS.firstOrNull { abi -> entries.any { it.startsWith("lib/$abi/") } }
                ?: return@use
            for (entry in entries.filter { it.startsWith("lib/$abi/") }) {
                val name = entry.substringAfterLast('/')
                if (nativeDir != null && File(nativeDir, name).exists()) continue
                val target = File(libDir, name)
                if (target.exists()) continue
                val status = LibraryInstaller().install(
                    context, arrayOf(abi), name, target, LibraryInstallConfig.getDefault()
                )
                LogRouter.i(LogTag.defaults, "prepare library $name: $status")
            }
        }
    }

    private fun loadFromPackage(library: String): LibraryInstallResult {
        val context = AppGlobals.getApplicationOrNull()
            ?: return result(library, LibraryInstallResult.Status.Code.LOAD_FAILED, "no application")
        val fileName = System.mapLibraryName(library)
        val file = File(privateLibDir(context), fileName)
        // A copy made before the app was last installed or updated belongs to an older version.
        val updateTime = context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
        if (file.exists() && file.lastModified() < updateTime) {
            file.delete()
        }
        if (!file.exists()) {
            val status = LibraryInstaller().install(
                context, Build.SUPPORTED_ABIS, fileName, file, LibraryInstallConfig.getDefault()
            )
            if (status.code != LibraryInstallResult.Status.Code.OK) {
                return LibraryInstallResult(library, packageVersion, status)
            }
        }
        return try {
            System.load(file.absolutePath)
            result(library, LibraryInstallResult.Status.Code.RECOVERED, file.absolutePath)
        } catch (e: UnsatisfiedLinkError) {
            // A copy that cannot be loaded is dropped, so the next start copies it again.
            file.delete()
            result(library, LibraryInstallResult.Status.Code.LOAD_FAILED, e.message ?: "")
        }
    }

    private fun privateLibDir(context: Context): File = context.getDir("lib", Context.MODE_PRIVATE)

    private fun result(library: String, code: LibraryInstallResult.Status.Code, message: String) =
        LibraryInstallResult(library, packageVersion, LibraryInstallResult.Status(code, message))

    private fun report(result: LibraryInstallResult) {
        LogRouter.i(LogTag.defaults, "load library: $result")
        listener?.onLibraryLoaded(result)
    }
}
