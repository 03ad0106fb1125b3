/*
 * Shows the in-meeting audio participants as a paged grid with a page indicator, driven by
 * view-model properties. A new user list replaces the contents of the shared `users` list that the
 * adapter reads and raises a pending flag. The next global layout pass then aligns the snap helper
 * and indicator with the layout manager's current page. Width and configuration changes rebuild
 * item layouts and re-page the grid. Each holder remembers the orientation it was laid out for, so
 * binding redoes the layout only when that is stale.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.PageIndicatorView
import com.tencent.wemeet.sdk.base.widget.list.CenterPageLayoutManager
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager
import com.tencent.wemeet.sdk.base.widget.list.PageScrollHelper
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.PoolSizeableRecyclerView
import kotlinx.android.synthetic.main.in_meeting_audios_view.view.*

@WemeetModule(name = "app")
class InMeetingAudiosView(ctx: Context, attrs: AttributeSet) :
    FrameLayout(ctx, attrs), MVVMView<StatefulViewModel> {
    override val viewModelType: Int get() {
        return 10
    }

    // Starts undefined and changes only in onConfigurationChanged; holders compare against it to
    // decide whether to reset their layout.
    private var orientation: Int = Configuration.ORIENTATION_UNDEFINED
    // Set when a new user list arrives and cleared by the next global layout pass, once the new
    // items have been placed and the page index is meaningful.
    private var pendingUserList: Boolean = false
    // The adapter holds this same list, so it is cleared and refilled in place rather than
    // reassigned.
    private val users = Variant.CREATOR.newList()
    private val adapter = ListAdapter2(
        { AudioMemberViewHolder(it) }, R.layout.in_meeting_audios_item,
        users
    )
    // Starts at -1, which never equals a real width, so the first layout pass always counts as a
    // width change.
    private var lastWidth: Int = -1
    private lateinit var snapHelper: PageScrollHelper

    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // A width change invalidates item sizes: visible items are reset first, then pages are
            // recomputed for the new width.
            if (lastWidth != width) {
                refreshVisibleItems()
                pageLayoutManager.relayout()
            }
            if (pendingUserList) {
                // Reads the page from the layout manager after layout, so the snap helper and
                // indicator match what is actually shown.
                val currentPage = pageLayoutManager.currentPageIndex()
                snapHelper.setCurrentPage(currentPage)
                refreshPageIndicator(currentPage)
                pendingUserList = false
            }
            lastWidth = width
        }
    }

    init {
        inflate(context, R.layout.in_meeting_audios_view, this)
        rvAudioMembers.itemAnimator = null
        rvAudioMembers.adapter = adapter
        // Rows and columns come from resources so they can differ per configuration;
        // onConfigurationChanged re-reads them.
        val rows = rvAudioMembers.resources.getInteger(R.integer.in_meeting_audio_members_rows)
        val cols = rvAudioMembers.resources.getInteger(R.integer.in_meeting_audio_members_columns)
        rvAudioMembers.layoutManager = object : CenterPageLayoutManager(rows, cols) {
            // Keeps the indicator in step with paging driven by scrolling, not only with data
            // updates.
            override fun onPageChanged(currentPage: Int, totalCount: Int, maxCount: Int) {
                super.onPageChanged(currentPage, totalCount, maxCount)
                refreshPageIndicator(currentPage)
            }
        }
        // Keeps up to 12 recycled item views of view type 0.
        rvAudioMembers.recycledViewPool.setMaxRecycledViews(0, 12)
        // Must exist before the layout listener is registered, because the listener calls it.
        snapHelper = PageScrollHelper(rvAudioMembers)
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        pageIndicator.setCurrentPageDrawable(R.drawable.indi_se)
        pageIndicator.setOtherPageDrawable(R.drawable.indi_unse)
    }

    // Relies on the manager set in init; the cast fails if another layout manager is assigned.
    private val pageLayoutManager: PageLayoutManager
        get() {
            return rvAudioMembers.layoutManager as PageLayoutManager
        }

    // No-op until a view model is attached; hide behaves the same way.
    fun show() {
        if (isViewModelAttached()) {
            viewModel.setVisible(true)
        }
    }

    fun hide() {
        if (isViewModelAttached()) {
            viewModel.setVisible(false)
        }
    }

    // Must be called when the view is discarded; otherwise the tree observer keeps this listener.
    fun releaseListeners() {
        snapHelper.release()
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    fun refreshList() {
        if (isViewModelAttached()) {
            adapter.notifyDataSetChanged()
        }
    }

    // An empty list clears the grid; the whole dataset is refreshed rather than diffed.
    private fun updateUserList(list: Variant.List) {
        Logger.log(7, "Log", "size =  ${list.sizeDeprecated()}", null, "InMeetingAudiosView.kt", "updateUserList", 148)
        users.clear()
        users.addAll(list)
        adapter.notifyDataSetChanged()
    }

    // Re-reads rows and columns for the new configuration, repages, then rebinds every item so
    // onBind sees the new orientation.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.log(7, "Log", "onConfigurationChanged ${newConfig.orientation}", null, "InMeetingAudiosView.kt", "onConfigurationChanged", 86)
        orientation = newConfig.orientation
        val layoutManager = (rvAudioMembers.layoutManager as CenterPageLayoutManager)
        layoutManager.rowCount = resources.getInteger(R.integer.in_meeting_audio_members_rows)
        layoutManager.columnCount = resources.getInteger(R.integer.in_meeting_audio_members_columns)
        layoutManager.relayout()
        adapter.notifyDataSetChanged()
        Logger.log(7, "Log", "width = ${width}", null, "InMeetingAudiosView.kt", "onConfigurationChanged", 93)
    }

    // Only visible children are touched; stamping the orientation here stops onBind from resetting
    // the same item again.
    private fun refreshVisibleItems() {
        for (i in 0 until rvAudioMembers.childCount) {

            val v = rvAudioMembers.getChildAt(i)
            if (v.visibility == View.VISIBLE) {
                val holder = rvAudioMembers.getChildViewHolder(v) as AudioMemberViewHolder
                ((holder.itemView) as AudioItemView).resetLayout()
                holder.setOrientation(orientation)
            }
        }
    }

    // A single page hides the indicator: 1 page gives updatePages(0, 0), while 3 pages on page 1
    // give updatePages(3, 1).
    private fun refreshPageIndicator(currentPage: Int) {
        val pageCount = pageLayoutManager.pageCount
        if (pageCount == 1) {
            pageIndicator.updatePages(0, 0)
        } else {
            pageIndicator.updatePages(pageCount, currentPage)
        }
    }

    // The pending flag is set before the update so the layout pass triggered by the refresh syncs
    // paging.
    @VMProperty(name = 150009)
    fun onAudioVmUserList(newValue: Variant.List, oldValue: Variant.List) {
        pendingUserList = true
        Logger.log(7, "Log", "AudioVm_kUserIndexList $newValue", null, "InMeetingAudiosView.kt", "onAudioVmUserList", 114)
        Logger.log(7, "Log", "AudioVm_kUserIndexList $oldValue", null, "InMeetingAudiosView.kt", "onAudioVmUserList", 115)
        updateUserList(newValue)
    }

    @VMProperty(name = 150012)
    fun setMaxPagePointCount(infos: Variant.Map) {
        // Passes the map straight to the indicator without inspecting it.
        pageIndicator.setIndicatorInfo(infos)
    }

    inner class AudioMemberViewHolder(view: View) :
        ListViewHolder<Variant>(view) {

        /**
         * Orientation this item was last laid out for; undefined until the first reset, so the
         * first bind after a configuration change triggers one.
         */
        private var orientation: Int = Configuration.ORIENTATION_UNDEFINED

        /**
         * Items are display-only, so taps are not handled.
         */
        override fun isClickable(): Boolean {
            return false
        }

        /**
         * The user id is set on every bind, but the layout is reset only when the orientation
         * differs.
         */
        override fun onBind(idx: Int, item: Variant) {
            Logger.log(6, "Log", "AudioViewOnBind $idx $item", null, "InMeetingAudiosView.kt", "onBind", 161)

            with(itemView) {
                if (this is AudioItemView) {
                    this.setUserId(item)
                    // Re-layout the item when it was bound under a different orientation
                    if (this@AudioMemberViewHolder.orientation != this@InMeetingAudiosView.orientation) {
                        this.resetLayout()
                        this@AudioMemberViewHolder.setOrientation(this@InMeetingAudiosView.orientation)
                    }
                }
            }
        }

        fun setOrientation(orientation: Int) {
            this.orientation = orientation
        }
    }

    companion object {
    }
}
