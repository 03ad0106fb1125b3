/*
 * Identifies the device vendor by matching keywords against the build manufacturer and brand
 * strings. The static initializer lowercases both strings once. Each isX method passes its
 * keywords to a shared substring matcher, and isRomType maps a private integer constant to the
 * matching check. A device can satisfy more than one check if its strings contain several
 * keywords.
 */
package com.tencent.wemeet.sdk.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class RomUtil {
    /**
     * The codes run from 1 to 14. They are private, so callers pass the raw integers to isRomType.
     */
    private static final int ROM_TYPE_VIVO = 1;
    private static final int ROM_TYPE_OPPO = 2;
    private static final int ROM_TYPE_XIAOMI = 3;
    private static final int ROM_TYPE_SAMSUNG = 4;
    private static final int ROM_TYPE_MEIZU = 5;
    private static final int ROM_TYPE_HUAWEI = 6;
    private static final int ROM_TYPE_GOOGLE = 7;
    private static final int ROM_TYPE_HTC = 8;
    private static final int ROM_TYPE_NUBIA = 9;
    private static final int ROM_TYPE_360 = 10;
    private static final int ROM_TYPE_ONEPLUS = 11;
    private static final int ROM_TYPE_ZTE = 12;
    private static final int ROM_TYPE_GIONEE = 13;
    private static final int ROM_TYPE_REALME = 14;

    private static String manufacturer = "";

    private static String brand = "";

    static {
        // Any failure reading or lowercasing the build fields is logged, and the strings stay
        // empty, so every check then returns false.
        try {
            manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
            brand = Build.BRAND.toLowerCase(Locale.getDefault());
        } catch (Throwable e) {
            Log.w("RomUtil", e);
        }
        // The null checks guarantee non-null strings, so contains() in the matcher never meets a
        // null receiver.
        if (manufacturer == null) {
            manufacturer = "";
        }
        if (brand == null) {
            brand = "";
        }
    }

    public static boolean isVivo() {
        return containsAnyKeyword("vivo", "bbk", "iqoo");
    }

    public static boolean isXiaomi() {
        return containsAnyKeyword("xiaomi");
    }

    public static boolean isOppo() {
        return containsAnyKeyword("oppo");
    }

    public static boolean isSamsung() {
        return containsAnyKeyword("samsung");
    }

    public static boolean isHuawei() {
        return containsAnyKeyword("huawei", "honor");
    }

    public static boolean isMeizu() {
        return containsAnyKeyword("meizu");
    }

    public static boolean isGoogle() {
        return containsAnyKeyword("google");
    }

    public static boolean isHtc() {
        return containsAnyKeyword("htc");
    }

    public static boolean isNubia() {
        return containsAnyKeyword("nubia");
    }

    public static boolean is360() {
        return containsAnyKeyword("360", "qiku");
    }

    public static boolean isOnePlus() {
        return containsAnyKeyword("oneplus");
    }

    public static boolean isZte() {
        return containsAnyKeyword("zte");
    }

    public static boolean isGionee() {
        return containsAnyKeyword("gionee");
    }

    public static boolean isRealme() {
        return containsAnyKeyword("realme");
    }

    /**
     * Returns true on the first keyword found as a substring of either the manufacturer or the
     * brand. For example, manufacturer "HUAWEI" with brand "HONOR" becomes "huawei" and "honor",
     * so isHuawei matches. Null keyword arrays are treated as empty and give false.
     */
    private static boolean containsAnyKeyword(String... keywords) {
        if (keywords == null) {
            keywords = new String[0];
        }
        for (String key : keywords) {
            // Empty keywords are skipped because any string contains the empty string, which would
            // match every device.
            if (!TextUtils.isEmpty(key)) {
                // Keywords are lowercased like the stored fields, so matching ignores case.
                key = key.toLowerCase(Locale.getDefault());
                // This is a substring match, not equality. "360" matches any manufacturer or brand
                // containing those characters.
                if (manufacturer.contains(key) || brand.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unknown codes, including 0 and negatives, fall through to false. For example, code 6 runs
     * isHuawei.
     */
    public static boolean isRomType(int romType) {
        boolean isRomType;
        if (romType == ROM_TYPE_VIVO) {
            isRomType = isVivo();
        } else if (romType == ROM_TYPE_XIAOMI) {
            isRomType = isXiaomi();
        } else if (romType == ROM_TYPE_OPPO) {
            isRomType = isOppo();
        } else if (romType == ROM_TYPE_HUAWEI) {
            isRomType = isHuawei();
        } else if (romType == ROM_TYPE_SAMSUNG) {
            isRomType = isSamsung();
        } else if (romType == ROM_TYPE_MEIZU) {
            isRomType = isMeizu();
        } else if (romType == ROM_TYPE_GOOGLE) {
            isRomType = isGoogle();
        } else if (romType == ROM_TYPE_HTC) {
            isRomType = isHtc();
        } else if (romType == ROM_TYPE_NUBIA) {
            isRomType = isNubia();
        } else if (romType == ROM_TYPE_360) {
            isRomType = is360();
        } else if (romType == ROM_TYPE_ONEPLUS) {
            isRomType = isOnePlus();
        } else if (romType == ROM_TYPE_ZTE) {
            isRomType = isZte();
        } else if (romType == ROM_TYPE_GIONEE) {
            isRomType = isGionee();
        } else if (romType == ROM_TYPE_REALME) {
            isRomType = isRealme();
        } else {
            isRomType = false;
        }
        return isRomType;
    }

}
