/*
 * A PathClassLoader that starts with an empty dex path and the system loader as parent; DexLoader
 * installs the given dex files into it during construction. A class missing from those files is
 * loaded from the original app loader. Resources are searched in Object's loader first, then here,
 * then in the app loader.
 */
package com.tencent.wemeet.df.oat

import com.tencent.wemeet.df.loader.util.DexLoader
import dalvik.system.PathClassLoader
import java.io.File
import java.net.URL
import java.util.Enumeration

class TinkerClassLoader(dexPath: String, optimizedDir: File, libraryPath: String?, mOriginAppClassLoader: ClassLoader) :
    PathClassLoader("", libraryPath, ClassLoader.getSystemClassLoader()) {

    private val mOriginAppClassLoader = mOriginAppClassLoader

    companion object Installer {

        /**
         * Splits on ":" and skips empty segments, so "a.dex::b.dex" yields two files. Nothing
         * loads when no file remains. Any failure is printed and swallowed, so construction still
         * succeeds with no dex installed.
         */
        private fun installDexPaths(extensionClassLoader: ClassLoader, dexPaths: String, extensionDexOptPath: File) {
            try {
                val dexPathList: MutableList<File> = ArrayList(16)
                for (path: String in dexPaths.split(":".toRegex())) {
                    if (path.isNotEmpty()) {
                        dexPathList += File(path)
                    }
                }

                if (dexPathList.isNotEmpty()) {
                    DexLoader.load(extensionClassLoader, extensionDexOptPath, dexPathList)
                }
            } catch (thr: Throwable) {
                thr.printStackTrace()
            }
        }
    }


    init {
        installDexPaths(this, dexPath, optimizedDir)
    }

    /**
     * A ClassNotFoundException from this loader's own dex files sends the lookup to the original
     * loader; if that also fails, its exception propagates.
     */
    override fun findClass(name: String): Class<*> {
        var clazz: Class<*>?
        try {
            clazz = super.findClass(name)
        } catch (e: ClassNotFoundException) {
            clazz = null
        }

        if (clazz == null) {
            clazz = mOriginAppClassLoader.loadClass(name)
        }

        return clazz!!
    }

    override fun getResource(name: String): URL? {
        var resourceUrl: URL?

        val systemClassLoader =Any::class.java.classLoader
        resourceUrl = systemClassLoader?.getResource(name)
        if (resourceUrl != null) {
            return resourceUrl
        }
        resourceUrl = findResource(name)
        if (resourceUrl == null) {
            resourceUrl = mOriginAppClassLoader.getResource(name)
        }

        return resourceUrl
    }

    /**
     * Entries stay in the order Object's loader, own dex files, original loader; a null entry is
     * skipped during enumeration.
     */
    override fun getResources(name: String): Enumeration<URL?> {
        val urls = arrayOfNulls<Enumeration<URL?>>(3)

        val systemClassLoader =Any::class.java.classLoader
        urls[0] = systemClassLoader?.getResources(name)
        urls[1] = findResources(name)
        urls[2] = mOriginAppClassLoader.getResources(name)

        return CompoundEnumeration<URL?>(urls)
    }

    /**
     * index only moves forward: for [null, empty, {u}] hasMoreElements stops at 2, so nextElement
     * reads u and then reports no more elements.
     */
    inner class CompoundEnumeration<E>(private val enums: Array<Enumeration<E?>?>) : Enumeration<E?> {
        private var index = 0

        override fun hasMoreElements(): Boolean {
            while (index < enums.size && (enums[index] == null || !enums[index]!!.hasMoreElements())) {
                index++
            }
            return index < enums.size
        }

        override fun nextElement(): E? {
            if (!hasMoreElements()) {
                throw NoSuchElementException();
            }

            return enums[index]!!.nextElement()
        }
    }
}
