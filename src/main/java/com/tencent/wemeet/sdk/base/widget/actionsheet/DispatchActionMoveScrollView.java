/*
 * A scroll view that lets its owner take over touch gestures: a gesture is intercepted when either
 * the scroll view itself or the registered listener asks for it. An IllegalArgumentException
 * thrown during touch handling is logged and the touch is reported as not handled. Overscroll is
 * always off.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;
import com.tencent.wemeet.sdk.util.log.LogHelper;

@WemeetModule(name = "app")
public class DispatchActionMoveScrollView extends ScrollView {

    private OnInterceptListener interceptListener=null;
    public DispatchActionMoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnInterceptListener(OnInterceptListener listener) {
        interceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener is asked only when the scroll view itself does not intercept.
        return super.onInterceptTouchEvent(ev)
                || (interceptListener != null && interceptListener.onIntercept(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogHelper.exception(e, e.getMessage(), "DispatchActionMoveScrollView.java", "onTouchEvent", 52);
        }
        return false;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any mode passed in is replaced with never.
        super.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    interface OnInterceptListener {
        boolean onIntercept(MotionEvent ev);
    }
}
