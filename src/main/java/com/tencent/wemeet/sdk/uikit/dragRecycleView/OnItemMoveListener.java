/*
 * Callbacks for a dragged holder moving over a target holder, and for a holder being cleared.
 */
package com.tencent.wemeet.sdk.uikit.dragRecycleView;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemMoveListener {

    boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
