/*
 * Year wheel adapter that appends a localized year suffix to each numeric value; with a minimum of
 * 2020, index 0 gives 2020 followed by the suffix.
 */
package com.tencent.wemeet.sdk.widget.wheel.adapter;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.app.AppGlobals;

public class YearAdapter extends NumericWheelAdapter {

    public YearAdapter(int minValue, int maxValue) {
        super(minValue, maxValue);
    }

    @Override
    public Object getItem(int index) {
        return super.getItem(index) + AppGlobals.INSTANCE.getApplication().getResources().getString(R.string.pickerview_year);
    }
}
