/*
 * Stand-in for Tencent TPNS push (com.tencent.android.tpush), which no registry serves here.
 * inappmessage.SizeUtil: sizes of the in-app message views; dp5 is 5 dp in pixels.
 */
package com.tencent.android.tpush.inappmessage;

import android.content.res.Resources;

public class SizeUtil {
    public static int dp5 = (int) (5 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
}
