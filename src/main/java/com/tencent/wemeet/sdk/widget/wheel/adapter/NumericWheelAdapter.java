package com.tencent.wemeet.sdk.widget.wheel.adapter;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int maxValue;
    private int minValue;
    private int step = 1;

    /**
     * Constructor
     *
     * @param minVal is the start value for range
     * @param maxVal is the end value for range
     */
    public NumericWheelAdapter(int minVal, int maxVal) {
        minValue = minVal;
        maxValue = maxVal;
    }

    /**
     * Constructor
     *
     * @param minValue is the start value for range
     * @param maxValue is the end value for range
     * @param step     is the range values step
     */
    public NumericWheelAdapter(int minValue, int maxValue, int step) {
        this.minValue = minValue;
        this.maxValue = maxValue;

        // A step of zero or less is ignored and stays at 1. This keeps getItemsCount from dividing
        // by zero.
        if (step > 0) {
            this.step = step;
        }
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index * step;
        } else {
            // An out-of-range index returns 0 instead of throwing.
            return 0;
        }
    }

    @Override
    public int getItemsCount() {
        // maxValue is reached only when it lies on a step. With min 0, max 59 and step 5, the
        // count is 59 / 5 + 1 = 12 items, 0 through 55.
        return ((maxValue - minValue) / step) + 1;
    }

    @Override
    public String getItemLabel(int index) {
        return null;
    }

    public int getMaxValue() {
        return maxValue;
    }
}
