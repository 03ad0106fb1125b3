package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

/**
 * Abstract base for the behaviors the dialog attaches to its sheet; the dialog picks the concrete
 * subclass by orientation and can swap it at runtime.
 */
@WemeetModule(name = "app")
public abstract class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public BottomSheetBehavior() {
        super();
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callback for monitoring events about bottom sheets.
     */
    public interface BottomSheetCallback {
        /**
         * Called when the bottom sheet changes its state.
         *
         * @param bottomSheet The bottom sheet view.
         * @param newState    The new state.
         * @param isByUser    Whether the state change was caused by the user.
         */
        void onStateChanged(View bottomSheet, int newState, boolean isByUser);

        /**
         * Called when the bottom sheet is being dragged.
         *
         * @param bottomSheet The bottom sheet view.
         * @param slideOffset The new offset of this bottom sheet.
         */
        void onSlide(View bottomSheet, float slideOffset);

        /**
         * Called when the bottom sheet needs to be laid out again.
         */
        void onLayoutInvalidated();
    }

    /**
     * The dialog passes its cancelable flag here, so the sheet can be hidden only while the dialog
     * is cancelable.
     */
    abstract void setHideable(boolean mCancelable);

    /**
     * Passing null detaches the callback; the dialog does this before replacing a behavior.
     */
    abstract void setBottomSheetCallback(BottomSheetCallback callback);

    abstract void setState(int state);

    abstract void setPeekSize(int peekSize);
}
