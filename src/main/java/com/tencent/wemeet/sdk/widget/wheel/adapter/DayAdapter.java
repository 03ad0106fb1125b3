/*
 * Day-of-month wheel adapter that labels each numeric value with a localized day suffix and its
 * weekday in parentheses, for a fixed year and month.
 */
package com.tencent.wemeet.sdk.widget.wheel.adapter;

import android.os.Build;
import android.os.LocaleList;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.app.AppGlobals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DayAdapter extends NumericWheelAdapter {

    private int year, month;
    private SimpleDateFormat weekdayFormat;

    public DayAdapter(int minValue, int maxValue, int year, int month) {
        super(minValue, maxValue);
        this.year = year;
        this.month = month;
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        weekdayFormat = new SimpleDateFormat("(EEE)", locale);
    }

    @Override
    public Object getItem(int index) {
        Calendar calendar = Calendar.getInstance();
        // super.getItem gives minValue + index * step, or 0 when the index is out of range; the
        // lenient calendar rolls day 0 back to the previous month's last day.
        int day = (int) super.getItem(index);
        calendar.set(year, month, day);
        // The month is zero-based as in Calendar; day 15 yields 15, then the suffix, then a
        // weekday such as (Mon).
        return super.getItem(index) + AppGlobals.INSTANCE.getApplication().getResources().getString(R.string.pickerview_day) + weekdayFormat.format(calendar.getTime());
    }
}
