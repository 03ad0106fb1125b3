// Stand-in for the scan library (com.tencent.scanlib): ScanCode, where a code was detected in a frame (its corner points,
// clockwise from the top left: in the grey image's pixels from the decoder, in view coordinates for the overlay).
package com.tencent.scanlib.c;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class ScanCode {
    public final List<Point> points;

    public ScanCode(List<Point> points) {
        this.points = new ArrayList<>(points);
    }

    @Override
    public String toString() {
        return "ScanCode{points=" + points + "}";
    }
}
