package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3

/**
 * A list of members in sections (raised hands, the others), loaded a page at a time: each section
 * is asked for its first page ([requestSection]) and the rows come in through [setItems].
 */
abstract class BaseHandupListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : RecyclerView(context, attrs, style) {

    /** The page size asked of each section. */
    protected val sectionPageSizes = SparseIntArray()

    init {
        layoutManager = LinearLayoutManager(context)
        itemAnimator = null
    }

    fun requestSection(section: Int, pageSize: Int) {
        sectionPageSizes.put(section, pageSize)
    }

    @Suppress("UNCHECKED_CAST")
    open fun setItems(data: List<Variant.Map?>) {
        (adapter as? ListAdapter3<Variant.Map>)?.submitList(data.filterNotNull())
    }
}
