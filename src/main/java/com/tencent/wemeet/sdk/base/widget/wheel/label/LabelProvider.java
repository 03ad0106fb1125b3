package com.tencent.wemeet.sdk.base.widget.wheel.label;

/**
 * String label provider.
 */
public interface LabelProvider {

    /**
     * Returns the String label.
     * This value will be drawn on the wheel.
     *
     * @return the string object
     */
    public String getLabel();
}
