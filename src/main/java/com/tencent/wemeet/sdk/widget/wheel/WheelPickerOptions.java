package com.tencent.wemeet.sdk.widget.wheel;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;

import com.tencent.wemeet.sdk.util.DisplayUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Mutable settings for the wheel picker. Fields are public and read directly.
 */
public class WheelPickerOptions {

    public Context context;

    // Current, minimum and maximum calendars
    public Calendar date = Calendar.getInstance();
    public Calendar startDate = Calendar.getInstance();
    public Calendar endDate = Calendar.getInstance();

    // Whether labels are visible
    public boolean labelsVisible = true;

    // Value index for every date field
    public HashMap<DateField, Integer> valueMap = new HashMap<>();

    // Value of every duration field (days, hours, minutes)
    public HashMap<DateField, Integer> duration = new HashMap<>();

    // The number of items visible
    public int visibleItems = 9;

    // Gap between items
    public int itemPadding = 7;

    // Default item height
    public int itemHeight = DisplayUtil.dpToPx(36.0F);

    // Enabled date fields
    public HashMap<DateField, Boolean> enabledMap = new HashMap<>();

    // Locked date fields
    public HashMap<DateField, Boolean> lockedMap = new HashMap<>();

    // Min and max limit flags for every date field
    public HashMap<DateField, Pair<Boolean, Boolean>> limitMap = new HashMap<>();

    // Text label to display for every Date Field.
    public HashMap<DateField, String> labelMap = new HashMap<>();

    // Offset for every date field
    public HashMap<DateField, Integer> offsetMap = new HashMap<>();

    // Difference between item values.
    public int itemStep = 1;

    // Text gravity
    public int gravity = Gravity.CENTER;

    // Background color of the center item
    public int centerColor = 0xFFF7F8FB;

    // Line color
    public int lineColor = 0xFFEEEFF3;

    // Text size
    public int textSize = 16;

    // TextView normal text color
    public int normalTextColor = 0xFFA8A8A8;

    // TextView selected text color
    public int selectedTextColor = 0xFF2A2A2A;

    /**
     * Divider line color.
     */
    public int dividerColor = 0xFFD5D5D5;

    // TextView line spacing multiplier
    public float lineSpacing = 1.6f;

    // Whether the wheel is cyclic
    public boolean isCyclic = true;

    // Field update listeners
    public OnValueChangedListener valueListener;
    public OnDateChangedListener dateListener;

    public interface OnValueChangedListener {
        void onValueChanged(HashMap<DateField, Integer> indexChangedMap, DateField changeField);
    }

    public interface OnDateChangedListener {
        void onDateChanged(Date date, DateField changeField);
    }

    // Types of Date Field.
    public enum DateField {
        YEAR, MONTH, DAY, HOUR, MINUTE, DATE, AM_PM, DURATION_DAY, DURATION_HOUR, DURATION_MIN
    }

    /**
     * Every map gets an entry for every DateField, so get() on them returns a value rather than a
     * missing key. labelMap stores null until a label is set.
     */
    public WheelPickerOptions(Context context) {
        this.context = context;

        DateField[] dateFields = DateField.values();
        for (int i = 0; i < dateFields.length; i++) {
            enabledMap.put(dateFields[i], false);
            lockedMap.put(dateFields[i], false);
            limitMap.put(dateFields[i], new Pair<>(false, false));
            labelMap.put(dateFields[i], null);
            offsetMap.put(dateFields[i], 0);
            valueMap.put(dateFields[i], 0);
            duration.put(dateFields[i], 0);
        }

        // Set default values
        date.setTimeInMillis(System.currentTimeMillis());
        // The lower bound starts at the epoch (0 ms).
        startDate.setTimeInMillis(0);
        endDate.setTimeInMillis(4102416001000L);
    }

    public void setEnabled(DateField dateField, boolean enabled) {
        enabledMap.put(dateField, enabled);
    }

    public void setLocked(DateField dateField, boolean locked) {
        lockedMap.put(dateField, locked);
    }

    /**
     * The pair holds (min, max) flags and replaces any earlier pair for the field.
     */
    public void setLimits(DateField dateField, boolean min, boolean max) {
        limitMap.put(dateField, new Pair<>(min, max));
    }

    public void setOffset(DateField dateField, int offset) {
        offsetMap.put(dateField, offset);
    }

    public void setLabel(DateField dateField, String label) {
        labelMap.put(dateField, label);
    }
}
