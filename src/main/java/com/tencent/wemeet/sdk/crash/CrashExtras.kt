/*
 * Gathers extra key/value details about a crash. reportCrash wraps the raw crash fields in a
 * CrashInfo and hands it to each provider in handlers through handleAndPutAllExtras. A
 * PatternExtrasProvider only runs its fillExtras when its regex finds a match in the crash stack.
 * UnsatisfiedLinkExtras records what the native library directory and the APK zip hold for the
 * library named in an UnsatisfiedLinkError. Anything thrown while collecting is caught and logged,
 * so reportCrash never throws.
 */
package com.tencent.wemeet.sdk.crash

import android.content.Context
import android.system.Os
import android.util.Log
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File
import java.util.TreeMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object CrashExtras {

    class CrashInfo(
        val isNativeCrashed: Boolean,
        val crashType: String?,
        val crashAddress: String?,
        val crashStack: String?,
        val processName: String?
    ) {
        companion object {
            /**
             * Builds the CrashInfo for a Java throwable: not native, an empty crashType, the
             * printed stack as crashStack, and no address or process name.
             */
            fun fromThrowable(e: Throwable): CrashInfo =
                CrashInfo(false, "", null, Log.getStackTraceString(e), null)
        }
    }

    interface ExtrasProvider {
        fun provideExtras(crash: CrashInfo): Map<String, String>
    }

    abstract class PatternExtrasProvider : ExtrasProvider {
        abstract val pattern: Pattern
        protected abstract fun fillExtras(
            extras: MutableMap<String, String>,
            crashStack: String,
            matcher: Matcher
        )

        /**
         * Returns an empty map when the stack is null or nothing matches. Otherwise it returns a
         * TreeMap, so keys come out sorted, filled by fillExtras with the matcher already on its
         * first match so group() calls are valid.
         */
        fun extractExtras(crashStack: String?): Map<String, String> {
            val extras = crashStack?.let(pattern::matcher)?.let { matcher ->
                if (matcher.find()) {
                    TreeMap<String, String>().also { fillExtras(it, crashStack, matcher) }
                } else {
                    null
                }
            }
            return extras ?: emptyMap()
        }

        override fun provideExtras(crash: CrashInfo): Map<String, String> {
            return extractExtras(crash.crashStack)
        }
    }

    private val handlers =
        listOf(
            UnsatisfiedLinkExtras
        )

    object UnsatisfiedLinkExtras : PatternExtrasProvider() {
        // Group 1 captures the quoted library name: a stack line holding UnsatisfiedLinkError and
        // then "libfoo.so" yields libfoo.so.
        override val pattern: Pattern = Pattern.compile("UnsatisfiedLinkError.+\"(lib.+\\.so)\"")
        override fun fillExtras(
            extras: MutableMap<String, String>,
            crashStack: String,
            matcher: Matcher
        ) {
            val application = AppGlobals.application
            // This is set before the name is read, so the key is present even if the method
            // returns early below.
            extras["nativeLibFiles"] = listNativeLibDir(application)
            val soName = matcher.group(1) ?: return
            File(application.applicationInfo.nativeLibraryDir, soName).also {
                LogRouter.log(6, LogTag.DEFAULT.name, "soName = $soName, file = $it", null, "CrashExtras.kt", "handle", 93)
                extras["nativeLibMode"] = statFileMode(it)
            }
            // If the APK cannot be opened, both zip keys are left out; use closes the ZipFile
            // after the two lookups.
            catchException { ZipFile(application.packageCodePath) }?.use { zip ->
                extras["zipEntryMethod"] = getZipEntryMethod(zip, "lib/arm64-v8a/$soName")
                // Every entry whose path starts with lib/arm64 is cut to its file name and joined
                // with ", ".
                extras["zipNativeLibs"] =
                    findZipEntries(zip, "lib/arm64").joinToString { it.name.basename() }
            }
        }

        private fun listNativeLibDir(context: Context) = context.applicationInfo.nativeLibraryDir.let {
            catchExceptionForString { File(it).list()?.joinToString() ?: "null" }
        }

        private fun statFileMode(lib: File): String = catchExceptionForString {
            Os.stat(lib.path)?.st_mode?.toString()
                ?: "null"
        }

        // Gives the entry's numeric compression method (ZipEntry.STORED is 0, DEFLATED is 8), or
        // "not found" when the entry is absent.
        private fun getZipEntryMethod(zip: ZipFile, name: String): String =
            zip.getEntry(name)?.method?.toString()
                ?: "not found"

        private fun findZipEntries(zip: ZipFile, prefix: String): List<ZipEntry> =
            zip.entries()
                .asSequence()
                .filter {
                    it.name.startsWith(prefix)
                }.toList()

        // Keeps the text after the last slash, so lib/arm64-v8a/libfoo.so becomes libfoo.so; a
        // string with no slash, or one ending in a slash, is returned unchanged.
        private fun String.basename(): String =
            lastIndexOf('/').let { if (it < 0 || it >= length - 1) this else substring(it + 1) }
    }

    private fun <T> catchException(function: () -> T): T? =
        try {
            function()
        } catch (t: Throwable) {
            t.printStackTrace()
            LogRouter.log(3, LogTag.DEFAULT.name, null, t, "CrashExtras.kt", "catchException", 68)
            null
        }

    /**
     * Unlike catchException, this returns the throwable's toString, so the extra value records
     * what went wrong instead of being dropped.
     */
    private fun catchExceptionForString(function: () -> String): String =
        try {
            function()
        } catch (t: Throwable) {
            t.printStackTrace()
            LogRouter.log(3, LogTag.DEFAULT.name, null, t, "CrashExtras.kt", "catchExceptionForString", 78)
            t.toString()
        }

    /**
     * Providers run in list order; a throw in one skips the rest, since the whole loop sits inside
     * one catchException.
     */
    fun reportCrash(
        isNativeCrashed: Boolean,
        crashType: String?,
        crashAddress: String?,
        crashStack: String?,
        processName: String?
    ) =
        catchException {
            CrashInfo(
                isNativeCrashed,
                crashType,
                crashAddress,
                crashStack,
                processName
            ).let { info ->
                handlers.forEach {
                    it.handleAndPutAllExtras(info)
                }
            }
        }
}
