// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): UiSettings, the map's gesture switches and the
// places of its logo and scale bar.
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private int logoPosition;
    private int[] logoMargins = new int[0];
    private int scaleViewPosition;
    private final int[] scaleViewMargins = {-1, -1, -1, -1};

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    /** @param margins the logo's distance from the corner given by position, in px */
    public void setLogoPosition(int position, int[] margins) {
        logoPosition = position;
        logoMargins = margins == null ? new int[0] : margins.clone();
    }

    /** The scale bar's corner and margins (top, bottom, left, right; -1 for none), in px. */
    public void setScaleViewPositionWithMargin(int position, int top, int bottom, int left, int right) {
        scaleViewPosition = position;
        scaleViewMargins[0] = top;
        scaleViewMargins[1] = bottom;
        scaleViewMargins[2] = left;
        scaleViewMargins[3] = right;
    }
}
