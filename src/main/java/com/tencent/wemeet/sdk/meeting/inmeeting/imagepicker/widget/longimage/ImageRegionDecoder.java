/*
 * Defines how an image is read by region: get the image's size from a uri, decode rectangles at a
 * sample size, check readiness and release resources.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decodes regions of an image.
 */
public interface ImageRegionDecoder {

    Point getImageSize(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect rect, int sampleSize);

    boolean isReady();

    void recycle();

}
