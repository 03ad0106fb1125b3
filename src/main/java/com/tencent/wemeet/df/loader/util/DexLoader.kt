package com.tencent.wemeet.df.loader.util

import java.io.File
import java.io.IOException

/**
 * Appends the dex files of apks (or jars and dex files) to a class loader's dex path list, so
 * that the loader finds their classes after its own. optDir receives the optimized dex files.
 */
internal object DexLoader {

    @Throws(Exception::class)
    fun load(classLoader: ClassLoader, optDir: File, files: List<File>) {
        if (files.isEmpty()) {
            return
        }
        val pathList = ReflectionHelper.getField(classLoader.javaClass, "pathList").get(classLoader)
            ?: throw IllegalStateException("no dex path list in $classLoader")
        val suppressed = ArrayList<IOException>()
        val elements = makeElements(pathList, ArrayList(files), optDir, suppressed)
        if (suppressed.isNotEmpty()) {
            throw suppressed[0]
        }
        val dexElementsField = ReflectionHelper.getField(pathList.javaClass, "dexElements")
        val original = dexElementsField.get(pathList) as Array<*>
        val combined = java.lang.reflect.Array.newInstance(
            original.javaClass.componentType!!, original.size + elements.size
        )
        System.arraycopy(original, 0, combined, 0, original.size)
        System.arraycopy(elements, 0, combined, original.size, elements.size)
        dexElementsField.set(pathList, combined)
    }

    /**
     * DexPathList.makePathElements (API 23 on) or makeDexElements (before), both static.
     */
    private fun makeElements(
        pathList: Any, files: ArrayList<File>, optDir: File, suppressed: ArrayList<IOException>
    ): Array<*> {
        val method = try {
            ReflectionHelper.getMethod(
                pathList.javaClass, "makePathElements",
                List::class.java, File::class.java, List::class.java
            )
        } catch (e: NoSuchMethodException) {
            ReflectionHelper.getMethod(
                pathList.javaClass, "makeDexElements",
                ArrayList::class.java, File::class.java, ArrayList::class.java
            )
        }
        return method.invoke(null, files, optDir, suppressed) as Array<*>
    }
}
