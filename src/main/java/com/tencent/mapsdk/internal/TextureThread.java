/*
 * Background thread that repeatedly asks the native engine to generate textures. Each pass calls
 * generateOnce unless paused. When paused, or when nothing was generated, it waits up to
 * IDLE_WAIT_MS, and requestStop or resumeGenerating wake it early with notifyAll. quit, paused and
 * finished are volatile because other threads set or read them.
 */
package com.tencent.mapsdk.internal;

import android.util.Log;

/**
 * 纹理生成线程。
 */
public final class TextureThread extends Thread {

    /**
     * 空闲等待时间
     * {@value} ms
     */
    private static final int IDLE_WAIT_MS = 80;


    /**
     * 纹理线程退出标志
     */
    private volatile boolean quit;
    
    /**
     * 是否暂停纹理生成线程
     */
    public volatile boolean paused;

    /**
     * 纹理生成的目标
     */
    private TextureTarget target;

    /**
     * 线程是否已结束
     */
    public volatile boolean finished;

    public TextureThread(TextureTarget target) {
        quit = false;
        paused = false;
        finished = false;
        setName("tms-texture");
        this.target = target;
    }

    /**
     * 生成纹理。
     */
    @Override
    public final void run() {
        while (!quit) {
            // While paused, generateOnce is not called, so each pass only waits.
            final boolean generated = !paused && generateOnce();
            
            if (!generated) {
                try {
                    synchronized (this) {
                        wait(IDLE_WAIT_MS);
                    }
                } catch (InterruptedException e) {
                    {
                        LogUtil.error(Log.getStackTraceString(e));
                    }

                    // Restores the interrupt status that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
            }
        }

        // Set only after the loop ends, so another thread can poll it to learn that run has
        // returned.
        finished = true;
    }

    /**
     * 退出线程。
     */
    public final void requestStop() {
        paused = false;
        quit = true;

        synchronized (this) {
            // Cuts the current wait short, so the loop sees quit without waiting out the idle
            // period.
            notifyAll();
        }
    }

    private void pause() {
        paused = true;
    }

    private void resumeGenerating() {
        paused = false;
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * @return 是否生成
     */
    private boolean generateOnce() {
        // Returns false, which makes run wait, until there is a target whose engine has a nonzero
        // handle.
        if (this.target != null && target.engine != null) {
            final MapEngine engine = target.engine;
            if (0 != engine.engineHandle) {
                // 定期清理下载地址缓存
                if (System.currentTimeMillis() - engine.lastCacheClearTime > 560) {
                    // The download URL cache is cleared at most once per 560 ms of wall time. The
                    // time is taken again after the native call returns.
                    engine.jni.nativeClearDownloadURLCache(engine.engineHandle);

                    engine.lastCacheClearTime = System.currentTimeMillis();
                }
                
                // The native result decides whether run loops at once or waits first.
                return engine.jni.nativeGenerateTextures(engine.engineHandle);
            }
        }
        
        return false;
    }

    private boolean isFinished() {
        return finished;
    }
}
