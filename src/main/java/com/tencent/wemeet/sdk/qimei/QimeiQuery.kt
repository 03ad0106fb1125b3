/*
 * Supplies Qimei device identifiers to native code through a query object whose kind is fixed when
 * it is created: a no-op one if the privacy agreement is not granted, otherwise one backed by the
 * Qimei SDK. The real query's init configures the SDK and keeps it in instance, and fetch then
 * stores the native pointer in holder and asks the SDK for the identifiers asynchronously. When
 * the SDK answers, doTriggerCallback hands qimei16 and qimei36 to the native onResult and then
 * disposes, which calls the native onDispose once and clears both fields. fetch returns false
 * until init has set instance.
 */
package com.tencent.wemeet.sdk.qimei

import android.content.Context
import com.tencent.qimei.sdk.IAsyncQimeiListener
import com.tencent.qimei.sdk.IQimeiSDK
import com.tencent.qimei.sdk.Qimei
import com.tencent.qimei.sdk.QimeiSDK
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PlatformExt

/**
 * 获取 Qimei 信息
 * 构造方法抽象化，具体实例的创建由 newInstance 完成
 */
abstract class QimeiQuery {
    companion object {
        /**
         * Zero marks "no native object held"; holder is compared against it before any native call
         * is made.
         */
        private const val NULL_PTR: Long = 0

        // 实例创建方法
        @JvmStatic
        fun newInstance(): QimeiQuery {
            // 如果非隐私合规状态，不发起查询
            return if (AppGlobals.application.isPrivacyAgreementGranted()) {
                // The privacy check runs only here, so a query created before consent stays a
                // dummy even if consent is granted later.
                QimeiQueryJni()
            } else {
                QimeiQueryDummy()
            }

        }
    }

    /**
     * 初始化
     */
    abstract fun init(appKey: String): Boolean

    /**
     * 获取结果，ptr 是C++ 侧对象指针
     */
    abstract fun fetch(ptr: Long): Boolean

    /**
     * 完成回调
     */
    external protected fun onResult(ptr: Long, qimei16: String, qimei32: String)


    /**
     * 对象销毁
     */
    external protected fun onDispose(ptr: Long)

    /**
     * Dummy 实现
     */
    private class QimeiQueryDummy : QimeiQuery() {

        /**
         * 初始化
         */
        override fun init(appKey: String) = false

        /**
         * 获取结果，ptr 是C++ 侧对象指针
         */
        override fun fetch(ptr: Long): Boolean {
            // Returns false without storing ptr, so neither onResult nor onDispose is ever invoked
            // for that pointer.
            return false
        }
    }

    /**
     * 真正的实现
     */
    private class QimeiQueryJni : QimeiQuery() {
        /**
         * Native pointer stored by fetch; dispose resets it to NULL_PTR, which makes later dispose
         * calls skip onDispose.
         */
        private var holder: Long = NULL_PTR
        /**
         * Set by init and cleared by dispose; while it is null, fetch returns false.
         */
        private var instance: IQimeiSDK? = null

        /**
         * 初始化
         * @return true 表示已初化，false 未初始化
         */
        override fun init(appKey: String): Boolean {
            val context = AppGlobals.application as Context
            // One flag switches every identifier source below together, so without consent OAID,
            // IMEI, IMSI, Android ID, MAC and Cid are all disabled.
            val permission = context.isPrivacyAgreementGranted()
            val sdk = QimeiSDK.getInstance(appKey).setAppVersion(PlatformExt.getAppVersion())
            val strategy = sdk.strategy
            strategy.enableOAID(permission)
            strategy.enableIMEI(permission)
            strategy.enableIMSI(permission)
            strategy.enableAndroidId(permission)
            strategy.enableMAC(permission)
            strategy.enableCid(permission)
            if (permission) {
                strategy.setBuildModel(DeviceUtil.instance.deviceModel)
            }
            // Assigned before sdk.init runs, so fetch can proceed even when init returns false.
            instance = sdk
            LogRouter.log(6, LogTag.default.name, "qimei: init with permission $permission, instance = ${instance?.hashCode()}", null, "QimeiQuery.kt", "init", 51)
            return sdk.init(context)
        }

        private fun toPtrString(ptr: Long?): String {
            // Formats the pointer for the log as lowercase hex, so 255 becomes "0xff"; a null
            // input gives "x".
            return ptr?.let { "0x${it.toString(16)}" } ?: "x"
        }

        /**
         * Returns null for zero, so the ?. chains that follow skip the native calls.
         */
        private fun takeIfNotNullPtr(ptr: Long) = ptr.takeIf { it != NULL_PTR }

        /**
         * Shares a lock with doTriggerCallback so that the callback and finalize cannot both pass
         * the holder check and call onDispose twice.
         */
        @Synchronized
        private fun dispose(scene: String) {
            LogRouter.log(6, LogTag.default.name, "qimei: dispose [$scene] instance = ${instance?.hashCode()}, holder_wp = ${toPtrString(holder)}", null, "QimeiQuery.kt", "dispose", 60)
            takeIfNotNullPtr(holder)?.run(this@QimeiQueryJni::onDispose)
            holder = NULL_PTR
            instance = null
        }

        @Synchronized
        private fun doTriggerCallback(result: Qimei) {
            LogRouter.log(6, LogTag.default.name, "qimei: trigger holder_wp = ${toPtrString(holder)}", null, "QimeiQuery.kt", "doTriggerCallback", 70)
            // 发现 holder_wp 有值，执行回调
            takeIfNotNullPtr(holder)?.also {
                LogRouter.log(6, LogTag.default.name, "qimei: result holder_wp = ${toPtrString(holder)}", null, "QimeiQuery.kt", "doTriggerCallback", 72)
            }?.run { onResult(this, result.qimei16, result.qimei36) }
            // Each callback ends with disposal, so one fetch yields at most one onResult, and a
            // later fetch returns false until init runs again.
            dispose("callback")
        }

        /**
         * Fallback release of the native object when no callback arrived before garbage
         * collection.
         */
        protected fun finalize() {
            dispose("finalize")
        }


        /**
         * 发起 qimei 查询，已初始化时返回 true
         * 持有 JNI 层对象的指针，在对象被释放时会回调 JNI 去释放该对象
         */
        override fun fetch(ptr: Long): Boolean {
            instance?.run {
                // Stored before the request is made so that doTriggerCallback finds the pointer
                // when the result is dispatched.
                holder = ptr
                LogRouter.log(6, LogTag.default.name, "qimei: fetch holder = ${toPtrString(ptr)}", null, "QimeiQuery.kt", "fetch", 87)
                getQimei(object : IAsyncQimeiListener {
                    override fun onQimeiDispatch(qimei: Qimei) {
                        doTriggerCallback(qimei)
                    }
                })
                return true
            } ?: return false
        }

    }
}
