package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.view.View;

/**
 * Landscape sheet: rests on the right edge and is dragged right to hide.
 */
public class HorizontalBottomSheetBehavior<V extends View> extends SheetDragBehavior<V> {

    @Override
    boolean isVertical() {
        return false;
    }

    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        return behaviorOf(view, HorizontalBottomSheetBehavior.class);
    }
}
