/*
 * Shows caller content as a bottom sheet: the content is wrapped in an inflated layout whose
 * CoordinatorLayout hosts a FrameLayout sheet, and that sheet gets a vertical behavior in portrait
 * or a horizontal one otherwise. onCreate makes the window full screen and non-modal, and onStart
 * rebuilds the behavior and collapses it. Outside touches go through dispatchTouchEvent, where a
 * TouchOutsideListener may swallow them, and then through the touch_outside view, which cancels.
 * Each dismissal records a reason (back key, touch or drag) in mDismissReason and reports it to an
 * optional DialogParent. currentOrientation and currentHeight are shared by the behavior choice,
 * the outside-touch test and the drag-to-stretch handling.
 */
package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.wemeet.ktextensions.ContextKt;
import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel;
import com.tencent.wemeet.sdk.appcommon.mvvm.component.MVVMDialog;
import com.tencent.wemeet.sdk.base.BaseActivity;
import com.tencent.wemeet.sdk.util.BezierInterpolator;
import com.tencent.wemeet.sdk.util.DisplayUtil;

public class BottomSheetDialog extends MVVMDialog {

    private static final String TAG = "BottomSheetDialog";

    /**
     * Replaced on every initBehavior call, so callers must not keep a reference across an
     * orientation refresh.
     */
    private BottomSheetBehavior<FrameLayout> mBehavior;

    /**
     * Set by wrapInBottomSheet; until a setContentView variant runs it is null, and initBehavior
     * returns without doing anything.
     */
    private FrameLayout mBottomSheet;

    // 底部面板的布局参数，用于调整高度
    CoordinatorLayout.LayoutParams mBottomSheetParams;

    /**
     * True once setCanceledOnTouchOutside has run or the theme has been read in
     * shouldWindowCloseOnTouchOutside, so the theme lookup happens at most once.
     */
    private boolean mCanceledOnTouchOutsideSet;

    private TouchOutsideListener mTouchOutsizeInterceptListener;

    /**
     * Cached in onCreate; setAnimation does nothing while it is still null.
     */
    private Window mWindow;

    // 0: 其他, 1: 返回键, 2: 触摸, 3: 拖动
    private int mDismissReason = 0;

    /**
     * True only while super.onBackPressed runs, so that a dismiss reached from it records reason
     * 1.
     */
    private boolean mIsBackPressHandling = false;

    private DialogParent mDialogParent = null;
    /**
     * Mirrors the dialog's cancelable flag and also drives the behavior's hideable state,
     * outside-click cancel and the accessibility dismiss action.
     */
    boolean mCancelable = true;

    private boolean mCanceledOnTouchOutside = true;

    /**
     * Sheet height in pixels, refreshed by the layout listener from initBehavior; it is the
     * portrait outside-touch boundary and the baseline for drag stretching.
     */
    private int currentHeight = 0;

    /**
     * Drag state captured on ACTION_DOWN and used by later MOVE, UP and CANCEL events.
     */
    float downY = 0f;
    int initContentHeight = 0;
    /**
     * Both values are in pixels, like the MotionEvent coordinates they are compared with.
     */
    int upSlideMaxHeight = 50;
    int scrollStep = 4;

    /**
     * Taken from the configuration in onCreate and changeable through setCurrentOrientation; it
     * selects the behavior class, the window animation style and the outside-touch test.
     */
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    public BottomSheetDialog(Context context) {
        this(context, 0);
    }

    public BottomSheetDialog(Context context, int theme) {
        // getThemeResId is static because it must run before super; a theme of 0 is resolved from
        // the context's theme.
        super(context, getThemeResId(context, theme));
        // Hide the title bar for any style configuration.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The theme is not resolved here, and mCancelable is set directly because setCancelable is not
     * called.
     */
    protected BottomSheetDialog(
            Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelable = cancelable;
    }


    @Override
    public void setContentView(int layoutResId) {
        Log.d(TAG, "setContentView");
        // With no owner activity the dialog is dismissed first, and the content is still wrapped
        // and set afterward.
        Activity activity = getOwnerActivity();
        if (activity == null) {
            dismiss();
        }
        super.setContentView(wrapInBottomSheet(layoutResId, null, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        mWindow = window;
        currentOrientation = getContext().getResources().getConfiguration().orientation;
        if (window != null) {
			// Clearing translucent status and drawing the system bar backgrounds lets the layout
			// extend behind the status bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
			// A full-screen window lets the coordinator cover the display, so taps beside the
			// sheet land on the touch_outside view.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
			// FLAG_WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// On API 23 and up this call replaces the flags set just above and adds dark
				// status bar icons.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			WindowCompat.setDecorFitsSystemWindows(window, false);
        }
    }

    private void setAnimation(){
        if(mWindow == null){
            return;
        }
        Log.d(TAG, "setAnimation ");

        // Portrait and landscape use different window animation styles, matching the sheet sliding
        // up or in from the side.
        mWindow.setWindowAnimations(currentOrientation == Configuration.ORIENTATION_PORTRAIT ? R.style.vertical_animate_dialog : R.style.horizontal_animate_dialog);
    }


    public void setTouchOutsizeInterceptListener(TouchOutsideListener listener){
        mTouchOutsizeInterceptListener = listener;
    }

    /**
     * Call setCurrentOrientation first, because initBehavior reads currentOrientation to choose
     * the behavior class.
     */
    public void refreshDialog(){
        Log.d(TAG, "refreshDialog : " + currentOrientation);
        initBehavior();
    }

    public void setCurrentOrientation(int currentOrientation) {
        Log.d(TAG,"setCurrentOrientation " + currentOrientation);
        this.currentOrientation = currentOrientation;
    }

    @Override
    public void setContentView(View view) {
        Log.d(TAG, "setContentView");
        super.setContentView(wrapInBottomSheet(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Log.d(TAG, "setContentView");
        super.setContentView(wrapInBottomSheet(0, view, params));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The behavior is updated only when the value actually changes; before content is set,
        // only the field is stored.
        super.setCancelable(cancelable);
        if (mCancelable != cancelable) {
            mCancelable = cancelable;

            // Apply changes to the current view, if needed
            if (mBehavior != null) {
                mBehavior.setHideable(cancelable);
            }
        }
    }


    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // Rebuilding here picks up any orientation change made before the dialog was shown again.
        initBehavior();

        if(mBehavior != null && getOwnerActivity() != null) {
            mBehavior.setState(SheetDragBehavior.STATE_COLLAPSED);
        }

        // Reset in case an earlier show ended inside onBackPressed.
        mIsBackPressHandling = false;
    }

    @Override
    public void onBackPressed() {
        // 父级可以拦截 back 事件
        if (mDialogParent == null || !mDialogParent.interceptBackPress()) {
            // The flag brackets the super call so that dismiss, which the cancel path reaches, can
            // tag the reason as back key.
            mIsBackPressHandling = true;
            super.onBackPressed();
            mIsBackPressHandling = false;
        }
    }

    void setDialogParent(DialogParent parent) {
        mDialogParent = parent;
    }


    @Override
    public void dismiss() {
        // Precedence: the back-key flag overrides any reason the sheet callback set before
        // cancelling. The parent is told only while the dialog is showing, so a repeated dismiss
        // does not report again, and the reason resets to 0 for the next dismissal.
        if (mIsBackPressHandling) {
            mDismissReason = 1;
        }

        if (mDialogParent != null && isShowing()) {
            mDialogParent.onDismissed(mDismissReason);
        }
        mDismissReason = 0;

        super.dismiss();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Enabling outside cancel forces cancelable on, and marking it set skips the theme lookup.
        if (cancel && !mCancelable) {
            mCancelable = true;
        }
        mCanceledOnTouchOutside = cancel;
        mCanceledOnTouchOutsideSet = true;
    }

    @Override
    public void onContentChanged() {
        Log.d(TAG, "onContentChanged");
        super.onContentChanged();
    }

    /**
     * The sheet is anchored to the bottom in portrait and to the right in landscape. Example
     * portrait: screen height 2000 and currentHeight 600 make any y below 1400 count as outside.
     * Example landscape: widthPixels 2400 and sheet width 800 make any x below 1600 count as
     * outside.
     */
    private boolean isOutOfBounds(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean result = false;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBottomSheet.getLayoutParams();
        // Zero or missing size means the sheet has not been laid out yet, so no touch counts as
        // outside.
        if (layoutParams == null || layoutParams.height == 0 || layoutParams.width == 0) {
            // 说明还未初始化好
            return false;
        }
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            result =  y < DisplayUtil.getScreenHeight() - currentHeight;
        } else {
            result = x < getContext().getResources().getDisplayMetrics().widthPixels - layoutParams.width;
        }
        return result;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and only while an owner activity exists.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event) && getOwnerActivity() != null) {
            if (mTouchOutsizeInterceptListener != null && mTouchOutsizeInterceptListener.shouldInterceptTouchOutside()) {
                mTouchOutsizeInterceptListener.onTouchOutsideIntercepted();
                // Returning false drops the DOWN event, so touch_outside never gets a click and
                // the dialog stays open; the listener decides what happens instead.
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Shared by both behavior classes. wasDragging records whether entering state 1 was
     * user-driven; on state 5 the dialog cancels with reason 3 in that case and 2 otherwise.
     */
    private BottomSheetBehavior.BottomSheetCallback mVerticalBottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                private boolean wasDragging = false;
                @Override
                public void onStateChanged(View bottomSheet, int newState, boolean isByUser) {
                    if (newState == 1) {
                        wasDragging = isByUser;
                    } else if (newState == 5) {
                        mDismissReason = wasDragging ? 3 : 2;
                        cancel();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    // ignore
                }

                @Override
                public void onLayoutInvalidated() {
                    // Relays the behavior's request for a fresh layout to the sheet view.
                    mBottomSheet.requestLayout();
                }
            };

    private void initBehavior() {
        Log.d(TAG, "initBehavior ");
        if (mBottomSheet == null) {
            return;
        }
        CoordinatorLayout.LayoutParams bottomSheet = (CoordinatorLayout.LayoutParams) mBottomSheet.getLayoutParams();
        if (mBehavior != null) {
            // Detaching the callback keeps the replaced behavior from cancelling the dialog
            // through stale state changes.
            mBehavior.setBottomSheetCallback(null);
        }
        mBehavior = currentOrientation == Configuration.ORIENTATION_PORTRAIT ? new VerticalBottomSheetBehavior<>() : new HorizontalBottomSheetBehavior<>();
        bottomSheet.setBehavior(mBehavior);
        mBehavior.setBottomSheetCallback(mVerticalBottomSheetCallback);
        mBehavior.setHideable(mCancelable);

        // Each call registers a listener that copies the sheet's measured height into
        // currentHeight after layout.
        mBottomSheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                currentHeight = mBottomSheet.getMeasuredHeight();
            }
        });
        // Forces a layout pass so the newly attached behavior positions the sheet.
        mBottomSheet.requestLayout();
    }

    private View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params){
        Log.d(TAG, "wrapInBottomSheet");
        final FrameLayout container = (FrameLayout) View.inflate(getContext(), R.layout.vertical_bottom_sheet_dialog, null);
        final CoordinatorLayout coordinator = (CoordinatorLayout) container.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            // The coordinator is passed as parent only to produce matching layout params; the view
            // is not attached to it.
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }

        mBottomSheet = (FrameLayout) coordinator.findViewById(R.id.design_bottom_sheet);

        if (params == null) {
            mBottomSheet.addView(view);
        } else {
            mBottomSheet.addView(view, params);
        }
        // Runs after mBottomSheet is assigned, since initBehavior reads its layout params.
        initBehavior();
        final View touchOutside = coordinator.findViewById(R.id.touch_outside);
        touchOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                // All three conditions must hold; the last one resolves the theme default on first
                // use.
                if (mCancelable && isShowing() && shouldWindowCloseOnTouchOutside()) {
                    cancel();
                }
                QAPMActionInstrumentation.onClickEventExit();
            }
        });

        // TalkBack sees a dismiss action only while the dialog is cancelable, and performing it
        // cancels just like an outside tap.
        ViewCompat.setAccessibilityDelegate(mBottomSheet, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(
                    View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (mCancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && mCancelable) {
                    cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });

        // Consuming every touch keeps taps on the sheet from reaching touch_outside below it,
        // which would otherwise cancel.
        mBottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume the event and prevent it from falling through
                adjustBottomSheetHeight(event);
                return true;
            }
        });

        setContentViewEnterAnimations();
        return container;
    }

    /**
     * Slides the sheet from one full own-height below its place up to rest over 250 ms, using an
     * ease-in-out cubic curve. The animation is attached to the view instead of being started
     * directly.
     */
    public void setContentViewEnterAnimations(){
        AnimationSet enterAnimationSet = new AnimationSet(true);
        enterAnimationSet.setInterpolator(new BezierInterpolator(0.42f, 0, 0.58f, 1));
        TranslateAnimation translateAnimation = new TranslateAnimation( //创建向上出现的动画效果
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        enterAnimationSet.addAnimation(translateAnimation);
        enterAnimationSet.setDuration(250);
        enterAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBottomSheet.setAnimation(enterAnimationSet);
    }

    /**
     * An upward drag grows the sheet by the drag distance, capped at upSlideMaxHeight. For
     * example, 600 px dragged up 80 px gives 650. A change smaller than scrollStep from
     * currentHeight is skipped. ACTION_UP and ACTION_CANCEL restore the height from ACTION_DOWN, and downward drags
     * are ignored.
     */
    public void adjustBottomSheetHeight(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // The baseline is the height from the last layout, so stretching always measures
                // from the size at touch start.
                initContentHeight = currentHeight;
                if(mBottomSheetParams == null) {
                    // Cached on the first DOWN and reused by the MOVE and UP branches.
                    mBottomSheetParams = (CoordinatorLayout.LayoutParams) mBottomSheet.getLayoutParams();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float curY  = event.getY();
                if(curY < downY) {
                    int offsetHeight = (int)(downY - curY);
                    int buttomSheetHeight = initContentHeight + Math.min(offsetHeight, upSlideMaxHeight);
                    // Example with scrollStep 4: after a stretch to 620 the next layout sets
                    // currentHeight to 620, so a computed 622 is skipped and 624 is applied.
                    if(Math.abs(buttomSheetHeight - currentHeight) >= scrollStep){
                        mBottomSheetParams.height = buttomSheetHeight;
                        mBottomSheet.setLayoutParams(mBottomSheetParams);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back to the height captured at DOWN, with no animation.
                mBottomSheetParams.height = initContentHeight;
                mBottomSheet.setLayoutParams(mBottomSheetParams);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViewModel(View view, StatefulViewModel model) {
        super.initViewModel(view, model);

        // dialog 的 view model 同时跟随 activity
        BaseActivity activity = (BaseActivity) ContextKt.asActivity(view.getContext());
        BaseActivity.Companion.bindViewModel(activity, model);
    }


    /**
     * Determine whether the current {@link Window} should close its self when the touch event happen
     * outside of the window's bounds.
     */
    boolean shouldWindowCloseOnTouchOutside() {
        if (!mCanceledOnTouchOutsideSet) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                mCanceledOnTouchOutside = true;
            } else {
                TypedArray typedArray =
                        getContext()
                                .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                mCanceledOnTouchOutside = typedArray.getBoolean(0, true);
                typedArray.recycle();
            }

            mCanceledOnTouchOutsideSet = true;
        }
        return mCanceledOnTouchOutside;
    }

    /**
     * A nonzero theme is returned unchanged; for 0 the theme attribute wins, and the library style
     * is the fallback.
     */
    private static int getThemeResId(Context context, int themeId) {
        if (themeId == 0) {
            // If the provided theme is 0, then retrieve the bottomSheetDialogTheme from our theme
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                themeId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return themeId;
    }

    /**
     * Lets an owner veto back presses and receive the dismiss reason codes listed at
     * mDismissReason.
     */
    interface DialogParent {
        void onDismissed(int reason);

        boolean interceptBackPress();
    }

    /**
     * shouldInterceptTouchOutside is asked on each outside ACTION_DOWN, and
     * onTouchOutsideIntercepted runs when it returns true.
     */
    public interface TouchOutsideListener{
        boolean shouldInterceptTouchOutside();
        void onTouchOutsideIntercepted();
    }
}
