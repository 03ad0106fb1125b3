/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.QAPM: records the properties and scenes the app sets; nothing is monitored or
 * uploaded.
 */
package com.tencent.qapmsdk;

import java.util.HashMap;
import java.util.Map;

public class QAPM {

    /* Monitoring modes (bits). ModeStable holds the modes a release build samples; ModeAll holds all. */
    public static final int ModeLooper = 0x01;
    public static final int ModeDropFrame = 0x02;
    public static final int ModeResource = 0x04;
    public static final int ModeCrash = 0x08;
    public static final int ModeANR = 0x10;
    public static final int ModeCeiling = 0x20;
    public static final int ModeStable = ModeLooper | ModeDropFrame | ModeResource | ModeCrash | ModeANR;
    public static final int ModeAll = ModeStable | ModeCeiling;

    /* Log levels. */
    public static final int LevelOff = 0;
    public static final int LevelError = 1;
    public static final int LevelWarn = 2;
    public static final int LevelInfo = 3;
    public static final int LevelDebug = 4;

    private static final Map<Integer, Object> properties = new HashMap<>();
    private static final Map<String, Integer> scenes = new HashMap<>();

    public static synchronized void setProperty(int key, Object value) {
        properties.put(key, value);
    }

    public static synchronized Object getProperty(int key) {
        return properties.get(key);
    }

    public static synchronized void beginScene(String sceneName, int mode) {
        Integer current = scenes.get(sceneName);
        scenes.put(sceneName, (current == null ? 0 : current) | mode);
    }

    public static synchronized void endScene(String sceneName, int mode) {
        Integer current = scenes.get(sceneName);
        if (current == null) {
            return;
        }
        int left = current & ~mode;
        if (left == 0) {
            scenes.remove(sceneName);
        } else {
            scenes.put(sceneName, left);
        }
    }
}
