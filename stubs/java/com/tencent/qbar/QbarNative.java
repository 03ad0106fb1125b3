// Stand-in for the QBar code decoder SDK (com.tencent.qbar): QbarNative's value types. The native decoder itself is not
// here (see com.tencent.scanlib.b.QBarDecoder).
package com.tencent.qbar;

public class QbarNative {
    /** The decoder's advice to zoom the camera in on a small code. */
    public static class QBarZoomInfo {
        public boolean isZoom;
        public float zoomFactor;
    }

    /** Paths of the AI model files that the decoder loads (detection and super-resolution); null when absent. */
    public static class QbarAiModelParam {
        public String detectModelBinPath;
        public String detectModelParamPath;
        public String superResolutionModelBinPath;
        public String superResolutionModelParamPath;
    }
}
