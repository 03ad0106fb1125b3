package com.tencent.wemeet.sdk.map

import com.google.android.material.appbar.AppBarLayout

/**
 * Keeps the map header from being dragged by a touch on it: the header collapses and expands only
 * with the list's scrolling, so a drag on the map pans the map.
 */
class AppBarDragCallback : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
}
