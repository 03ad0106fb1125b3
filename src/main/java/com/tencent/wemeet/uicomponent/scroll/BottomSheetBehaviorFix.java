/*
 * Extends the Material bottom sheet behavior so that, after the normal post-scroll handling, the
 * vertical distance an inner scroller left unused also goes through the pre-scroll handling that
 * moves the sheet.
 */
package com.tencent.wemeet.uicomponent.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetBehaviorFix<V extends View> extends BottomSheetBehavior<V> {

    public BottomSheetBehaviorFix() {
        super();
    }

    public BottomSheetBehaviorFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               V child,
                               View target,
                               int dx,
                               int dy,
                               int consumedX,
                               int consumedY,
                               int type,
                               int[] consumed) {
        // Parameters follow Behavior.onNestedScroll order, so dx and dy hold what the target
        // consumed, while consumedX and consumedY hold what it left over; only the latter are
        // passed on.
        super.onNestedScroll(coordinatorLayout, child, target, dx, dy, consumedX, consumedY, type, consumed);
        // 把未被消费的滚动量再交给 onNestedPreScroll 处理
        onNestedPreScroll(coordinatorLayout, child, target, consumedX, consumedY, consumed, type);
    }
}
