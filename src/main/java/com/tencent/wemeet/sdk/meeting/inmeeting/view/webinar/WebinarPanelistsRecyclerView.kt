/*
 * Panelist list bound to view-model type 185. Each time the view model publishes property 1610010
 * with a new list, it logs the size and passes a copy to updateItems, inherited from
 * WebinarAttendeeListBase. Rows are built by an adapter that uses the webinar_panelist_item
 * layout.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class WebinarPanelistsRecyclerView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebinarAttendeeListBase(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Two-argument constructor, as used for XML inflation, with defStyleAttr fixed at 0.
     */
    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    override val viewModelType: Int
        get() = 185

    init {
        // The adapter starts with an empty list, so no rows show until the first
        // onPanelistsChanged call.
        adapter =
            ListAdapter2({ ItemHolder(it) }, com.tencent.wemeet.sdk.R.layout.webinar_panelist_item, Variant.CREATOR.newList())
        setMaxRecycledViews(0, 20)
    }

    @VMProperty(name = 1610010)
    fun onPanelistsChanged(list: Variant.List) {
        Logger.log(6, "Log", "panelists size=${list.size}", null, "WebinarPanelistsRecyclerView.kt", "onPanelistsChanged", 24)
        // Gives updateItems the result of copy() rather than the list object the view model
        // delivered.
        updateItems(list.copy())
    }
}
