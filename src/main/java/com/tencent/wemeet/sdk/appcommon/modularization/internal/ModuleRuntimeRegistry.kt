/*
 * Holds module runtimes by name in one process-wide map. register refuses a name that is already
 * present. unregister requires the name to be present. getOrThrow raises ModuleNotFoundException
 * for unknown names.
 */
package com.tencent.wemeet.sdk.appcommon.modularization.internal

import android.os.Build
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object ModuleRuntimeRegistry {
    private val modules = HashMap<String, ModuleRuntime>()

    /**
     * Returns a copy of the current names, so later register calls do not change a list already
     * returned.
     */
    internal val moduleNames: List<String>
        get() = modules.keys.toList()

    fun register(name: String, runtime: ModuleRuntime) {
        val tag = LogTag.DEFAULT
        LogRouter.log(6, tag.name, "name = $name, runtime = $runtime", null, "ModuleRuntimeRegistry.kt", "register", 18)
        // check throws IllegalStateException for a duplicate name, so a module must be
        // unregistered before it can register again.
        check(!modules.containsKey(name))
        modules[name] = runtime
    }

    fun unregister(name: String, runtime: ModuleRuntime) {
        val tag = LogTag.DEFAULT
        LogRouter.log(6, tag.name, "name = $name, runtime = $runtime", null, "ModuleRuntimeRegistry.kt", "unregister", 24)
        check(modules.containsKey(name))
        // On API 24 and above, the two-argument remove deletes the entry only if it maps to this
        // runtime. Below that, the entry is removed by name alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            modules.remove(name, runtime)
        } else {
            modules.remove(name)
        }
    }

    fun getOrThrow(name: String): ModuleRuntime {
        return modules[name] ?: throw ModuleNotFoundException(name)
    }

    internal class ModuleNotFoundException(name: String) : RuntimeException("module '${name}' not found")
    internal class ModuleNotInitException(name: String) : RuntimeException("module '${name}' not init")
}
