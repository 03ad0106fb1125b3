/*
 * Shows content in a bottom sheet dialog and re-lays that sheet out whenever the fragment starts
 * or the configuration changes. onCreateDialog builds a BottomSheetDialog seeded with the current
 * orientation. onStart and onConfigurationChanged pass the orientation to it again, refresh it,
 * and then call updateLayoutForOrientation, which picks a background, width, margins, soft-input
 * mode and indicator for landscape or portrait. Sheet state changes arrive through b, which hands
 * them to the onSheetStateChanged hook and then notifies an optional StateListener. Subclasses
 * tune the layout by overriding getFixedHeight and shouldShowVerticalIndicator.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.bottom;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment;
import com.tencent.wemeet.sdk.util.DisplayUtil;
import com.tencent.wemeet.sdk.util.ScreenUtil;

import java.lang.ref.WeakReference;

public abstract class OrientationAwareBottomSheet extends BaseBottomSheetFragment implements BottomSheetDialog.a_2 {
    private BottomSheetDialog dialog;
    private FrameLayout bottomSheetLayout;
    public interface StateListener {
        void onChanged();
    }
    private StateListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The custom dialog is built only when a context with resources exists. It starts with the
        // current orientation, closes on an outside touch and gets this fragment as its parent.
        if (getContext() != null && getContext().getResources() != null) {
            new WeakReference<>(this);
            dialog = new BottomSheetDialog(getContext(), getTheme());
            dialog.setCurrentOrientation(getContext().getResources().getConfiguration().orientation);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setDialogParent(this);
            String brand = Build.BRAND;
            // A null brand becomes empty so the case-insensitive comparison below cannot throw.
            if (brand == null) {
                brand = "";
            }

            // On API 23 and later, for one brand matched case-insensitively, the dialog's decor
            // view gets the light-navigation-bar flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (brand.equalsIgnoreCase("oppo")) {
                    Window window = dialog.getWindow();
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
            return dialog;
        }

        // Without a context or resources the base class builds the dialog instead, so the dialog
        // field stays null and onStart skips its orientation refresh.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retained-instance mode is turned off before the base onCreate runs.
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog gets the new orientation and is refreshed before the sheet is re-laid out, so
        // both work from the same configuration.
        if (dialog != null) {
            dialog.setCurrentOrientation(getContext().getResources().getConfiguration().orientation);
            dialog.refreshDialog();
        }
        updateLayoutForOrientation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start repeats the same orientation sync and relayout that a configuration change
        // triggers.
        if (dialog != null
                && getContext() != null
                && getContext().getResources() != null) {
            dialog.setCurrentOrientation(getContext().getResources().getConfiguration().orientation);
            dialog.refreshDialog();
        }

        updateLayoutForOrientation();
    }

    /**
     * Hook for subclasses, called from b with the new sheet state before the listener is notified;
     * empty by default.
     */
    protected void onSheetStateChanged(int state) {

    }

    @Override
    public boolean L_() {
        return false;
    }

    @Override
    public final void b(int newState) {
        onSheetStateChanged(newState);

        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Restyles the sheet for the current orientation. It stops early if there is no dialog, no
     * window or no sheet view. In an orientation other than portrait or landscape it only clears
     * the dim.
     */
    private void updateLayoutForOrientation() {
        BottomSheetDialog dialog = (BottomSheetDialog) this.getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // A dim amount of 0 leaves the content behind the sheet undarkened.
            windowParams.dimAmount = 0.0f;
            window.setAttributes(windowParams);

            bottomSheetLayout = (FrameLayout) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheetLayout == null) {
                return;
            }
            View verticalIndicator = bottomSheetLayout.findViewById(R.id.vertical_indicator);
            View horizontalIndicator = bottomSheetLayout.findViewById(R.id.horizontal_indicator);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)bottomSheetLayout.getLayoutParams();
            // Landscape: the sheet is half the screen width with no margins and pans for the soft
            // keyboard. For a 2400x1080 display the width is 1200, and a(...) gets (int)(2400*0.8)
            // = 1920.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                OrientationAwareBottomSheet.this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                bottomSheetLayout.setBackground(getContext().getResources().getDrawable(R.drawable.horizontal_bottom_sheet_bg));
                BottomSheetBehavior horizontalBehavior = HorizontalBottomSheetBehavior.from(bottomSheetLayout);
                horizontalBehavior.a(getSheetHeight(1, metrics));
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.width = getSheetWidth(1, metrics);
                // In landscape any nonzero fixed height means full height, whatever its value.
                if (getFixedHeight() != 0) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                horizontalBehavior.b(3);
                verticalIndicator.setVisibility(toVisibility(false));
                horizontalIndicator.setVisibility(toVisibility(true));
            } else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                OrientationAwareBottomSheet.this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                bottomSheetLayout.setBackground(getContext().getResources().getDrawable(R.drawable.vertical_bottom_sheet_bg));
                ScreenUtil screenUtil = ScreenUtil.INSTANCE;
                int statusBarHeight = screenUtil.getStatusBarHeight();
                // If 48dp converts to 144px and the status bar is 72px, the top margin is 72. A
                // status bar of 144px or taller gives 0.
                int threshold = 48;
                // Top margin of 48dp less the status bar height, never negative
                layoutParams.setMargins(0, DisplayUtil.dpToPxByWidth(threshold) - statusBarHeight > 0 ? DisplayUtil.dpToPxByWidth(threshold) - statusBarHeight : 0, 0, 0);
                BottomSheetBehavior verticalBehavior = VerticalBottomSheetBehavior.from(bottomSheetLayout);
                verticalBehavior.a(getSheetHeight(0, metrics));
                layoutParams.width = getSheetWidth(0, metrics);
                // In portrait the fixed height itself becomes the height, and 0 keeps the current height.
                int fixedHeight = getFixedHeight();
                if (fixedHeight != 0) {
                    layoutParams.height = fixedHeight;
                }

                verticalBehavior.b(3);
                // Subclasses can hide the portrait indicator through shouldShowVerticalIndicator.
                // The landscape indicator is always hidden in portrait.
                verticalIndicator.setVisibility(toVisibility(shouldShowVerticalIndicator()));
                horizontalIndicator.setVisibility(toVisibility(false));
            }
        }
    }

    /**
     * Type 0 (portrait) gives the full width. Any other type gives half by integer division, so a
     * 2401-pixel width gives 1200.
     */
    private static int getSheetWidth(int type, DisplayMetrics metrics) {
        if (type == 0) {
            return metrics.widthPixels;
        } else {
            return metrics.widthPixels / 2;
        }
    }

    /**
     * Type 0 takes 40% of the height, and any other type takes 80% of the width. The cast
     * truncates, so 1001*0.4 = 400.4 gives 400.
     */
    private static int getSheetHeight(int type, DisplayMetrics metrics) {
        if (type == 0) {
            return (int)(metrics.heightPixels * 0.4);
        } else {
            return (int)(metrics.widthPixels * 0.8);
        }
    }

    /**
     * Zero means no fixed height. A nonzero value from a subclass becomes the portrait height in
     * pixels and makes the landscape sheet match its parent.
     */
    protected int getFixedHeight() {
        return 0;
    }

    /**
     * Only one listener is held: a new call replaces it, and null stops notifications.
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    protected boolean shouldShowVerticalIndicator() {
        return true;
    }

    /**
     * Hidden views use GONE, so they take no layout space.
     */
    private static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }
}
