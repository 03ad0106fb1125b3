/*
 * Stand-in for com.tencent.tinker.loader.app.TinkerApplication of Tencent Tinker (hot-patch SDK), which
 * no registry serves here. Not the real SDK: it loads no patch. As the real one does, it asks the loader
 * class named by its constructor for a load result, creates the ApplicationLike named by its
 * constructor by reflection (constructor (Application, int, boolean, long, long, Intent)) and forwards
 * the application's life cycle to it.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.TinkerLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class TinkerApplication extends Application {

    private final int tinkerFlags;
    private final String delegateClassName;
    private final String loaderClassName;
    private final boolean tinkerLoadVerifyFlag;
    private final boolean useDelegateLastClassLoader;

    private ApplicationLike applicationLike;
    private Intent tinkerResultIntent;
    private long applicationStartElapsedTime;
    private long applicationStartMillisTime;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag, boolean useDelegateLastClassLoader) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.loaderClassName = loaderClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
        // This stub stores the flag and never reads it, while TinkerApplication of Tinker uses it
        // to choose the class loader for patched code.
        this.useDelegateLastClassLoader = useDelegateLastClassLoader;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationStartElapsedTime = SystemClock.elapsedRealtime();
        applicationStartMillisTime = System.currentTimeMillis();
        tinkerResultIntent = loadTinker();
        applicationLike = createDelegate();
        applicationLike.onBaseContextAttached(base);
    }

    /** Asks the loader (by class name, method tryLoad(TinkerApplication)) for the load result. */
    private Intent loadTinker() {
        try {
            Class<?> loaderClass = Class.forName(loaderClassName, false, TinkerApplication.class.getClassLoader());
            Object loader = loaderClass.getConstructor().newInstance();
            Method tryLoad = loaderClass.getMethod("tryLoad", TinkerApplication.class);
            return (Intent) tryLoad.invoke(loader, this);
        } catch (Throwable e) {
            Intent intent = new Intent();
            // Only the return code is set here, while TinkerApplication of Tinker also puts the
            // caught exception into the result intent.
            intent.putExtra(TinkerLoader.INTENT_RETURN_CODE, TinkerLoader.ERROR_LOAD_EXCEPTION_UNKNOWN);
            return intent;
        }
    }

    private ApplicationLike createDelegate() {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class);
            return (ApplicationLike) constructor.newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        } catch (Throwable e) {
            throw new IllegalStateException("createDelegate failed: " + delegateClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (applicationLike != null) {
            applicationLike.onCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLike != null) {
            applicationLike.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (applicationLike != null) {
            applicationLike.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (applicationLike != null) {
            applicationLike.onTrimMemory(level);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (applicationLike != null) {
            applicationLike.onTerminate();
        }
    }
}
