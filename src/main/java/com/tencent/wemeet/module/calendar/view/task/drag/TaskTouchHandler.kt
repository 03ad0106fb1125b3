package com.tencent.wemeet.module.calendar.view.task.drag

import android.view.MotionEvent
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.task.ItemType
import com.tencent.wemeet.module.calendar.view.task.TaskItemData
import com.tencent.wemeet.module.calendar.view.task.TaskListAdapter
import com.tencent.wemeet.sdk.uikit.dragRecycleView.DragRecyclerView
import com.tencent.wemeet.sdk.util.log.LogHelper

class TaskTouchHandler(private val adapter: TaskListAdapter) {
    private val touchStates = LinkedHashMap<String, State>()
    /**
     * Whether the latest gesture has ended. New states copy this value, so a state created after
     * the finger lifted starts with touchEnd set.
     */
    private var touchEnded: Boolean = false
    private var intercepting = false
    /**
     * A state whose touch has ended is dropped 10000 ms after its timestamp, even if its animation
     * never finishes.
     */
    private val touchTimeoutMillis = 10000
    /**
     * A state with both touch and animation ended is kept until more than 17 ms past its
     * timestamp, then dropped.
     */
    private val animationTimeoutMillis = 17

    data class State(val time: Long, var touchEnd: Boolean, var animationEnd: Boolean)

    fun dispatchTouchEvent(e: MotionEvent): Boolean? {
        val action = e.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            intercepting = false
            onTouchStart()
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // While intercepting, rewriting UP to CANCEL means views below receive a cancel rather
            // than a release.
            if (intercepting && action == MotionEvent.ACTION_UP) {
                // 拦截中的抬起事件改为取消事件
                e.action = MotionEvent.ACTION_CANCEL
            }
            onTouchEnd()
            // Terminal events are never consumed here; null passes them on, with the UP possibly
            // rewritten.
            return null
        } else if (intercepting) {
            LogHelper.wtf(
                "task ui touch: intercept action=${action}",
                "TaskTouchHandler.kt", "dispatchTouchEvent", 37
            )
            // Once intercepting, every later event of the gesture before UP or CANCEL is consumed.
            return true
        }

        val page = adapter.page
        val child = page.findViewById<DragRecyclerView>(R.id.taskRv).findChildViewUnder(e.x, e.y) ?: return null
        val holder =
            page.findViewById<DragRecyclerView>(R.id.taskRv).getChildViewHolder(child)
        /**
         * The adapter position includes header rows, so it is converted and bounds-checked before
         * indexing data.
         */
        val pos = adapter.toDataPosition(holder.adapterPosition)
        val item: TaskItemData? = if (pos >= 0 && pos < adapter.data.size) {
            adapter.data[pos]
        } else {
            null
        }
        val uuid = if (item != null && item.type == ItemType.TODO) item.title else ""
        if (uuid.isEmpty()) {
            return null
        }

        if (isStateActive(uuid)) {
            intercepting = true
            LogHelper.wtf(
                "task ui touch: select intercept action=${action}, uuid=${uuid}",
                "TaskTouchHandler.kt", "dispatchTouchEvent", 57
            )
        } else if (page.isSwiping(uuid)) {
            intercepting = true
            LogHelper.wtf(
                "task ui touch: swipe intercept action=${action}, uuid=${uuid}",
                "TaskTouchHandler.kt", "dispatchTouchEvent", 60
            )
        }
        if (intercepting) {
            return true
        }
        return null
    }

    fun updateTouchState(active: Boolean, uuid: String?) {
        if (active) {
            // A new state starts with animationEnd false, so it cannot expire under the 17 ms rule
            // until markAnimationEnded is called.
            touchStates[uuid!!] = State(System.currentTimeMillis(), touchEnded, false)
        } else if (uuid != null) {
            touchStates.remove(uuid)
        }
    }

    fun markAnimationStarted(uuid: String) {
        if (touchStates.containsKey(uuid)) {
            touchStates[uuid]!!.animationEnd = false
        }
    }

    fun markAnimationEnded(uuid: String) {
        if (touchStates.containsKey(uuid)) {
            touchStates[uuid]!!.animationEnd = true
        }
    }

    private fun onTouchStart() {
        touchEnded = false
    }

    private fun onTouchEnd() {
        touchEnded = true
        for (value in touchStates.values) {
            value.touchEnd = true
        }
    }

    /**
     * Returns true while the uuid has a live state. Expired entries are removed during the scan,
     * but the scan stops at the uuid's entry, so entries after it survive until a later call. An
     * entry that has itself expired is removed and not matched.
     */
    private fun isStateActive(uuid: String): Boolean {
        val currTime = System.currentTimeMillis()
        val it = touchStates.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val state = entry.value
            if (state.touchEnd
                && state.animationEnd
                && currTime - state.time > animationTimeoutMillis
            ) {
                it.remove()
            } else if (state.touchEnd && currTime - state.time > touchTimeoutMillis) {
                it.remove()
            } else if (uuid == entry.key) {
                return true
            }
        }
        return false
    }
}
