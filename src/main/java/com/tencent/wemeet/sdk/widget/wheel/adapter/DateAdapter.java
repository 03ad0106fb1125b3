/*
 * Wheel adapter listing each day from January 1 of a start year to December 31 of an end year, in
 * a given time zone. Days are indexed by whole-day offsets from a noon anchor on the first day.
 * indexOfDate turns a calendar date into an index, and formatDate turns an index back into a
 * label. Both share one Calendar and one Date, so each call changes that shared state.
 */
package com.tencent.wemeet.sdk.widget.wheel.adapter;

import android.os.Build;
import android.os.LocaleList;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.app.AppGlobals;
import com.tencent.wemeet.sdk.util.DateUtil;
import com.tencent.wemeet.sdk.util.log.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wheel adapter of days between a start year and an end year.
 */
public class DateAdapter implements WheelAdapter {

    private Calendar calendar;
    private long startMillis;
    private int count;
    private Date date;
    private SimpleDateFormat fullFormat;
    private SimpleDateFormat shortFormat;
    private HashMap<String, String> debugInfo = new HashMap<>();

    /**
     * Constructor
     *
     * @param startYear is the start value for range
     * @param endYear   is the end value for range
     */
    public DateAdapter(int startYear, int endYear, TimeZone timeZone) {
        // Uses the first preferred locale on API 24 and up, otherwise the default locale, for both
        // the calendar and the weekday names.
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        calendar = Calendar.getInstance(locale);
        calendar.setTimeZone(timeZone);
        // Noon anchors each day, and later set(year, month, day) calls keep this hour, so every
        // date compared is also near noon.
        calendar.set(startYear, Calendar.JANUARY, 1, 12, 0);
        startMillis = calendar.getTimeInMillis();
        debugInfo.put("startTime", Long.toString(startMillis));
        debugInfo.put("startDate", calendar.toString());

        // The count is one more than the last day's index: a start and end year of 2020 give index
        // 365 for December 31 and 366 items.
        count = indexOfDate(endYear, Calendar.DECEMBER, 31) + 1;

        fullFormat = new SimpleDateFormat("yyyy/MM/dd EEE", locale);
        fullFormat.setTimeZone(timeZone);
        shortFormat = new SimpleDateFormat("MM/dd EEE", locale);
        shortFormat.setTimeZone(timeZone);
        date = new Date();
    }

    public int getIndexOfDay(int year, int month, int dayOfMonth) {
        int currentIndex = indexOfDate(year, month, dayOfMonth);
        debugInfo.put("inputDate", year + "/" + month + "/" + dayOfMonth);
        debugInfo.put("currentTime", Long.toString(calendar.getTimeInMillis()));
        debugInfo.put("currentIndex", Integer.toString(currentIndex));
        debugInfo.put("outputDate", formatDate(currentIndex));
        // Logs the collected debug map at error level on every call.
        LogHelper.error("TimePicker init Date:" + debugInfo, "DateAdapter.java", "getIndexOfDayForDebug", 63);
        return currentIndex;
    }

    // Whole days from the start date, with a six-hour margin before dividing
    private int indexOfDate(int year, int month, int dayOfMonth) {
        // The month is zero-based as in Calendar, and the hour and minute stay at the noon set in
        // the constructor.
        calendar.set(year, month, dayOfMonth);
        // The margin absorbs daylight-saving shifts. For example, two days minus one hour is
        // 169200000 ms, and adding 21600000 gives 190800000, which divides to 2 rather than 1.
        return (int) ((calendar.getTimeInMillis() - startMillis + 21600000) / 86400000L);
    }

    public long dayStartMillis(int index) {
        // Adds whole 24-hour days to the noon anchor, so the result keeps the anchor's time of day
        // except across daylight-saving changes.
        return startMillis + index * 86400000L;
    }

    @Override
    public Object getItem(int index) {
        return formatDate(index);
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    public String getItemLabel(int index) {
        return null;
    }

    /**
     * Reuses the shared Date. The day DateUtil reports as today shows the localized today string,
     * days it reports as the same year drop the year, and all others use the full pattern.
     */
    public String formatDate(int index) {
        long time = startMillis + index * 86400000L;
        date.setTime(time);
        if (DateUtil.isToday(time)) {
            return AppGlobals.INSTANCE.getApplication().getResources().getString(R.string.today);
        } else if (DateUtil.isSameYear(time)) {
            return shortFormat.format(date);
        } else {
            return fullFormat.format(date);
        }
    }
}
