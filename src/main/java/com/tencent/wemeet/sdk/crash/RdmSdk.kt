/*
 * Exposes crash reporting and hot patch setup as a singleton that forwards every call to one
 * private implementation. init sets up SdkCrashReport with the channel. It then installs a
 * HotPatchUncaughtExceptionHandler as the default uncaught exception handler and registers the
 * implementation with ExceptionHandlerHolder. initHotPatch and installHotPatch act only when
 * HotPatch is enabled, and initHotPatch also requires the main process.
 */
package com.tencent.wemeet.sdk.crash

import android.app.Application
import com.tencent.wemeet.app.rdm.HotPatch
import com.tencent.wemeet.app.rdm.HotPatchUncaughtExceptionHandler
import com.tencent.wemeet.sdk.SdkCrashReport
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.module.ExceptionHandlerHolder
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object RdmSdk : RdmSdkApi {
    private val instance: RdmSdkApi = RdmSdkImpl()

    override fun init(channelName: String, application: Application) =
        instance.init(channelName, application)

    override fun initHotPatch(app: Application, hotPatchRestartActivityAllowlist: Set<Class<out BaseActivity>>) =
        instance.initHotPatch(app, hotPatchRestartActivityAllowlist)

    override fun installHotPatch() = instance.installHotPatch()

    private class RdmSdkImpl : RdmSdkApi, ExceptionHandlerHolder.ExceptionHandler {
        override fun init(channelName: String, application: Application) {
            LogRouter.log(6, LogTag.DEFAULT.name, "init RdmSDKImpl", null, "RdmSDK.kt", "init", 45)
            SdkCrashReport.init(channelName, application)

            // This replaces any default handler set earlier, and a later call to
            // setDefaultUncaughtExceptionHandler would replace this one.
            Thread.setDefaultUncaughtExceptionHandler(HotPatchUncaughtExceptionHandler())
            ExceptionHandlerHolder.setHandler(this)
        }

        override fun initHotPatch(app: Application, hotPatchRestartActivityAllowlist: Set<Class<out BaseActivity>>) {
            if (ProcessUtils.isMainProcess(app) && HotPatch.enabled) {
                HotPatch.init(app, hotPatchRestartActivityAllowlist)
            }
        }

        override fun installHotPatch() {
            if (HotPatch.enabled) HotPatch.installTinker()
        }

        override fun handle(e: Throwable) {
            CrashExtras.UnsatisfiedLinkExtras.handleAndPutAllExtras(
                CrashExtras.CrashInfo.fromThrowable(e)
            )
            // The same throwable is rethrown after the extras are recorded, so handle never
            // returns normally and the caller sees the original exception.
            throw e
        }
    }
}
