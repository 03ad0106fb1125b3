/*
 * Stand-in for com.tencent.tinker.entry.ApplicationLifeCycle of Tencent Tinker (hot-patch SDK), which
 * no registry serves here: the life-cycle calls TinkerApplication forwards to its ApplicationLike.
 */
package com.tencent.tinker.entry;

import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationLifeCycle {
    void onCreate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onBaseContextAttached(Context base);
}
