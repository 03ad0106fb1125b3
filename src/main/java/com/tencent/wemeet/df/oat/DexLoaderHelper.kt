/*
 * Builds an extra class loader over a list of dex files and chains it to an app's existing loader.
 * inject takes the class loader from the context and hands it to createClassLoader. That method
 * reads the loader's BaseDexClassLoader pathList by reflection and reuses its native library
 * directories. It joins the dex paths and the library directories into separator-delimited
 * strings, then builds either a DelegateLastClassLoader or a TinkerClassLoader. findField walks up
 * the superclass chain so that private fields can be reached.
 */
package com.tencent.wemeet.df.oat

import android.content.Context
import android.os.Build
import dalvik.system.DelegateLastClassLoader
import java.io.File
import java.lang.reflect.Field

class DexLoaderHelper {

    companion object Injector {

        /**
         * The context's class loader must extend BaseDexClassLoader, because its pathList field is
         * read reflectively and the read fails for any other loader type.
         */
        fun inject(
            context: Context, dexOptDir: File, delegateLastClassLoader: Boolean, dexPaths: List<String>
        ) {
            val currentClassLoader = context.classLoader

            createClassLoader(currentClassLoader, dexOptDir, delegateLastClassLoader, dexPaths)
        }

        private fun createClassLoader(
            originClassloader: ClassLoader, optimizedDirectory: File, delegateLastClassLoader: Boolean, dexPaths: List<String>
        ): ClassLoader {
            // Passing false looks the class up through the original loader without running its
            // static initializers.
            val baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader", false, originClassloader)

            // Retrieve original pathList.
            val pathListField = findField(baseDexClassLoaderClass, "pathList")
            val originPathList = pathListField.get(originClassloader)

            // Joins the dex paths with File.pathSeparator, which is ":" on Android, so ["a.dex",
            // "b.dex"] becomes "a.dex:b.dex" and an empty list becomes an empty string.
            val dexPathSB = StringBuilder()
            for (i in dexPaths.indices) {
                if (i > 0) {
                    dexPathSB.append(File.pathSeparator)
                }
                dexPathSB.append(dexPaths[i])
            }
            val dexPath = dexPathSB.toString()

            // The field's declared type is checked because it can be either an array or a List;
            // both forms are turned into a List<File>.
            val nativeLibraryDirectoriesField = findField(originPathList.javaClass, "nativeLibraryDirectories")
            val originNativeLibraryDirectories =
                if (nativeLibraryDirectoriesField.type.isArray) (nativeLibraryDirectoriesField.get(originPathList) as Array<*>).map { it as File }
                else (nativeLibraryDirectoriesField.get(originPathList) as List<*>).map { it as File }

            val libraryPathSb = StringBuilder()
            var isFirstItem = true
            // Same joining rule as for the dex paths, but each entry is the directory's absolute
            // path.
            for (libDir: File in originNativeLibraryDirectories) {
                if (isFirstItem) {
                    isFirstItem = false
                } else {
                    libraryPathSb.append(File.pathSeparator)
                }
                libraryPathSb.append(libDir.absolutePath)
            }
            val libraryPath = libraryPathSb.toString()

            // Create the extended class loader with right parameters.
            val extendedClassLoader: ClassLoader =
                if (delegateLastClassLoader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // DelegateLastClassLoader checks the boot classes first, then its own dex
                    // path, and only then its parent. Swapping the parent from the system loader
                    // to the original loader makes the app's loader the last fallback.
                    val delegateLastClassLoaderClass = DelegateLastClassLoader(
                        dexPath, libraryPath, ClassLoader.getSystemClassLoader()
                    )

                    val parentField = ClassLoader::class.java.getDeclaredField("parent")
                    parentField.isAccessible = true
                    parentField.set(delegateLastClassLoaderClass, originClassloader)

                    delegateLastClassLoaderClass
                } else {
                    // optimizedDirectory is used only on this branch; the original loader becomes
                    // the fallback for classes this loader's dex files lack.
                    TinkerClassLoader(dexPath, optimizedDirectory, libraryPath, originClassloader)
                }

            // Below Android O, point the path list's definingContext at the new class loader.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val definingContext = findField(originPathList.javaClass, "definingContext")
                definingContext.set(originPathList, extendedClassLoader)
            }

            return extendedClassLoader
        }

        /**
         * getDeclaredField sees only the fields a class declares itself. Any Throwable moves the
         * search up one superclass, and failing at Object ends the search with
         * NoSuchFieldException. A found field is made accessible before it is returned.
         */
        private fun findField(originClazz: Class<*>, fieldName: String): Field {
            var currClazz: Class<*> = originClazz
            while (true) {
                try {
                    val field = currClazz.getDeclaredField(fieldName)
                    field.isAccessible = true
                    return field
                } catch (thr: Throwable) {
                    if (currClazz == Any::class.java) {
                        throw NoSuchFieldException("Cannot find field $fieldName in class ${originClazz.name} and its super classes.")
                    }
                    currClazz = currClazz.superclass
                }
            }
        }
    }
}
