/*
 * Animates a wheel fling frame by frame on the Choreographer: each doFrame moves the WheelView's
 * total scroll by velocity times elapsed time, lowers the speed by 20 and posts itself again. The
 * run ends when the speed is at most 20, sending message 2000 to the wheel's handler. For a
 * non-looping wheel it also ends once the scroll comes within a quarter item of the first or last
 * item, which clamps the offset and sends message 3000.
 */
package com.tencent.wemeet.sdk.base.widget.wheel.scroll;

import android.view.Choreographer;

import com.tencent.wemeet.sdk.widget.wheel.view.WheelView;

/**
 * 惯性滑动回调
 */
public final class FlingFrameCallback implements Choreographer.FrameCallback {

    private final float initialVelocity;
    private long lastFrameTimeNanos;
    private float velocity;
    private final WheelView wheelView;

    /**
     * 构造函数
     *
     * @param wheelView 滚轮view
     * @param velocity  初速度
     */
    public FlingFrameCallback(final WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        initialVelocity = velocity;
        // Integer.MAX_VALUE marks the speed as not yet taken; the first frame replaces it, and
        // that frame's delta counts from construction time.
        this.velocity = Integer.MAX_VALUE;
        lastFrameTimeNanos = System.nanoTime();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (this.velocity == Integer.MAX_VALUE) {
            // Clamps the speed to plus or minus 6000 with its sign kept: 9000 becomes 6000, -7500
            // becomes -6000.
            if (Math.abs(initialVelocity) > 6000f) {
                //最高速度 6000
                this.velocity =
                        initialVelocity > 0 ? 6000f : -6000f;
            } else {
                this.velocity = initialVelocity;
            }
        }

        //速度足够小时停止惯性滑动
        if (Math.abs(velocity) >= 0f && Math.abs(velocity) <= 20f) {
            wheelView.cancelScroll();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }

        // 计算位移
        int deltaY = (int) (velocity * (frameTimeNanos - lastFrameTimeNanos) / 1000_000_000);
        lastFrameTimeNanos = frameTimeNanos;
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - deltaY);

        //非循环模式下处理越界
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            // With start index 2, ten items and item height 50, top is -100 and bottom is 350;
            // clamping starts below -87.5 or above 337.5.
            float top = -wheelView.getInitPosition() * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                // 已经超出的顶端
                wheelView.setTotalScrollY((int) (top - 0.01f));
                wheelView.cancelScroll();
                wheelView.invalidate();

                //需要进行校准。
                wheelView.getHandler().sendEmptyMessage(3000);
                return;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                //已经超过底端
                wheelView.setTotalScrollY((int) (bottom + 0.01f));
                wheelView.cancelScroll();
                wheelView.invalidate();

                //需要进行校准。
                wheelView.getHandler().sendEmptyMessage(3000);
                return;
            }
        }

        // Slows by a fixed 20 per frame whatever the frame time, moving the speed toward zero from
        // either sign.
        if (velocity < 0) {
            velocity += 20f;
        } else {
            velocity -= 20f;
        }

        wheelView.invalidate();

        Choreographer.getInstance().postFrameCallback(this);
    }
}
