// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; MarkerItem, a marker as the engine draws it (its id in the engine, its icon, and what changed since the last pass).
package com.tencent.mapsdk.internal;

import android.graphics.Bitmap;

public class MarkerItem {
    /** The engine's id of the marker; 0 until added. */
    public int markerId;
    public boolean dirty = true;
    public boolean iconDirty = true;
    public String iconName;
    private final Bitmap iconBitmap;

    public MarkerItem(String iconName, Bitmap iconBitmap) {
        this.iconName = iconName;
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconDirty(boolean iconDirty) {
        this.iconDirty = iconDirty;
    }
}
