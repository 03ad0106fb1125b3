/*
 * Keeps the last value read for each cell-location field, the time its cache window began, and how
 * many writes fell inside that window, so callers can skip reading the device again. A caller
 * first asks getCachedValue whether the stored value may be used and what it is. When it may not,
 * the caller reads the real value and hands it to updateCache. Latitude and longitude expire after
 * 300000 ms and the other fields after 1800000 ms. The three maps are static and shared by every
 * caller in the process, and chooseProvider separately swaps a GPS provider request for another
 * provider.
 */
package com.tencent.calendar.app;

import android.location.LocationManager;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

public class LocationPrivacyCache {
    /**
     * Start of each field's current window, in wall-clock milliseconds. It is set only when a
     * write arrives with no window or an expired one, so later writes inside the window do not
     * extend it.
     */
    private static HashMap<Integer, Long> lastUpdateTimes = new HashMap<>();
    /**
     * Count of updateCache calls in the field's current window. It resets to 1 when a new window
     * starts.
     */
    private static HashMap<Integer, Integer> requestCounts = new HashMap<>();
    /**
     * Latest value written per field. It is kept after its window expires, so getCachedValue can
     * still return it with a false use flag.
     */
    private static HashMap<Integer, Integer> cachedValues = new HashMap<>();

    /**
     * The table is rebuilt on each call. Every LocationField constant is listed, so the 1800000 ms
     * fallback only applies to ints outside the annotation.
     */
    private static int getCacheTimeout(@LocationField int field) {
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(LocationField.BASE_STATION_LATITUDE, 300000); // 5分钟
        map.put(LocationField.BASE_STATION_LONGITUDE, 300000); // 5分钟
        map.put(LocationField.SYSTEM_ID, 1800000); // 30分钟
        map.put(LocationField.BASE_STATION_ID, 1800000);
        map.put(LocationField.NETWORK_ID, 1800000);
        map.put(LocationField.LAC, 1800000);
        map.put(LocationField.CID, 1800000);
        map.put(LocationField.CI, 1800000);
        if (!map.containsKey(field)) return 1800000;
        return map.get(field);
    }

    @Nullable
    private static Integer readCachedValue(@LocationField int field) {
        return cachedValues.get(field);
    }

    /**
     * True when any CDMA or GSM field holds a value other than its empty sentinel, whatever its
     * age. shouldUseCache uses this to switch to a purely time-based rule.
     */
    private static boolean hasAnyCellValue() {
        // A base-station coordinate only counts when both latitude and longitude are present.
        boolean hasBaseStationCoordinate = isValueValid(LocationField.BASE_STATION_LATITUDE) && isValueValid(LocationField.BASE_STATION_LONGITUDE);
        boolean hasBaseStationId = isValueValid(LocationField.BASE_STATION_ID);
        boolean hasNetworkId = isValueValid(LocationField.NETWORK_ID);
        boolean hasGsm = isValueValid(LocationField.CID) || isValueValid(LocationField.LAC);
        return hasBaseStationCoordinate || hasBaseStationId || hasNetworkId || hasGsm;
    }

    /**
     * Latitude and longitude use Integer.MAX_VALUE as "no value" and the other fields use -1,
     * matching the defaults getCachedValue substitutes. A field with no entry is invalid.
     */
    private static boolean isValueValid(@LocationField int field) {
        Integer value = readCachedValue(field);
        if (field == LocationField.BASE_STATION_LATITUDE || field == LocationField.BASE_STATION_LONGITUDE) {
            return value != null && value != Integer.MAX_VALUE;
        }
        return value != null && value != -1;
    }

    /**
     * The boundary is inclusive: a write exactly 300000 ms after a latitude window began still
     * counts as inside it.
     */
    private static boolean isFresh(@LocationField int field) {
        if (!lastUpdateTimes.containsKey(field)) return false;
        return System.currentTimeMillis() - lastUpdateTimes.get(field) <= getCacheTimeout(field);
    }

    /**
     * Decides whether the stored value may be returned instead of reading the device. Nothing is
     * used while nothing is stored.
     */
    private static boolean shouldUseCache(@LocationField int field) {
        if (readCachedValue(field) == null) {
            return false;
        }

        boolean isSeriesCdma = hasAnyCellValue();

        // With no recorded window, lastTime stays 0, so the elapsed time is the whole clock value
        // and the entry counts as expired.
        long lastTime = 0L;
        if (lastUpdateTimes.containsKey(field)) {
            lastTime = lastUpdateTimes.get(field);
        }

        long nowTimestamp = System.currentTimeMillis();
        long timeout = getCacheTimeout(field);
        // Once any valid cell value exists, every field is judged only by the age of its window,
        // even one holding a sentinel.
        if (isSeriesCdma) {
            return nowTimestamp - lastTime <= timeout;
        }

        boolean valueValid = isValueValid(field);

        int requestCount = 0;
        if (requestCounts.containsKey(field)) {
            requestCount = requestCounts.get(field);
        }

        // Example with no valid cell values: CID cached as -1, window begun one minute ago, one
        // write so far. This returns false and the caller reads the device again. After that
        // second write the count is 2, so the -1 is served until the window ends.
        if (!valueValid && requestCount < 2 && nowTimestamp - lastTime <= timeout) {
            // 缓存值无效时，有效期内的前2次请求不使用缓存
            return false;
        } else {
            return (nowTimestamp - lastTime <= timeout);
        }
    }

    /**
     * Returns the use flag and the value as a pair. A missing value becomes its sentinel so
     * callers can unbox to int without a null check. The flag is computed before the value is
     * read, both from the same maps.
     */
    public static Pair<Boolean, Integer> getCachedValue(@LocationField int field) {
        boolean useCache = shouldUseCache(field);
        Integer value = readCachedValue(field);
        if (value == null) {
            if (field == LocationField.BASE_STATION_LATITUDE || field == LocationField.BASE_STATION_LONGITUDE) {
                value = Integer.MAX_VALUE;
            } else {
                value = -1;
            }
        }
        return new Pair<>(useCache, value);
    }

    /**
     * Always stores the value. Inside a fresh window it only bumps the count, and otherwise it
     * opens a new window at now with count 1. Example for CID: writes at 0 s, 10 s and 6 min all
     * fall in one 30-minute window, leaving the start at 0 and the count at 3.
     */
    public static void updateCache(@LocationField int field, int value) {
        cachedValues.put(field, value);
        if (isFresh(field)) {
            int counter = 0;
            if (requestCounts.containsKey(field)) {
                counter = requestCounts.get(field);
            }
            requestCounts.put(field, counter + 1);
        } else {
            lastUpdateTimes.put(field, System.currentTimeMillis());
            requestCounts.put(field, 1);
        }
    }

    /**
     * Only a GPS request is redirected; any other provider, including null, is returned as given.
     * Preference runs fused, then network, then the first non-GPS entry. An empty string means no
     * alternative exists, and callers treat it as "skip the request".
     */
    public static String chooseProvider(LocationManager locationManager, String defProvider) {
        if (!LocationManager.GPS_PROVIDER.equals(defProvider)) {
            return defProvider;
        }
        List<String> providers = locationManager.getAllProviders();
        String target = "";
        // FUSED_PROVIDER exists on the platform only from API 31, hence the version check ahead of
        // the list lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && providers.contains(LocationManager.FUSED_PROVIDER)) {
            target = LocationManager.FUSED_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            target = LocationManager.NETWORK_PROVIDER;
        } else {
            // Reached when neither fused (or API below 31) nor network is listed. If GPS is the
            // only provider, target stays empty.
            for (String provider : providers) {
                if (!LocationManager.GPS_PROVIDER.equals(provider)) {
                    target = provider;
                    break;
                }
            }
        }
        return target;
    }

    /**
     * The constants are map keys in the three caches, so each must stay distinct. SOURCE retention
     * means only lint checks that callers pass one of them.
     */
    @IntDef({
            LocationField.BASE_STATION_LATITUDE,
            LocationField.BASE_STATION_LONGITUDE,
            LocationField.SYSTEM_ID,
            LocationField.BASE_STATION_ID,
            LocationField.NETWORK_ID,
            LocationField.LAC,
            LocationField.CID,
            LocationField.CI,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationField {
        int BASE_STATION_LATITUDE = 1;
        int BASE_STATION_LONGITUDE = 2;
        int SYSTEM_ID = 0;
        int BASE_STATION_ID = 4;
        int NETWORK_ID = 3;
        int LAC = 5;
        int CID = 6;
        int CI = 8;
    }
}
