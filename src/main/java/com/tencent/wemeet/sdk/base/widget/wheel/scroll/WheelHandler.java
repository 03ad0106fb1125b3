/*
 * Dispatches wheel messages to the WheelView: 1000 redraws it, 2000 (sent when a fling slows down)
 * starts a FLING smooth scroll, and 3000 (sent after a bounds clamp) ends scrolling; any other
 * code is ignored.
 */
package com.tencent.wemeet.sdk.base.widget.wheel.scroll;

import android.os.Handler;
import android.os.Message;

import com.tencent.wemeet.sdk.widget.wheel.view.WheelView;

/**
 * 滚轮消息处理器
 */
public final class WheelHandler extends Handler {
    private final WheelView wheelView;

    public WheelHandler(final WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;
            case 2000:
                wheelView.smoothScroll(WheelView.ScrollType.FLING);
                break;
            case 3000:
                wheelView.onScrollEnd();
                break;
            default:
                break;
        }
    }
}
