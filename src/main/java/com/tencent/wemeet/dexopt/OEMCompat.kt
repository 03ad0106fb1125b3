/*
 * Gathers device and runtime checks used around dex optimization: manufacturer and API-level
 * flags, the expected path of an optimized output file, an ELF validity test for that file, a
 * reflective probe for a vendor runtime, and a comparison of a stored build fingerprint with the
 * current one. The members do not depend on one another. Only the runtime probe keeps state,
 * caching its answer in a private field after its first call.
 */
package com.tencent.wemeet.dexopt

import android.os.Build
import com.tencent.wemeet.sdk.library.install.elf.ElfParser
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException

object OEMCompat {
    /**
     * True when Build.MANUFACTURER matches any of three fixed strings, ignoring case; it is read
     * fresh on every access.
     */
    val isVivoOrOppo: Boolean
        get() = "vivo".equals(
            Build.MANUFACTURER,
            ignoreCase = true
        ) || "oppo".equals(
            Build.MANUFACTURER,
            ignoreCase = true
        ) || "EEBBK".equals(Build.MANUFACTURER, ignoreCase = true)
    val isBeforeOreo: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O

    /**
     * Maps the input file name to a .dex name inside optimizedDirectory by replacing the text
     * after the last dot. For example, "feature.apk" gives "feature.dex", "a.b.apk" gives
     * "a.b.dex", "lib" with no dot gives "lib.dex", and a name already ending in .dex is kept.
     * Nothing is created on disk.
     */
    fun resolveDexFile(sourceApk: File, optimizedDirectory: File): File {
        var sourceFileName = sourceApk.name
        if (!(sourceFileName.endsWith(".dex"))) {
            val index = sourceFileName.lastIndexOf(".")
            if (index < 0) {
                sourceFileName = "$sourceFileName.dex"
            } else {
                sourceFileName = sourceFileName.substring(0, index)
                sourceFileName = "$sourceFileName.dex"
            }
        }

        return File(optimizedDirectory, sourceFileName)
    }

    /**
     * Returns true when the type cannot be read (IOException), true for type 1 only if ElfParser can
     * also parse it, and false for every other type.
     */
    fun isOatFileValid(oatFile: File): Boolean {

        val type: Int
        try {
            type = ElfParser.detectType(oatFile)
        } catch (e: IOException) {
            return true
        }


        // 1 marks an ELF file; any other type is treated as invalid
        if (type == 1) {
            var elfParser: ElfParser? = null
            try {
                // Building the parser is the real format check: any Throwable from it counts as
                // not ELF. The finally block closes the parser whether or not it was built.
                elfParser = ElfParser(oatFile)
            } catch (t: Throwable) {
                t.printStackTrace()
                LogRouter.d(
                    LogTag.defaults,
                    "final parallel dex optimizer file is not elf format, return false "
                            + oatFile.name
                )
                return false
            } finally {
                FileUtil.closeSilently(elfParser)
            }
            return true
        }
        return false
    }

    /**
     * Equivalent to SDK_INT >= O, so it is always the opposite of isBeforeOreo.
     */
    val isOreoOrLater: Boolean
        get() = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1

    private var arkRunning:Boolean? = null
    val isArkRunning: Boolean
        get() {
        // Once the cached value is set it is returned, so reflection runs at most once per process
        // even after a failure. It is set to false first so that every caught failure leaves false
        // behind.
        arkRunning?.let { return it }
        arkRunning = false
        try {
            val classLoader = ClassLoader.getSystemClassLoader()
            // The class is looked up through the parent of the system class loader, and
            // isRunningInArk is invoked as a static method with a null receiver.
            val clazz = classLoader.parent.loadClass("com.huawei.ark.app.ArkApplicationInfo")
            val method = clazz.getDeclaredMethod("isRunningInArk")
            method.isAccessible = true
            arkRunning = method.invoke(null) as Boolean
        } catch (e: ClassNotFoundException) {
            LogRouter.e(LogTag.defaults, "class not found exception " + e.message)
        } catch (e: NoSuchMethodException) {
            LogRouter.e(LogTag.defaults, "NoSuchMethodException " + e.message)
        } catch (e: SecurityException) {
            LogRouter.e(LogTag.defaults, "SecurityException " + e.message)
        } catch (e: IllegalAccessException) {
            LogRouter.e(LogTag.defaults, "IllegalAccessException " + e.message)
        } catch (e: InvocationTargetException) {
            LogRouter.e(LogTag.defaults, "InvocationTargetException " + e.message)
        } catch (e: IllegalArgumentException) {
            LogRouter.e(LogTag.defaults, "IllegalArgumentException " + e.message)
        }
        return arkRunning!!
    }
    /**
     * Returns true only when both the given fingerprint and Build.FINGERPRINT are non-null,
     * non-empty and different. A null or empty value on either side, or equal values, give false.
     */
    fun isSystemOta(oldFingerPrint: String?): Boolean {

        var isNoExists = true
        val fingerPrint = Build.FINGERPRINT
        if (oldFingerPrint == null || oldFingerPrint == "" || fingerPrint == null || fingerPrint == "") {
            LogRouter.d(
                LogTag.defaults,
                "fingerprint empty:" + oldFingerPrint + ",current:" + fingerPrint
            )
            isNoExists = false
        }
        else if (oldFingerPrint == fingerPrint) {
            LogRouter.e(LogTag.defaults, "same fingerprint:$fingerPrint")
            isNoExists = false
        } else {
            LogRouter.e(
                LogTag.defaults,
                "system OTA,fingerprint not equal:$oldFingerPrint,$fingerPrint"
            )
            isNoExists = true
        }
        return isNoExists

    }
}
