/*
 * Stand-in for com.tencent.tinker.lib.util.UpgradePatchRetry of Tencent Tinker (hot-patch SDK), which
 * no registry serves here. No patch is ever pending in this build, so onPatchRetryLoad retries nothing
 * and answers false.
 */
package com.tencent.tinker.lib.util;

import android.content.Context;

public class UpgradePatchRetry {

    private static UpgradePatchRetry sInstance;

    private boolean retryEnable;

    private UpgradePatchRetry(Context context) {
    }

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpgradePatchRetry(context);
        }
        return sInstance;
    }

    public void setRetryEnable(boolean retryEnable) {
        this.retryEnable = retryEnable;
    }

    public boolean isRetryEnable() {
        return retryEnable;
    }

    /** True when a pending patch was retried; none is pending here. */
    public boolean onPatchRetryLoad() {
        return false;
    }
}
