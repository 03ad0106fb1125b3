/*
 * A dialog menu that slides up from the bottom of the screen, or sits in the centre when center is
 * set, and is bound to an MVVM view. Callers first call init, then give titles, buttons, icons and
 * cancel text. showAnimated then turns them into rows through prepareContentViews, shows the
 * dialog and slides the sheet in. dismissAnimated slides the sheet out, and the end of that
 * animation calls dismiss. onDismiss fires the one-shot dismiss callback and calls init(null),
 * which wipes all collected state so the same instance can be filled again. While the sheet is
 * showing it listens to the view model's lifecycle and closes itself when the model detaches.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.tencent.calendar.app.PrivacyHooks;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.wemeet.ktextensions.ContextKt;
import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel;
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView;
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMViewKt;
import com.tencent.wemeet.sdk.base.BaseActivity;
import com.tencent.wemeet.sdk.util.DensityUtil;
import com.tencent.wemeet.sdk.util.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as its own dismiss listener, animation listener, view-model lifecycle callback and
 * touch-intercept hook for the root scroll view, so all of these paths meet in this one object.
 */
@SuppressWarnings("deprecation")
public class ActionSheet extends Dialog implements DialogInterface.OnDismissListener,
        Animation.AnimationListener, StatefulViewModel.LifecycleCallback, DispatchActionMoveScrollView.OnInterceptListener, com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2 {

    public static final String TAG = "ActionSheet";

    /**
     * Same bit as the platform's translucent-status window flag; the constructor clears it so that
     * the transparent status bar colour it sets afterwards takes effect.
     */
    private static final int FLAG_TRANSLUCENT_STATUS = 0x04000000;
    private static final int SELECTOR_TYPE_BG = 0;
    private static final int SELECTOR_TYPE_BOTTOM = 1;
    private static final long ANIMATION_SHOW_START_MS = 300L;
    private static final long ANIMATION_SHOW_DURATION_MS = 300L;
    private static final long ANIMATION_DISMISS_DURATION_MS = 200L;
    /**
     * Both animations are built once per dialog and reused on every show; the dismiss one reports
     * back to this object so that onAnimationEnd can close the dialog.
     */
    private final Animation mAnimationShow = createAnimationShow();
    private final Animation mAnimationDismiss = createAnimationDismiss(this);
    private DispatchActionMoveScrollView mRootView;
    private RelativeLayout mActionView;
    private LinearLayout mContentContainer;
    private LinearLayout mCancelView;
    /**
     * Null until the first button is added; a position in this list is the tag that the click
     * listener reads back.
     */
    private ArrayList<ActionSheetItem> mContents;
    public boolean mCenter;
    /**
     * Set at the end of prepareContentViews so rows are built only once per init; later add calls
     * have no effect on screen until init or reuse runs.
     */
    private boolean mIsReady;
    private MVVMView<?> mMVVMView;
    private CharSequence mMainTitle;
    private CharSequence mSecondaryTitle;
    private CharSequence mCancelText;
    /**
     * Both maps are keyed by a row's position in mContents, not by item id.
     */
    private SparseIntArray mIconsMap = new SparseIntArray();
    private SparseArray<ActionSheetIcon> mRightIconTextsMap = new SparseArray<>();

    private ActionSheet2.OnButtonClickListener mButtonsListener = null;
    private ActionSheet2.OnEmojiClickListener mOnEmojiClickListener;
    private View mEmojiContainer;
    private ActionSheet2.OnDialogDismissListener mOnDialogDismissListener;

    /**
     * Reads the row's position from its tag, calls the sheet-wide listener and then the item's own
     * listener. When no sheet-wide listener is set, neither listener runs. The instrumentation
     * exit call is made on both return paths so that each enter call has a matching exit.
     */
    private final View.OnClickListener mDefaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QAPMActionInstrumentation.onClickEventEnter(v, this);
            if (mButtonsListener == null) {
                QAPMActionInstrumentation.onClickEventExit();
                return;
            }
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                final int which = (Integer) tag;
                ActionSheet2.ActionSheetItem item = mContents.get(which);
                mButtonsListener.onClick(v, which, item);
                if (item.listener != null) {
                    item.listener.onClick(v, which, item);
                }
            }
            QAPMActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Used by the background and the cancel row, so both close the sheet through the slide-out
     * animation rather than at once.
     */
    private final View.OnClickListener mDefaultDismissListener = v -> dismissAnimated();
    public boolean mLand;

    /**
     * All window setup happens before setContentView because requestWindowFeature throws once
     * content has been set.
     */
    ActionSheet(Context context, boolean center, boolean land) {
        super(context, R.style.MenuDialogStyle);

        mCenter = center;
        mLand = land;

        Window window = getWindow();
        if (window != null) {
            // A dim amount of zero leaves the screen behind the sheet undimmed.
            window.setDimAmount(0f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(R.style.ActionSheetAnimation);

            // Lets the content draw behind the system bars, which are now transparent.
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }

        mRootView = (DispatchActionMoveScrollView) getLayoutInflater().inflate(R.layout.action_sheet_base, null);
        mActionView = mRootView.findViewById(R.id.action_sheet_actionView);
        mContentContainer = mRootView.findViewById(R.id.action_sheet_contentView);
        mCancelView = mRootView.findViewById(R.id.action_sheet_cancelView);
        setContentView(mRootView);
        // Routes every intercept check from the root scroll view to onIntercept, so touches can be
        // swallowed during animations.
        mRootView.setOnInterceptListener(this);

        // Setting even a null click listener makes the view clickable, so taps on the sheet stop
        // at it and do not pass to the dismissing listener set on the line below.
        mActionView.setOnClickListener(null);
        // Tapping the root's first child, the area around the sheet, starts the slide-out
        // dismissal.
        mRootView.getChildAt(0).setOnClickListener(mDefaultDismissListener);

        // Centred mode drops the bottom alignment from the layout and centres the sheet in its
        // parent.
        if (mCenter) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mActionView.getLayoutParams();
            p.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            mActionView.setLayoutParams(p);
        }
        // Registering this object means every way the dialog closes goes through onDismiss and its
        // reset.
        setOnDismissListener(this);
    }

    /**
     * Slides the view from one full height of itself below its final place up to rest over 300 ms,
     * slowing down as it arrives.
     */
    private static Animation createAnimationShow() {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translate.setFillEnabled(true);
        translate.setInterpolator(new DecelerateInterpolator());
        translate.setStartTime(ANIMATION_SHOW_START_MS);
        translate.setDuration(ANIMATION_SHOW_DURATION_MS);

        return translate;
    }

    /**
     * Slides the view from rest down by its own height over 200 ms. Fill-after keeps it off screen
     * until the dialog is gone, and the listener calls dismiss when the slide ends.
     */
    private static Animation createAnimationDismiss(Animation.AnimationListener listener) {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        translate.setDuration(ANIMATION_DISMISS_DURATION_MS);
        translate.setFillAfter(true);
        translate.setAnimationListener(listener);

        return translate;
    }

    private View getAnimationTarget() {
        return mActionView;
    }

    /**
     * Does nothing when the same animation is already running, so repeated taps do not restart it.
     * Any other animation still on the view, such as a show in progress, is cleared first.
     */
    private void startActionViewAnimation(Animation anim) {
        View target = getAnimationTarget();
        if (target != null && !isAnimationRunning(anim)) {
            target.clearAnimation();
            target.startAnimation(anim);
        }
    }

    /**
     * Returns null when no view is bound or its model is not attached; the callers then skip
     * registering or removing the listener.
     */
    private StatefulViewModel getViewModel() {
        MVVMView<?> mv = mMVVMView;
        if (mv != null && MVVMViewKt.isViewModelAttached(mv)) {
            return MVVMViewKt.getViewModel(mv);
        }

        return null;
    }

    private void addViewModelLifecycleListener() {
        StatefulViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.addLifecycleListener(this);
        }
    }

    private void removeViewModelLifecycleListener() {
        StatefulViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.removeLifecycleListener(this);
        }
    }

    private void removeItemListeners() {
        if (mContents == null) {
            return;
        }
        for (ActionSheet2.ActionSheetItem item : mContents) {
            item.listener = null;
        }
    }

    /**
     * Drops every callback, including those held by items, so a reset or detached sheet keeps no
     * references to earlier callers.
     */
    private void removeActionSheetListeners() {
        mButtonsListener = null;
        mOnEmojiClickListener = null;
        mOnDialogDismissListener = null;
        this.removeItemListeners();
    }

    /**
     * The old lifecycle registration must be removed before mMVVMView is replaced, because
     * getViewModel looks it up through the current view. The emoji container and the centre and
     * landscape flags survive the reset.
     */
    void init(MVVMView<?> mv) {
        removeActionSheetListeners();
        this.removeViewModelLifecycleListener();

        mMVVMView = mv;
        mIsReady = false;

        mMainTitle = null;
        mSecondaryTitle = null;
        mCancelText = null;

        mIconsMap.clear();
        mRightIconTextsMap.clear();

        if (mContents != null) {
            mContents.clear();
        }

        mContentContainer.removeAllViews();
        mCancelView.removeAllViews();
        // Removing and re-adding the two standard containers also discards any custom view
        // installed by setActionContentView.
        mActionView.removeAllViews();
        mActionView.addView(mContentContainer);
        mActionView.addView(mCancelView);
    }

    MVVMView<?> getMVVMView() {
        return mMVVMView;
    }

    boolean isDismissing() {
        return isAnimationRunning(mAnimationDismiss);
    }

    /**
     * A freshly started animation has not begun until the next frame, so a view that still holds
     * it counts as running too. With fill-after, a finished animation can stay on the view until
     * cancelAnimations clears it.
     */
    private boolean isAnimationRunning(Animation anim) {
        if (anim == null) {
            return false;
        }

        // Started but not yet finished
        if (anim.hasStarted() && !anim.hasEnded()) {
            return true;
        }

        // Still set on the target view
        View target = this.getAnimationTarget();
        return target != null && target.getAnimation() == anim;
    }

    /**
     * Swallows every touch while either animation is running. When the bound view's model is no
     * longer attached, the sheet is left over from a closed screen: it logs that, dismisses itself
     * and swallows the touch. A sheet with no bound view does not intercept.
     */
    @Override
    public boolean onIntercept(MotionEvent event) {
        if (isAnimationRunning(mAnimationShow) || isAnimationRunning(mAnimationDismiss)) {
            return true;
        }

        MVVMView<?> mv = this.mMVVMView;
        if (mv == null || MVVMViewKt.isViewModelAttached(mv)) {
            return false;
        }

        LogHelper.verbose(String.format("dangling ActionSheet, view=%s",
                mv.getClass().getCanonicalName()), "ActionSheet.java", "onIntercept", 316);
        dismiss();
        return true;
    }

    @Override
    public void onAttached(StatefulViewModel viewModel) {
    }

    /**
     * Clears callbacks and the view reference before dismissing. The dismiss then runs onDismiss,
     * whose init(null) has no view model left to look up. Dismissing after the window is gone can
     * throw IllegalArgumentException, which is ignored here.
     */
    @Override
    public void onDetached(StatefulViewModel viewModel) {
        removeActionSheetListeners();
        mMVVMView = null;
        viewModel.removeLifecycleListener(this);
        try {
            this.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onDestroy(StatefulViewModel viewModel) {
    }

    /**
     * The lifecycle listener is registered only after showing, and only when a view model is
     * attached at that moment.
     */
    @Override
    public void show() {
        super.show();
        this.addViewModelLifecycleListener();
    }

    public void setOnDialogDismissListener(ActionSheet2.OnDialogDismissListener listener) {
        mOnDialogDismissListener = listener;
    }

    /**
     * The callback is cleared after it fires, so it runs at most once per registration even if
     * dismiss happens more than once.
     */
    private void fireOnDialogDismiss() {
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDismiss();
            mOnDialogDismissListener = null;
        }
    }

    /**
     * Clearing the view's animation undoes the fill-after of a dismiss. Without it, the next show
     * of a reused sheet would start with the view still moved off screen.
     */
    private void cancelAnimations() {
        mAnimationShow.cancel();
        mAnimationDismiss.cancel();

        View target = getAnimationTarget();
        if (target != null) {
            target.clearAnimation();
        }
    }

    /**
     * The caller's callback fires first, while state is intact. init(null) then resets everything,
     * and the animations are cleared last.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        fireOnDialogDismiss();
        init(null);
        cancelAnimations();
    }

    private Resources getResources() {
        return getContext().getResources();
    }

    // called before show
    public void setMainTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mMainTitle = text;
        }
    }

    /**
     * Only null is ignored; an empty string is accepted. It is shown only when a main title is
     * also set.
     */
    public void setSecondaryTitle(CharSequence secondaryTitle) {
        if (secondaryTitle != null) {
            this.mSecondaryTitle = secondaryTitle;
        }
    }

    @Override
    public void setActionContentView(View contentView, boolean setWidthMargin, boolean alignFromRight) {
        if (contentView != null) {
            mActionView.removeAllViews();
            if (setWidthMargin) {
                RelativeLayout.LayoutParams lp;
                if (alignFromRight) {
                    int sheetWidth = getResources().getDisplayMetrics().widthPixels / 2 - dp2px(14) * 2;
                    lp = new RelativeLayout.LayoutParams(sheetWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = dp2px(14);
                    lp.rightMargin = dp2px(14);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = dp2px(8);
                    lp.rightMargin = dp2px(8);
                }
                mActionView.addView(contentView, lp);
            } else {
                mActionView.addView(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Rounds half up: at density 2.75, 14 dp is 38.5, which becomes 39 px.
     */
    private int dp2px(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5);
    }

    // called before show
    public void addButton(int stringId, int type) {
        addButton(getResources().getText(stringId), stringId, type, 0);
    }

    public void addButton(int stringId, int type, ActionSheet2.OnButtonClickListener listener) {
        addButton(getResources().getText(stringId), stringId, type, 0, listener);
    }

    @Override
    public void addButton(CharSequence text, int id, ActionSheet2.OnButtonClickListener listener) {
        addButton(text, id, 0, 0, listener);
    }

    // called before show
    public void addButton(int stringId, int type, int index, ActionSheet2.OnButtonClickListener listener) {
        addButton(getResources().getText(stringId), stringId, type, index, listener);
    }

    public void addButton(CharSequence name, int id, int type, int index) {
        addButton(name, id, type, index, null);
    }

    @Override
    public void addButton(CharSequence name, int id, int type, int index, ActionSheet2.OnButtonClickListener listener) {
        if (name != null) {
            if (mContents == null) {
                mContents = new ArrayList<>();
            }

            ActionSheet2.ActionSheetItem item = new ActionSheetItem(name, id, type, index, listener);
            if (!mContents.contains(item)) {
                mContents.add(item);
            }
        }
    }

    /**
     * The icon is stored under the last position in the list after the add step, even when the
     * item was not added because an equal one was present.
     */
    public void addButtonWithIcon(CharSequence name, int iconId, int type, int index, ActionSheet2.OnButtonClickListener listener) {
        if (mContents == null) {
            mContents = new ArrayList<>();
        }

        ActionSheet2.ActionSheetItem item = new ActionSheet2.ActionSheetItem(name, iconId, type, index, listener);
        if (!mContents.contains(item)) {
            mContents.add(item);
        }

        mIconsMap.put(mContents.size() - 1, iconId);
    }

    public void addButtonWithRightIcon(CharSequence name, int rightIconID, int type, int index, ActionSheet2.OnButtonClickListener listener) {
        addButtonWithTextInRightIcon(name, type, index, new ActionSheetIcon(rightIconID), listener);
    }

    /**
     * The icon resource id fills the constructor slot that addButton uses for the id. The right
     * icon is stored only when that id is positive, under the list's last position.
     */
    public void addButtonWithTextInRightIcon(CharSequence name, int type, int index, ActionSheetIcon textInfo, ActionSheet2.OnButtonClickListener listener) {
        if (mContents == null) {
            mContents = new ArrayList<>();
        }

        ActionSheet2.ActionSheetItem item = new ActionSheet2.ActionSheetItem(name, textInfo.getIconResId(), type, index, listener);
        if (!mContents.contains(item)) {
            mContents.add(item);
        }

        if (textInfo.getIconResId() > 0) {
            mRightIconTextsMap.put(mContents.size() - 1, textInfo);
        }
    }

    public void addCancelButton(int stringId) {
        addCancelButton(getResources().getText(stringId));
    }

    /**
     * A null text is ignored; the cancel row is built only when this text is set.
     */
    @Override
    public void addCancelButton(CharSequence text) {
        if (text != null) {
            mCancelText = text;
        }
    }

    @Override
    public void addCancelButton() {
        addCancelButton(R.string.cancel);
    }

    /**
     * Type 0 gives the background drawable; every other type gives the bottom drawable.
     */
    private Drawable getSelectorByType(int type) {
        switch (type) {
            case SELECTOR_TYPE_BG:
                return getResources().getDrawable(R.drawable.action_sheet_bg);
            case SELECTOR_TYPE_BOTTOM:
                return getResources().getDrawable(R.drawable.actionsheet_bottom);
            default:
                return getResources().getDrawable(R.drawable.actionsheet_bottom);
        }
    }

    /**
     * Maps an item type to its text colour. Types 2 and 3 share a colour, and 4 and 6 share the
     * grey one. Type 6 is also disabled in prepareContentViews, and unknown types are black.
     */
    private int getActionButtonColorByType(int type) {
        switch (type) {
            case 0:
                return getResources().getColor(R.color.G_7);
            case 1:
                return getResources().getColor(R.color.C_3);
            case 2:
                return getResources().getColor(R.color.action_sheet_button_blue_bold);
            case 3:
                return getResources().getColor(R.color.action_sheet_button_blue_bold);
            case 4:
                return getResources().getColor(R.color.action_sheet_button_gray);
            case 5:
                return getResources().getColor(R.color.item_press_color);
            case 6:
                return getResources().getColor(R.color.action_sheet_button_gray);
            default:
                return getResources().getColor(R.color.action_sheet_button_black);
        }
    }

    /**
     * Inflated once and cached across resets, so the same view is added again whenever the emoji
     * listener is set.
     */
    private View createEmojiContainer(LayoutInflater inflater, ActionSheet2.OnEmojiClickListener listener) {
        if (mEmojiContainer == null) {
            mEmojiContainer = inflater.inflate(R.layout.action_sheet_emoji, null);
            mEmojiContainer.setBackgroundResource(R.drawable.actionsheet_bottom_bg_normal);
            initEmojiActionViewListeners(mEmojiContainer, listener);
        }
        return mEmojiContainer;
    }

    private static void initEmojiActionViewListeners(View container, ActionSheet2.OnEmojiClickListener listener) {
    }

    /**
     * Builds the views once per init, in this order: the title row inserted at the top, the emoji
     * row, one row per item in list order, and the cancel row in its own container.
     */
    private void prepareContentViews() {
        if (mIsReady) {
            return;
        }
        Context context = getContext();
        LayoutInflater inflater = getLayoutInflater();

        if (mMainTitle != null) {
            View v;
            v = inflater.inflate(R.layout.action_sheet_title, null);
            v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionsheet_bottom_bg_normal));
            // Consumes clicks on the title so they do not reach the views below
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QAPMActionInstrumentation.onClickEventEnter(view, this);
                    QAPMActionInstrumentation.onClickEventExit();
                }
            });

            TextView textView = v.findViewById(R.id.action_sheet_title);
            textView.setVisibility(View.VISIBLE);
            textView.setText(mMainTitle);
            textView.setContentDescription(mMainTitle);
            if (mSecondaryTitle != null) {
                textView = v.findViewById(R.id.action_sheet_secondary_title);
                textView.setVisibility(View.VISIBLE);
                textView.setText(mSecondaryTitle);
                textView.setContentDescription(mSecondaryTitle);
            }
            // Position 0 places the title above anything already in the container.
            mContentContainer.addView(v, 0);

        }

        if (mOnEmojiClickListener != null) {
            mContentContainer.addView(createEmojiContainer(inflater, mOnEmojiClickListener));
        }

        if (mContents != null) {
            final int count = mContents.size();
            for (int index = 0; index < count; index++) {
                View view = inflater.inflate(R.layout.action_sheet_common_button, null);
                TextView tv = view.findViewById(R.id.action_sheet_button);
                ActionSheet2.ActionSheetItem item = mContents.get(index);
                // The view id is the item id when positive, otherwise the position, so ids from
                // the two sources can collide. The tag always holds the position, and that is what
                // the click listener uses to find the item.
                view.setId(item.id > 0 ? item.id : index);
                view.setTag(index);
                tv.setText(item.text);
                ImageView iv = view.findViewById(R.id.action_sheet_showIcon);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                lp.rightMargin = DensityUtil.INSTANCE.dp2px(15.0f);
                iv.setLayoutParams(lp);
                // indexOfKey returns a negative value when this row has no icon; the view is then
                // hidden and its image cleared.
                int i = mIconsMap.indexOfKey(index);
                if (i >= 0) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(mIconsMap.valueAt(i));
                } else {
                    iv.setImageResource(0);
                    iv.setVisibility(View.GONE);
                }

                iv = view.findViewById(R.id.action_sheet_showIcon_right);
                i = mRightIconTextsMap.indexOfKey(index);
                if (i >= 0) {
                    ActionSheetIcon data = mRightIconTextsMap.valueAt(i);
                    if (data != null) {
                        data.applyTo(iv);
                    }
                } else {
                    iv.setImageResource(0);
                    iv.setVisibility(View.GONE);
                }

                // The left icon is hidden on every row; only its margin is adjusted.
                iv = view.findViewById(R.id.action_sheet_showIcon_Left);
                RelativeLayout.LayoutParams leftIconParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                leftIconParams.rightMargin = DensityUtil.INSTANCE.dp2px(5.0f);
                iv.setLayoutParams(leftIconParams);
                iv.setImageDrawable(null);
                iv.setVisibility(View.GONE);

                tv.setTextColor(getActionButtonColorByType(item.type));


                view.setOnClickListener(mDefaultClickListener);
                // Type 6 rows are drawn in grey and cannot be clicked.
                if (item.type == 6) {
                    view.setEnabled(false);
                }
                // The divider shows on every row except the first, so lines fall only between
                // rows.
                if (index != 0) {
                    View line = view.findViewById(R.id.action_sheet_button_divider);
                    line.setVisibility(View.VISIBLE);

                } else {
                    View line = view.findViewById(R.id.action_sheet_button_divider);
                    line.setVisibility(View.GONE);
                }

                mContentContainer.addView(view);

            }
        }

        // The cancel row uses the dismiss listener, so it slides the sheet out without calling any
        // button listener.
        if (mCancelText != null) {
            View view = inflater.inflate(R.layout.action_sheet_cancel_button, null);

            TextView button = view.findViewById(R.id.action_sheet_btnCancel);
            button.setOnClickListener(mDefaultDismissListener);
            button.setText(mCancelText);
            button.setContentDescription(mCancelText);

            mCancelView.addView(view);
        }

        mIsReady = true;
    }

    @Override
    public BaseActivity getActivity() {
        return (BaseActivity) ContextKt.asActivity(getContext());
    }

    /**
     * Clears the content but keeps the bound view. init removed the lifecycle registration, so it
     * is restored here when already showing; otherwise show registers it later.
     */
    public com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2 reuse() {
        init(mMVVMView);
        if (isShowing()) {
            this.addViewModelLifecycleListener();
        }
        return this;
    }

    public void update() {
        mRootView.setVisibility(View.VISIBLE);
        prepareContentViews();
    }

    /**
     * Views are built before showing. If the sheet is already visible, only update runs and no
     * animation plays.
     */
    @Override
    public void showAnimated() {
        this.update();
        if (!isShowing()) {
            show();
            startActionViewAnimation(mAnimationShow);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Only the end of the dismiss slide closes the dialog; the end of the show slide is ignored.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mAnimationDismiss) {
            dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Does nothing when the sheet is not showing, and does nothing while a dismiss is already
     * running.
     */
    @Override
    public void dismissAnimated() {
        if (this.isShowing()) {
            startActionViewAnimation(mAnimationDismiss);
        }
    }

    /**
     * Sets the listener notified when any button is clicked.
     *
     * @param listener button listener
     */
    @Override
    public void setOnButtonClickListener(ActionSheet2.OnButtonClickListener listener) {
        mButtonsListener = listener;
    }

    public void setEmojiClickListener(ActionSheet2.OnEmojiClickListener listener) {
        mOnEmojiClickListener = listener;
    }

    /**
     * super fills in the event first. The class name is then set to the platform Dialog class, and
     * the method returns false whatever super returned.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.dispatchPopulateAccessibilityEvent(event);
        event.setClassName(Dialog.class.getName());
        return false;
    }

    /**
     * Joins the upper-cased manufacturer with the device model. It returns false for one
     * manufacturer suffix and one exact joined value, and true otherwise.
     */
    private static boolean isSupportImmersive() {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String model = manufacturer + "-" + PrivacyHooks.deviceModel;
        return !manufacturer.endsWith("BBK") && !model.equals("OPPO-3007");
    }
}
