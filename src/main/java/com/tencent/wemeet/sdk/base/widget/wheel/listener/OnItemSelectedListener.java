package com.tencent.wemeet.sdk.base.widget.wheel.listener;

/**
 * Object selected listener.
 */
public interface OnItemSelectedListener {
    /**
     * Invokes when an object on the wheel is selected.
     *
     * @param index the item index
     */
    void onItemSelected(int index);
}
