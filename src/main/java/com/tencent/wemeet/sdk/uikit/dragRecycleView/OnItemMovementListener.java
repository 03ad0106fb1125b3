/*
 * Supplies per-holder flag integers for the given list and holder: one for movement, one for
 * swipe.
 */
package com.tencent.wemeet.sdk.uikit.dragRecycleView;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemMovementListener {

    int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
