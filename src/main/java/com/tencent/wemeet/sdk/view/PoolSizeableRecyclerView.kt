/*
 * Keeps the per-view-type recycle limits set through setRecycledViewMax in a sorted map. It also
 * applies them to the current pool at once and reapplies them whenever another pool is installed,
 * so the limits survive a pool swap.
 */
package com.tencent.wemeet.sdk.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import java.util.TreeMap

/**
 * 对RecyclerView增加池子大小管理的能力
 */
open class PoolSizeableRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val poolSizes = TreeMap<Int, Int>()

    override fun setRecycledViewPool(pool: RecycledViewPool?) {
        super.setRecycledViewPool(pool)
        // A null pool gets nothing applied, but the stored limits are kept for the next pool.
        pool ?: return
        for (pair in poolSizes) {
            pool.setMaxRecycledViews(pair.key, pair.value)
        }
    }

    fun setRecycledViewMax(viewType: Int, max: Int) {
        recycledViewPool.setMaxRecycledViews(viewType, max)
        poolSizes[viewType] = max
    }
}
