package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Loads a bitmap from a uri.
 */
public interface BitmapLoader {

    /**
     * Declared to throw any Exception, so callers must handle every failure an implementation
     * raises.
     */
    Bitmap loadBitmap(Context context, Uri uri) throws Exception;

}
