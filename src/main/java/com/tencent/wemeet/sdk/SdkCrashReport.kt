/*
 * Sets up crash reporting and supplies the user and build details attached to reports. init takes
 * the channel name and hands the crash library several things in turn: device, user, channel and
 * version values, then a map of extra fields, then the crash callback, and last a private crash
 * folder. putUserInfo can add account details later. Native crashes go to the hot-patch crash
 * handler.
 */
package com.tencent.wemeet.sdk

import android.app.Application
import android.content.Context
import com.tencent.feedback.eup.b_2
import com.tencent.wemeet.TinkerWrapper
import com.tencent.wemeet.app.rdm.HotPatch
import com.tencent.wemeet.app.rdm.HotPatchUncaughtExceptionHandler
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.crash.CrashReporter
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.security.appSettings
import com.tencent.wemeet.sdk.security.DeviceModel
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.BuildInfo
import com.tencent.wemeet.sdk.wmp.PlatformExt
import java.util.regex.Pattern
import kotlin.math.abs

object SdkCrashReport : CrashReporter() {
    /**
     * A native crash has no throwable, so a new Exception with the message native crash is passed
     * in its place.
     */
    override fun onNativeCrash() {
        HotPatchUncaughtExceptionHandler.tinkerPreVerifiedCrashHandler(Exception("native crash"))
    }

    //用于区分多账号 上报
    fun putUserInfo(app: Context, appId: String, appUid: String) {
        // Example: appId a1 and appUid u9 give the combined value a1_u9, which is followed by
        // app_id and app_uid as separate pairs.
        b_2.a(app, "$appId" + "_" + "$appUid")
        b_2.a(app, "app_id", appId)
        b_2.a(app, "app_uid", appUid)
    }

    /**
     * 初始化
     * @param channelName 渠道名
     */
    fun init(channelName: String, application: Application) {
        LogRouter.log(6, LogTag.DEFAULT.name, "init SdkCrashReport", null, "SdkCrashReport.kt", "init", 49)
        val context = application as Context
        b_2.b(context, DeviceUtil.instance.getDeviceId(context))
        b_2.c(context, DeviceModel.modelName);

        // tag puts the user id into a bucket from 0 to 99 by its hash, and 100 marks that no id
        // was found. Example: a hash of -1234 gives abs 1234 and tag 34.
        val uid: String? = resolveUserId(context)
        val tag = if (uid == null) 100 else abs(uid.hashCode()) % 100
        LogRouter.log(6, LogTag.DEFAULT.name, "uid = $uid, tag = $tag", null, "SdkCrashReport.kt", "init", 60)
        b_2.e(context, channelName)
        b_2.a(context, uid)
        // When a Tinker patch is loaded, its id is appended: version 100 with patch p1 gives
        // 100_release_release_2.3.0_p1.
        if (HotPatch.isTinkerLoaded(context)) {
            b_2.d(
                context,
                PlatformExt.getAppVersion()
                    .toString() + "_release_release_2.3.0_" + PlatformExt.getTinkerPatchId().toString()
            )
        } else {
            b_2.d(
                context,
                PlatformExt.getAppVersion()
                    .toString() + "_release_release_2.3.0"
            )
        }
        // 更多需要配置的信息
        val additionalConfigs: Map<String, String> = mapOf(
            "tag" to "$tag",
            "deviceName" to DeviceUtil.instance.bluetoothName,
            "git" to "release_release_2.3.0_" + BuildInfo.getBuildInfo(
                context,
                "commit_id"
            ) + "_" + BuildInfo.getBuildInfo(context, "build_id"),
            "channel" to channelName,
            "qci" to BuildInfo.getBuildInfo(
                context,
                "qci_build_id"
            ),
            "tinker_id" to TinkerWrapper.getTinkerId(),
            "new_tinker_id" to TinkerWrapper.getNewTinkerId(),
            "deviceModel" to filterPushUserDataStr(DeviceUtil.instance.deviceModel),
            "manufacturer" to filterPushUserDataStr(DeviceUtil.instance.manufacturer)
        )

        for ((key, value) in additionalConfigs) {
            b_2.a(context, key, value)
        }
        // Passes the non-production flag, which is false for the fixed publish_release build.
        b_2.a(BuildVariant.isNonProductionBuild(), false)
        LogRouter.log(
            7, LogTag.DEFAULT.name, "init CrashSDK tag=$tag , uid=$uid patch_id=${PlatformExt.getTinkerPatchId()}",
            null, "SdkCrashReport.kt", "init", 91
        )

        val applicationContext: Context = application.getApplicationContext()
        b_2.a(applicationContext, createCrashCallback(), null, ProcessUtils.isMainProcess(application), null)
        //设置 crash 文件夹路径
        var crashReportsDir =
            applicationContext.getDir("tomb", Context.MODE_PRIVATE)
        var crashReportsPath: String = crashReportsDir.getAbsolutePath()
        b_2.a(
            AppGlobals.application.getApplicationContext(),
            crashReportsPath,
            true
        )
        com.tencent.feedback.a.a_2.a(applicationContext)
    }


    /**
     * Keeps only ASCII letters, digits and underscores, because the nested [0-9] joins the class.
     * For example, Pixel 7-Pro becomes Pixel7Pro. If matching throws, the input is returned
     * unchanged.
     */
    private fun filterPushUserDataStr(str: String): String {
        return try {
            Pattern.compile("[^a-zA-Z[0-9]_]+").matcher(str).replaceAll("").trim()
        } catch (e: Exception) {
            LogRouter.log(
                3, LogTag.DEFAULT.name, "filter push user data string name str error: ${e.message}", null,
                "SdkCrashReport.kt", "filterPushUserDataStr", 118
            )
            str
        }
    }

    /**
     * A stored user_id wins. Without one, device id d1 gives device_d1, and an empty device id
     * gives null.
     */
    private fun resolveUserId(context: Context): String? {
        val uuid = DeviceUtil.instance.getDeviceId(context)
        val defaultUserId = if (uuid.isEmpty()) {
            null
        } else {
            "device_$uuid"
        }
        val settings = context.appSettings
        return settings.getString("user_id", defaultUserId)
    }
}
