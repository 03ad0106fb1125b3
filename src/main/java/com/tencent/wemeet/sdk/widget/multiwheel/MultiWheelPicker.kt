/*
 * Builds a horizontal row of equally weighted wheel views, one for each text adapter, and starts
 * each wheel at the row given at the same position in the initial selection list. The picker owns
 * the shared selectedIndexes list. When a wheel's selection changes, its ItemSelectedListener
 * writes the new row into that list, and the picker's OnSelectedListener then receives the whole
 * list. Touch down, up and cancel events on any wheel go to an optional
 * TouchEventConflictResolver, which is told whether a touch is active. Both listeners are read
 * when the callbacks fire, so they can be attached after construction.
 */
package com.tencent.wemeet.sdk.widget.multiwheel

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.widget.wheel.adapter.TextAdapter
import com.tencent.wemeet.sdk.widget.wheel.view.WheelView

class MultiWheelPicker(
    context: Context,
    adapterList: List<TextAdapter>,
    selectedIndex: List<Int>
) : LinearLayout(context) {

    /**
     * Each wheel's listener changes this list in place and passes it unchanged to onSelected, so
     * receivers get the live list rather than a copy.
     */
    internal val selectedIndexes = mutableListOf<Int>()

    internal var onSelectedListener: OnSelectedListener? = null

    private var touchEventConflictResolver: TouchEventConflictResolver? = null

    private fun setupWheels(adapterList: List<TextAdapter>, selectedIndex: List<Int>) {
        removeAllViews()
        // Clearing first makes the list match only the given selection. It needs at least one
        // entry for each adapter, or the currentItem lookup below throws.
        selectedIndexes.clear()
        selectedIndexes.addAll(selectedIndex)
        adapterList.forEachIndexed { index, adapter ->
            val layoutParam = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            layoutParam.weight = 1f
            val wheelView = WheelView(context)
            wheelView.adapter = adapter
            wheelView.currentItem = selectedIndexes[index]
            wheelView.setOnItemSelectedListener(
                ItemSelectedListener(
                    index, this,
                    adapterList
                )
            )
            // With a single adapter both blocks run and the last-column calls come second, so a
            // lone wheel gets the -20 dp offset applied after the +20 dp one.
            if (index == 0) {
                wheelView.setEdgeStyle(true, false)
                wheelView.setTextXOffset(DensityUtil.dpToPx(20))
            }
            if (index == adapterList.size - 1) {
                wheelView.setEdgeStyle(false, true)
                wheelView.setTextXOffset(DensityUtil.dpToPx(-20))
            }

            wheelView.setSelectBgMargin(9)
            wheelView.setCyclic(false)
            wheelView.setTextColorCenter(ContextCompat.getColor(context, R.color.G_8))
            wheelView.setTextSize(16f)
            wheelView.setItemHeight(DensityUtil.dpToPx(36))
            wheelView.setSelectBgColor(ContextCompat.getColor(context, R.color.G_2))
            wheelView.setSelectBgPadding(9, 7)
            wheelView.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            touchEventConflictResolver?.onTouchActiveChanged(true)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            touchEventConflictResolver?.onTouchActiveChanged(false)
                        }
                        else -> {
                            // do nothing
                        }
                    }
                    // Returning false leaves the event to the wheel's own handling; this listener
                    // only reports when a touch starts and ends.
                    return false
                }
            })
            addView(wheelView, layoutParam)
        }
    }

    fun setOnSelectedListener(onSelectedListener: OnSelectedListener) {
        this.onSelectedListener = onSelectedListener
    }

    fun setTouchEventConflictResolver(touchEventConflictResolver: TouchEventConflictResolver) {
        this.touchEventConflictResolver = touchEventConflictResolver
    }

    interface OnSelectedListener {
        fun onSelected(selectedIndexes: List<Int>)
    }

    interface TouchEventConflictResolver {
        fun onTouchActiveChanged(touchActive: Boolean)
    }

    /**
     * This block sits after the property declarations so that selectedIndexes is already
     * initialized when setupWheels runs.
     */
    init {
        this.orientation = HORIZONTAL
        setupWheels(adapterList, selectedIndex)
    }
}
