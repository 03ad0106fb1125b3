/*
 * A draggable RecyclerView that zeroes RecyclerView's private nested-scroll offset pair whenever a
 * nested scroll stops or the scroll state changes. The field is looked up by reflection once per
 * instance. If the lookup fails, it stays null and every reset does nothing.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.recyclerview.DraggableRecyclerView
import java.lang.reflect.Field

@WemeetModule(name = "app")
class MeetingRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : DraggableRecyclerView(context, attrs, defStyle) {

    private val nestedOffsetsField: Field? = try {
        RecyclerView::class.java.getDeclaredField("mNestedOffsets").apply {
            isAccessible = true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    init {
        isDragEnable = true
    }

    /**
     * Writes both entries of the array in place. The get or cast may throw, and any Throwable is
     * swallowed so a scroll callback never fails here.
     */
    private fun resetNestedOffsets() {
        try {
            nestedOffsetsField?.let {
                (it.get(this) as IntArray).apply {
                    this[0] = 0
                    this[1] = 0
                }
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun stopNestedScroll() {
        // The reset runs after the superclass call, so it clears whatever the base implementation
        // left in the offsets.
        super.stopNestedScroll()
        resetNestedOffsets()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        resetNestedOffsets()
    }
}
