/*
 * Returns the singleton INSTANCE of a named class. The class is loaded through a ClassLoader
 * cached under the given name, or through Class.forName when no loader is cached for that name.
 */
package com.tencent.wemeet.sdk.module

import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object ModuleClassloaderProvider {

    private val loaderCache = HashMap<String, ClassLoader>()

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    fun getRuntime(name: String, className: String): Any {
        LogRouter.log(6, LogTag.DEFAULT.name, "$name: $className", null, "ModuleClassloaderProvider.kt", "getRuntime", 14)
        // Slash-separated names become dotted class names, for example "com/x/Foo" becomes
        // "com.x.Foo".
        val cname = className.replace("/", ".")
        val clazz = if (loaderCache[name] != null) {
            LogRouter.log(6, LogTag.DEFAULT.name, "use module loader", null, "ModuleClassloaderProvider.kt", "getRuntime", 18)
            loaderCache[name]?.loadClass(cname)
        } else {
            LogRouter.log(6, LogTag.DEFAULT.name, "use app loader", null, "ModuleClassloaderProvider.kt", "getRuntime", 21)
            Class.forName(cname)
        }
        // Reads the static INSTANCE field, so className must declare one, or getField throws
        // NoSuchFieldException. The !! throws if the field holds null.
        return clazz?.getField("INSTANCE")?.get(null)!!
    }

}
