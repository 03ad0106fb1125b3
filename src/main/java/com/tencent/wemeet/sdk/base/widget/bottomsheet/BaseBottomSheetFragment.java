/*
 * Builds a bottom sheet dialog fragment that re-lays out its sheet for the current orientation
 * whenever it starts or its configuration changes. onCreateDialog creates the BottomSheetDialog,
 * records the orientation and registers the fragment as its DialogParent, whose onDismissed runs
 * the subclass hook and then the external callback. onStart and onConfigurationChanged push the
 * orientation into the dialog and refresh it, then applySheetLayout sizes the design_bottom_sheet
 * frame. Landscape gives a half-width sheet with a horizontal behavior; portrait gives a
 * full-width sheet with a vertical behavior and a top margin. Subclasses can override the
 * background, the fixed height and the indicator visibility.
 */
package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.util.ScreenUtil;
import com.tencent.wemeet.sdk.util.DisplayUtil;

import java.lang.ref.WeakReference;

/**
 * 公共BottomSheetDialogFragment，针对横屏和竖屏的适配
 */
public abstract class BaseBottomSheetFragment extends com.tencent.wemeet.sdk.base.BaseBottomSheetFragment implements BottomSheetDialog.DialogParent {

    /**
     * Set only in onCreateDialog; it stays null when the context or its resources were missing
     * there, and the refresh steps and the inflater choice then skip it.
     */
    private BottomSheetDialog dialog;

    /**
     * Looked up again on every applySheetLayout call from the dialog's delegate.
     */
    private FrameLayout sheetLayout;

    /**
     * Null means no external listener; setCallback replaces any earlier one.
     */
    private Callback callback;

    /**
     * The subclass hook sees the dismiss reason before the external callback runs.
     */
    @Override
    public void onDismissed(int reason) {
        onSheetDismissed(reason);
        if (callback != null) {
            callback.onDismissed();
        }
    }

    /**
     * Returning false means the fragment does not take over the back press; subclasses may
     * override.
     */
    @Override
    public boolean interceptBackPress() {
        return false;
    }

    /**
     * Empty by default; receives the dismiss reason exactly as the dialog passed it.
     */
    protected void onSheetDismissed(int reason) {

    }

    /**
     * Carries no reason, unlike onSheetDismissed, so external listeners only learn that the sheet
     * closed.
     */
    public interface Callback {
        void onDismissed();
    }

    /**
     * Whether the vertical indicator is shown in portrait mode.
     *
     * @return true or false
     */
    protected boolean isIndicatorVisible() {
        return true;
    }

    /**
     * Without a context or resources the super dialog is returned and the dialog field stays null.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getContext() == null || getContext().getResources() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        WeakReference<BaseBottomSheetFragment> reference = new WeakReference<>(this);
        dialog = new BottomSheetDialog(getContext(), getTheme());
        // Seeds the orientation before the first onStart so the dialog has it from creation.
        dialog.setCurrentOrientation(getContext().getResources().getConfiguration().orientation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setDialogParent(this);
        // Build.BRAND can be null; replacing it with an empty string keeps equalsIgnoreCase from
        // throwing.
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }
        // On API 23 and above, for one device brand matched case-insensitively, asks for a light
        // navigation bar on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && brand.equalsIgnoreCase("oppo")) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        return dialog;
    }

    /**
     * The content goes into the BottomSheetDialog's window, so it is inflated by that dialog's
     * observable inflater: its MVVM views then get their view models from the dialog's lifecycle.
     */
    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Uses the default inflater when onCreateDialog fell back to the super dialog and left the
        // field null.
        return dialog != null ? LayoutInflater.from(dialog.getContext()) : inflater;
    }

    /**
     * Any orientation other than portrait, including undefined, gets the horizontal drawable;
     * callers must have a non-null context.
     */
    protected Drawable getSheetBackground(final int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return getContext().getResources().getDrawable(R.drawable.vertical_bottom_sheet_bg);
        } else {
            return getContext().getResources().getDrawable(R.drawable.horizontal_bottom_sheet_bg);
        }
    }

    /**
     * 竖屏状态下弹窗的固定高度，单位px，为零时不设置
     * 横屏状态下不为零时弹窗高度为 MATCH_PARENT
     */
    protected int getFixedHeight() {
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the fragment is not retained across configuration changes.
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialog != null) {
            // Reads the orientation from the context's resources, not from newConfig, then
            // refreshes the dialog before the sheet is re-sized.
            dialog.setCurrentOrientation(getContext().getResources().getConfiguration().orientation);
            dialog.refreshDialog();
        }
        applySheetLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same refresh as on a configuration change, but guarded against a missing context or
        // resources.
        if (dialog != null && getContext() != null && getContext().getResources() != null) {
            dialog.setCurrentOrientation(getContext().getResources().getConfiguration().orientation);
            dialog.refreshDialog();
        }
        applySheetLayout();
    }

    /**
     * Returns early with no dialog, window, context or sheet frame; display metrics are read fresh
     * so sizes follow the current screen.
     */
    private void applySheetLayout() {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of zero leaves the content behind the dialog undimmed.
        params.dimAmount = 0f;
        window.setAttributes(params);

        sheetLayout = (FrameLayout) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        // If the delegate has no sheet frame, only the dim change has been applied.
        if (sheetLayout == null) {
            return;
        }
        View verticalIndicator = sheetLayout.findViewById(R.id.vertical_indicator);
        View horizontalIndicator = sheetLayout.findViewById(R.id.horizontal_indicator);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) sheetLayout.getLayoutParams();

        // When the orientation is neither landscape nor portrait, neither branch runs and the
        // sheet keeps its previous size.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            sheetLayout.setBackground(getSheetBackground(getContext().getResources().getConfiguration().orientation));
            BottomSheetBehavior behavior = HorizontalBottomSheetBehavior.from(sheetLayout);
            // Landscape peek is 0.8 of the width: on a 2400 x 1080 display that is 1920, with a
            // sheet width of 1200.
            behavior.setPeekSize(getSheetHeight(1, metric));
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.width = getSheetWidth(1, metric);
            // In landscape any non-zero fixed height only switches the sheet to MATCH_PARENT; the
            // value itself is ignored.
            if (getFixedHeight() != 0) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            behavior.setState(SheetDragBehavior.STATE_EXPANDED);
            verticalIndicator.setVisibility(View.GONE);
            horizontalIndicator.setVisibility(View.VISIBLE);
        } else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            sheetLayout.setBackground(getSheetBackground(getContext().getResources().getConfiguration().orientation));
            int statusBarHeight = ScreenUtil.StatusBarHeight.getHeight();
            // Margin is 48dp converted by DisplayUtil.dpToPxByWidth minus the status bar height,
            // floored at zero: 144 px and a 96 px status bar give 48; a 150 px status bar gives 0.
            int gap = DisplayUtil.dpToPxByWidth(48.0f) - statusBarHeight > 0 ? DisplayUtil.dpToPxByWidth(48.0f) - statusBarHeight : 0;
            layoutParams.setMargins(0, gap, 0, 0);
            BottomSheetBehavior behavior = VerticalBottomSheetBehavior.from(sheetLayout);
            // Portrait peek is 0.4 of the height: 2400 px tall gives 960.
            behavior.setPeekSize(getSheetHeight(0, metric));
            layoutParams.width = getSheetWidth(0, metric);
            int fixedHeight = getFixedHeight();
            // In portrait the fixed height is used directly in pixels.
            if (fixedHeight != 0) {
                layoutParams.height = fixedHeight;
            }
            behavior.setState(SheetDragBehavior.STATE_EXPANDED);
            verticalIndicator.setVisibility(toVisibility(isIndicatorVisible()));
            horizontalIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a visibility flag to a view visibility.
     *
     * @param enable true or false
     * @return VISIBLE or GONE
     */
    private static int toVisibility(boolean enable) {
        return enable ? View.VISIBLE : View.GONE;
    }

    /**
     * For portrait mode, the height of the bottom sheet dialog should be 0.4 * screenHeight.
     * For landscape mode, the height of the bottom sheet dialog should be 0.8 * screenWidth.
     *
     * @param orientation 0 for portrait, 1 for landscape
     * @param metric      display metrics
     * @return sheet height
     */
    private static int getSheetHeight(int orientation, DisplayMetrics metric) {
        // Only 0 means portrait; any other value takes the landscape formula. The cast truncates:
        // 2339 x 0.4 = 935.6 becomes 935.
        return orientation == 0 ? (int) (metric.heightPixels * 0.4) : (int) (metric.widthPixels * 0.8);
    }

    /**
     * For portrait mode, width of the bottom sheet dialog should be the whole width of screen.
     * For landscape mode, width of the bottom sheet dialog should be half width of screen.
     *
     * @param orientation 0 for portrait, 1 for landscape
     * @param metric      display metrics
     * @return sheet width
     */
    private static int getSheetWidth(int orientation, DisplayMetrics metric) {
        // Integer division halves an odd width downward: 2339 gives 1169.
        return orientation == 0 ? metric.widthPixels : metric.widthPixels / 2;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
