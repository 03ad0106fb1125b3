/*
 * Keeps an ordered list of BaseActivity instances in which the last one is the top. push, remove
 * and clear edit the list, while top and findActivity read it from the end. finishUntil, moveToTop
 * and finishAll call finish on entries.
 */
package com.tencent.wemeet.sdk.base

import android.app.Activity
import android.os.Bundle

object ActivityStack {
    private val activities = ArrayList<BaseActivity>()

    val instance: ActivityStack get() = this

    /**
     * Returns the backing list itself, not a copy, so it reflects later changes.
     */
    fun getActivities(): List<BaseActivity> = activities

    fun push(activity: BaseActivity) {
        activities.add(activity)
    }

    fun clear() {
        activities.clear()
    }

    fun remove(activity: BaseActivity) {
        activities.remove(activity)
    }

    fun isEmpty(): Boolean {
        return activities.isEmpty()
    }

    fun top(): Activity? {
        return if (!isEmpty()) {
            activities[activities.lastIndex]
        } else {
            null
        }
    }



    fun findActivity(clazz: Class<*>): Activity? {
        // Searching from the end returns the most recently pushed instance of the class.
        val index = activities.indexOfLast {
            clazz.isInstance(it)
        }
        return if (index >= 0) {
            activities[index]
        } else {
            null
        }
    }


    /**
     * Walks down from the top, collecting activities until predicate matches, then finishes them.
     * With [A, B, C] and a predicate matching A, C and B finish and it returns true. It returns
     * false when the top matches or the stack is empty, and it finishes everything when nothing
     * matches.
     */
    fun finishUntil(predicate: (Activity) -> Boolean): Boolean {
        val activities = ArrayList<BaseActivity>()
        for (index in this.activities.lastIndex downTo 0) {
            val activity = this.activities[index]
            if (predicate(activity)) {
                break
            } else {
                activities.add(activity)
            }
        }
        return if (activities.isEmpty()) {
            false
        } else {
            for (activity in activities) {
                activity.finish()
            }
            true
        }
    }


    fun moveToTop(activity: Activity, savedInstanceState: Bundle?) {
        val index = activities.indexOfFirst {
            it == activity
        }

        if (index >= 0) {
            for (i in index + 1 until activities.size) {
                activities[i].finish()
            }
            // Unlike in finishUntil, the entries above are removed from the list as well as
            // finished.
            activities.subList(index + 1, activities.size).clear()
            activities[index].moveToFront(savedInstanceState)
        }
    }


    /**
     * Finishes every activity in the stack; the given one is only where the call comes from.
     */
    fun finishAll(activity: Activity) {
        activities.forEach {
            it.finish()
        }
        activities.clear()
    }
}
