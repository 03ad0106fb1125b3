package com.tencent.wemeet.sdk.base.widget.wheel.adapter;

/**
 * Supplies the wheel's items by position, together with their count.
 */
public interface WheelAdapter<T> {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item
     */
    T getItem(int index);
}
