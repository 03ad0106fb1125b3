// Stand-in for the scan library (com.tencent.scanlib): QBarDecoder, its wrapper of the native QBar decoder. Hands on to
// ZXing's QRCodeMultiReader (com.google.zxing:core), which reads every QR code in the grey (luminance) image that
// cropGray cuts out of a camera frame; it needs no model files.
package com.tencent.scanlib.b;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.tencent.qbar.QbarNative;
import com.tencent.qbar.a_2;
import com.tencent.scanlib.c.ScanCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QBarDecoder {
    private final String tag;
    private boolean init;
    private int[] roi;
    private final QRCodeMultiReader reader = new QRCodeMultiReader();
    private final List<a_2.a_3> lastResults = new ArrayList<>();
    private final List<ScanCode> lastCodes = new ArrayList<>();

    public QBarDecoder(String tag) {
        this.tag = tag;
    }

    public boolean isInit() {
        return init;
    }

    /** Loads the decoder's models; ZXing needs none. */
    public boolean loadModel(int mode, QbarNative.QbarAiModelParam param) {
        init = true;
        return true;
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

    /** Decodes a grey image: the QR codes found in it, if any. */
    public List<a_2.a_3> decodeFrame(byte[] gray, int width, int height) {
        lastResults.clear();
        lastCodes.clear();
        try {
            Result[] found = reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false))));
            for (Result r : found) {
                lastResults.add(new a_2.a_3(r.getText()));
                // ZXing gives the centres of the finder patterns (bottom left, top left, top right): with the fourth
                // corner they imply, clockwise from the top left, in the grey image's pixels
                ResultPoint[] p = r.getResultPoints();
                lastCodes.add(new ScanCode(Arrays.asList(point(p[1], 0, 0), point(p[2], 0, 0),
                        point(p[2], p[0].getX() - p[1].getX(), p[0].getY() - p[1].getY()), point(p[0], 0, 0))));
            }
        } catch (ReaderException e) {
            // no code in this image
        }
        return new ArrayList<>(lastResults);
    }

    private static Point point(ResultPoint p, float dx, float dy) {
        return new Point(Math.round(p.getX() + dx), Math.round(p.getY() + dy));
    }

    /** The zoom advice of the last decode; none here. */
    public QbarNative.QBarZoomInfo zoomInfo() {
        return null;
    }

    /** Fills in the codes detected by the last decode and where they are. */
    public void collectCodes(ArrayList<a_2.a_3> detections, ArrayList<ScanCode> codes) {
        detections.clear();
        detections.addAll(lastResults);
        codes.clear();
        codes.addAll(lastCodes);
    }
}
