package com.tencent.wemeet.sdk.widget.wheel.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * Adapter method to get the data item.
     * @param index the item index
     * @return the item of wheel at specified position
     */
    Object getItem(int index);

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets the label of the item at the specified position.
     * @param index the item index
     * @return the item label
     */
    String getItemLabel(int index);
}
