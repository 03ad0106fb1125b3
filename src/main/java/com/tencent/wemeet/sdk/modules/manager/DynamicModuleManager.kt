/*
 * Installs modules through the Play Core split-install API and passes the install session updates
 * on to the base ModuleManager's state and progress notifications. Modules reported as loaded,
 * requested by key or updated all go through installModules. That method records a ModuleEntry in
 * moduleInfos for each module and starts one install request covering them. Results arrive later
 * in the split listener, which is attached only when a state listener is first registered.
 */
package com.tencent.wemeet.sdk.modules.manager

import android.content.Context
import com.google.android.play.core.install.SplitInstallManager
import com.google.android.play.core.install.SplitInstallManagerFactory
import com.google.android.play.core.install.SplitInstallRequest
import com.google.android.play.core.install.SplitInstallStateUpdatedListener
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.module.ModuleDirectory
import com.tencent.wemeet.sdk.module.ModuleEntry
import com.tencent.wemeet.sdk.module.ModuleManager
import com.tencent.wemeet.sdk.module.ModuleMetaData
import com.tencent.wemeet.sdk.module.ModuleStateListener
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File
import java.io.IOException

internal class DynamicModuleManager : ModuleManager() {

    /**
     * Created in init from the application context, and shared by every install request and the
     * listener registration.
     */
    private val splitInstallManager: SplitInstallManager

    /**
     * Only the first call attaches the split listener; later calls find it already set and add
     * just the base listener.
     */
    override fun registerStateListener(listener: ModuleStateListener) {
        super.registerStateListener(listener)
        registerSplitStateListener()
    }

    init {
        splitInstallManager = SplitInstallManagerFactory.create(AppGlobals.getApplication().applicationContext)
    }

    override fun onModulesLoaded(modules: List<ModuleMetaData>) {
        installModules(modules, false, null)
    }

    /**
     * Every module in the list has its moduleInfos entry replaced before the single request is
     * sent, so a repeated name overwrites the earlier entry. The second ModuleEntry argument is 30
     * when startLoadImmediately is true and 10 otherwise, and destPath is stored with the entry.
     */
    private fun installModules(modules: List<ModuleMetaData>, startLoadImmediately: Boolean, destPath: File?) {
        val builder = SplitInstallRequest.newBuilder()
        for (module in modules) {
            builder.addModule(module.moduleName)
            moduleInfos[module.moduleName] = ModuleEntry(module, if (startLoadImmediately) 30 else 10, destPath)
            LogRouter.log(6, LogTag.DEFAULT.name, "dynamic loader install dynamic module $module", null, "DynamicModuleManagerImpl.kt", "installOrLoad", 92)
        }
        LogRouter.log(6, LogTag.DEFAULT.name, "modules.size = ${modules.size}", null, "DynamicModuleManagerImpl.kt", "installOrLoad", 94)
        // One install request carries all the modules added above.
        splitInstallManager.startInstall(builder.build())
    }

    /**
     * Returns the canonical path of the module's directory when that directory exists and lists at
     * least one entry, and an empty string otherwise. Example: the directory is missing, so
     * needInstall becomes true, an install is queued with File(path) as its destination, and the
     * caller gets an empty string.
     */
    override fun resolveModuleKey(path: String, name: String, version: String): String {
        LogRouter.log(6, LogTag.DEFAULT.name, "dynamic loader install $path, $name, $version", null, "DynamicModuleManagerImpl.kt", "install", 100)
        var ret = ""
        val metaData = ModuleMetaData(name, version)
        val file = resolveModuleDir(AppGlobals.getApplication(), metaData)
        try {
            var needInstall = false
            // A null listing means the path is not a directory or could not be read; it counts as
            // not installed, the same as a missing directory.
            if (!file.exists() || file.list() == null) {
                needInstall = true
            } else {
                if (file.list().isNotEmpty()) {
                    LogRouter.log(6, LogTag.DEFAULT.name, "install module $name , $file has installed", null, "DynamicModuleManagerImpl.kt", "install", 105)
                    // canonicalPath can throw IOException, which the catch below handles instead
                    // of returning a path.
                    ret = file.canonicalPath
                } else {
                    needInstall = true
                }
            }
            if (needInstall) {
                installModules(listOf(metaData), false, File(path))
                LogRouter.log(4, LogTag.DEFAULT.name, "install module $name , $file not ready", null, "DynamicModuleManagerImpl.kt", "install", 109)
            }
        } catch (close: IOException) {
            close.printStackTrace()
            // A failure reports state 10 with the exception message, or with a fallback naming the
            // directory when the message is null. The method still returns the empty string.
            notifyModuleState(name, 10, 1, 0, close.message ?: "get canonicalPath fail, path = $file")
        }
        return ret
    }

    private fun resolveModuleDir(context: Context, metaData: ModuleMetaData): File {
        // The directory depends only on the module name and the fixed value 9; the version in
        // metaData is not used here.
        return ModuleDirectory.getModuleDir(context, metaData.name, 9)
    }

    /**
     * Only a name already in moduleInfos is installed again, with startLoadImmediately true and
     * the given path as its destination. The stored metadata is reused, so the entry is rewritten
     * with the same metadata.
     */
    override fun handleModuleUpdate(name: String, path: String) {
        LogRouter.log(6, LogTag.DEFAULT.name, "dynamic loader install dynamic module $name $path", null, "DynamicModuleManagerImpl.kt", "startLoad", 125)
        if (moduleInfos.containsKey(name)) {
            val entry = moduleInfos[name]!!
            installModules(listOf(entry.metaData), true, File(path))
        } else {
            LogRouter.log(1, LogTag.DEFAULT.name, "module $name not installed !", null, "DynamicModuleManagerImpl.kt", "startLoad", 129)
            // An unknown name is reported with state 30 and no install is started.
            notifyModuleState(name, 30, 1, 0, "module $name not installed !")
        }
    }

    private var splitStateListener: SplitInstallStateUpdatedListener? = null

    private fun registerSplitStateListener() {
        // The null check keeps a single listener attached to splitInstallManager, however many
        // times state listeners register.
        if (splitStateListener == null) {
            splitStateListener = SplitInstallStateUpdatedListener { splitInstallSessionState ->
                val sessionId = splitInstallSessionState.sessionId
                val state = splitInstallSessionState.status
                LogRouter.log(6, LogTag.DEFAULT.name, "dynamic loader load module status = ${splitInstallSessionState.status}, error = ${splitInstallSessionState.errorCode}, $splitInstallSessionState", null, "DynamicModuleManagerImpl.kt", "onStateUpdate", 28)
                // Statuses other than 0, 4, 5 and 6 are only logged. Each branch sends the one
                // session update to every module name in it, passing the session id and the
                // session's string form as detail.
                when (state) {
                    0 -> {
                        val errorCode = splitInstallSessionState.errorCode
                        for (name in splitInstallSessionState.moduleNames) {
                            // error codes in this state are offset by 100
                            if (errorCode > 100) {
                                // Example: errorCode 105 is reported as state 5 for each module in
                                // the session.
                                notifyModuleState(name, errorCode - 100, 1, sessionId, splitInstallSessionState.toString())
                            } else {
                                // Codes of 100 or below are sent as progress instead, with the
                                // same 100 subtracted.
                                notifyModuleProgress(name, errorCode - 100, 1)
                            }
                        }
                    }
                    5 -> {
                        for (name in splitInstallSessionState.moduleNames) {
                            // Status 5 reports state 20 for each module and passes no error code.
                            notifyModuleState(name, 20, 1, sessionId, splitInstallSessionState.toString())
                        }

                    }
                    6 -> {
                        for (name in splitInstallSessionState.moduleNames) {
                            // Status 6 passes the raw errorCode, without the 100 offset used for
                            // status 0.
                            notifyModuleState(name, splitInstallSessionState.errorCode, 1, sessionId, splitInstallSessionState.toString())
                        }

                    }
                    4 -> {
                        val errorCode = splitInstallSessionState.errorCode
                        for (name in splitInstallSessionState.moduleNames) {
                            // Status 4 passes errorCode as the progress value.
                            notifyModuleProgress(name, errorCode, 1)
                        }
                    }
                }
            }

            LogRouter.log(6, LogTag.DEFAULT.name, "dynamic loader registerListener", null, "DynamicModuleManagerImpl.kt", "registerSplitStateLister", 71)
            splitInstallManager.registerListener(splitStateListener)
        }
    }
}
