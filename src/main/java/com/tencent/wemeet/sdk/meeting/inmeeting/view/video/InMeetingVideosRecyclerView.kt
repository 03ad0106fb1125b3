/*
 * Shows the meeting's video items as pages in a RecyclerView and connects them to a view model.
 * The VMProperty setters pass incoming values to the current VideoListBuilder, which updateLayout
 * creates with this view passed twice. As a VideoListHolder, this view takes finished lists
 * through updateList and reports what is on screen through updateVisible. updateVisible sends the
 * visible stream entries and page changes back to the view model. Landscape switching goes through
 * LandscapeHelper and sticky EventBus events. The builder and layout manager first exist after
 * init's updateLayout(true), and onDestroy undoes what init set up.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.PageIndicatorView
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3.ListInflater
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.base.widget.list.PageController
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager
import com.tencent.wemeet.sdk.common.PageSize
import com.tencent.wemeet.sdk.event.PanelClickEvent
import com.tencent.wemeet.sdk.event.TouchEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationManager
import com.tencent.wemeet.sdk.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@WemeetModule(name = "app")
class InMeetingVideosRecyclerView(ctx: Context, attrs: AttributeSet) : RecyclerView(ctx, attrs),
    MVVMView<StatefulViewModel>, AnimationManager.AnimationListener, VideoListHolder, CoroutineScope by MainScope() {

    companion object {}

    override val viewModelType: Int
        get() = 141

    /**
     * The last page geometry seen by updateVisible. It starts as PageSize(0), so the first real
     * geometry that differs from it triggers onPageSelected.
     */
    private var pageSize = PageSize(0)
    private val pageController = PageController(this)

    /**
     * The last list sent to the view model with handle(2). Keeping it means an unchanged visible
     * set is not sent again.
     */
    private var visibleStreamIds = Variant.CREATOR.newList()
    private val landscapeHelper = LandscapeHelper(context.asActivity(), 2)

    /**
     * An item's view type is the ordinal of the VideoItemRenderer picked from its map, and
     * createViewHolder turns that ordinal back through VideoItemRenderer.of. Both directions must
     * keep the same renderer order.
     */
    private val adapter: ListAdapter3<Variant> = object : ListAdapter3<Variant>() {
        override fun createViewHolder(inflater: ListInflater, viewType: Int): ListViewHolder<Variant> {
            // 可以根据不同type 来创建不同的 ViewHolder
            return when (VideoItemRenderer.of(viewType)) {
                VideoItemRenderer.Tile -> TileViewHolder(
                    inflater.inflate(R.layout.in_meeting_video_tile_cell)
                )
                VideoItemRenderer.SecondBigSmall -> TwoMemberViewHolder(
                    inflater.inflate(R.layout.in_meeting_videos_two_member_layout)
                )
                VideoItemRenderer.BigSmall -> SpeakerViewHolder(
                    inflater.inflate(R.layout.in_meeting_videos_speak_view)
                )
            }
        }

        override fun getItemViewType(position: Int): Int {
            val variant = items[position]
            return VideoItemRenderer.of(variant.asMap()).ordinal
        }
    }

    /**
     * Gives VideoListHolder callers the list the adapter currently holds.
     */
    override val currentList: VideoList<Variant>
        get() = mVideoList

    /** The list the adapter shows (its own copy holds the same entries). */
    private var mVideoList: VideoList<Variant> = VideoList(emptyList(), 0, 0)

    /**
     * Chooses which VideoLayoutFactory updateLayout uses. Only openGrid33 changes it.
     */
    private var gridEnabled = false
    /**
     * The last value accepted by showToggleLandscapeView. handleOrientationChange uses it to
     * choose whether orientation goes to the view model or to landscapeHelper.
     */
    private var landscapeToggleShown = false

    /**
     * Replaces the layout manager and the builder to match gridEnabled. On init there is no
     * earlier builder, so transferTo is skipped and mode 1 is assumed. Otherwise the old builder's
     * state moves to the new one, and the view mode is restored after the swap.
     */
    private fun updateLayout(isInit: Boolean) {
        val layoutFactory = VideoLayoutFactory.create(gridEnabled)
        val layoutManager: PageLayoutManager = layoutFactory.createLayoutManager(this)
        val newBuilder = layoutFactory.createBuilder(this, this)
        //判断是不是init
        val oldViewMode = if (isInit) 1 else {
            videoListBuilder.transferTo(newBuilder)
            viewMode
        }

        mVideoList = newBuilder.build()
        adapter.submitList(mVideoList)
        // No DiffResult exists for a full rebuild, so the whole data set is marked changed.
        adapter.notifyDataSetChanged()
        videoListBuilder = newBuilder
        setLayoutManager(layoutManager)

        if (!isInit) {
            // The setter jumps only when the mode computed from the new layout differs. For
            // example, saved mode 2 with a new computed mode 1 jumps to secondPageIndex, provided
            // secondPageCount is above 0.
            viewMode = oldViewMode
        }

        Logger.log(6, "Log", "InMeetingVideosKeyLog updateLayout isInit=$isInit oldMode=$oldViewMode $mVideoList", null,
            "InMeetingVideosRecyclerView.kt", "updateLayout", 117)
    }

    /**
     * Assigned by updateLayout(true) during init, so it is set once construction ends.
     * updateLayout(false) replaces it later.
     */
    private lateinit var videoListBuilder: VideoListBuilder

    init {
        // The adapter is attached before updateLayout submits the first list and installs a layout
        // manager.
        setAdapter(adapter)
        updateLayout(true)

        // Keeps up to 20 off-screen holders bound. With a null itemAnimator, diff updates are
        // applied without animation.
        setItemViewCacheSize(20)
        itemAnimator = null
        isHorizontalScrollBarEnabled = true

        pageController.scrollToPage(0)
        landscapeHelper.setListener(object : LandscapeHelper.Listener {
            override fun onIndexChanged(index: Int) {
                // Landscape index changes from the helper go to the view model as handle(9,
                // index).
                getViewModel().handle(9, Variant.CREATOR.ofInt(index))
            }
        })
        landscapeHelper.start()
        // Registration delivers any sticky PanelClickEvent that is already posted to
        // onFreshHidePanelStateEvent straight away.
        EventBus.getDefault().register(this)
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Reports the current orientation once a view model can receive it.
        handleToggleLandscapeFirstTime()
    }

    /**
     * The helper is paused from ON_STOP until the next ON_RESUME. Other lifecycle events are
     * ignored.
     */
    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        super.onActivityLifecycleEvent(event)
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                landscapeHelper.setPaused(false)
            }
            Lifecycle.Event.ON_STOP -> {
                landscapeHelper.setPaused(true)
            }
            else -> {
            }
        }
    }

    fun onDestroy() {
        // Cancelling the MainScope drops any view-model call still pending from updateVisible.
        cancel()
        // 停止界面自动旋转监听
        landscapeHelper.stop()
        pageController.release()
        InMeetingVideosSpeakerView.gestureTipsShown = false
        EventBus.getDefault().run {
            // Removing the sticky toggle events keeps a later subscriber from receiving this
            // screen's last landscape state.
            removeStickyEvent(DoToggleLandscapeEvent::class.java)
            removeStickyEvent(ShowToggleLandscapeEvent::class.java)
            unregister(this@InMeetingVideosRecyclerView)
        }
    }

    override fun isLayoutComputing(): Boolean {
        return isComputingLayout
    }

    override fun updateList(newList: VideoList<Variant>, diffResult: DiffUtil.DiffResult) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog updateList: $newList", null,
            "InMeetingVideosRecyclerView.kt", "updateList", 164)
        // mVideoList is set before the diff is dispatched, so viewMode and updateVisible read the
        // new list during the layout that follows.
        mVideoList = newList
        adapter.submitList(newList)
        diffResult.dispatchUpdatesTo(adapter)
    }

    /**
     * Maps each attached child to its adapter position and item, and lets the item's renderer add
     * its visible entries to newList. The result goes to the view model only when it differs from
     * the last one sent. Page geometry is compared in the same pass.
     */
    override fun updateVisible(layoutManager: PageLayoutManager) {
        val newList = Variant.CREATOR.newList()
        val self = this
        (0 until layoutManager.childCount).asSequence()
            .mapNotNull { layoutManager.getChildAt(it) }
            .map { view -> self.getChildViewHolder(view).adapterPosition to view }
            .forEach {
                val item = mVideoList[it.first]
                VideoItemRenderer.of(item.asMap()).collectVisible(newList, item, it.second)
            }
        if (newList != visibleStreamIds) {
            Logger.log(6, "Log", "visibleStreamIds  = $newList, old=$visibleStreamIds", null,
                "InMeetingVideosRecyclerView.kt", "updateVisible", 182)
            visibleStreamIds = newList
            // The call runs later on the main scope, and it checks at that point that a view model
            // is still attached.
            launch {
                if (isViewModelAttached()) {
                    getViewModel().handle(2, newList)
                }
            }
        }

        // Combines column count, visible count, page count and current page index. A change in any
        // of them counts as a new page selection.
        val newPageSize = PageSize(layoutManager.columnCount, layoutManager.visibleCount, layoutManager.pageCount, layoutManager.currentPageIndex())
        if (pageSize != newPageSize) {
            // onPageSelected runs before pageSize is stored, so it sees the new value while
            // pageSize still holds the old one.
            onPageSelected(newPageSize)
            pageSize = newPageSize
        }
    }

    /**
     * This setter and the ones below do not touch the adapter. They only hand the value to
     * whichever builder updateLayout last installed.
     */
    @VMProperty(360013)
    fun setBigView(data: Variant.Map) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog bigView: $data", null,
            "InMeetingVideosRecyclerView.kt", "setBigView", 203)
        videoListBuilder.setBigView(data)
    }

    @VMProperty(360011)
    fun setSmallViews(list: Variant.List) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog smallViews: $list", null,
            "InMeetingVideosRecyclerView.kt", "setSmallViews", 209)
        videoListBuilder.setSmallViews(list)
    }

    @VMProperty(360020)
    fun setSelfIndex(index: Int) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog selfIndex: $index", null,
            "InMeetingVideosRecyclerView.kt", "setSelfIndex", 215)
        videoListBuilder.setSelfIndex(index)
    }

    @VMProperty(360010)
    fun setTileViews(newValue: Variant.List) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog tileViewsCount: ${newValue.size}", null,
            "InMeetingVideosRecyclerView.kt", "setTileViews", 221)
        // The count is logged at level 6 and the full list only at level 7.
        Logger.log(7, "Log", "InMeetingVideosKeyLog tileViews: $newValue", null,
            "InMeetingVideosRecyclerView.kt", "setTileViews", 222)
        videoListBuilder.setTileViews(newValue)
    }

    @VMProperty(360024)
    fun setSecondPageType(type: Int) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog secondPageType: $type", null,
            "InMeetingVideosRecyclerView.kt", "setSecondPageType", 228)
        videoListBuilder.setSecondPageType(type)
    }

    @VMProperty(360025)
    fun setSmallViewHidden(hidden: Boolean) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog smallViewHidden: $hidden", null,
            "InMeetingVideosRecyclerView.kt", "setSmallViewHidden", 234)
        videoListBuilder.setSmallViewHidden(hidden)
    }

    @VMProperty(360028)
    fun openGrid33(enable: Boolean) {
        // Every call rebuilds the layout, even when enable equals the current value.
        gridEnabled = enable
        updateLayout(false)
    }

    @VMProperty(360014)
    fun changeViewMode(mode: Int) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog changeViewMode: $mode, inLayout=$isComputingLayout", null,
            "InMeetingVideosRecyclerView.kt", "changeViewMode", 249)
        // The setter jumps pages only when mode differs from the mode computed from the current
        // page position.
        viewMode = mode
    }

    @VMProperty(360019)
    fun setPageIndicatorInfo(map: Variant.Map) {
        // Requires the parent to be a ViewGroup that contains a pageCircleIndicator.
        with((parent as ViewGroup).findViewById<PageIndicatorView>(R.id.pageCircleIndicator)) {
            setIndicatorInfo(map)
            setCurrentPageDrawable(R.drawable.indi_se)
            setOtherPageDrawable(R.drawable.indi_unse)
        }
    }

    @VMProperty(360016)
    fun showToggleLandscapeView(show: Boolean) {
        // A hide request while already hidden is ignored, so no sticky event and no view-model
        // call are sent.
        if (!landscapeToggleShown && !show) return
        landscapeToggleShown = show
        Logger.log(6, "Log", "InMeetingVideosButtons showLandscape=$show", null,
            "InMeetingVideosRecyclerView.kt", "showToggleLandscapeView", 267)
        EventBus.getDefault().postSticky(ShowToggleLandscapeEvent(landscapeToggleShown))
        if (! landscapeToggleShown) {
            // When hiding, false is sent only if the helper reports its toggle as shown. When
            // showing, the current orientation is sent.
            if (landscapeHelper.isToggleShown) {
                getViewModel().handle(8, Variant.CREATOR.ofBoolean(false))
            }
        } else {
            Logger.log(7, "Log", "show toggle landscape view and orientation state: ${resources.configuration.orientation}", null,
                "InMeetingVideosRecyclerView.kt", "showToggleLandscapeView", 276)
            getViewModel().handle(8, Variant.CREATOR.ofBoolean(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE))
        }
    }

    @VMProperty(360017)
    fun doToggleLandscape(isLandscape: Boolean) {
        Logger.log(6, "Log", "InMeetingVideosButtons isLandscape=$isLandscape", null,
            "InMeetingVideosRecyclerView.kt", "doToggleLandscape", 284)
        // Posted as sticky, so subscribers that register later still get the last request. It is
        // posted before the helper switches.
        EventBus.getDefault().postSticky(DoToggleLandscapeEvent(isLandscape))
        landscapeHelper.setLandscape(isLandscape)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is ignored.
        newConfig?.let {
            handleOrientationChange(it.orientation)
        }
    }

    override fun onAnimationUpdate(animation: AnimationManager) {
        // Posted on every animation update, with true exactly when the animation's type equals 3.
        EventBus.getDefault().post(ImmersiveModeEvent(animation.type == 3))
    }

    private fun onPageSelected(newValue: PageSize) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog onPageSelected: $newValue", null,
            "InMeetingVideosRecyclerView.kt", "onPageSelected", 308)
        // Sends the current view mode with every page change.
        getViewModel().handle(3,
            Variant.CREATOR.ofMap("video_mode" to viewMode))

        with((parent as ViewGroup).findViewById<PageIndicatorView>(R.id.pageCircleIndicator)) {
            // With zero or one page the indicator gets 0 pages. For example, pageCount 3 passes 3
            // along with pointCount.
            if (newValue.pageCount <= 1) {
                updatePages(0, 0)
            } else {
                updatePages(newValue.pageCount, newValue.pointCount)
            }
        }
    }

    fun onRefreshRequest() {
        getViewModel().handle(7)
        landscapeHelper.refresh()
    }

    fun onRelease() {
    }

    /**
     * 点击小视窗
     */
    fun onSmallVideoClick() {
        val map = videoListBuilder.getBigView()
        Logger.log(6, "Log", "InMeetingVideosKeyLog onSmallVideoClick $map", null,
            "InMeetingVideosRecyclerView.kt", "onSmallVideoClick", 326)
        // An empty big-view map sends nothing. Otherwise the item type is written into the map
        // before it is handed over.
        if (map.size() > 0) {
            map["video_item_type"] = 3
            getViewModel().handle(1, map)
        }
    }

    fun onBigViewDoubleClick() {
        Logger.log(6, "Log", "InMeetingVideosKeyLog onBigViewDoubleClick", null,
            "InMeetingVideosRecyclerView.kt", "onBigViewDoubleClick", 334)
        pageController.scrollToPage(mVideoList.secondPageIndex)
    }

    fun onTileViewDoubleClick(user: Variant.Map, itemType: Int) {
        Logger.log(6, "Log", "InMeetingVideosKeyLog double tap user $itemType $user", null,
            "InMeetingVideosRecyclerView.kt", "onTileViewDoubleClick", 339)
        val map = user.copy()
        // The item type comes from the tile view that was double-clicked.
        map["video_item_type"] = itemType
        getViewModel().handle(1, map)
    }

    /**
     * Runs on the main thread for every PanelClickEvent, including one already sticky when
     * registration happens, and asks the view model for handle(4) with delay set to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFreshHidePanelStateEvent(event: PanelClickEvent) {
        getViewModel().handle(4,
            Variant.CREATOR.ofMap("delay" to true))
        Logger.log(7, "Log", "onFreshHidePanelStateEvent", null,
            "InMeetingVideosRecyclerView.kt", "onFreshHidePanelStateEvent", 350)
    }

    // 1: first page, 2: already on or past the second page
    private var viewMode: Int
        get() {
            // With no items the mode is always 1.
            if (mVideoList.isEmpty()) return 1
            // Mode 2 whenever the layout manager's visibleCount is at least secondPageIndex. For
            // example, visibleCount 4 with secondPageIndex 1 gives 2.
            return if ((layoutManager as PageLayoutManager).visibleCount >= mVideoList.secondPageIndex) 2 else 1
        }
        private set(value) {
            if (viewMode != value) {
                // Any value other than 1 is treated as 2. It does nothing when secondPageCount is
                // 0.
                if (value == 1) {
                    pageController.jumpToPage(0)
                } else if (mVideoList.secondPageCount > 0) {
                    pageController.jumpToPage(mVideoList.secondPageIndex)
                }
            }
        }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // leave two-finger gestures to the children
        if (event != null && event.pointerCount == 2) {
            return false
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.also {
            if (it.actionMasked == MotionEvent.ACTION_UP) {
                // A release on empty space, while the list is not scrolling, posts a TouchEvent.
                // The event still reaches the normal RecyclerView handling.
                if (findChildViewUnder(it.x, it.y) == null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventBus.getDefault().post(TouchEvent())
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun handleToggleLandscapeFirstTime() {
        Logger.log(7, "Log", "configuration orientation state: ${resources.configuration.orientation}", null,
            "InMeetingVideosRecyclerView.kt", "handleToggleLandscapeFirstTime", 393)
        // Sends the orientation once, whether or not the landscape toggle is shown.
        getViewModel().handle(8,
            Variant.CREATOR.ofBoolean(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE))
    }

    private fun handleOrientationChange(orientation: Int) {
        // While the toggle is shown, the view model gets the new orientation. Otherwise the helper
        // is set directly.
        if (landscapeToggleShown) {
            getViewModel().handle(8,
                Variant.CREATOR.ofBoolean(orientation == Configuration.ORIENTATION_LANDSCAPE))
        } else {
            landscapeHelper.setLandscape(orientation == Configuration.ORIENTATION_LANDSCAPE)
        }
    }

    fun enableToggleHelper() {
        landscapeHelper.setEnabled(true)
    }

    fun disableToggleHelper() {
        landscapeHelper.setEnabled(false)
    }

    fun releaseToggleHelper() {
        landscapeHelper.setEnabled(false)
    }

    /**
     * An inner class, so double clicks can call this view's onTileViewDoubleClick.
     */
    inner class TileViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, item: Variant) {
            // Binding sets the user only when itemView is a VideoTileItemView. For any other view,
            // binding only logs.
            Logger.log(6, "Log", "tileViewOnBind pos = $position, item = $item", null,
                "InMeetingVideosRecyclerView.kt", "onBind", 430)
            (itemView as? VideoTileItemView)?.setUser(item)
        }

        override fun onItemDoubleClick(position: Int, item: Variant) {
            // A double click is handled only when the tile's video flag is true.
            if ((itemView as VideoTileItemView).video) {
                onTileViewDoubleClick(item.asMap(), (itemView as VideoTileItemView).getViewItemType())
            }
        }

        override fun onItemClick(position: Int, item: Variant) {
            // A single click on a tile posts the same TouchEvent as a tap on empty space.
            EventBus.getDefault().post(TouchEvent())
        }
    }
}
