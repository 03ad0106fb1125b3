/*
 * Connects the Tencent map location SDK to a module-runtime Service. When the service asks for a
 * fix, a single fresh location is requested with GPS off, and the result is flattened into a
 * long-keyed Variant map and sent back to the service. Location maps the service publishes are
 * parsed into LocationInfo and fanned out to observers, and getLocation reads the service's
 * current map on demand. init must run first, or startLocating returns early and service calls are
 * skipped. A main-looper Handler holds the shared retry and 10-second timeout messages, and each
 * outcome toggles coarse-location permission and the weather failure toast.
 */
package com.tencent.wemeet.sdk.location

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PermissionChecker
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A single process-wide instance that is also the SDK listener, so every request reports back to
 * onLocationChanged here.
 */
object LocationService : TencentLocationListener, LocationApi {
    /**
     * Stays null until init, so earlier service calls are skipped and getLocation returns null.
     */
    private var service: Service? = null

    //重试次数
    private var retryCount = 0

    private val locationManagerLazy = lazy {
        TencentLocationManager.getInstance(AppGlobals.application)
    }

    //初始化setup的标记
    private val initialized = AtomicBoolean(false)

    //定位超时处理
    private val timeoutHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // what 1 is a delayed retry posted by onLocationChanged, and what 2 is the 10-second
            // timeout posted by startLocating.
            if (msg.what == 1) { //重试定位
                LogRouter.log(6, LogTag.DEFAULT.name, "LocationService: try again", null,
                    "LocationService.kt", "handleMessage", 43)
                startLocating(true)
            } else if (msg.what == 2) {
                LogRouter.log(6, LogTag.DEFAULT.name, "setCoarseLocationEnable: timeout", null,
                    "LocationService.kt", "handleMessage", 46)
                // Reached only when no SDK callback removed this message within 10 s.
                LocationUtil.showWeatherFailToast()
            }
        }
    }

    /** 需要手动调用 */
    fun init() {
        // getAndSet makes every later call return here, so the two subscriptions are added once.
        if (initialized.getAndSet(true)) return
        LogHelper.info("LocationService: onInit", "LocationService.kt", "onInit", 55)
        service = ModuleRuntime.app.getService(21)
        //请求SDK MAP定位
        service?.subscribe(1) {
            startLocating(false)
        }
        //SDK MAP 位置更新
        service?.subscribe(0) {
            val info = parseLocation(it)
            // Iterates a copy, so an observer can add or remove observers during notification
            // without breaking the loop.
            observers.toList().forEach { o -> o.onLocation(info) }
        }
    }

    private fun startLocating(isRetry: Boolean) {
        if (!initialized.get()) return
        // A fresh request resets the retry budget and drops any queued retry, while a retry keeps
        // both.
        if (!isRetry) {
            retryCount = 0
            if (timeoutHandler.hasMessages(1)) {
                timeoutHandler.removeMessages(1)
            }
        }
        // Restarting the countdown keeps at most one timeout pending.
        if (timeoutHandler.hasMessages(2)) {
            timeoutHandler.removeMessages(2)
        }
        //定位超时 10s
        timeoutHandler.sendEmptyMessageDelayed(2, 10 * 1000L)
        //开启一个协程，在协程中，让请求定位运行在子线程
        MainScope().launch {
            // The request is built and submitted on the IO dispatcher, but callbacks come on the
            // main looper, the same thread as timeoutHandler.
            withContext(Dispatchers.IO) {
                val request = TencentLocationRequest.create()
                request.setAllowGPS(false)
                request.setRequestLevel(3)
                request.setInterval(8000L)
                request.setAllowDirection(false)
                request.setIndoorLocationMode(false)
                getLocationManager().requestSingleFreshLocation(
                    request,
                    this@LocationService,
                    Looper.getMainLooper()
                )
            }
        }
    }

    //地图定位回调
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        LogHelper.info("LocationService，location=$location, error=$error, reason=$reason",
            "LocationService.kt", "onLocationChanged", 103)
        // Any answer, success or failure, cancels the pending timeout so the failure toast is not
        // shown.
        if (timeoutHandler.hasMessages(2)) {
            timeoutHandler.removeMessages(2)
        }

        // The check uses the value before decrementing. With retryCount 2, failures retry at 2 and
        // 1, each posted 2 s later as what 1, and the third failure takes the else branch.
        if (location == null || error != 0) {
            //失败重试
            if (retryCount-- > 0) {
                timeoutHandler.sendEmptyMessageDelayed(1, 2 * 1000L)
            } else {//多次重试都失败，则关闭wm的sdk定位权限
                LogRouter.log(6, LogTag.DEFAULT.name, "setCoarseLocationEnable: false", null,
                    "LocationService.kt", "onLocationChanged", 141)
                //关闭定位权限
                PermissionChecker.setCoarseLocationEnabled(false)

                // After coarse location is disabled, an empty map goes out through the same call
                // as a successful fix.
                service?.call(
                    3,
                    Variant.ofMap().variant,
                    Variant.NULLPTR
                )
            }
            return
        }
        // Success clears the retry count and any retry still queued.
        retryCount = 0
        if (timeoutHandler.hasMessages(1)) {
            timeoutHandler.removeMessages(1)
        }

        // The keys 119 to 136 are the ones parseLocation reads back. A missing area status is sent
        // as -2, and blank or Unknown text is sent as an empty string.
        val map: Variant.Map = Variant.ofLongMap(
            119L to "sdk",
            121L to location.getLatitude(),
            122L to location.getLongitude(),
            123L to location.getAccuracy().toDouble(),
            124L to location.getBearing().toDouble(),
            125L to (location.getAreaStat() ?: -2),
            126L to location.getNation().emptyIfUnknown(),
            127L to location.getProvince().emptyIfUnknown(),
            128L to location.getCity().emptyIfUnknown(),
            129L to location.getDistrict().emptyIfUnknown(),
            130L to location.getCityCode().emptyIfUnknown(),
            131L to location.getTown().emptyIfUnknown(),
            132L to location.getVillage().emptyIfUnknown(),
            133L to location.getStreet().emptyIfUnknown(),
            134L to location.getStreetNo().emptyIfUnknown(),
            135L to location.getName().emptyIfUnknown(),
            136L to location.getAddress().emptyIfUnknown()
        )

        // Observers are not notified from this method. They are only reached through subscription
        // 0 in init.
        service?.call(
            3,
            map.variant,
            Variant.NULLPTR
        )

        //临界处理,需要打开wm的定位权限
        if ((location.getLatitude() != 0.0) && (location.getLongitude() != 0.0)) {
            //打开定位权限
            LogRouter.log(6, LogTag.DEFAULT.name, "setCoarseLocationEnable: true", null,
                "LocationService.kt", "onLocationChanged", 134)
            // Only a fix with both coordinates nonzero re-enables coarse location and turns off
            // the failure toast. A fix with latitude 0.0 still reaches the service above but
            // changes neither.
            PermissionChecker.setCoarseLocationEnabled(true)
            LocationUtil.disableWeatherFailToast()
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        LogHelper.info("LocationService: name=$name, status=$status, desc=$desc", "LocationService.kt",
            "onStatusUpdate", 151)
    }


    /**
     * sdk 返回的空值或 Unknown 转换成空字符串
     */
    private fun String?.emptyIfUnknown(): String? {
        // For example, null, "" and "Unknown" all become "" while "Shenzhen" is returned
        // unchanged, so the result is never actually null.
        if (this.isNullOrEmpty() || this.equals("Unknown")) {
            return ""
        }
        return this
    }

    override fun requestLocation(rateLimit: Boolean) {
        LogHelper.info("LocationService: android request sdk map, rateLimit=$rateLimit", "LocationService.kt",
            "requestLocation", 159)
        // rateLimit is only logged, and every call starts a fresh request with retries reset.
        startLocating(false)
    }

    override fun getLocation(): LocationInfo? {
        val map = Variant.ofMap()
        // The service fills the out map. It stays empty when there is no location or init has not
        // run, and then the method returns null.
        service?.call(0, Variant.ofMap(), map)
        if (map.isEmpty) {
            return null
        }
        return parseLocation(map)
    }

    /**
     * An unsynchronized list. addObserver skips an observer already present, so each observer is
     * notified once per update.
     */
    private val observers = ArrayList<LocationObserver>()

    override fun addObserver(observer: LocationObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    override fun removeObserver(observer: LocationObserver) {
        observers.remove(observer)
    }

    private fun parseLocation(map: Variant.Map): LocationInfo {
        // provider and both coordinates are read unconditionally, and each other field is null
        // only when its key is absent. A map built by onLocationChanged sets every key.
        return LocationInfo(
            provider = map.getString(119L),
            latitude = map[121L].asDouble(),
            longitude = map[122L].asDouble(),
            accuracy = if (!map.has(123L)) null else map[123L].asDouble()
                .toFloat(),
            bearing = if (!map.has(124L)) null else map[124L].asDouble()
                .toFloat(),
            areaStat = if (!map.has(125L)) null else map[125L].asInt(),
            nation = if (!map.has(126L)) null else map[126L].asString(),
            province = if (!map.has(127L)) null else map[127L].asString(),
            city = if (!map.has(128L)) null else map[128L].asString(),
            district = if (!map.has(129L)) null else map[129L].asString(),
            cityCode = if (!map.has(130L)) null else map[130L].asString(),
            town = if (!map.has(131L)) null else map[131L].asString(),
            village = if (!map.has(132L)) null else map[132L].asString(),
            street = if (!map.has(133L)) null else map[133L].asString(),
            streetNo = if (!map.has(134L)) null else map[134L].asString(),
            name = if (!map.has(135L)) null else map[135L].asString(),
            address = if (!map.has(136L)) null else map[136L].asString(),
        )
    }

    private fun getLocationManager(): TencentLocationManager {
        // The first access creates the manager from the application, and later calls reuse it.
        return locationManagerLazy.value
    }

}
