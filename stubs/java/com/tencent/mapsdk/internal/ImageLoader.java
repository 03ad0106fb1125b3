// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; ImageLoader, the engine's cache of marker icons by name.
package com.tencent.mapsdk.internal;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader {
    public static final BitmapCache cache = new BitmapCache();

    private ImageLoader() {
    }

    public static final class BitmapCache {
        private final ConcurrentHashMap<String, Bitmap> bitmaps = new ConcurrentHashMap<>();

        public void putBitmap(String name, Bitmap bitmap) {
            if (name == null) {
                return;
            }
            if (bitmap == null) {
                bitmaps.remove(name);
            } else {
                bitmaps.put(name, bitmap);
            }
        }

        public Bitmap getBitmap(String name) {
            return name == null ? null : bitmaps.get(name);
        }
    }
}
