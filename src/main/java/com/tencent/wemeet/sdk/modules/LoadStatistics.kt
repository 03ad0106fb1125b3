/*
 * Turns module-loading callbacks into "module_load" reports and error-level log lines.
 * onModuleProgress records a start time per module name for certain states, and
 * onModuleStateChanged then reports the elapsed time since that start, together with state,
 * loader, compile mode and free storage. A progress call must come before the state change for the
 * cost to be measured.
 */
package com.tencent.wemeet.sdk.modules

import android.os.Build
import com.tencent.wemeet.sdk.module.ModuleStateListener
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class LoadStatistics(private val reporter: EventReporter) : ModuleStateListener {

    /**
     * Entries are overwritten, never removed, so cost always counts from the latest qualifying
     * progress call.
     */
    private val loadStartTimes = HashMap<String, Long>()

    override fun onModuleStateChanged(
        moduleName: String, state: Int, loaderType: Int, compileMode: Int, msg: String
    ) {
        val data = HashMap<String, String>().apply {
            put("last_state", "$state")
            put("module_name", moduleName)
            put("loader_type", "$loaderType")
            put("msg", "$msg")
            // For states 20 and 70 the storage query is skipped and -1 is reported.
            put("left_space", if (state == 20 || state == 70) "-1" else "${FileUtil.getAvailableInternalMemorySize()}")
            // For example, a start recorded at 1000 ms and a state change at 1450 ms give a cost
            // of 450, and a module with no recorded start gives -1.
            val costTime = if (loadStartTimes.containsKey(moduleName))
                System.currentTimeMillis() - (loadStartTimes[moduleName] ?: 0) else -1
            put("compile_mode", "$compileMode")
            put("cost", "$costTime")
            put("os_level", Build.VERSION.SDK_INT.toString())
        }
        reporter.report("module_load", data)
        val logTag = LogTag.defaultTag()
        val logMsg = "moduleName = $moduleName, compile_mode = $compileMode , last state = $state, msg = $msg" +
                ", loader loaderType = $loaderType, cost =${data["cost"]}, leftSpace = ${data["left_space"]}"
        LogRouter.log(6, logTag.name, logMsg, null, "LoadStatistics.kt", "onLoadEnd", 41)
    }

    override fun onModuleProgress(name: String, state: Int, loaderType: Int) {
        val logTag = LogTag.defaultTag()
        val logMsg = "moduleName = $name, state = $state, loader loaderType = $loaderType"
        LogRouter.log(6, logTag.name, logMsg, null, "LoadStatistics.kt", "onStateUpdate", 15)
        // States 5, 10 and 30 reset the start time, while 20 or 40 leave it unchanged.
        if (state == 30 || state <= 10) {
            loadStartTimes[name] = System.currentTimeMillis()
        }
    }
}
