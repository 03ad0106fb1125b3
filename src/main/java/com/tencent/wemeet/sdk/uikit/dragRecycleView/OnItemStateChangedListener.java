/*
 * A single callback that reports a holder together with an integer action state.
 */
package com.tencent.wemeet.sdk.uikit.dragRecycleView;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemStateChangedListener {

    void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
