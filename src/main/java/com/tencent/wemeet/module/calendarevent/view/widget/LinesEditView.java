/*
 * A compound view that pairs a multi-line EditText with a counter TextView from an inflated
 * layout. The constructor reads styled attributes into fields, and initView applies them. An
 * internal watcher recounts on every edit, counting whitespace-free text either as plain
 * characters or with ASCII weighted at half, and shows it against half of maxCount. Raw input
 * length is capped by a MaxLengthInputFilter built from maxCount. The public setters write through
 * to the EditText once it exists, and the getters read back from it.
 */
package com.tencent.wemeet.module.calendarevent.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.tencent.wemeet.module.calendarevent.R;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

@WemeetModule(name = "calendar_event")
public class LinesEditView extends LinearLayout {

    private EditText editText;
    private TextView counterView;
    private Context context;
    /**
     * When false, onInterceptTouchEvent claims every touch, so the EditText and counter never
     * receive them.
     */
    private boolean inputAble = true;
    /**
     * Holds only the most recently added user watcher, which is the only one removeUserTextWatcher
     * can detach.
     */
    private TextWatcher userTextWatcher;

    /**
     * Used unhalved for the input filter but halved for the counter; the default of 100 shows
     * "/50".
     */
    private int maxCount;

    private boolean ignoreCnOrEn;

    private boolean showPositive;


    private String hintText;

    private int hintTextColor;

    private String contentText;

    private int contentTextColor;

    private int contentTextSize;

    private float contentViewHeight;

    /**
     * Kept as a field so afterTextChanged can detach and reattach this exact instance.
     */
    private final TextWatcher internalWatcher = new TextWatcher() {

        private int selectionStart;

        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Empty text draws the hint in normal weight, and any text is drawn fake-bold.
            if (TextUtils.isEmpty(charSequence)) {
                editText.getPaint().setFakeBoldText(false);
            } else {
                editText.getPaint().setFakeBoldText(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A range selection is collapsed to its start after each edit; the watcher is detached
            // around setSelection and then reattached.
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            editText.removeTextChangedListener(internalWatcher);
            editText.setSelection(selectionStart);
            editText.addTextChangedListener(internalWatcher);
            updateCounter();

        }
    };

    public void setInputAble (boolean inputAble) {
        this.inputAble = inputAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true intercepts the whole gesture, which blocks editing while inputAble is
        // false.
        if (inputAble) {
            return super.onInterceptTouchEvent(event);
        }
        return true;
    }

    public LinesEditView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.calendar_event_LinesEditView);

        // Defaults: 100 for maxCount, a counter that shows the used amount, 14dp text and a 140dp
        // input height.
        maxCount = typedArray.getInteger(R.styleable.calendar_event_LinesEditView_calendar_event_classic_maxCount, 100);
        ignoreCnOrEn = typedArray.getBoolean(R.styleable.calendar_event_LinesEditView_calendar_event_classic_ignoreCnOrEn, false);
        showPositive = typedArray.getBoolean(R.styleable.calendar_event_LinesEditView_calendar_event_classic_showPositive, true);
        hintText = typedArray.getString(R.styleable.calendar_event_LinesEditView_calendar_event_classic_hintText);
        hintTextColor = typedArray.getColor(R.styleable.calendar_event_LinesEditView_calendar_event_classic_hintTextColor, Color.parseColor("#B4B8CA"));
        contentText = typedArray.getString(R.styleable.calendar_event_LinesEditView_calendar_event_classic_contentText);
        contentTextColor = typedArray.getColor(R.styleable.calendar_event_LinesEditView_calendar_event_classic_contentTextColor, Color.parseColor("#1F2233"));
        contentTextSize = typedArray.getDimensionPixelSize(R.styleable.calendar_event_LinesEditView_calendar_event_classic_contentTextSize, dpToPx(context, 14));
        contentViewHeight = typedArray.getDimensionPixelSize(R.styleable.calendar_event_LinesEditView_calendar_event_classic_contentViewHeight, dpToPx(context, 140));

        // The TypedArray is recycled only after every attribute has been copied into a field.
        typedArray.recycle();
        initView();
    }

    public LinesEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.calendar_event_layout_lines_edit_view, this);
        editText = rootView.findViewById(R.id.id_et_input);
        counterView = rootView.findViewById(R.id.id_tv_input);
        final Drawable drawable = getBackground();
        // The default background is applied only if the layout gave none.
        if (drawable == null) {
            setBackgroundResource(R.drawable.calendar_event_edit_time_background);
        }
        editText.addTextChangedListener(internalWatcher);
        editText.setHint(hintText);
        editText.setHintTextColor(hintTextColor);
        editText.setText(contentText);
        editText.setTextColor(contentTextColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        editText.setHeight((int) contentViewHeight);
        // The counter takes focus at start, so the EditText does not begin focused.
        counterView.requestFocus();
        updateCounter();
        editText.setSelection(editText.length());
        editText.setOnFocusChangeListener((view, b) -> {
            // Mirrors the EditText's focus into this container's selected state.
            setFocusSelected(view, b);
        });
        // Filters apply to later edits, so text set earlier is not cut.
        editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(maxCount, null)});
    }


    private void setFocusSelected(View v, boolean hasFocus) {
        this.setSelected(hasFocus);
    }


    private long countWeightedLength(final CharSequence str) {
        double length = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Characters 1 to 126 weigh 0.5, and everything else weighs 1, including 0, 127 and
            // each half of a surrogate pair. For "abc", 1.5 rounds up to 2; for "ab中", 0.5 + 0.5 +
            // 1 gives 2.
            if (c > 0 && c < 127) {
                length += 0.5;
            } else {
                length += 1;
            }
        }
        return Math.round(length);
    }

    private int countChars(final CharSequence charSequence) {
        // The result always equals charSequence.length().
        int length = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            length++;
        }
        return length;
    }

    private void updateCounter() {
        long nowCount;
        // The regex already removes every whitespace character, so the next line finds nothing
        // left to strip.
        String beforeText = editText.getText().toString().replaceAll("\\s", "");
        // Whitespace, including newlines and inner spaces, is not counted.
        beforeText = beforeText.replace("\n", "").trim();
        if (ignoreCnOrEn) {
            nowCount = countChars(beforeText);
        } else {
            nowCount = countWeightedLength(beforeText);
        }
        if (showPositive) {
            counterView.setText(nowCount + "/" + (maxCount / 2));
        } else {
            // Shows the remaining amount; with maxCount 100 and "ab中文" weighted to 3, the counter
            // reads "47/50".
            counterView.setText(maxCount / 2 - nowCount + "/" + (maxCount / 2));
        }

    }

    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 14dp at density 2.75 is 38.5 +
        // 0.5, which gives 39.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setContentText(String contentText) {
        // The value is stored even before inflation; setText fires the watchers, which refresh the
        // counter.
        this.contentText = contentText;
        if (editText == null) {
            return;
        }
        editText.setText(contentText);
    }

    public void requestInputFocus() {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public String getContentText() {
        if (editText != null) {
            // Reads back the live text, so the field reflects user edits and is "" for null text.
            contentText = (editText.getText() == null) ? "" : editText.getText().toString();
        }
        return contentText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (editText == null) {
            return;
        }
        editText.setHint(hintText);
    }

    public void addUserTextWatcher(final TextWatcher textWatcher) {
        if (editText == null) {
            return;
        }
        // A second call overwrites this reference, while the earlier watcher stays attached.
        userTextWatcher = textWatcher;
        editText.addTextChangedListener(textWatcher);
    }

    public void moveCursorToEnd() {
        if (editText == null) {
            return;
        }
        editText.setSelection(editText.getText().length());
    }

    public void removeUserTextWatcher() {
        if (editText == null) {
            return;
        }
        // Leaves the reference set, so calling this again tries to remove the same watcher.
        if (userTextWatcher != null) {
            editText.removeTextChangedListener(userTextWatcher);
        }
    }

    public void setContentTextSize(int contentTextSize) {
        if (editText == null) {
            return;
        }
        // Only the EditText changes; the contentTextSize field keeps its attribute value.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
    }

    public void setContentTextColor(int contentTextColor) {
        if (editText == null) {
            return;
        }
        editText.setTextColor(contentTextColor);
    }

    public void setHintColor(int hintColor) {
        if (editText == null) {
            return;
        }
        editText.setHintTextColor(hintColor);
    }

    public String getHintText() {
        if (editText != null) {
            hintText = editText.getHint() == null ? "" : editText.getHint().toString();
        }
        return hintText;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // The counter is recomputed before the filter is replaced, so the shown limit updates at
        // once.
        updateCounter();
        if (editText != null)
            editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(this.maxCount, null)});
    }

    public void setIgnoreCnOrEn(boolean ignoreCnOrEn) {
        this.ignoreCnOrEn = ignoreCnOrEn;
        // Recounts at once so the counter uses the new counting mode.
        updateCounter();
    }
}
