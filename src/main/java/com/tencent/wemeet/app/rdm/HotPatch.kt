/*
 * Loads native libraries through Tinker hot patching and reports patch lifecycle events. Tinker
 * callbacks set needRestart or needRollback. Once either is set, pausing an allowlisted activity
 * in the main process kills the app processes. Events reported before AppCommonLoadedEvent are
 * queued in cachedReports and replayed when that event arrives. loadLibrary finds a library's file
 * in one of three places, checked in order: the Tinker patch output, a copy in the app's private
 * "lib" dir, then the installed native library dir. It parses the file's ELF NEEDED entries, loads
 * those dependencies depth-first and then the library itself, and records loaded names in
 * loadedLibraries so they are not loaded again.
 */
package com.tencent.wemeet.app.rdm

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import com.tencent.tinker.lib.library.TinkerLoadLibrary
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.wemeet.TinkerWrapper
import com.tencent.wemeet.sdk.BuildConfig
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.app.ApplicationPausedEvent
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.library.LibraryLoader
import com.tencent.wemeet.sdk.library.install.LibraryInstallConfig
import com.tencent.wemeet.sdk.library.install.LibraryInstaller
import com.tencent.wemeet.sdk.library.install.elf.ElfParser
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.tinker.load.HotPatchReportRegistry
import com.tencent.wemeet.sdk.tinker.load.TinkerLoadReporter
import com.tencent.wemeet.sdk.tinker.load.TinkerPatchListener
import com.tencent.wemeet.sdk.tinker.load.TinkerPatchReporter
import com.tencent.wemeet.sdk.tinker.log.TinkerLogger
import com.tencent.wemeet.sdk.util.ProcessUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.FileNotFoundException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

@Suppress("UnsafeDynamicallyLoadedCode")
object HotPatch : TinkerWrapper.ApplyCallback, RollbackRegistry.RollbackCallback {
    /**
     * True only for API levels 21 through 31 inclusive; API 32, for example, gives false.
     */
    val enabled: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= 31

    private var processName = ""

    /**
     * Set by onApplySuccess and never cleared here. Together with needRollback it arms the process
     * kill in onApplicationPaused.
     */
    var needRestart = false
        private set
    var needRollback = false
        private set

    private var appCommonLoaded = false

    /**
     * Matched by exact class, so a subclass of an allowlisted activity does not trigger the kill.
     */
    private var hotPatchRestartActivityAllowlist = setOf<Class<out Activity>>()

    /**
     * Stores the event name and the caller's data only. The tinker ids and timestamp are added on
     * replay, so trigger_event_time is the replay time.
     */
    private val cachedReports = arrayListOf<EventRecord>()

    fun init(application: Application, hotPatchRestartActivityAllowlist: Set<Class<out Activity>>) {
        processName = ProcessUtils.getCurrentProcessName(application)
        this.hotPatchRestartActivityAllowlist = hotPatchRestartActivityAllowlist
        // Passes this object as the RollbackCallback; its onRetreat reports
        // e#hot_patch_rolled_back.
        RollbackRegistry.checkRetreat(this)
    }

    fun receiveUpgradePatch(context: Context, path: String) {
        TinkerWrapper.receiveUpgradePatch(context, path)
    }

    fun receiveRollbackPatch(context: Context, path: String, now: Boolean) {
        TinkerWrapper.rollbackPatch(context, path, now)
        // The "start" record is sent right after the rollback request goes to TinkerWrapper;
        // onPatchRollback sends the matching "end".
        reportWithMsg("e#hot_patch_rolling_back", "start", true)
    }

    override fun onPatchRollback() {
        LogRouter.d(tag = LogTag.defaults, msg = "tinker patch $processName :onPatchRollback")
        needRollback = true
        reportWithMsg("e#hot_patch_rolling_back", "end", true)
    }

    /**
     * onApplySuccess
     * 下载补丁并合成成功
     * @param version
     */
    override fun onApplySuccess(file: String, version: String) {
        LogRouter.d(tag = LogTag.defaults, msg = "tinker patch $processName :onApplySuccess: version = $version")
        needRestart = true
        reportWithMsg("e#hot_patch_apply", file, true)
    }

    /**
     * onApplyFailed
     * 下载补丁后合成失败
     * @param version
     */
    override fun onApplyFailed(file: String, version: String) {
        LogRouter.d(tag = LogTag.defaults, msg = "tinker patch $processName :onApplyFailure: version = $version")
        reportWithMsg("e#hot_patch_apply", file, false)
    }

    override fun onRetreat() {
        report("e#hot_patch_rolled_back")
    }

    fun isTinkerLoaded(context: Context): Boolean {
        return TinkerWrapper.isTinkerLoaded(context)
    }

    /**
     * Called by the default EventBus, which this object registers with in its init block. It runs
     * on every activity pause but only acts in the main process, and only after a patch was
     * applied or rolled back.
     */
    @Subscribe
    fun onApplicationPaused(event: ApplicationPausedEvent) {
        LogRouter.d(
            tag = LogTag.defaults,
            msg = "tinker patch $processName :HotPatch onApplicationPaused: needRestart = $needRestart needRollback:$needRollback} activity = ${event.activity}"
        )
        //热补丁 combine 成功或回滚后需要重启进程

        //仅仅在主进程做杀进程的动作
        if (!ProcessUtils.isMainProcess(AppGlobals.application)) {
            return
        }

        //只有允许列表中的 activity 暂停时才杀进程
        if (needRollback || needRestart) {
            val activity = event.activity.javaClass
            // With needRestart true, pausing an unlisted activity only logs; the process lives on
            // until a listed activity pauses.
            if (!hotPatchRestartActivityAllowlist.contains(activity)) {
                LogRouter.d(tag = LogTag.defaults, msg = "tinker patch paused activity not in allowList")
                return
            }
            LogRouter.d(tag = LogTag.defaults, msg = "tinker patch wemeet process killed by tinker for apply rollback:$needRollback patch:$needRestart")
            // The flags are not reset because the process ends; a new process starts with both
            // false.
            ProcessUtil.instance.killAppProcesses(AppGlobals.application)
        }
    }

    @Subscribe
    fun onAppCommonLoaded(e: AppCommonLoadedEvent) {
        // Set before the replay so each replayed report call goes straight to Statistics.stat
        // instead of being queued again.
        appCommonLoaded = true
        LogRouter.d(tag = LogTag.defaults, msg = "onAppCommonLoaded: cachedReports = ${cachedReports.size}")
        cachedReports.forEach { report(it.eventName, it.data) }
        cachedReports.clear()
    }

    /**
     * A null msg leaves out the "msg" key; suc becomes the string "true" or "false".
     */
    private fun reportWithMsg(event: String, msg: String?, suc: Boolean) {
        val data = mutableMapOf<String, String>()
        msg?.let { data["msg"] = it }
        data["suc"] = "$suc"
        report(event, data)
    }

    internal fun report(event: String, extraData: Map<String, String>? = null) {
        val allData = mutableMapOf<String, String>()
        // The three Tinker fields go in first and extraData is merged after them, so a caller key
        // with the same name overrides them.
        if (appCommonLoaded) {
            allData["tinker_id"] = TinkerWrapper.getTinkerId()
            allData["new_tinker_id"] = TinkerWrapper.getNewTinkerId()
            allData["trigger_event_time"] = System.currentTimeMillis().toString()
            extraData?.let { allData.putAll(it) }
            Statistics.stat(event, allData)
        } else {
            LogRouter.d(tag = LogTag.defaults, msg = "report with app common not loaded")
            cachedReports.add(EventRecord(event, extraData ?: emptyMap()))
        }
    }

    /**
     * Concurrent set of names loaded through the supplied loader or successfully through Tinker.
     * loadLibrary and loadLibDependence check it first and skip names it already holds.
     */
    private val loadedLibraries = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    /**
     * The supplied LibraryLoader is used only when loadByTinkerIfNeeded returns false.
     */
    private fun loadLibraryByType(context: Context, libName: String, realLibLoad: LibraryLoader) {
        //先用 tinker load
        if (loadByTinkerIfNeeded(context, libName)) {
            return
        }

        LogRouter.d(msg = "load library $libName with System")
        realLibLoad.loadLibrary(libName)
        loadedLibraries.add(libName)
    }

    /**
     * Builds the key used in Tinker's libs map: libName "foo" with ABI "arm64-v8a" gives
     * "lib/arm64-v8a/libfoo.so", and "libfoo.so" keeps its name. Returns the full path only if
     * that key exists and the file is present, otherwise "".
     */
    private fun getTinkerFilePath(context: Context, libName: String): String {
        val tinker = Tinker.with(context)
        val abi = "lib/" + getValidAbi()
        val newLibName = if (libName.startsWith("lib")) {
            libName
        } else {
            "lib$libName"
        }
        val regex = if (newLibName.endsWith(".so")) {
            "$abi/$newLibName"
        } else {
            "$abi/$newLibName.so"
        }

        if (tinker.isEnabledForNativeLib() && tinker.isTinkerLoaded) {
            val libs = tinker.tinkerLoadResultIfPresent.libs ?: return ""
            libs.keys.forEach {
                if (it == regex) {
                    val fullLibPath = tinker.tinkerLoadResultIfPresent.libraryDirectory.toString() + "/" + it
                    if (File(fullLibPath).exists()) {
                        return fullLibPath
                    }
                }
            }
        }
        return ""
    }

    /**
     * May return a path where no file exists; loadLibDependence checks for existence.
     */
    private fun getSuitableLibFilePath(context: Context, libName: String): String {
        //如果 tinker 补丁中含有对应的库，就直接使用
        getTinkerFilePath(context, libName).let {
            if (it.isNotBlank()) {
                return it
            }
        }
        //如果已经拷贝过就直接使用
        val filePath = getDataLibFilePatch(context, libName)
        // A copy made before the app was last installed or updated belongs to an older version.
        val updateTime = context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
        // lastModified is 0 for a missing file, so delete is also called when there is nothing to
        // delete, which does no harm. A copy written after the last install or update is kept.
        if (File(filePath).lastModified() < updateTime) File(filePath).delete()
        if (File(filePath).exists()) {
            return filePath
        }
        //如果 data 目录下没有的话，就使用系统库
        val libraryDir = context.applicationInfo.nativeLibraryDir
        val realLibraryDir = if (libraryDir != null && libraryDir.isNotEmpty()) {
            libraryDir
        } else {
            // nativeLibraryDir 为空时使用 files 目录下的 lib 路径
            context.filesDir.toString() + "/" + context.applicationInfo.packageName + "/lib" + "/" + getValidAbi()
        }
        // Adds the lib prefix and .so suffix, unlike the data-dir path, so "foo" resolves to
        // libfoo.so here.
        return "$realLibraryDir/lib$libName.so"
    }

    /**
     * Failures are only logged and leave the file absent, so the retry that follows in
     * loadLibDependence goes to the supplied loader.
     */
    private fun installLibToDataDir(context: Context, libName: String) {
        //拷贝到具体的 data 目录
        val libFile = File(getDataLibFilePatch(context, libName))
        LogRouter.d(msg = "install libName = $libFile")
        try {
            // A bare name such as "foo" is mapped to "libfoo.so".
            val name = if (libName.startsWith("lib") && libName.endsWith(".so")) {
                libName
            } else {
                System.mapLibraryName(libName)
            }
            LibraryInstaller().install(context, Build.SUPPORTED_ABIS, name, libFile, LibraryInstallConfig.getDefault())
        } catch (e: Exception) {
            LogRouter.e(msg = e.message)
        }
    }

    /**
     * The file is named exactly libName, so "foo" gives <dir>/foo and not libfoo.so.
     */
    private fun getDataLibFilePatch(context: Context, libName: String): String {
        //先统一用 getdir 的目录
        return File(getDataLibFileDir(context), libName).absolutePath
    }

    private fun getDataLibFileDir(context: Context): String {
        // getDir creates the directory if needed; Android names it app_lib under the app's data
        // dir.
        return context.getDir("lib", Context.MODE_PRIVATE).absolutePath
    }

    /*
   解析 so 的 NEEDED 依赖，先递归加载依赖，再加载自身
   */
    private fun loadLibDependence(context: Context, libName: String, realLibLoad: LibraryLoader, deep: Int = 1) {
        // Skips libraries already loaded. A cycle among libraries not yet loaded is ended only by
        // the depth limit below.
        if (loadedLibraries.contains(libName)) {
            return
        }

        val filePatch = getSuitableLibFilePath(context, libName)

        LogRouter.d(
            msg = "filePatch = $filePatch"
        )

        // Declared outside the try so the finally block can close it on every path.
        var elfParser: ElfParser? = null
        try {
            val file = File(filePatch)
            if (!file.exists()) {
                LogRouter.w(msg = "$filePatch is not exist")
                throw FileNotFoundException(filePatch)
            }

            elfParser = ElfParser(file)

            val dependence = elfParser.parseNeededDependencies()
            if (dependence.isEmpty()) {
                //没有依赖的库，直接load
                loadLibraryByType(context, libName, realLibLoad)
            } else {
                // 依赖层级过深时停止递归，例如存在循环依赖的情况
                if (deep > 100) {
                    LogRouter.e(
                        msg = "依赖树太深了， 请分析一下， 可能会影响性能问题！！"
                    )
                    // Past depth 100 this library is skipped, not loaded.
                    return
                }
                for (s in dependence) {
                    // Drops three characters at each end, so "libbar.so" becomes "bar". A NEEDED
                    // name shorter than six characters makes substring throw, and the catch only
                    // logs that.
                    val realLibName = s.substring(3, s.length - 3)
                    //加载所有依赖的库, 前缀和后缀需要去除
                    loadLibDependence(context, realLibName, realLibLoad, deep + 1)
                }
                // Runs after every dependency call returns, so dependencies load before the
                // library that needs them.
                loadLibraryByType(context, libName, realLibLoad)
            }
        } catch (e: Exception) {
            LogRouter.e(tag = LogTag.defaults, throwable = e)
            // Only a missing file leads to install and reload. A dependency found in none of the
            // three locations takes this path and ends at the supplied loader. Other failures
            // leave the library unloaded.
            if (e is FileNotFoundException) {
                LogRouter.e(msg = "so 访问出问题, so = $libName")
                installLibToDataDir(context, libName)
                //重新去加载
                loadLibraryByType(context, libName, realLibLoad)
            }
        } finally {
            elfParser?.close()
        }
    }

    /**
     * Always returns true, even when the library was skipped or failed to load.
     */
    fun loadLibrary(context: Context, libName: String, baseLibraryLoader: LibraryLoader): Boolean {
        if (loadedLibraries.contains(libName)) {
            return true
        }
        loadLibDependence(context, libName, baseLibraryLoader)
        return true
    }

    //返回 true ，说明 tinker 在加载处理
    private fun loadByTinkerIfNeeded(context: Context, libName: String): Boolean {
        // Checked before Tinker. A file here is loaded with System.load, and true is returned
        // without adding the name to loadedLibraries.
        val combineDir = "${context.filesDir}/${context.applicationInfo.packageName}/files/lib"
        val libPath = "$combineDir/lib$libName.so"
        val file = File(libPath)
        if (file.exists()) {
            System.load(libPath)
            LogRouter.d(msg = "load library $libName with System")
            return true
        }

        val tinker = Tinker.with(context)
        LogRouter.d(
            msg = "isEnabledForNativeLib: ${tinker.isEnabledForNativeLib()} " +
                    "isTinkerLoaded: ${tinker.isTinkerLoaded} "
        )

        // With native-lib support off or no patch loaded, nothing is reported, and false sends the
        // caller to its own loader.
        if (tinker.isEnabledForNativeLib() && tinker.isTinkerLoaded) {
            val data = mutableMapOf(
                "lib_name" to libName,
                "tinker_enable_native_lib" to tinker.isEnabledForNativeLib().toString(),
                "tinker_loaded" to tinker.isTinkerLoaded.toString(),
            )
            try {
                //.so 的文件等情况比较复杂， 有些的.so不是 libxx.so名字，不是用的 filename
                val path = "lib/" + getValidAbi()
                val loaded = TinkerLoadLibrary.loadLibraryFromTinker(
                    context,
                    path,
                    libName
                )
                val tinkerLoadResult = Tinker.with(context).tinkerLoadResultIfPresent

                LogRouter.d(
                    msg = "load library $path libname: $libName load result : $loaded"
                )
                LogRouter.d(
                    msg = " detail libs: ${tinkerLoadResult.libs} " +
                            "dexDir: ${tinkerLoadResult.dexDirectory} " +
                            "libdir: ${tinkerLoadResult.libraryDirectory}" +
                            "packageconfig: ${tinkerLoadResult.packageConfig} " +
                            "dexes: ${tinkerLoadResult.dexes}"
                )

                // A false result is still reported, with load_by "System", because the caller will
                // load it that way.
                if (!loaded) {
                    //如果 loaded 为 false ，需要使用 System 的去 load
                    data["load_by"] = "System"
                } else {
                    data["load_by"] = "Tinker"
                    LogRouter.d(msg = "load library $libName with Tinker")
                    loadedLibraries.add(libName)
                }

                report("e#hot_patch_load_lib", data)

                return loaded
            } catch (e: Exception) {
                LogRouter.e(msg = "loadLibraryFromTinker error: ${e.printStackTrace()}")
                // After the error report, execution falls through to return false, so the caller
                // still loads the library itself.
                data["load_by"] = "System"
                report("e#hot_patch_load_lib_error", data)
            }
        }
        return false
    }

    /**
     * getTinkerFilePath, loadByTinkerIfNeeded and the files-dir fallback all use this, so they
     * look in the same ABI folder. An empty BuildConfig.ABIS would throw at index 0.
     */
    private fun getValidAbi(): String {
        //CPU_ABI 不在支持列表中时取第一个
        val abis = BuildConfig.ABIS
        if (abis.contains(Build.CPU_ABI)) {
            LogRouter.d(msg = "getValidAbi build abi : ${Build.CPU_ABI}")
            return Build.CPU_ABI
        } else {
            LogRouter.d(msg = "getValidAbi abi: ${BuildConfig.ABIS[0]}")
            return BuildConfig.ABIS[0]
        }
    }

    /**
     * 安装热补丁
     */
    fun installTinker() {
        LogRouter.d(msg = "tinker patch install..")

        // Each reporter, the listener and the logger is built from AppGlobals.application, so that
        // application must already be set when this runs.
        TinkerWrapper.init(
            TinkerLoadReporter(AppGlobals.application),
            TinkerPatchReporter(AppGlobals.application),
            TinkerPatchListener(AppGlobals.application),
            TinkerLogger(),
            this
        )

        HotPatchReportRegistry.addListener(HotPatchReportJava)
    }

    init {
        EventBus.getDefault().register(this)
    }

}
