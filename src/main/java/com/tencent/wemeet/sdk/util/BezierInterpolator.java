/*
 * Eases an input through a cubic Bezier curve whose ends are fixed at (0,0) and (1,1) and whose
 * two control points are given. getInterpolation first finds the curve parameter t whose x equals
 * the input, then returns y at that t. Finding t uses up to 8 Newton steps, then up to 8 bisection
 * steps inside the bracket Newton narrowed.
 */
package com.tencent.wemeet.sdk.util;

import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {
    public static final BezierInterpolator LINEAR_EASE = new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        float t = solveCurveX(input);
        return sampleCurveY(t);
    }

    private float sampleCurveX(float t) {
        return sampleCurve(t, x1, x2);
    }

    private float sampleCurveY(float t) {
        return sampleCurve(t, y1, y2);
    }

    private float sampleCurve(float t, float p1, float p2) {
        // The endpoints are exact, so no interpolation is needed at 0 or 1.
        if (t == 0 || t == 1) return t;
        // 用的是De Casteljau 的插值方式
        float p01 = lerp(0, p1, t);
        float p12 = lerp(p1, p2, t);
        float p23 = lerp(p2, 1, t);
        // Nested lerps give the cubic weights 1/8, 3/8, 3/8, 1/8 at t = 0.5. For control values
        // 0.25 and 0.25, the result is 0.375*0.25*2 + 0.125 = 0.3125.
        return lerp(lerp(p01, p12, t), lerp(p12, p23, t), t);
    }

    private float solveCurveX(float x) {
        float min = 0;
        // Inputs outside [0,1] are clamped to the endpoints before solving.
        if (x <= 0) {
            return 0;
        }
        if (x >= 1) {
            return 1;
        }
        // 控制精度
        float eps = 1e-6f;

        float t = x;
        float currentX = 0;
        float max = 1;
        // 牛顿法
        for (int i = 0; i < 8; ++i) {
            currentX = sampleCurveX(t);
            // A forward-difference slope with step eps stands in for the analytic derivative.
            double derivative = (sampleCurveX(t + eps) - currentX) / eps;

            // f(t) - x
            float diff = currentX - x;
            // f(t) - x的绝对值差小于eps说明已经找到了对应的t
            if (Math.abs(diff) < eps) {
                return t;
            } else if (Math.abs(derivative) < eps) {
                break;
            }
            // min and max bracket the root as t is tried, so bisection starts from the narrowed
            // interval.
            if (currentX < x) {
                min = t;
            } else {
                max = t;
            }
            t = (float) (t - diff / derivative);
        }
        // 二分法
        int i = 0;
        // Each pass halves toward the side that still holds the target x. It stops at tolerance or
        // after 8 passes.
        while (Math.abs(currentX - x) > eps && i < 8) {
            if (currentX < x) {
                min = t;
                t = (t + max) / 2;
            } else {
                max = t;
                t = (t + min) / 2;
            }
            currentX = sampleCurveX(t);
            i++;
        }
        return t;
    }

    private float lerp(float start, float end, float t) {
        return start + (end - start) * t;
    }

}
