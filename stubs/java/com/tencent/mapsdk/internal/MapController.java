// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; MapController, which holds the map's settings (here the display's pixel scale).
package com.tencent.mapsdk.internal;

import android.content.Context;

public class MapController {
    private final MapContext mapContext;

    public MapController(Context context) {
        mapContext = new MapContext(context.getResources().getDisplayMetrics().density);
    }

    public MapContext getMapContext() {
        return mapContext;
    }

    public static final class MapContext {
        public final Config config;

        MapContext(float pixelScale) {
            config = new Config(pixelScale);
        }
    }

    public static final class Config {
        public final Display display;

        Config(float pixelScale) {
            display = new Display(pixelScale);
        }
    }

    public static final class Display {
        public final float pixelScale;

        Display(float pixelScale) {
            this.pixelScale = pixelScale;
        }
    }
}
