/*
 * Wraps an inflated EditText in a LinearLayout whose hint, text, colors, text size and length
 * limit come from XML attributes and can be changed later through setters that forward to the
 * EditText. The constructor reads the attributes, then initView inflates the layout, attaches a
 * watcher that bolds non-empty text and resets the cursor, and applies the values. Setters store
 * values and push them to the EditText once it exists; getters read the live values back into the
 * fields.
 */
package com.tencent.wemeet.module.calendarevent.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.wemeet.module.calendarevent.R;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

@WemeetModule(name = "calendar_event")
public class LinesDialogEditView extends LinearLayout {
    private EditText editText;

    /**
     * Holds the text from XML or setContentText; getContentText overwrites it with the EditText's
     * current text.
     */
    private String contentText;

    private String hintText;
    private int hintTextColor;
    private int contentTextColor;
    private int contentTextSize;
    private int maxCount;

    private Context context;
    /**
     * When false, onInterceptTouchEvent takes every touch away from the EditText.
     */
    private boolean inputAble = true;

    public void setInputAble(boolean inputAble) {
        this.inputAble = inputAble;
    }

    public LinesDialogEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Each attribute falls back to a default when absent: maxCount 100, two fixed colors, and
        // 14dp converted to pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.calendar_event_LinesEditView);
        maxCount = typedArray.getInteger(R.styleable.calendar_event_LinesEditView_calendar_event_classic_maxCount, 100);
        hintText = typedArray.getString(R.styleable.calendar_event_LinesEditView_calendar_event_classic_hintText);
        hintTextColor = typedArray.getColor(R.styleable.calendar_event_LinesEditView_calendar_event_classic_hintTextColor, Color.parseColor("#B4B8CA"));
        contentText = typedArray.getString(R.styleable.calendar_event_LinesEditView_calendar_event_classic_contentText);
        contentTextColor = typedArray.getColor(R.styleable.calendar_event_LinesEditView_calendar_event_classic_contentTextColor, Color.parseColor("#1F2233"));
        contentTextSize = typedArray.getDimensionPixelSize(R.styleable.calendar_event_LinesEditView_calendar_event_classic_contentTextSize, dpToPx(context, 14.0f));
        // All attributes are read into fields before initView, which applies them to the EditText.
        typedArray.recycle();
        initView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (inputAble) {
            return super.onInterceptTouchEvent(ev);
        }
        // Intercepting sends the whole gesture to this layout's own onTouchEvent, so the EditText
        // cannot be tapped or focused by touch.
        return true;
    }

    public LinesDialogEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Only the most recently added custom watcher is kept here, so removeTextWatcher detaches that
     * one alone.
     */
    private TextWatcher customTextWatcher;

    /**
     * 设置加粗效果的监听
     */
    private TextWatcher boldTextWatcher = new TextWatcher() {
        private int start;
        private int end;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fake bold is set on the EditText's paint, so it follows the whole field: any text
            // makes all of it bold, and clearing it restores normal weight.
            if (TextUtils.isEmpty(s)) {
                // 恢复默认
                editText.getPaint().setFakeBoldText(false);

            } else {
                // 加粗
                editText.getPaint().setFakeBoldText(true);

            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the selection start is used below, so any selected range collapses to a cursor
            // at its start after each edit.
            start = editText.getSelectionStart();
            end = editText.getSelectionEnd();

            // The watcher is detached while the selection is set and attached again afterwards.
            editText.removeTextChangedListener(this);

            // 恢复光标位置
            editText.setSelection(start);
            editText.addTextChangedListener(this);
        }
    };

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.calendar_event_layout_lines_dialog_edit_view, this);
        editText = root.findViewById(R.id.id_et_input);
        // A background set in XML takes precedence; the default drawable is used only when none
        // was given.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.calendar_event_edit_time_background);
        }
        // Attached before setText so that initial content from XML is already bolded.
        editText.addTextChangedListener(boldTextWatcher);
        editText.setHint(hintText);
        editText.setHintTextColor(hintTextColor);
        editText.setText(contentText);
        editText.setTextColor(contentTextColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        // Places the cursor after any initial content.
        editText.setSelection(editText.length());
        // Focus changes of the EditText are mirrored onto this view's selected state.
        editText.setOnFocusChangeListener(LinesDialogEditView.this::updateSelected);
        // setFilters replaces the whole filter array, so this filter is the only one on the
        // EditText.
        editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(maxCount, null)});
    }

    private void updateSelected(View v, boolean selected) {
        setSelected(selected);
    }

    /**
     * Example: 14dp at density 2.75 gives 38.5 + 0.5 = 39.0, truncated to 39 px.
     */
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // +0.5是为了四舍五入
        return (int) (dp * scale + 0.5f);
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
        if (editText == null) return;
        editText.setText(contentText);
    }

    public void requestEditFocus() {
        if (editText == null) return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public String getContentText() {
        if (editText != null) {
            // A null Editable is stored as an empty string, so the cached value reflects the
            // latest input.
            contentText = editText.getText() == null ? "" : editText.getText().toString();
        }
        return contentText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (editText == null) return;
        editText.setHint(hintText);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        if (editText == null) return;
        // Calling this again overwrites the stored reference, but earlier watchers stay attached
        // to the EditText.
        customTextWatcher = textWatcher;
        editText.addTextChangedListener(textWatcher);
    }

    public void moveCursorToEnd() {
        if (editText == null) return;

        // 设置光标到文本的末尾
        editText.setSelection(editText.getText().length());
    }

    /**
     * The stored reference is not cleared, so a second call repeats the removal of the same
     * watcher.
     */
    public void removeTextWatcher() {
        if (editText == null) return;
        if (customTextWatcher != null) {
            editText.removeTextChangedListener(customTextWatcher);
        }
    }

    /**
     * The size is taken in pixels, matching how the XML size is applied.
     */
    public void setContentTextSize(int size) {
        if (editText == null) return;
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setContentTextColor(int color) {
        if (editText == null) return;
        editText.setTextColor(color);
    }

    public void setHintColor(int color) {
        if (editText == null) return;
        editText.setHintTextColor(color);
    }

    public String getHintText() {
        if (editText != null) {
            // A missing hint comes back as an empty string rather than null.
            hintText = editText.getHint() == null ? "" : editText.getHint().toString();
        }
        return hintText;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        if (editText != null) {
            // The new filter governs later edits; text already in the field is not shortened by
            // this call.
            editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(maxCount, null)});
        }
    }
}
