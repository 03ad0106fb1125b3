/*
 * Sends statistics events to native code as a Variant map of the event key and its data, and holds
 * sticky events until the app common layer has loaded. The object registers on the default
 * EventBus when first used. The sticky AppCommonLoadedEvent sets the loaded flag, drains the queue
 * under the lazyEvents lock, unregisters and replays what was queued. Before loading, non-sticky
 * events are only logged and dropped. setParams and notifyCustomRouter call through without
 * checking the flag.
 */
package com.tencent.wemeet.sdk.appcommon

import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.JvmStatic

/**
 * 事件统计.
 */
internal object Statistics {
    const val TAG = "Statistics"

    const val KEY_STAT_EVENT = "statistics_event"
    const val KEY_STAT_DATA = "stat_data"
    const val ROUTER_SCHEME_SYSTEM = "wecalendar://page/android/system/"

    // APP层地基模块是否加载
    @Volatile
    private var mAppCommonLoaded = false

    // 地基模块加载前缓存的 sticky 事件，加载后统一上报
    private val lazyEvents = ArrayList<LazyEvent>()

    /**
     * Because the subscriber is sticky, registering here delivers an AppCommonLoadedEvent that was
     * posted before this object was first used.
     */
    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppCommonLoadedEvent(event: AppCommonLoadedEvent) {
        LogRouter.log(6, LogTag.defaultTag().name(), "AppCommonLoadedEvent $event", null, "Statistics.kt", "onAppCommonLoadedEvent", 38)
        // The flag is set and the snapshot taken under the same lock that stat uses. So every
        // sticky event is either in this snapshot or sent directly by stat, and none is left
        // stranded in the queue.
        val events = synchronized(lazyEvents) {
            mAppCommonLoaded = true
            ArrayList(lazyEvents).also { lazyEvents.clear() }
        }
        EventBus.getDefault().unregister(this)
        // Replayed outside the lock, in the order the events were queued.
        events.forEach { statInternal(Variant.ofMap(KEY_STAT_EVENT to it.key, KEY_STAT_DATA to Variant.ofMap(it.data))) }
    }

    private fun statInternal(params: Variant.Map) {
        nativeHandle(params.variant.nativePtr())
    }

    /**
     * 进行统计打点，库未加载时缓存，待加载后再上报
     */
    fun statSticky(
        eventKey: String,
        params: Map<String, Any?> = LinkedHashMap(),
    ) {
        stat(eventKey, params, true)
    }

    /**
     * 进行统计打点
     * @param eventKey key，开发时需要确保调用时，key已统一定义
     * @param params 统计参数，默认为空的map
     * @param sticky 库未加载时是否缓存，待加载后再上报
     */
    fun stat(
        eventKey: String,
        params: Map<String, Any?> = LinkedHashMap(),
        sticky: Boolean = false,
    ) {
        LogRouter.log(7, LogTag.defaultTag().name(), "key=$eventKey, data=$params", null, "Statistics.kt", "stat", 56)
        if (!mAppCommonLoaded) {
            if (sticky) {
                // Rechecks the flag under the lock: if loading finished after the check above,
                // nothing is queued, queued is false and the event is sent at once below.
                val queued = synchronized(lazyEvents) { !mAppCommonLoaded && lazyEvents.add(LazyEvent(eventKey, params)) }
                if (!queued) statInternal(Variant.ofMap(KEY_STAT_EVENT to eventKey, KEY_STAT_DATA to Variant.ofMap(params)))
            } else {
                LogRouter.log(1, LogTag.defaultTag().name(), "libwemeet_app_sdk.so is not ready: key = $eventKey", null, "Statistics.kt", "stat", 61)
            }
        } else {
            statInternal(Variant.ofMap(KEY_STAT_EVENT to eventKey, KEY_STAT_DATA to Variant.ofMap(params)))
        }
    }


    /**
     * 上报客户端维度属性
     */
    fun setParams(params: Variant.Map) {
        // Wraps params under the key data before handing the native pointer over.
        nativeHandleSetParams(Variant.ofMap("data" to params).variant.nativePtr())
    }

    /**
     * 通知客户端路由动态变化
     */
    fun notifyCustomRouter(routerScheme: String) {
        LogHelper.error("notifyCustomRouter scheme=$routerScheme", "Statistics.kt", "notifyCustomRouter", 73)
        ModuleRuntime.app.getService(4).call(
            6,
            Variant.ofMap(
                "router_scheme" to routerScheme,
            ),
            null
        )
    }

    @JvmStatic
    private external fun nativeHandleSetParams(params: Long)

    private external fun nativeHandle(params: Long)

    private class LazyEvent(val key: String, val data: Map<String, Any?>)

}
