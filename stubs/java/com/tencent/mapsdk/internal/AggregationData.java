// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; AggregationData, the engine data of an aggregation (heat) overlay; options are the settings it was made with.
package com.tencent.mapsdk.internal;

public class AggregationData implements OverlayData {
    public Options options;
    private float opacity = 1f;
    private boolean visible = true;
    private int zIndex;
    private int displayLevel;
    private boolean animate;

    public AggregationData(Options options) {
        this.options = options;
        if (options != null) {
            opacity = options.opacity;
            visible = options.visibility;
            zIndex = options.zIndex;
            displayLevel = options.displayLevel;
        }
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setDisplayLevel(int level) {
        this.displayLevel = level;
    }

    public boolean isAnimate() {
        return animate;
    }

    /** The settings of an aggregation overlay. */
    public static class Options {
        float opacity = 1f;
        boolean visibility = true;
        int zIndex;
        int displayLevel;

        public Options opacity(float opacity) {
            this.opacity = opacity;
            return this;
        }

        public Options visibility(boolean visibility) {
            this.visibility = visibility;
            return this;
        }

        public Options zIndex(int zIndex) {
            this.zIndex = zIndex;
            return this;
        }

        public Options displayLevel(int level) {
            this.displayLevel = level;
            return this;
        }
    }
}
