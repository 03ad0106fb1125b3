/*
 * Bridges Android and native code: the external functions are implemented natively, and the
 * @JvmStatic members answer device, locale, clipboard, storage, traffic and environment queries
 * through the application context captured when the object initializes. Network, headset and
 * cellular signal updates start flowing only after registerReceiver runs. It attaches
 * NetworkStateCallback to the network monitor, a HeadsetReceiver for wired and Bluetooth headset
 * broadcasts, and a lazily built PhoneStateListener. Those callbacks store the latest headset and
 * signal values in fields that getters read, push changes into onHeadsetPlugChanged and
 * onNetworkChanged, and fan network events out to a synchronized listener set managed by
 * registerNetworkListener and unRegisterNetworkListener.
 */
package com.tencent.wemeet.sdk.wmp

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import android.content.res.Resources
import android.media.AudioManager
import android.net.TrafficStats
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Debug
import android.os.LocaleList
import android.os.Process
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import com.tencent.calendar.app.PrivacyHooks
import com.tencent.wemeet.ktextensions.isPermissionGranted
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.os.RomDetector
import com.tencent.wemeet.sdk.security.EnvironmentChecker
import com.tencent.wemeet.sdk.util.ClipboardUtil
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.NetworkUtil
import com.tencent.wemeet.sdk.util.ProcessUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.storage.StoragePaths
import com.tencent.wemeet.sdk.wmp.network.NetworkMonitor
import com.tencent.wemeet.sdk.wmp.network.NetworkMonitorFactory
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.Collator
import java.util.Locale
import java.util.TimeZone

/**
 * 平台扩展
 */
object PlatformExt {
    /**
     * 设置全局asset资源
     */
    @JvmStatic
    external fun setNativeAssetManager(assetManager: AssetManager)

    @JvmStatic
    external fun onCameraAvailableStateChanged(state: Boolean)

    @JvmStatic
    external fun onMicAvailableStateChangeChanged(state: Boolean)

    external fun onAppPause()

    external fun onAppResume()

    private const val KEY_MAC_ADDRESS = "mac_address"
    /**
     * Last signal level reported by the listener below; it stays 0 until registerReceiver has run
     * and a first callback has arrived.
     */
    private var mCellularSignalStrength = 0
    /**
     * Last headset state from HeadsetReceiver; wired and Bluetooth events both write it, so
     * whichever event came last wins.
     */
    private var mHeadsetPlugIn = false

    @JvmStatic
    var resumeByWebProcess = false

    /**
     * Captured once at initialization; getTotalTrafficBytesOfApp uses it to query this app's own
     * traffic counters.
     */
    private val myUid = Process.myUid()
    /**
     * Guarded by synchronizing on the set itself in register, unregister and both network
     * callbacks.
     */
    private val netWorkListenerSet = HashSet<NetworkMonitor.ChangeListener>()

    // 监听手机信号强度，记录信号等级
    private val phoneStateListenerLazy = lazy {
        // Built only on the first getPhoneStateListener call, so every TelephonyManager.listen
        // call receives the same instance.
        object : PhoneStateListener() {
            override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                super.onSignalStrengthsChanged(signalStrength)
                // Platform levels run from 0 to 4; getLevelSafely maps older platforms and a
                // SecurityException to 0.
                mCellularSignalStrength = signalStrength.getLevelSafely()
            }
        }
    }

    @JvmStatic
    private val mContext: Context = AppGlobals.getApplication()

    // 中文环境统一使用简体中文排序
    private var locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Computed once when the object initializes, from the first entry of the default locale
        // list on N and later, or from the single default locale before that; a later change of
        // system language does not update it.
        LogRouter.log(Log.ERROR, LogTag.get().name, "local = ${LocaleList.getDefault()[0]}", null, "PlatformExt.kt", "<clinit>", 87)
        var local = LocaleList.getDefault()[0]
        // Any locale whose text contains "zh", for example zh_TW or zh_HK, is replaced by zh_CN,
        // so Chinese text is always collated with simplified Chinese rules.
        if (local.toString().contains("zh")) {
            local = Locale.SIMPLIFIED_CHINESE
        }
        LogRouter.log(Log.ERROR, LogTag.get().name, "local changed = $local", null, "PlatformExt.kt", "<clinit>", 93)
        local
    } else {
        LogRouter.log(Log.ERROR, LogTag.get().name, "local = ${Locale.getDefault()}", null, "PlatformExt.kt", "<clinit>", 96)
        var local = Locale.getDefault()
        if (local.toString().contains("zh")) {
            local = Locale.SIMPLIFIED_CHINESE
        }
        LogRouter.log(Log.ERROR, LogTag.get().name, "local changed = $local", null, "PlatformExt.kt", "<clinit>", 101)
        local
    }

    /**
     * compareString relies on this collator, so its ordering follows the substitution made above.
     */
    private var mCollator: Collator = Collator.getInstance(locale)

    /**
     * Source for isNetworkConnected and getActiveNetworkType; change events only arrive once
     * registerReceiver attaches NetworkStateCallback.
     */
    private val mNetworkListener: NetworkMonitor = NetworkMonitorFactory().create()

    /**
     * Created on first use by getActiveAudioRecordingCount.
     */
    private val mAudioManager by lazy {
        mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    @JvmStatic
    fun killAllProcesses() {
        ProcessUtil.killAppProcesses(mContext)
    }

    @JvmStatic
    fun reboot() {
        ProcessUtil.rebootApp(mContext)
    }

    @JvmStatic
    private fun isPermissionDenied(permission: String): Boolean {
        // PermissionChecker's answer takes precedence; the context's own permission check decides
        // only when that answer is null.
        val granted =
            PermissionChecker.checkPermission(permission) ?: mContext.isPermissionGranted(permission)
        LogRouter.log(Log.ERROR, LogTag.get().name, "$permission isPermissionDenied = ${!granted}", null, "PlatformExt.kt", "isPermissionDenied", 121)
        // Inverted, so true means the permission is not granted.
        return !granted
    }

    @JvmStatic
    fun getDeviceManufacturer(): String = getManufacture()

    @JvmStatic
    fun requestNetworkState() {
        //请求网络类型和联网状态
        val type = getActiveNetworkType()
        // Both values come from the monitor's current state, which lets native code pull a
        // snapshot without waiting for a change event.
        val connected = isNetworkConnected()
        LogRouter.log(
            Log.ASSERT,
            LogTag.get().name,
            "notify net type = $type, state = $connected",
            null,
            "PlatformExt.kt",
            "requestNetworkState",
            334
        )
        // Uses the same native entry point as the network callbacks, so native code handles a
        // forced refresh like any other change.
        onNetworkChanged(type, connected)
    }

    @JvmStatic
    fun hasSystemFeature(feature: String): Boolean = mContext.packageManager.hasSystemFeature(feature)

    /**
     * On M and newer this returns the platform level. Before M it always returns 0, and a
     * SecurityException is printed and also mapped to 0.
     */
    fun SignalStrength.getLevelSafely(): Int {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                level
            } else 0
        } catch (e: SecurityException) {
            e.printStackTrace()
            0
        }
    }

    @JvmStatic
    private fun isDebuggerConnected(): Boolean = Debug.isDebuggerConnected()

    @JvmStatic
    private fun isHeadsetPlugIn(): Boolean = mHeadsetPlugIn

    @JvmStatic
    private external fun onHeadsetPlugChanged(isIn: Boolean)

    @JvmStatic
    private external fun onNetworkChanged(type: Int, isConnected: Boolean)

    @JvmStatic
    private val classLoader: ClassLoader?
        get() = javaClass.classLoader

    /**
     * 获取内存大小，结果为一个字符串(例如"12.5")，以G为单位
     */
    @JvmStatic
    fun getMemorySize(): String {
        val am = AppGlobals.getApplication().getSystemService(Context.ACTIVITY_SERVICE)
            as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memoryInfo)
        val totalMem = memoryInfo.totalMem //直接返回bytes

        // Bytes are divided by 1024^3 and shown with one decimal; Locale.ENGLISH keeps a dot
        // separator. For example, 8589934592 bytes gives "8.0" and 6000000000 gives "5.6".
        return String.format(Locale.ENGLISH, "%.1f", totalMem.toFloat() / (1024L * 1024L * 1024L))
    }

    @JvmStatic
    fun getTinkerPatchId(): String {
        // Returns the build's versionCode as the patch id and logs it on each call.
        LogRouter.log(Log.ERROR, LogTag.get().name, "tinkerPatchId: ${BuildVariant.versionCode}", null, "PlatformExt.kt", "getTinkerPatchId", 137)
        return BuildVariant.versionCode
    }

    /**
     * 注册连接状态监听（供平台侧调用）
     */
    fun registerNetworkListener(listener: NetworkMonitor.ChangeListener) {
        synchronized(netWorkListenerSet) {
            // Because this is a set, registering the same listener twice keeps one entry, and that
            // listener is notified once per event.
            netWorkListenerSet.add(listener)
        }
    }

    /**
     * 注销连接状态监听（供平台侧调用）
     */
    fun unRegisterNetworkListener(listener: NetworkMonitor.ChangeListener) {
        synchronized(netWorkListenerSet) {
            netWorkListenerSet.remove(listener)
        }
    }

    @JvmStatic
    fun getAppVersion(): String {
        var version = ""
        // Release builds skip BuildInfo and go straight to the package manager.
        if (!BuildVariant.isReleaseBuild()) {
            version = BuildInfo.getVersionName(mContext)
        }
        try {
            // Only an empty result from the step above falls through to the installed package's
            // versionName.
            if (TextUtils.isEmpty(version)) {
                val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
                packageInfo?.also {
                    // A versionName that is blank after trimming control and space characters
                    // returns the current, still empty, version.
                    if (TextUtils.isEmpty(it.versionName.trim { it <= ' ' })) return version
                    version = packageInfo.versionName
                }
            }
        } catch (e: Exception) {
            // Any exception is printed, and the method returns whatever version held so far,
            // possibly "".
            e.printStackTrace()
        }
        return version
    }

    @JvmStatic
    fun getAppVersionForShow(): String {
        try {
            val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            packageInfo?.also {
                // Unlike getAppVersion, this reads only the package manager, returning "" when
                // versionName is blank or the lookup throws.
                if (!TextUtils.isEmpty(it.versionName.trim { it <= ' ' })) return it.versionName
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    fun getSimOperatorNumeric(): Int {
        var operator = 0
        try {
            val tm = mContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // An empty operator string returns 0 at once; a missing TelephonyManager also leaves
            // the result at 0.
            if (tm?.simOperator?.isEmpty() == true) return 0//sim卡不存在

            val simOperator = tm?.simOperator
            if (simOperator != null) {
                // The operator string is MCC followed by MNC, parsed as one number, so "310260"
                // becomes 310260; non-numeric text is logged and yields 0.
                operator = Integer.parseInt(simOperator)
            }
        } catch (npe: NumberFormatException) {
            LogRouter.log(Log.DEBUG, LogTag.get().name, null, npe, "PlatformExt.kt", "getSimOperatorNumeric", 194)
        }
        return operator
    }

    @JvmStatic
    fun getCellularSignalStrength(): Int {
        // Returns the cached level without querying the telephony service.
        return mCellularSignalStrength
    }

    @JvmStatic
    val ipAddress: String
        get() = NetworkUtil.getLocalIpAddress()

    @JvmStatic
    fun getTimeZoneOffset(time_zone_name: String, unix_time: Long): Int {
        val timeZone = TimeZone.getTimeZone(time_zone_name)
        // Input and output are both in seconds. "Asia/Tokyo" gives 32400000 ms, returned as 32400.
        // Offsets include daylight saving at that instant, and an unknown name falls back to GMT,
        // giving 0.
        return timeZone.getOffset(unix_time * 1000) / 1000
    }

    @JvmStatic
    fun compareString(lhs: String, rhs: String): Boolean {
        // True only when lhs sorts strictly before rhs under the collator; equal strings give
        // false.
        return mCollator.compare(lhs, rhs) < 0
    }

    @JvmStatic
    private fun getAndroidID(): String = DeviceUtil.getDeviceId(mContext)

    @JvmStatic
    private fun getImei(): String = DeviceUtil.getImei(mContext)

    @JvmStatic
    private fun getDeviceModel(): String = DeviceUtil.deviceModel

    @JvmStatic
    private fun getMacAddr(): String = getMacAddress()

    @JvmStatic
    private fun getMacAddrByNetworkType(): String = getMacAddressByNetworkType()

    private fun getMacAddress(): String = ""

    private fun getMacAddressByNetworkType(): String = ""

    @JvmStatic
    private fun getEncryptKey(): String = DeviceUtil.getEncryptKey(mContext)

    @JvmStatic
    @Throws(UnknownHostException::class)
    private fun getGatewayIP(): String? {
        val wifiManager = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val dhcpInfo = wifiManager.dhcpInfo
        if (dhcpInfo != null) {
            // dhcpInfo.gateway holds the first octet in its lowest byte, and writing it through a
            // little-endian view restores address order. For example, 0x0101A8C0 becomes the bytes
            // C0 A8 01 01, which is 192.168.1.1.
            val bb = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
            bb.asIntBuffer().put(dhcpInfo.gateway)
            val ip = InetAddress.getByAddress(bb.array())
            return ip.hostAddress
        }
        // Null when the Wi-Fi manager has no DHCP information.
        return null
    }

    @JvmStatic
    private fun getBatteryLevel(): Int {
        val batteryLevel: Int
        val manager = mContext.applicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        manager?.also {
            // Capacity is a percentage, normally 0 to 100; a missing BatteryManager yields -1.
            batteryLevel = it.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            return batteryLevel
        }
        return -1
    }

    @JvmStatic
    private fun getSSID(): String {
        // On O_MR1 and newer, the placeholder is returned without touching WifiManager at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            return "<unknown-ssid-without-permission>"
        val manager = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = manager.connectionInfo
        // The hook is called twice, and the second call's result is the one returned.
        if (PrivacyHooks.getSsid(wifiInfo) != null) {
            return PrivacyHooks.getSsid(wifiInfo)
        }
        return "<unknown-ssid-without-permission>"
    }

    @JvmStatic
    private fun getCurrentAndroidID(): String {
        return DeviceUtil.getDeviceId(mContext)
    }

    @JvmStatic
    private fun getDeviceName(): String = DeviceUtil.bluetoothName

    /**
     * 获取设备制造商
     */
    @JvmStatic
    private fun getManufacture(): String {
        return DeviceUtil.manufacturer
    }

    @JvmStatic
    private fun getDiskSpace(): String = getStorageDirectorySpace()

    private fun getStorageDirectorySpace(): String =
        "${DeviceUtil.getExternalTotalSpace()}#${DeviceUtil.getExternalUsableSpace()}"

    @JvmStatic
    fun getLogDir(): String {
        return StoragePaths.logsDir(mContext).absolutePath
    }

    @JvmStatic
    fun copyStringToPasteboard(text: String) {
        val clipboard =
            mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip: ClipData = ClipData.newPlainText("", text)
        // Stored as plain text with an empty label; if the clipboard service is null, the copy
        // does nothing.
        clipboard?.setPrimaryClip(clip)
    }

    @JvmStatic
    fun getClipBoardContent(): String {
        LogRouter.log(Log.ERROR, LogTag.get().name, "resume by web process $resumeByWebProcess", null, "PlatformExt.kt", "getClipBoardContent", 385)
        // Once the flag is consumed, the next call reads the real clipboard again.
        return if (resumeByWebProcess) {
            resumeByWebProcess = false
            ""
        } else {
            ClipboardUtil.getClipBoardContent(mContext).toString()
        }
    }

    @JvmStatic
    fun clearClipBoardContent() = ClipboardUtil.clearClipBoardContent(mContext)

    @JvmStatic
    private fun isNetworkConnected(): Boolean {
        return mNetworkListener.isConnected()
    }

    @JvmStatic
    private fun getActiveNetworkType(): Int {
        return mNetworkListener.getNetworkType()
    }

    /**
     * 是否是Root设备
     */
    @JvmStatic
    fun isRootDevice(): Boolean = EnvironmentChecker.isRooted()

    /**
     * 是否是模拟器
     */
    @JvmStatic
    fun isEmulator(): Boolean = EnvironmentChecker.isEmulator()

    /**
     * 是否在使用VPN
     */
    @JvmStatic
    fun isUsingVpn(): Boolean = EnvironmentChecker.isUsingVpn()

    /**
     * 是否在用风险应用
     */
    @JvmStatic
    fun isUsingRiskApp(): Boolean = EnvironmentChecker.isRiskAppInstalled

    /**
     * 已安装的反欺诈应用数量
     */
    @JvmStatic
    fun installedAntiFraudAppCount(): Long = EnvironmentChecker.antiFraudCount

    /**
     * 当前活跃的录音数量
     *
     * @return 低于 Android N 时返回 -1
     */
    @JvmStatic
    fun getActiveAudioRecordingCount(): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            // Counts the recording configurations the audio manager currently reports. Below N the
            // result is -1, and mAudioManager is never touched, so the lazy service is not
            // created.
            mAudioManager.activeRecordingConfigurations.size.toLong()
        else -1
    }

    /**
     * 获取系统开机以来收发的网络流量
     *
     * @return 接收与发送字节数之和，不支持时返回 -1
     */
    @JvmStatic
    fun getTotalTrafficBytesOfSystem(): Long {
        val totalRxBytes = TrafficStats.getTotalRxBytes()
        val totalTxBytes = TrafficStats.getTotalTxBytes()
        // If either counter is unsupported (UNSUPPORTED is -1), the result is -1 rather than a
        // partial sum. Otherwise, for example, 1500 bytes received plus 500 sent gives 2000.
        return if (totalRxBytes == TrafficStats.UNSUPPORTED.toLong() || totalTxBytes == TrafficStats.UNSUPPORTED.toLong())
            TrafficStats.UNSUPPORTED.toLong()
        else (totalRxBytes + totalTxBytes)
    }

    /**
     * 获取本app收发的网络流量
     *
     * @return 本app接收与发送字节数之和，不支持时返回 -1
     */
    @JvmStatic
    fun getTotalTrafficBytesOfApp(): Long {
        val rxBytes = TrafficStats.getUidRxBytes(myUid)
        val txBytes = TrafficStats.getUidTxBytes(myUid)
        // Same rule for this uid's counters: if either one is unsupported, the result is -1.
        return if (rxBytes == TrafficStats.UNSUPPORTED.toLong() || txBytes == TrafficStats.UNSUPPORTED.toLong())
            TrafficStats.UNSUPPORTED.toLong()
        else (rxBytes + txBytes)
    }

    /**
     * 获取系统类型
     */
    @JvmStatic
    fun getRomName(): String {
        // Falls back to "UNKNOWN" when the detector recognizes no ROM.
        return RomDetector.getRomInfoAsPossible()?.name ?: "UNKNOWN"
    }

    @JvmStatic
    fun getCpuTextInfo(): String {
        return runCatching {
            // Reads only the first line, so "processor\t: 0" yields "0". A line with no colon, or
            // with more than one, is returned whole after trimming. Any failure prints the error
            // and returns "".
            FileReader("/proc/cpuinfo").use {
                val line = BufferedReader(it).readLine()
                val parts = line.split(":")
                if (parts.size == 2) parts[1].trim() else line.trim()
            }
        }.getOrElse {
            it.printStackTrace()
            return ""
        }
    }

    /**
     * 获取系统语言
     */
    @JvmStatic
    fun getSystemLocale(): String {
        val systemLocale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Resources.getSystem().configuration.locales[0]
        else Resources.getSystem().configuration.locale
        // Joins language and country with a dash, e.g. "zh-CN"; a locale without a country gives a
        // trailing dash such as "en-". This reads the system configuration, so the zh substitution
        // made for locale does not apply.
        return "${systemLocale.language}-${systemLocale.country}"
    }

    @JvmStatic
    fun getSystemLocaleDisplay(): String {
        val systemLocale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Resources.getSystem().configuration.locales[0]
        else Resources.getSystem().configuration.locale
        // The display name is rendered in the default locale, e.g. "English (United States)" for
        // en_US under an English default.
        return systemLocale.displayName
    }

    @JvmStatic
    @Throws(IOException::class)
    private fun getAssetList(path: String): Array<String> {
        // A null listing becomes an empty array; an IOException propagates to the caller.
        return AppGlobals.getApplication().assets.list(path) ?: emptyArray()
    }

    private fun getPhoneStateListener(): PhoneStateListener {
        return phoneStateListenerLazy.value
    }

    fun registerReceiver() {
        // Network changes start reaching native code and registered listeners only from this call
        // on.
        mNetworkListener.register(mContext, NetworkStateCallback())
        // One receiver instance handles both the wired plug action and the Bluetooth headset
        // action.
        with(HeadsetReceiver()) {
            mContext.registerReceiver(this, IntentFilter(Intent.ACTION_HEADSET_PLUG))
            mContext.registerReceiver(
                this,
                IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            )
            //设置监听手机信号强度
            val telephonyManager =
                mContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // Signal level updates begin only after this call; without a TelephonyManager, the
            // level stays 0.
            telephonyManager?.listen(
                getPhoneStateListener(),
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
            )
        }
    }

    private class NetworkStateCallback : NetworkMonitor.ChangeListener {
        override fun onConnected(networkType: Int) {
            LogRouter.log(
                Log.ERROR,
                LogTag.get().name,
                "onConnected",
                null,
                "PlatformExt.kt",
                "onConnected",
                545
            )
            // Native code is notified first, then every registered listener.
            onNetworkChanged(networkType, true)
            synchronized(netWorkListenerSet) {
                // Dispatch runs inside the lock, so register and unregister calls on other threads
                // wait until every listener has returned.
                netWorkListenerSet.forEach { it.onConnected(networkType) }
            }
        }

        override fun onDisconnected(networkType: Int) {
            LogRouter.log(
                Log.ERROR,
                LogTag.get().name,
                "onDisconnected",
                null,
                "PlatformExt.kt",
                "onDisconnected",
                556
            )
            onNetworkChanged(networkType, false)
            synchronized(netWorkListenerSet) {
                netWorkListenerSet.forEach { it.onDisconnected(networkType) }
            }
        }
    }

    private class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The Bluetooth branch ignores the intent extras and asks the adapter for the headset
            // profile state. Other states, such as connecting, leave both the flag and native code
            // untouched.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED == action) {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                    == BluetoothProfile.STATE_DISCONNECTED
                ) {
                    mHeadsetPlugIn = false
                    onHeadsetPlugChanged(false)
                } else if (BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                    mHeadsetPlugIn = true
                    onHeadsetPlugChanged(true)
                }
            } else if (Intent.ACTION_HEADSET_PLUG == action && intent.hasExtra("state")) {
                val state = intent.getIntExtra("state", 0)
                LogRouter.log(
                    Log.ASSERT,
                    LogTag.get().name,
                    "HEADSET_PLUG state :$state",
                    null,
                    "PlatformExt.kt",
                    "onReceive",
                    586
                )
                // State 1 means plugged in; every other value, including 0, counts as unplugged.
                mHeadsetPlugIn = state == 1
                onHeadsetPlugChanged(state == 1)
            }
        }
    }
}
