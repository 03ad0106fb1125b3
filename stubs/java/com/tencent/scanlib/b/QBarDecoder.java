// Stand-in for the scan library (com.tencent.scanlib): QBarDecoder, its wrapper of the native QBar decoder. The native
// decoder is not in this build: its model never loads (isInit() stays false), so no frame decodes to a code. Cropping a
// camera frame's luminance plane (cropGray) is plain Java and works.
package com.tencent.scanlib.b;

import android.graphics.Point;
import android.graphics.Rect;

import com.tencent.qbar.QbarNative;
import com.tencent.qbar.a_2;
import com.tencent.scanlib.ScanRegistry;
import com.tencent.scanlib.c.ScanCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QBarDecoder {
    private final String tag;
    private boolean init;
    private int[] roi;

    public QBarDecoder(String tag) {
        this.tag = tag;
    }

    public boolean isInit() {
        return init;
    }

    /** Loads the decoder's models; without the native decoder this fails and the decoder stays uninitialised. */
    public boolean loadModel(int mode, QbarNative.QbarAiModelParam param) {
        ScanRegistry.warn(tag, "QBar native decoder not available, mode=" + mode);
        init = false;
        return false;
    }

    /** The region of interest: left, top, width, height within the frame. */
    public void setRoi(int[] roi) {
        this.roi = roi == null ? null : roi.clone();
    }

    public void release() {
        init = false;
    }

    /**
     * Copies the luminance (Y) plane of an NV21 frame of the given resolution, inside rect, into out, turned by the
     * device orientation (0, 90, 180 or 270 degrees clockwise); outSize gets the width and height of the result.
     */
    public boolean cropGray(byte[] frame, byte[] out, Point resolution, int orientation, Rect rect, int[] outSize) {
        int fw = resolution.x;
        int fh = resolution.y;
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, fw, fh) || frame.length < fw * fh) {
            return false;
        }
        int w = r.width();
        int h = r.height();
        if (out.length < w * h || outSize.length < 2) {
            return false;
        }
        int rot = ((orientation % 360) + 360) % 360;
        boolean swap = rot == 90 || rot == 270;
        int ow = swap ? h : w;
        int oh = swap ? w : h;
        for (int y = 0; y < h; y++) {
            int row = (r.top + y) * fw + r.left;
            for (int x = 0; x < w; x++) {
                int ox;
                int oy;
                switch (rot) {
                    case 90:
                        ox = h - 1 - y;
                        oy = x;
                        break;
                    case 180:
                        ox = w - 1 - x;
                        oy = h - 1 - y;
                        break;
                    case 270:
                        ox = y;
                        oy = w - 1 - x;
                        break;
                    default:
                        ox = x;
                        oy = y;
                        break;
                }
                out[oy * ow + ox] = frame[row + x];
            }
        }
        outSize[0] = ow;
        outSize[1] = oh;
        return true;
    }

    /** Decodes a grey image; without the native decoder no code is found. */
    public List<a_2.a_3> decodeFrame(byte[] gray, int width, int height) {
        return Collections.emptyList();
    }

    /** The zoom advice of the last decode; none here. */
    public QbarNative.QBarZoomInfo zoomInfo() {
        return null;
    }

    /** Fills in the codes detected by the last decode and where they are; none here. */
    public void collectCodes(ArrayList<a_2.a_3> detections, ArrayList<ScanCode> codes) {
        detections.clear();
        codes.clear();
    }
}
