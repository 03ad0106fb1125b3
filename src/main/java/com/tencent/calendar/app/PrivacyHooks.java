/*
 * Static replacements for platform calls that read device identifiers, network and cell details,
 * location, sensors and shell commands. Most take the original receiver as their first parameter
 * alongside the original arguments. Each logs the call, then returns a fixed empty or placeholder
 * value, delegates to the platform, or returns an empty result until isPrivacyAgreed reports
 * consent. Cell-location getters share one pattern with LocationPrivacyCache: ask getCachedValue,
 * read the real value only when the cache may not be used and consent exists, then store it with
 * updateCache. Wi-Fi scan results keep their own 1800000 ms cache in two volatile fields. Location
 * requests route their provider through chooseProvider.
 */
package com.tencent.calendar.app;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Pair;

import com.tencent.wemeet.ktextensions.ContextKt;
import com.tencent.wemeet.sdk.app.AppGlobals;
import com.tencent.wemeet.sdk.app.AppState;
import com.tencent.wemeet.sdk.security.DeviceModel;
import com.tencent.wemeet.sdk.util.DeviceUtil;
import com.tencent.wemeet.sdk.util.log.LogHelper;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class PrivacyHooks {
    /**
     * Resolved once, when the class is first loaded.
     */
    public static String deviceModel = DeviceModel.INSTANCE.getModelName();
    public static String fallbackValue = "unknown";

    /**
     * Time of the last locked pass in getScanResults. It is volatile so the unlocked fast path
     * sees writes made under the lock.
     */
    private static volatile long scanResultsTimestamp;
    /**
     * Last scan list fetched from the platform. Null means no fetch has happened yet.
     */
    private static volatile List<ScanResult> cachedScanResults;

    /**
     * 拦截包含 getprop 的命令
     */
    public static Process execCommand(Runtime runtime, String cmd) throws IOException {
        // The log comes before the check, so blocked commands are recorded too.
        LogHelper.error("ReplacePrivacy exec:" + cmd, "ReplaceConfig.java", "exec", 60);
        // Blocking throws IOException, the same checked type Runtime.exec declares, so a caller's
        // existing handler covers it.
        if (isSuspiciousCommand(cmd)) {
            throw new IOException("privacy protect");
        } else {
            return runtime.exec(cmd);
        }
    }

    /**
     * A command started through execCommand, closed by destroying its process.
     */
    public static final class PrivacyExec implements java.io.Closeable {
        private final Process process;

        /**
         * A blocked command makes the constructor throw, so no instance exists that would need
         * closing.
         */
        public PrivacyExec(Runtime runtime, String cmd) throws IOException {
            process = execCommand(runtime, cmd);
        }

        public java.io.InputStream getInputStream() {
            return process.getInputStream();
        }

        @Override
        public void close() {
            // Destroys the process without waiting for it to exit.
            process.destroy();
        }
    }

    /**
     * 拦截包含 getprop 的命令
     */
    public static Process execCommandWithArgs(Runtime runtime, String[] cmd) throws IOException {
        // The join is only used for the check and the log; the array goes to exec unchanged, so
        // argument boundaries are kept. Example: {"sh", "-c", "getprop x"} becomes "sh -c getprop
        // x" and is blocked.
        String cmdStr = String.join(" ", cmd);
        LogHelper.error("ReplacePrivacy exec2:" + cmdStr, "ReplaceConfig.java", "exec", 72);

        if (isSuspiciousCommand(cmdStr)) {
            throw new IOException("privacy protect");
        } else {
            return runtime.exec(cmd);
        }
    }

    /**
     * 判断命令行中是否包含 getprop 指令
     */
    private static boolean isSuspiciousCommand(String cmd) {
        // This is a substring match on the lowercased text. "GETPROP", or any argument or path
        // containing the word, is blocked as well.
        String cmdLowerCase = cmd.toLowerCase();
        if (cmdLowerCase.contains("getprop")) {
            return true;
        }
        return false;
    }

    /**
     * Only the android_id key is answered from the app's own device id; every other key is read
     * from Settings.System as usual.
     */
    public static String getSystemString(ContentResolver contentResolver, String key) {
        String result;
        if ("android_id".equals(key)) {
            LogHelper.error("ReplacePrivacy androidID", "ReplaceConfig.java", "getString", 89);
            result = DeviceUtil.INSTANCE.getDeviceId(AppGlobals.INSTANCE.getApplicationOrNull());
        } else {
            result = Settings.System.getString(contentResolver, key);
        }
        return result;
    }

    /**
     * Same substitution as getSystemString, applied to Settings.Secure.
     */
    public static String getSecureString(ContentResolver contentResolver, String key) {
        if ("android_id".equals(key)) {
            LogHelper.error("ReplacePrivacy androidID1", "ReplaceConfig.java", "getString1", 100);
            return DeviceUtil.INSTANCE.getDeviceId(AppGlobals.INSTANCE.getApplicationOrNull());
        } else {
            return Settings.Secure.getString(contentResolver, key);
        }
    }

    /**
     * The TelephonyManager is ignored and the IMEI comes from DeviceUtil with the current
     * application.
     */
    public static String getImei(TelephonyManager telephonyManager) {
        LogHelper.error("ReplacePrivacy IMEI", "ReplaceConfig.java", "getIMEI", 111);
        return DeviceUtil.INSTANCE.getImei(AppGlobals.INSTANCE.getApplicationOrNull());
    }

    /**
     * Always empty, whatever the receiver.
     */
    public static String getImsi(TelephonyManager telephonyManager) {
        LogHelper.error("ReplacePrivacy IMSI", "ReplaceConfig.java", "getIMSI", 128);
        return "";
    }

    public static List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
        LogHelper.error("ReplacePrivacy getAllCellInfo", "ReplaceConfig.java", "getAllCellInfo", 178);
        // In the background this returns null rather than an empty list. Callers must already
        // handle null, since the platform call can return it too.
        if (AppGlobals.INSTANCE.getState() == AppState.BACKGROUND) {
            LogHelper.error("App in background,not call getAllCellInfo", "ReplaceConfig.java", "getAllCellInfo", 180);
            return null;
        } else {
            return telephonyManager.getAllCellInfo();
        }
    }

    /**
     * The receivers of this and the next four hooks are unused and each returns a fixed empty
     * value.
     */
    public static String getSsid(WifiInfo wifiInfo) {
        LogHelper.error("ReplacePrivacy getSSID", "ReplaceConfig.java", "getSSID", 191);
        return "";
    }

    public static String getBssid(WifiInfo wifiInfo) {
        LogHelper.error("ReplacePrivacy getBSSID", "ReplaceConfig.java", "getBSSID", 200);
        return "";
    }

    public static String getNetworkExtraInfo(NetworkInfo networkInfo) {
        LogHelper.error("ReplacePrivacy getNetworkExtraInfo", "ReplaceConfig.java", "getNetworkExtraInfo", 209);
        return "";
    }

    public static byte[] getHardwareAddress(NetworkInterface networkInterface) {
        LogHelper.error("ReplacePrivacy HardwareAddress", "ReplaceConfig.java", "getHardwareAddress", 218);
        // An empty array, not null, so callers reading its length still work.
        return new byte[0];
    }

    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        LogHelper.error("ReplacePrivacy networkInterface", "ReplaceConfig.java", "getNetworkInterfaces", 226);
        // Before consent, an empty enumeration is returned, so iteration loops run zero times
        // instead of failing.
        if (isPrivacyAgreed()) {
            return NetworkInterface.getNetworkInterfaces();
        }
        return Collections.enumeration(new ArrayList<>());
    }

    public static String getMacAddress(WifiInfo wifiInfo) {
        LogHelper.error("ReplacePrivacy MacAddress1", "ReplaceConfig.java", "getMacAddress", 237);
        return "";
    }

    /**
     * With the cache unusable and no consent, the cached value or the -1 sentinel is returned, and
     * nothing is written back. Example: nothing stored and no consent gives -1, useCache=false.
     */
    public static int getCid(GsmCellLocation gsmCellLocation) {
        Pair<Boolean, Integer> lastInfo = LocationPrivacyCache.getCachedValue(LocationPrivacyCache.LocationField.CID);
        // Both parts of the pair are always set by getCachedValue, so these unboxings do not meet
        // null.
        boolean useCache = (boolean) lastInfo.first;
        int cid = lastInfo.second;

        if (!useCache && isPrivacyAgreed()) {
            cid = gsmCellLocation.getCid();
            LocationPrivacyCache.updateCache(LocationPrivacyCache.LocationField.CID, cid);
        }
        LogHelper.error("ReplacePrivacy Location Cid=" + cid + ",useCache=" + useCache, "ReplaceConfig.java", "getCid", 265);
        return cid;
    }

    /**
     * Same cache-then-read pattern as getCid for the LTE cell identity. Its empty sentinel is -1.
     */
    public static int getCi(CellIdentityLte cellIdentityLte) {
        Pair<Boolean, Integer> lastInfo = LocationPrivacyCache.getCachedValue(LocationPrivacyCache.LocationField.CI);
        boolean useCache = (boolean) lastInfo.first;
        int ci = lastInfo.second;

        if (!useCache && isPrivacyAgreed()) {
            ci = cellIdentityLte.getCi();
            LocationPrivacyCache.updateCache(LocationPrivacyCache.LocationField.CI, ci);
        }

        LogHelper.error("ReplacePrivacy Location CellIdentityLte Ci=" + ci + ",useCache=" + useCache, "ReplaceConfig.java", "getCi", 282);
        return ci;
    }

    /**
     * Same pattern as getCid for the location area code, with sentinel -1.
     */
    public static int getLac(GsmCellLocation gsmCellLocation) {
        Pair<Boolean, Integer> lastInfo = LocationPrivacyCache.getCachedValue(LocationPrivacyCache.LocationField.LAC);
        boolean useCache = (boolean) lastInfo.first;
        int lac = lastInfo.second;

        if (!useCache && isPrivacyAgreed()) {
            lac = gsmCellLocation.getLac();
            LocationPrivacyCache.updateCache(LocationPrivacyCache.LocationField.LAC, lac);
        }

        LogHelper.error("ReplacePrivacy Location Lac=" + lac + ",useCache=" + useCache, "ReplaceConfig.java", "getLac", 316);
        return lac;
    }

    public static List<ScanResult> getScanResults(WifiManager wifiManager) {
        // Fast path without the lock, taken while a list exists and is at most 1800000 ms old.
        if (cachedScanResults != null && System.currentTimeMillis() - scanResultsTimestamp <= 1800000L) {
            return cachedScanResults;
        }

        LogHelper.error("ReplacePrivacy WifiScanResult", "ReplaceConfig.java", "getScanResults", 328);
        if (isPrivacyAgreed()) {
            synchronized (PrivacyHooks.class) {
                // Re-checked under the lock so threads that missed the fast path together fetch
                // only once.
                if (cachedScanResults == null || System.currentTimeMillis() - scanResultsTimestamp > 1800000L) {
                    cachedScanResults = wifiManager.getScanResults();
                }
                // The timestamp is taken on each locked pass, so the window restarts from the
                // latest call that reached the lock.
                scanResultsTimestamp = System.currentTimeMillis();
            }
            return cachedScanResults;
        } else {
            // A new empty list that is not cached, so the first call after consent fetches real
            // results.
            return new ArrayList<>();
        }
    }

    /**
     * Same pattern as getCid. The empty sentinel is -1.
     */
    public static int getBaseStationId(CdmaCellLocation cdmaCellLocation) {
        Pair<Boolean, Integer> lastInfo = LocationPrivacyCache.getCachedValue(LocationPrivacyCache.LocationField.BASE_STATION_ID);
        boolean useCache = (boolean) lastInfo.first;
        int baseStationId = lastInfo.second;

        if (!useCache && isPrivacyAgreed()) {
            baseStationId = cdmaCellLocation.getBaseStationId();
            LocationPrivacyCache.updateCache(LocationPrivacyCache.LocationField.BASE_STATION_ID, baseStationId);
        }
        LogHelper.error("ReplacePrivacy Location BaseStationId=" + baseStationId + ",useCache=" + useCache, "ReplaceConfig.java", "getBaseStationId", 355);
        return baseStationId;
    }

    /**
     * Latitude's empty sentinel is Integer.MAX_VALUE, not -1, as in LocationPrivacyCache.
     */
    public static int getBaseStationLatitude(CdmaCellLocation cdmaCellLocation) {
        Pair<Boolean, Integer> lastInfo = LocationPrivacyCache.getCachedValue(LocationPrivacyCache.LocationField.BASE_STATION_LATITUDE);
        boolean useCache = (boolean) lastInfo.first;
        int latitude = lastInfo.second;

        if (!useCache && isPrivacyAgreed()) {
            latitude = cdmaCellLocation.getBaseStationLatitude();
            LocationPrivacyCache.updateCache(LocationPrivacyCache.LocationField.BASE_STATION_LATITUDE, latitude);
        }
        LogHelper.error("ReplacePrivacy Location BaseStationLatitude=" + latitude + ",useCache=" + useCache, "ReplaceConfig.java", "getBaseStationLatitude", 372);
        return latitude;
    }

    /**
     * Uses the same Integer.MAX_VALUE sentinel as latitude. hasAnyCellValue needs both coordinates
     * valid.
     */
    public static int getBaseStationLongitude(CdmaCellLocation cdmaCellLocation) {
        Pair<Boolean, Integer> lastInfo = LocationPrivacyCache.getCachedValue(LocationPrivacyCache.LocationField.BASE_STATION_LONGITUDE);
        boolean useCache = (boolean) lastInfo.first;
        int longitude = lastInfo.second;

        if (!useCache && isPrivacyAgreed()) {
            longitude = cdmaCellLocation.getBaseStationLongitude();
            LocationPrivacyCache.updateCache(LocationPrivacyCache.LocationField.BASE_STATION_LONGITUDE, longitude);
        }
        LogHelper.error("ReplacePrivacy Location BaseStationLongitude=" + longitude + ",useCache=" + useCache, "ReplaceConfig.java", "getBaseStationLongitude", 389);
        return longitude;
    }

    /**
     * Same pattern, with a 1800000 ms window and sentinel -1.
     */
    public static int getSystemId(CdmaCellLocation cdmaCellLocation) {
        Pair<Boolean, Integer> lastInfo = LocationPrivacyCache.getCachedValue(LocationPrivacyCache.LocationField.SYSTEM_ID);
        boolean useCache = (boolean) lastInfo.first;
        int systemId = lastInfo.second;

        if (!useCache && isPrivacyAgreed()) {
            systemId = cdmaCellLocation.getSystemId();
            LocationPrivacyCache.updateCache(LocationPrivacyCache.LocationField.SYSTEM_ID, systemId);
        }

        LogHelper.error("ReplacePrivacy Location SystemId=" + systemId + ",useCache=" + useCache, "ReplaceConfig.java", "getSystemId", 406);
        return systemId;
    }

    /**
     * Same pattern, with a 1800000 ms window and sentinel -1.
     */
    public static int getNetworkId(CdmaCellLocation cdmaCellLocation) {
        Pair<Boolean, Integer> lastInfo = LocationPrivacyCache.getCachedValue(LocationPrivacyCache.LocationField.NETWORK_ID);
        boolean useCache = (boolean) lastInfo.first;
        int networkId = lastInfo.second;

        if (!useCache && isPrivacyAgreed()) {
            networkId = cdmaCellLocation.getNetworkId();
            LocationPrivacyCache.updateCache(LocationPrivacyCache.LocationField.NETWORK_ID, networkId);
        }

        LogHelper.error("ReplacePrivacy Location NetworkId=" + networkId + ",useCache=" + useCache, "ReplaceConfig.java", "getNetworkId", 423);
        return networkId;
    }

    /**
     * An empty provider from chooseProvider returns silently, so the listener is never registered
     * and receives no callbacks.
     */
    public static void requestLocationUpdates(LocationManager locationManager, String defaultProvider, long minTime, float minDistance, LocationListener locationListener, Looper looper) {
        String finalProvider = LocationPrivacyCache.chooseProvider(locationManager, defaultProvider);

        LogHelper.error("ReplacePrivacy Location requestLocationUpdates: provider:" + defaultProvider + " new provider: " + finalProvider + " minTime:" + minTime + " minDistance:" + minDistance, "ReplaceConfig.java", "requestLocationUpdates", 433);
        if (finalProvider.isEmpty()) return;
        // Any Throwable, including a SecurityException when location permission is missing, is
        // logged and not rethrown.
        try {
            locationManager.requestLocationUpdates(finalProvider, minTime, minDistance, locationListener, looper);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogHelper.exception(throwable, "ReplacePrivacy Location", "ReplaceConfig.java", "requestLocationUpdates", 441);
        }
    }

    /**
     * Returns null when no substitute provider exists or the call fails, the same value the
     * platform gives when there is no fix.
     */
    public static Location getLastKnownLocation(LocationManager locationManager, String defaultProvider) {
        String finalProvider = LocationPrivacyCache.chooseProvider(locationManager, defaultProvider);
        LogHelper.error("ReplacePrivacy Location getLastKnownLocation: provider:" + defaultProvider + " new provider:" + finalProvider, "ReplaceConfig.java", "getLastKnownLocation", 450);
        if (finalProvider.isEmpty()) return null;
        try {
            return locationManager.getLastKnownLocation(finalProvider);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogHelper.exception(throwable, "ReplacePrivacy Location", "ReplaceConfig.java", "getLastKnownLocation", 458);
        }
        return null;
    }

    public static Sensor getDefaultSensor(SensorManager sensorManager, int sendorType) {
        LogHelper.error("ReplacePrivacy getDefaultSensor type:" + sendorType, "ReplaceConfig.java", "getDefaultSensor", 467);

        // The light sensor is always reported as absent; every other type is delegated.
        if (sendorType == Sensor.TYPE_LIGHT) {
            return null;
        }
        return sensorManager.getDefaultSensor(sendorType);
    }

    /**
     * A fixed placeholder instead of the hardware serial.
     */
    public static String getSerial() {
        LogHelper.error("ReplacePrivacy Serial", "ReplaceConfig.java", "getSerial", 502);
        return "unknown";
    }

    /**
     * Consent needs the application to be available. Before it is set, everything gated on this
     * sees false.
     */
    private static boolean isPrivacyAgreed() {
        Application app = AppGlobals.INSTANCE.getApplicationOrNull();
        return app != null && ContextKt.isPrivacyAgreementGranted(app);
    }

    /**
     * The service is started before binding, and the bind uses flags 0. Without BIND_AUTO_CREATE,
     * binding does not create the service, so the start is what makes the connection possible. A
     * start that throws (an app in the background may not start services) is logged and the bind
     * still tried, so a service that already runs is reached; an exception from the bind yields
     * false.
     */
    public static boolean bindService(Context context, Intent intent, ServiceConnection sc, int flags) {
        boolean ok = false;
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogHelper.verbose("ReplacePrivacy bindService error" + e, "ReplaceConfig.java", "bindService", 521);
        }
        try {
            ok = context.bindService(intent, sc, 0);
        } catch (Exception e) {
            LogHelper.verbose("ReplacePrivacy bindService error" + e, "ReplaceConfig.java", "bindService", 521);
        }
        return ok;
    }

    /**
     * Runs the same start-then-bind sequence as bindService and also binds with flags 0; only the
     * log tag differs.
     */
    public static boolean bindServiceAlt(Context context, Intent intent, ServiceConnection sc, int flags) {
        boolean ok = false;
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogHelper.verbose("ReplacePrivacy bindService error" + e, "ReplaceConfig.java", "bindService2", 551);
        }
        try {
            ok = context.bindService(intent, sc, 0);
        } catch (Exception e) {
            LogHelper.verbose("ReplacePrivacy bindService error" + e, "ReplaceConfig.java", "bindService2", 551);
        }
        return ok;
    }

    /**
     * Identical sequence to bindService, differing only in its log tag.
     */
    public static boolean bindServiceSafe(Context context, Intent intent, ServiceConnection sc, int flags) {
        boolean ok = false;
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogHelper.verbose("ReplacePrivacy bindService error" + e, "ReplaceConfig.java", "bindService4", 581);
        }
        try {
            ok = context.bindService(intent, sc, 0);
        } catch (Exception e) {
            LogHelper.verbose("ReplacePrivacy bindService error" + e, "ReplaceConfig.java", "bindService4", 581);
        }
        return ok;
    }
}
