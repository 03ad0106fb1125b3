/*
 * Maps animation progress t through 2^(-10t)·sin((t − p/4)·2π/p) + 1, a decaying oscillation
 * around 1. With the default p = 0.4, t = 0 gives sin(−π/2) + 1 = 0 and t = 1 gives about 1.001.
 */
package com.tencent.wemeet.uicomponent.animation;

import android.view.animation.Interpolator;

/**
 * Elastic ease-out: an exponentially damped sine wave that settles at 1.
 */
public final class ElasticOutInterpolator implements Interpolator {
    private final float period;

    public ElasticOutInterpolator(float period) {
        this.period = period;
    }

    public ElasticOutInterpolator() {
        this(0.4f);
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
    }
}
