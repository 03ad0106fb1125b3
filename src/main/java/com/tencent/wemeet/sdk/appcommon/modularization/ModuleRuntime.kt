/*
 * Holds one module's Kotlin-side services, bound to a native runtime handle. initFromNative builds
 * the router and navigator services from the config's router mapping and wraps the native service
 * and view-model providers. It then registers this runtime under its name, hands native router and
 * navigator handles to those services, and adds the mapping's schemes to SchemeManager. The first
 * runtime initialized becomes the global app and must be named "app". The getters throw until init
 * has run, and unInitFromNative releases the router and navigator and unregisters the runtime.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.modularization.internal.ModuleRuntimeRegistry
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import org.json.JSONObject

/**
 * Module 运行时
 */
abstract class ModuleRuntime protected constructor(moduleConfig: ModuleConfig) {

    interface ModuleConfig {
        val moduleName: String
        val routerMapping: RouterMapping
        val viewMapping: ViewMapping
    }

    private val moduleConfig: ModuleConfig = moduleConfig

    private var serviceProvider: ServiceProvider? = null
    private var viewModelProvider: ViewModelProvider? = null
    private var routerService: RouterService? = null
    private var navigatorService: NavigatorService? = null

    /**
     * Pairs init with uninit: initFromNative fails its check when this is already true, and
     * unInitFromNative fails when it is false.
     */
    private var initialized = false
        private set

    /**
     * Turns a null service field into ModuleNotInitException carrying this module's name, so a
     * getter called before init, or after uninit, reports which module was not ready.
     */
    private fun <T> T?.getOrThrow(): T {
        return this ?: throw ModuleRuntimeRegistry.ModuleNotInitException(moduleConfig.moduleName)
    }

    fun getRouterService(): RouterService = routerService.getOrThrow()
    internal fun getNavigatorService(): NavigatorService = navigatorService.getOrThrow()
    internal fun getViewModelProvider(): ViewModelProvider = viewModelProvider.getOrThrow()
    internal fun getServiceProvider(): ServiceProvider = serviceProvider.getOrThrow()

    companion object {
        const val MODULE_ASSETS_DIR = "modules"

        const val MODULE_NAME_APP = "app"

        // Assigned only inside initFromNative, by the first runtime to get there, and never
        // cleared by unInitFromNative.
        lateinit var app: ModuleRuntime
            private set

        // Lets callers test before reading app, because reading an unset lateinit property throws.
        internal fun isAppModuleRuntimeSet(): Boolean = ::app.isInitialized

        @JvmStatic
        private external fun nativeGetServiceProvider(nativeRuntime: Long): Long

        @JvmStatic
        private external fun nativeGetViewModelProvider(nativeRuntime: Long): Long

        @JvmStatic
        private external fun nativeGetRouterService(nativeRuntime: Long): Long

        @JvmStatic
        private external fun nativeGetNavigatorService(nativeRuntime: Long): Long

        @JvmStatic
        private external fun nativeGetExtensionViewService(nativeRuntime: Long): Long
    }

    // type -1 selects the router service binding
    fun getService(type: Int): Service = if (type == -1) getRouterServiceBinding() else getServiceProvider().getService(type)

    /**
     * Goes through the service provider, so it needs init to have run even though getRouterService
     * is a separate field.
     */
    fun getRouterServiceBinding(): Service = getServiceProvider().getRouterService()

    private fun getModuleAssetDir(moduleName: String): String {
        return "$MODULE_ASSETS_DIR/$moduleName"
    }

    fun getModuleConfig(): String {
        // Maps the queried locale to a language suffix: "zh-cn" becomes "", "zh-tc" becomes "tc",
        // "en-us" becomes "en", and any other value passes through unchanged.
        var locale = com.tencent.wemeet.sdk.module.ModuleConfig.queryCurrentLocale()
        LogRouter.log(7, LogTag.DEFAULT.name, "query locale: $locale", null, "ModuleRuntime.kt", "getModuleConfig", 53)
        when (locale) {
            "zh-cn" -> locale = ""
            "zh-tc" -> locale = "tc"
            "en-us" -> locale = "en"
        }
        // For module "app" with locale "en-us" this yields name "app", version "1.0", language
        // "en" and asset_dir "modules/app".
        val moduleConfig = JSONObject()
        moduleConfig.put("name", getModuleName())
        moduleConfig.put("version", "1.0")
        moduleConfig.put("language", locale)
        moduleConfig.put("asset_dir", getModuleAssetDir(getModuleName()))
        return moduleConfig.toString()
    }

    private fun initFromNative(name: String, nativeRuntime: Long) {
        check(!initialized) { "module $name already initialized" }
        LogRouter.log(6, LogTag.DEFAULT.name, "module $name init, $this, nativeRuntime: $nativeRuntime", null, "ModuleRuntime.kt", "initFromNative", 73)
        // The fields must be assigned before the getRouterService and getNavigatorService calls
        // below, which would otherwise throw ModuleNotInitException.
        routerService = RouterService(moduleConfig.routerMapping, name)
        navigatorService = NavigatorService(moduleConfig.routerMapping, name)
        serviceProvider = ServiceProvider(nativeGetServiceProvider(nativeRuntime))
        viewModelProvider = ViewModelProvider(nativeGetViewModelProvider(nativeRuntime))
        // The name passed in must match the config's module name; a mismatch throws after the
        // services are already assigned but before registration.
        check(getModuleName() == name)
        ModuleRuntimeRegistry.register(name, this)
        getRouterService().initNativeRouter(Service(nativeGetRouterService(nativeRuntime)))
        getNavigatorService().initNativeNavigator(Service(nativeGetNavigatorService(nativeRuntime)))
        val schemeMap = moduleConfig.routerMapping.SCHEME_MAP
        SchemeManager.addAll(schemeMap)
        // The check runs after the assignment, so a first module not named "app" is still stored
        // as app before the exception is thrown.
        if (!isAppModuleRuntimeSet()) {
            app = this
            check(name == MODULE_NAME_APP)
        }
        // Set last, so any failed check above leaves the runtime marked uninitialized.
        initialized = true
    }

    private fun unInitFromNative(name: String) {
        check(initialized)
        LogRouter.log(6, LogTag.DEFAULT.name, "module $name uninit, $this", null, "ModuleRuntime.kt", "unInitFromNative", 98)
        // Releases the router and navigator before their references are dropped; after this their
        // getters throw again.
        routerService?.unInitRouterService()
        navigatorService?.unInitNavigatorService()
        routerService = null
        navigatorService = null
        viewModelProvider = null
        check(getModuleName() == name)
        ModuleRuntimeRegistry.unregister(name, this)

        initialized = false
    }

    internal fun getModuleName(): String = moduleConfig.moduleName
}
