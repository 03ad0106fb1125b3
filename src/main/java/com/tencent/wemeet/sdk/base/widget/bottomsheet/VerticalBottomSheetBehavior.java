package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.view.View;

/**
 * Portrait sheet: rests on the bottom edge and is dragged down to hide.
 */
public class VerticalBottomSheetBehavior<V extends View> extends SheetDragBehavior<V> {

    @Override
    boolean isVertical() {
        return true;
    }

    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        return behaviorOf(view, VerticalBottomSheetBehavior.class);
    }
}
