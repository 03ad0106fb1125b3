/*
 * A pull-to-refresh header that keeps the base SimpleComponent behaviour and relays each move and
 * state change to optional callbacks set by its owner. Each slot holds one lambda, so setting it
 * again replaces the earlier one, and an unset slot makes the relay do nothing.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.content.Context
import android.util.AttributeSet

import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar")
class TaskRefreshView(context: Context, attrs: AttributeSet?) : SimpleComponent(context, attrs, 0), RefreshHeader {

    private var stateChangedListener: ((RefreshLayout, RefreshState, RefreshState) -> Unit)? = null

    private var movingListener: ((Boolean, Float, Int, Int, Int) -> Unit)? = null

    fun setOnStateChangedListener(listener: (RefreshLayout, RefreshState, RefreshState) -> Unit) {
        stateChangedListener = listener
    }

    fun setOnMovingListener(listener: (Boolean, Float, Int, Int, Int) -> Unit) {
        movingListener = listener
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        // The base handling runs first, then the listener receives the same five values unchanged.
        movingListener?.invoke(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        super.onStateChanged(refreshLayout, oldState, newState)
        // The old and new states reach the listener only after the base class has handled them.
        stateChangedListener?.invoke(refreshLayout, oldState, newState)
    }

}
