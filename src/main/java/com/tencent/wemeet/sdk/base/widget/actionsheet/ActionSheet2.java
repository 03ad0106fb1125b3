package com.tencent.wemeet.sdk.base.widget.actionsheet;

import android.text.TextUtils;
import android.view.View;

import com.tencent.wemeet.sdk.base.BaseActivity;

/**
 * What screens use of an action sheet: rows of buttons, an optional cancel row, and one listener
 * for the whole sheet besides each row's own. {@link ActionSheet} is the implementation;
 * {@link ActionSheetController} hands one out per view.
 */
public interface ActionSheet2 {

    /**
     * Adds a row; a row equal to one already added is dropped.
     *
     * @param id    the row's view id, or 0 to use its position
     * @param type  the row's style: 0 plain, 1 warning, 2 and 3 bold blue, 4 gray, 5 pressed, 6
     *              gray and disabled
     * @param index kept with the row
     */
    void addButton(CharSequence name, int id, int type, int index, OnButtonClickListener listener);

    void addButton(CharSequence text, int id, OnButtonClickListener listener);

    void addCancelButton(CharSequence text);

    void addCancelButton();

    /**
     * Replaces the rows with the given view.
     */
    void setActionContentView(View contentView, boolean setWidthMargin, boolean alignFromRight);

    /**
     * Called for every row tapped, before the row's own listener.
     */
    void setOnButtonClickListener(OnButtonClickListener listener);

    void showAnimated();

    void dismissAnimated();

    BaseActivity getActivity();

    interface OnButtonClickListener {
        /**
         * @param view  the row tapped
         * @param index its position in the sheet
         * @param item  the row as it was added
         */
        void onClick(View view, int index, ActionSheetItem item);
    }

    interface OnDialogDismissListener {
        void onDismiss();
    }

    interface OnEmojiClickListener {
    }

    /**
     * One row of the sheet. Rows with the same text and id are equal.
     */
    class ActionSheetItem {
        public final CharSequence text;
        public final int id;
        public final int type;
        public final int index;
        public OnButtonClickListener listener;

        public ActionSheetItem(CharSequence text, int id, int type, int index, OnButtonClickListener listener) {
            this.text = text;
            this.id = id;
            this.type = type;
            this.index = index;
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ActionSheetItem)) {
                return false;
            }
            ActionSheetItem other = (ActionSheetItem) o;
            return id == other.id && TextUtils.equals(text, other.text);
        }

        @Override
        public int hashCode() {
            return 31 * (text == null ? 0 : text.toString().hashCode()) + id;
        }
    }

    /**
     * A menu entry given as data (id, icon, title), for menus built from a list.
     */
    class ActionItem {
        public int id;
        public int iconRes;
        public CharSequence title;
        public boolean enabled = true;
    }
}
