/*
 * Sets up the QAPM monitoring SDK and holds the feature flags that gate its sampling scenes. init
 * reads three boolean settings, passes identity, version and log level to QAPM as numbered
 * properties, and starts a scene whose mode is built from those flags; it then switches on
 * activity leak handling. The flags live in this object and later decide whether the drop-frame
 * scene methods do anything, so init must run before them. The launch timing methods log the task
 * and then delegate to QAPMHelper.
 */
package com.tencent.wemeet.app.qapm

import android.content.Context
import com.tencent.qapmsdk.QAPM
import com.tencent.qapmsdk.base.listener.IUploadResultListener
import com.tencent.qapmsdk.base.meta.UploadResultMeta
import com.tencent.qapmsdk.memory.leakdetect.ActivityLeakSolution
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.security.appSettings
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PlatformExt

object QAPMController {
    /**
     * The three setting key names are private constants, readable elsewhere only through their
     * getters.
     */
    private const val LOOPER_KEY = "enable_qapm_model_looper"
    fun getLooperKey(): String {
        return LOOPER_KEY
    }
    private const val DROP_FRAME_KEY = "enable_qapm_model_drop_frame"
    fun getDropFrameKey():String{
        return DROP_FRAME_KEY
    }

    private const val MEMORY_CEILING_KEY = "enable_qapm_model_memory_ceiling"

    fun getMemoryCeilingKey():String{
        return MEMORY_CEILING_KEY
    }
    /**
     * All three flags stay false until init runs, so scene calls made earlier are skipped.
     */
    private var enableModelLooper = false
    private var enableDropFrame = false
    private var enableMemoryCeiling = false

    fun init(context: Context, uuid: String) {
        LogHelper.error(
            "PrivacyTrack QAPM init",
            "QAPMController.kt",
            "init",
            32
        )

        QAPM.setProperty(201, false)

        // A setting that has never been stored counts as enabled, because the default passed to
        // getBoolean is true.
        enableModelLooper = context.applicationContext.appSettings.getBoolean(LOOPER_KEY, true)
        enableDropFrame = context.applicationContext.appSettings.getBoolean(DROP_FRAME_KEY, true)
        enableMemoryCeiling = context.applicationContext.appSettings.getBoolean(MEMORY_CEILING_KEY, true)
        LogRouter.log(
            6,
            LogTag.defaults.name,
            "wemeet_qapm ,  enableModelLooper = ${enableModelLooper}" + ",enableDropFrame =${enableDropFrame}",
            null,
            "QAPMController.kt",
            "init",
            38
        )
        QAPM.setProperty(109, context.applicationContext)
        QAPM.setProperty(101, "")
        QAPM.setProperty(104, uuid)
        // Set here from stored data and replaceable later through setUserId.
        QAPM.setProperty(102, getSavedUserId(context))
        // Non-production builds add a "_DEBUG" suffix to the version and use the debug level;
        // production builds keep the plain version and the warn level.
        if (BuildVariant.isNonProductionBuild()) {
            QAPM.setProperty(103, PlatformExt.getAppVersion() + "_DEBUG")
            QAPM.setProperty(105, QAPM.LevelDebug)
        } else {
            QAPM.setProperty(103, PlatformExt.getAppVersion())
            QAPM.setProperty(105, QAPM.LevelWarn)
        }
        QAPM.setProperty(119, UploadResultListener())
        // The scene is chosen only after the flags are read, because setQAPMSceneMode depends on
        // them.
        setQAPMSceneMode()
        enableLeakSolution()
    }


    /**
     * Returns a new list that holds every element not equal to excludeNum and leaves the input
     * list unchanged; for example [1, 2, 1, 3] with excludeNum 1 gives [2, 3].
     */
    fun excludeValue(array: ArrayList<Int>, excludeNum: Int): ArrayList<Int> {
        val newList = arrayListOf<Int>()
        for (item in array) {
            if (item != excludeNum) {
                newList.add(item)
            }
        }
        return newList
    }

    /**
     * 设置qapm场景化采样策略
     */
    private fun setQAPMSceneMode() {
        // Non-production builds ignore the flags and start a single scene with ModeAll xor
        // ModeCrash xor ModeANR.
        if(BuildVariant.isNonProductionBuild()){
            QAPM.beginScene("SCENE_ALL", (QAPM.ModeAll xor QAPM.ModeCrash xor QAPM.ModeANR) )
            return
        }
        // When all three flags are off, no scene is started at all, not even one based on
        // ModeStable.
        if(!enableModelLooper && !enableDropFrame && !enableMemoryCeiling){
            return
        }

        // These are the modes folded into ModeStable below; enabled flags remove their own modes.
        // ModeCeiling is not in this list and is handled separately at the end.
        var disableList = arrayListOf<Int>(QAPM.ModeLooper,QAPM.ModeCrash,QAPM.ModeANR,QAPM.ModeDropFrame,QAPM.ModeResource)

        LogRouter.log(
            6,
            LogTag.defaults.name,
            "wemeet_qapm，disableList start = $disableList",
            null,
            "QAPMController.kt",
            "setQAPMSceneMode",
            100
        )
        if(enableModelLooper){
            disableList = excludeValue(disableList,QAPM.ModeLooper)
        }
        if(enableDropFrame){
            disableList = excludeValue(disableList,QAPM.ModeDropFrame)
        }
        LogRouter.log(
            6,
            LogTag.defaults.name,
            "wemeet_qapm，disableList end = $disableList",
            null,
            "QAPMController.kt",
            "setQAPMSceneMode",
            110
        )
        // Each remaining mode is xor-ed into ModeStable. Example: with looper on and drop frame
        // off, the list is [ModeCrash, ModeANR, ModeDropFrame, ModeResource], so lastModel =
        // ModeStable xor ModeCrash xor ModeANR xor ModeDropFrame xor ModeResource.
        var lastModel = QAPM.ModeStable
        for (item in disableList){
            lastModel = lastModel xor item
        }

        LogRouter.log(
            6,
            LogTag.defaults.name,
            "wemeet_qapm，last model = $lastModel",
            null,
            "QAPMController.kt",
            "setQAPMSceneMode",
            116
        )
        QAPM.beginScene("SCENE_ALL", lastModel)
        LogRouter.log(
            6,
            LogTag.defaults.name,
            "wemeet_qapm，enableMemoryCeiling = $enableMemoryCeiling",
            null,
            "QAPMController.kt",
            "setQAPMSceneMode",
            118
        )
        // This second beginScene uses the same scene name and passes only ModeCeiling.
        if(enableMemoryCeiling){
            QAPM.beginScene("SCENE_ALL", QAPM.ModeCeiling)
        }


    }

    /**
     * 启动耗时Task 开始
     * @param taskName
     */
    fun appLaunchBeginTask(taskName: String) {
        LogRouter.log(
            7,
            LogTag.defaults.name,
            StartupMonitor.getTag() + ", BeginTask: $taskName",
            null,
            "QAPMController.kt",
            "appLaunchBeginTask",
            125
        )
        QAPMHelper.appLaunchBeginTask(taskName)
    }

    /**
     * 启动耗时Task 结束
     * @param taskName
     */
    fun appLaunchEndTask(taskName: String) {
        LogRouter.log(
            7,
            LogTag.defaults.name,
            StartupMonitor.getTag() + ", EndTask: $taskName",
            null,
            "QAPMController.kt",
            "appLaunchEndTask",
            130
        )
        QAPMHelper.appLaunchEndTask(taskName)
    }

    /**
     * 启动耗时结束
     */
    fun appLaunchEnd() {
        LogRouter.log(
            6,
            LogTag.defaults.name,
            StartupMonitor.getTag() + ", appLaunchEnd",
            null,
            "QAPMController.kt",
            "appLaunchEnd",
            135
        )
        QAPMHelper.appLaunchEnd()
    }

    /**
     * Without privacy consent a fixed placeholder is returned. With consent, the stored "user_id"
     * setting is used, and the fallback is "device_" plus the device id, or "" when the device id
     * is empty.
     */
    private fun getSavedUserId(context: Context): String {
        if (!context.isPrivacyAgreementGranted()) {
            LogRouter.log(6, LogTag.defaults.name, "Privacy agreement is not granted!", null, "QAPMController.kt", "getSavedUserId", 142)
            // 隐私合规，没有 granted，则这里使用一个隐私合规的 default 值
            return "default_user"
        }

        val deviceId = DeviceUtil.getDeviceId(context)
        val defaultUserId = if (deviceId.isNotEmpty()) "device_$deviceId" else ""
        val userId = context.appSettings.getString("user_id", defaultUserId)
        // A null from getString also falls back to the device-based id.
        return userId ?: defaultUserId
    }

    /**
     * 设置userid
     */
    fun setUserId(userId: String) {
        // Overwrites the user id property that init set from getSavedUserId.
        QAPM.setProperty(102, userId)
    }

    /**
     * Forwards each upload result's apmIdentify and its plugin, as a string, to
     * QAPMHelper.reportToHetuSystem.
     */
    class UploadResultListener : IUploadResultListener {
        override fun onResult(resultMeta: UploadResultMeta) {
            //投递给HetuSystem
            QAPMHelper.reportToHetuSystem(resultMeta.apmIdentify, resultMeta.plugin.toString())

        }


    }

    /**
     * 开始丢帧检测场景
     */
    fun beginDropFrameScene(sceneName: String) {
        // Does nothing unless the drop-frame flag read in init is true.
        if (enableDropFrame) {
            LogRouter.log(
                6,
                LogTag.defaults.name,
                "wemeet_qapm , beginScene:$sceneName ",
                null,
                "QAPMController.kt",
                "beginDropFrameScene",
                179
            )
            QAPM.beginScene(sceneName, QAPM.ModeDropFrame)
        }

    }

    /**
     * 结束丢帧检测场景
     */
    fun endDropFrameScene(sceneName: String) {
        // Checks the same flag as beginDropFrameScene. Because that flag changes only in init,
        // begin and end calls for a scene stay paired.
        if(enableDropFrame) {
            LogRouter.log(
                6,
                LogTag.defaults.name,
                "wemeet_qapm , endScene:$sceneName ",
                null,
                "QAPMController.kt",
                "endDropFrameScene",
                186
            )
            QAPM.endScene(sceneName, QAPM.ModeDropFrame)
        }
    }

    // 开启LeakSolution功能
    private fun enableLeakSolution() {
        // Runs for every build type, regardless of the flags.
        ActivityLeakSolution.setSwitchLeakSolution(true)
    }

}
