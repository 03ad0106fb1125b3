/*
 * Shows a calendar feed in a RecyclerView inside a pull-to-refresh container and keeps it in step
 * with a StatefulViewModel: user actions, lifecycle events and system calendar changes are sent
 * out as numeric `viewModel.handle` ids, and results come back through the `@VMProperty` methods.
 * `onUpdateEventList` is the main entry point. It clears the refresh state, then either shows an
 * error or turns each map into an `EventItem`, replaces the adapter's items and scrolls to the
 * position it was given. `edgeScrollListener.isEnabled` is shared state: it stays true until the
 * first list update arrives, and while it is true the pull gesture is ignored and the delayed
 * spinner may appear. `EventViewHolder.onBind` picks one of six layouts from the type flags that
 * the `EventItem` map constructor sets from `uiType`.
 */
package com.tencent.wemeet.module.calendar.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.helper.CalendarReporter
import com.tencent.wemeet.module.calendar.observer.CalendarPermission
import com.tencent.wemeet.module.calendar.observer.SystemCalendarObserver
import com.tencent.wemeet.module.calendar.view.adapter.ChangeListener
import com.tencent.wemeet.module.calendar.view.adapter.LoadMoreAdapter
import com.tencent.wemeet.module.calendar.view.task.LoadMoreFooter
import com.tencent.wemeet.module.calendar.view.widget.WeatherIconMapper
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.push.PushHelper
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.DateTextUtil
import com.tencent.wemeet.sdk.util.LunarUtil
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.dp2px
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.uikit.widget.text.TagType
import kotlinx.android.synthetic.main.calendar_event_view.*
import kotlinx.android.synthetic.main.calendar_event_view.view.*

@WemeetModule(name = "calendar")
class CalendarEventView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), MVVMView<StatefulViewModel> {
    // Offset in pixels below the top edge used by jump scrolls; it starts as a dimension resource
    // and is replaced on each list update by screen height times the anchor the update carries.
    private var scrollTopMargin: Int
    // Inner adapter that builds an `EventViewHolder` per row and binds from `eventItems`; every
    // holder callback forwards the row index to the view model under its own id.
    private val adapter: ListAdapter2<EventItem>
    // The same list instance is handed to the adapter and to `SearchResultDecoration`, and this
    // view reads its size for bounds checks in `onScrollToIndex` and `onHighlightItem`.
    private val eventItems: MutableList<EventItem> = mutableListOf()
    // Wraps the inner adapter so a load-more footer can sit after the event rows.
    private val adapterWrapper: LoadMoreAdapter
    // Footer placed at the bottom of the list; its enabled state follows `hasNext`, and after a
    // failed load its change listener asks for the next page again.
    private val loadMoreFooter: LoadMoreFooter
    // Besides edge detection, its `isEnabled` flag marks whether a list update has arrived yet:
    // true from construction, set false by `hideRefreshing`.
    private val edgeScrollListener: EdgeScrollListener
    // Off by default; it reports first-visible changes only during a user drag, so programmatic
    // scrolls do not trigger it.
    private val firstVisibleScrollListener: FirstVisibleScrollListener

    // Each of these getters runs `findViewById` on every access, so they only resolve after the
    // layout has been inflated into this FrameLayout.
    private val recyclerView: RecyclerView
        get() = findViewById(R.id.recyclerView)
    private val swipeRefreshLayout: SwipeRefreshLayout
        get() = findViewById(R.id.swipeRefreshLayout)
    private val eventReloadTv: TextView
        get() = findViewById(R.id.eventReloadTv)
    private val eventLoadErrorRl: RelativeLayout
        get() = findViewById(R.id.eventLoadErrorRl)

    // Only builds objects here; attaching them to the RecyclerView waits for `onViewTreeInflated`,
    // when the child views exist.
    init {
        adapter = ListAdapter2<EventItem>(
            { itemView ->
                EventViewHolder(itemView).also { holder ->
                    holder.setOnItemClickListener {
                        // Holder callbacks receive the row index, which is sent as an Int variant
                        // so the view model can resolve the row on its side.
                        viewModel.handle(400134, Variant.ofInt(it))
                    }
                    holder.onJoinMeetingClick = {
                        viewModel.handle(400135, Variant.ofInt(it))
                    }
                    // Sends a notice with no payload each time a meeting row with a join button is
                    // bound.
                    holder.setOnJoinButtonShow {
                        viewModel.handle(400138)
                    }
                }
            }, R.layout.calendar_event_view, eventItems
        )
        // Unchecked cast that lets the typed list adapter be passed where the wrapper expects a
        // generic ViewHolder adapter.
        adapterWrapper = LoadMoreAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        loadMoreFooter = LoadMoreFooter(context)
        edgeScrollListener = EdgeScrollListener()
        firstVisibleScrollListener = FirstVisibleScrollListener()
        // Initial value only; it is overwritten by the anchor in every `onUpdateEventList`.
        this.scrollTopMargin = context.resources.getDimensionPixelSize(R.dimen.calendar_event_first_item_margin_top)
    }

    // Attaches the adapter, the layout manager, the decoration and both scroll listeners, sets up
    // the delayed loading spinner and the pull-to-refresh gate, and styles the reload button of
    // the error panel.
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()

        adapterWrapper.setLoadMoreView(loadMoreFooter.getView())

        // The layout manager copies the current `scrollTopMargin` Int once, so later changes from
        // `onUpdateEventList` reach `scrollToPositionWithOffset` calls but not the smooth
        // scroller's offset.
        recyclerView.layoutManager =
            LinearLayoutManagerWithScrollTop(context, scrollTopMargin)
        recyclerView.adapter = adapterWrapper
        // With no item animator, `notifyItemChanged` for a highlight rebinds the row at once
        // without the default change crossfade, so only the custom flash animates.
        recyclerView.itemAnimator = null
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The decoration gets the same `eventItems` list, so it sees each list replacement without
        // being re-added.
        recyclerView.addItemDecoration(
            SearchResultDecoration(
                context, eventItems
            )
        )
        recyclerView.addOnScrollListener(edgeScrollListener)
        recyclerView.addOnScrollListener(firstVisibleScrollListener)

        // Shows the spinner only if no list update has arrived within 200 ms, because
        // `hideRefreshing` turns `isEnabled` false; a fast first response never flashes the
        // spinner.
        swipeRefreshLayout.postDelayed({
            if (edgeScrollListener.isEnabled) {
                swipeRefreshLayout.isRefreshing = true
            }
        }, 200)
        swipeRefreshLayout.setOnRefreshListener {
            // Pulls are ignored until the first update arrives; after that, a pull sends the same
            // id that `onScrollToIndex` uses for an index before the loaded range.
            if (edgeScrollListener.isEnabled) return@setOnRefreshListener
            viewModel.handle(400132)
        }

        eventReloadTv.apply {
            // Pressed state gets a flat fill; the normal state gets a white fill with a 1dp
            // stroke. Both have 2dp corners, built in code so no drawable resource is needed.
            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), GradientDrawable().apply {
                    setColor(Color.parseColor("#F2F3F5"))
                    cornerRadius = dp2px(2f).toFloat()
                })
                addState(intArrayOf(-android.R.attr.state_pressed), GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = dp2px(2f).toFloat()
                    setStroke(dp2px(1f), Color.parseColor("#DCDFE6"))
                })
            }
            setOnClickListener {
                handleClickEventReload()
            }
        }
    }

    // Asks for READ_CALENDAR only on the first request and only when `refreshPermission()` returns
    // false; in every other case it goes straight to the notification check. Each callback path
    // reports the outcome, and every path except a denial without `proceed` also goes on to the
    // push-permission check.
    private fun requestCalendarPermission() {
        // Becomes true once a prompt or dialog has been shown; the reports use it to tell whether
        // the user actually saw something.
        var shown = false
        if (CalendarPermission.isFirstRequest() && !CalendarPermission.refreshPermission()) {
            (activity as BaseActivity).requestPermission(Manifest.permission.READ_CALENDAR, "", "", "", "", "", false, object : BaseActivity.PermissionCallback {
                override fun onPrompt() {
                    shown = true
                }

                // Once access is granted, the permission state is refreshed and the change
                // callback is registered again before the notification check, so the list can
                // reload with system calendar events.
                override fun onPermissionGranted(permission: String) {
                    refreshOnResume()
                    checkSystemPushPermission()
                    CalendarReporter.reportCalendarPermission(result = if (shown) 1 else 0, action = 0)
                }

                // Reports result 1 when a prompt was shown or `proceed` is false, otherwise 0; the
                // push check runs only when `proceed` is true.
                override fun onPermissionDenied(permission: String, proceed: Boolean) {
                    if (proceed) {
                        checkSystemPushPermission()
                    }
                    CalendarReporter.reportCalendarPermission(result = if (shown || !proceed) 1 else 0, action = 1)
                }

                // Dialog action 0 is reported as action 2, and any other value as 1.
                override fun onDialogAction(action: Int) {
                    shown = true
                    checkSystemPushPermission()
                    CalendarReporter.reportCalendarPermission(result = 1, action = if (action == 0) 2 else 1)
                }
            })
            // Runs right after the request is issued, before any callback fires, so
            // `isFirstRequest` is false on the next creation whatever the user chooses.
            CalendarPermission.markPermissionRequested()
        } else {
            // Calendar access was already asked for or is present, so only notification permission
            // is checked.
            checkSystemPushPermission()
        }
    }

    // Synchronized because several permission callbacks and the create path can reach it. It asks
    // the view model to act only when notifications are not allowed.
    @Synchronized
    private fun checkSystemPushPermission() {
        // 是否需要查询系统推送权限
        if (!NotificationUtil.hasNotificationPermission()) {
            viewModel.handle(400130)
        }
    }

    // The payload is a boolean. True opens the system notification settings and is reported as
    // action 2; false is reported as action 1. Result is always 1.
    @VMProperty(name = 400011)
    fun openSystemPushSetting(data: Variant) {
        // 是否打开系统推送权限
        LogRouter.log(6, LogTag.defaultTag().tagName(), "$data", null, "CalendarEventView.kt", "openSystemPushSetting", 244)
        val open = data.asBoolean()
        if (open) {
            NotificationUtil.openNotificationSettings(activity)
        }
        CalendarReporter.reportPushPermission(result = 1, action = if (open) 2 else 1)
    }

    // ON_CREATE registers the calendar-change callback under id 400129 and ON_DESTROY removes it
    // with the same id, so the two must keep matching ids. ON_RESUME re-checks permissions and
    // starts a calendar refresh, which catches changes made outside the app.
    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        super.onActivityLifecycleEvent(event)
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // The observer invokes this when system calendar data changes, and
                // `handleSystemCalendarDataChange` forwards that to the view model.
                SystemCalendarObserver.registerCallback(400129) {
                    handleSystemCalendarDataChange()
                }
                requestCalendarPermission()
                PushHelper.onCalendarPageCreate()
            }
            Lifecycle.Event.ON_RESUME -> {
                // Runs on every resume, including the first one after ON_CREATE, so the permission
                // state is read again after the user returns from system settings.
                refreshOnResume()
                SystemCalendarObserver.launchCalendarRefresh()
            }
            Lifecycle.Event.ON_DESTROY -> {
                SystemCalendarObserver.unregisterCallback(400129)
            }
            else -> {
            }
        }
    }

    // Re-reads the permission and registers the change callback again; this is shared by resume
    // and by the granted-permission path.
    private fun refreshOnResume() {
        CalendarPermission.refreshPermission()
        registerPermissionChangeCallback()
    }

    // Chooses what to do from the index relative to the loaded rows. With 10 rows: index 4 scrolls
    // to row 4; -1 asks for the previous range; 10 or more asks for the next range. With 0 rows,
    // any index asks for the next range.
    @VMProperty(name = 400010)
    fun onScrollToIndex(scrollToIndex: Int) {
        LogRouter.log(6, LogTag.defaultTag().tagName(), "$scrollToIndex, dataCount: ${eventItems.size}", null, "CalendarEventView.kt", "onScrollToIndex", 262)

        when {
            // Checked first, so with an empty list even index 0 leads to a load rather than a
            // scroll.
            eventItems.size <= 0 -> {
                LogRouter.log(6, LogTag.defaultTag().tagName(), "onScrollToIndex: no data. do load next.", null, "CalendarEventView.kt", "onScrollToIndex", 265)
                // Swaps a visible error panel for the spinner so the retry looks like a reload.
                if (eventLoadErrorRl.isVisible) {
                    eventLoadErrorRl.isVisible = false
                    swipeRefreshLayout.isRefreshing = true
                }
                viewModel.handle(400133)
            }
            scrollToIndex in eventItems.indices -> {
                LogRouter.log(6, LogTag.defaultTag().tagName(), "onScrollToIndex: in region. do smooth scroll.", null, "CalendarEventView.kt", "onScrollToIndex", 273)
                scrollToPosition(scrollToIndex)
            }
            scrollToIndex < 0 -> {
                LogRouter.log(6, LogTag.defaultTag().tagName(), "onScrollToIndex: before region. do load pre.", null, "CalendarEventView.kt", "onScrollToIndex", 277)
                viewModel.handle(400132)
            }
            scrollToIndex >= eventItems.size -> {
                LogRouter.log(6, LogTag.defaultTag().tagName(), "onScrollToIndex: after region. do load next.", null, "CalendarEventView.kt", "onScrollToIndex", 281)
                viewModel.handle(400133)
            }
        }
    }

    // Gives `CalendarPermission` a callback under id 400128 that forwards the same id to the view
    // model; it is called on each resume and after a grant.
    private fun registerPermissionChangeCallback() {
        CalendarPermission.runIfPending(400128) {
            LogHelper.print("systemCalenderPermissionChange vm handle", "CalendarEventView.kt", "invoke", 290)
            viewModel.handle(400128)
        }
    }

    // Order matters: the margin and the refresh state are updated before the error check, so a
    // failed response still stops the spinner and re-arms pull-to-refresh. On failure the current
    // rows are left untouched.
    @VMProperty(name = 400009)
    fun onUpdateEventList(value: Variant.Map) {
        val anchor = value.get(400107L).asDouble()
        // The anchor is a fraction of the screen height. For example, 0.25 on a 2000 px screen
        // gives a 500 px offset for the next jump scroll.
        scrollTopMargin = (ScreenUtil.getScreenHeight(context) * anchor).toInt()
        LogRouter.log(7, LogTag.defaultTag().tagName(), "$anchor marginTop=${scrollTopMargin}", null, "CalendarEventView.kt", "onUpdateEventList", 300)

        // Setting `isEnabled` false here permanently cancels the pending delayed spinner and opens
        // the pull gesture after the first response.
        hideRefreshing()

        if (handleLoadError(value)) return

        handleLoadSuccess(value)
    }

    // Invoked by the system calendar observer; it only forwards id 400129 to the view model.
    private fun handleSystemCalendarDataChange() {
        LogHelper.print("systemCalenderDataChange vm handle", "CalendarEventView.kt", "systemCalenderDataChange", 313)
        viewModel.handle(400129)
    }

    // The single place that marks "an update has arrived", which the refresh gates and the edge
    // listener depend on.
    private fun hideRefreshing() {
        edgeScrollListener.isEnabled = false
        swipeRefreshLayout.isRefreshing = false
    }

    // Returns true when field 400108 is non-zero. With no rows yet, the full error panel is shown.
    // With rows already loaded, the message from field 400109 is shown as a toast, and the footer
    // is set so that its next change asks for the next range again.
    private fun handleLoadError(data: Variant.Map): Boolean {
        val resultCode = data.get(400108L).asInt()
        if (resultCode != 0) {

            if (eventItems.isEmpty()) {
                eventLoadErrorRl.isVisible = true
            } else {
                val errorMsg = data.get(400109L).asString()
                WmToast.makeText(context, errorMsg).show()

                // Replaces any earlier listener, so repeated failures leave only one retry hook on
                // the footer.
                loadMoreFooter.setChangeListener(object : ChangeListener {
                    override fun onChanged() {
                        viewModel.handle(400133)
                    }
                })
            }

            return true
        }
        return false
    }

    // Replaces every row with the new list, then scrolls to `newPosition`. `rightNow` chooses a
    // smooth scroll over an immediate jump to `scrollTopMargin`. Afterwards pull-to-refresh and
    // the footer are enabled only when more data exists in that direction.
    private fun handleLoadSuccess(data: Variant.Map) {
        val list = data.get(400105L).asList()
        val newPosition = data.get(400106L).asInt()
        val hasPre = data.get(400110L).asBoolean()
        val hasNext = data.get(400111L).asBoolean()
        val rightNow = data.get(400112L).asBoolean()
        LogRouter.log(6, LogTag.defaultTag().tagName(), "$newPosition size=${list.size}$hasPre hasNext=$hasNext", null, "CalendarEventView.kt", "handleLoadSuccess", 357)

        // Each list element must be a map; the `EventItem` constructor decides the row type from
        // its `uiType`.
        val resultList: MutableList<EventItem> = ArrayList(list.sizeDeprecated())
        list.forEach { e ->
            resultList.add(EventItem(e.asMap()))
        }
        // The footer is hidden before the new items go in, so an old loading or error footer does
        // not remain under the fresh list.
        loadMoreFooter.hide()
        adapter.setItems(resultList)
        // Posted so the notice goes out after this layout pass. The `attached` check skips it if
        // the view model was detached in the meantime.
        recyclerView.post {
            if (viewModel.attached) {
                viewModel.handle(400136)
            }
        }

        // `rightNow` gives an animated scroll through `scrollToPosition`; otherwise the target row
        // jumps straight to `scrollTopMargin` below the top.
        if (rightNow) {
            scrollToPosition(newPosition)
        } else {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                newPosition,
                scrollTopMargin
            )
        }

        // hasPre:上滑 --> swipeRefresh.top
        // hasNext:下滑 --> loadMoreFooter.bottom
        swipeRefreshLayout.isEnabled = hasPre
        loadMoreFooter.getView().isEnabled = hasNext
    }

    // Hides the error panel, shows the spinner and asks for the next range, the same steps
    // `onScrollToIndex` takes for an empty list.
    private fun handleClickEventReload() {
        LogRouter.log(6, LogTag.defaultTag().tagName(), "handleClickEventReload: do load next.", null, "CalendarEventView.kt", "handleClickEventReload", 397)
        eventLoadErrorRl.isVisible = false
        swipeRefreshLayout.isRefreshing = true
        viewModel.handle(400133)
    }

    // Posted so it runs after any pending adapter update has been laid out. If the smooth scroll
    // is still moving 300 ms later, it is stopped and replaced by a jump with the offset, which
    // caps long scrolls at about 300 ms.
    private fun scrollToPosition(newPosition: Int) {
        // Keeps first-visible callbacks quiet during this programmatic scroll; only the next user
        // drag turns them back on.
        firstVisibleScrollListener.setEnabled(false)
        recyclerView.post {
            recyclerView.smoothScrollToPosition(newPosition)
            recyclerView.postDelayed({
                val manager = recyclerView.layoutManager
                if (manager != null && manager.isSmoothScrolling) {
                    recyclerView.stopScroll()
                    (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        newPosition,
                        scrollTopMargin
                    )
                }
            }, 300)
        }
    }

    // Tries the URI in field 400121 first. Any exception from parsing or starting it, for example
    // when no app handles the intent, falls back to the URI in field 400120, which is started
    // outside the try.
    @VMProperty(name = 400016)
    fun onLaunchMeetingApp(data: Variant.Map) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(400121L)))
            activity.startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(400120L)))
            activity.startActivity(intent)
        }
    }

    // Sets the flag on the row and asks for a rebind; `onBind` plays the flash and clears the
    // flag, so each request animates once.
    @VMProperty(name = 400015)
    fun onHighlightItem(data: Variant.Map) {
        LogRouter.log(7, LogTag.defaultTag().tagName(), "$data", null, "CalendarEventView.kt", "onHighlightItem", 1105)
        val index = data.get(400116L).asInt()
        // An index at or past the end is logged instead of applied.
        if (index < eventItems.size) {
            eventItems[index].highlightAnim = true
            recyclerView.adapter?.notifyItemChanged(index)
        } else {
            LogRouter.log(1, LogTag.defaultTag().tagName(), "index out of bound! index=$index size=${eventItems.size}", null, "CalendarEventView.kt", "onHighlightItem", 1111)
        }
    }

    // Fixed type id this view gives the MVVM framework to choose its view model.
    override val viewModelType: Int
        get() = 5

    // Tracks the direction of the most recent scroll step and, when scrolling stops, calls
    // `onReachTop` if the first row is fully visible after an upward scroll, or `onReachBottom` if
    // the last adapter item is fully visible after a downward scroll.
    abstract inner class ScrollEdgeListener : RecyclerView.OnScrollListener() {
        /**
         * Set from the sign of the last `dy` only; a step of 0 clears both flags.
         */
        private var scrollingUp = false
        private var scrollingDown = false
        private var enabled = true

        var isEnabled: Boolean
            get() = enabled
            set(enabled) {
                this.enabled = enabled
            }

        abstract fun onReachTop()
        abstract fun onReachBottom()

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The edge checks and the drop-frame scene run only while `isEnabled` is false, which
            // in this view means after the first list update.
            if (enabled) return

            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // The drop-frame scene starts when a fling begins settling and ends at idle,
                    // so the measured span covers fling motion.
                    QAPMController.endDropFrameScene("CalendarHomeDropFrame")
                    // 监听到达首尾
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Top is checked before bottom; a list short enough to show both ends still
                    // reports only one edge for a given direction.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && scrollingUp) {
                        onReachTop()
                    } else if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1 && scrollingDown) {
                        onReachBottom()
                    }
                }
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    QAPMController.beginDropFrameScene("CalendarHomeDropFrame")
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Overwritten on every scroll step, so the value at idle reflects only the last step
            // before stopping.
            scrollingUp = dy < 0
            scrollingDown = dy > 0
        }
    }

    // Reports a new first-visible adapter position while the user is dragging or the fling that
    // follows a drag; the stored position is updated on every step, so changes made while disabled
    // are never reported later.
    abstract inner class FirstVisibleListener : RecyclerView.OnScrollListener() {
        private var firstVisiblePosition: Int = 0
        /**
         * False at start; it becomes true on DRAGGING and false on IDLE, in addition to
         * `setEnabled` calls from `scrollToPosition`.
         */
        private var enabled = false

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        abstract fun onFirstVisibleChanged(newFirstVisible: Int)

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    enabled = false
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    enabled = true
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val newFirstVisible = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            // Fires only on a real change; for example, moving from row 3 to row 4 during a drag
            // reports 4 once.
            if (newFirstVisible != firstVisiblePosition && enabled) {
                onFirstVisibleChanged(newFirstVisible)
            }
            firstVisiblePosition = newFirstVisible
        }
    }

    private inner class EdgeScrollListener : ScrollEdgeListener() {
        override fun onReachTop() {
        }

        override fun onReachBottom() {
        }
    }

    private inner class FirstVisibleScrollListener : FirstVisibleListener() {
        override fun onFirstVisibleChanged(newFirstVisible: Int) {
        }
    }

    // 自定义LinearLayoutManager, 往下滚时item第一个顶格显示
    class LinearLayoutManagerWithScrollTop(context: Context, private val scrollTopOffset: Int) :
        LinearLayoutManager(context, null, 0, 0) {
        /**
         * Routes `RecyclerView.smoothScrollToPosition` through a scroller that stops the target
         * row `scrollTopOffset` px below the top instead of flush with it.
         */
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val scroller = ScrollTopSmoothScroller(recyclerView.context, scrollTopOffset).apply {
                targetPosition = position
            }
            startSmoothScroll(scroller)
        }

        /**
         * Snaps to the start and then adds a fixed offset, so the target ends a fixed distance
         * below the list's top edge.
         */
        inner class ScrollTopSmoothScroller(private val context: Context, private val offset: Int) :
            LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@LinearLayoutManagerWithScrollTop.computeScrollVectorForPosition(targetPosition)
            }

            /**
             * With snap-to-start, the base result moves the view's top onto the list's top. For
             * example, a view at 500 px with offset 40 gets -500 + 40 = -460, leaving it 40 px
             * below the top.
             */
            override fun calculateDyToMakeVisible(view: View?, snapPreference: Int): Int {
                // 在默认滚动距离上再加上 offset
                return super.calculateDyToMakeVisible(view, snapPreference) + offset
            }
        }
    }

    // Binds one row of any type by first hiding every section and then showing the one the item's
    // flags select; the click callbacks are set by the adapter factory in this view's init.
    class EventViewHolder(view: View) : ListViewHolder<EventItem>(view) {
        private var onItemClick: ((index: Int) -> Unit)? = null
        /**
         * Public so the factory can assign it directly; the other two callbacks are set through
         * setters.
         */
        var onJoinMeetingClick: ((index: Int) -> Unit)? = null
        private var onJoinButtonShow: (() -> Unit)? = null

        fun setOnItemClickListener(listener: (index: Int) -> Unit) {
            this.onItemClick = listener
        }

        fun setOnJoinButtonShow(listener: () -> Unit) {
            this.onJoinButtonShow = listener
        }

        /**
         * Holders are reused, so every section is hidden first. Without that, a row bound earlier
         * as weather could still show its weather layout when rebound as a week label.
         */
        override fun onBind(position: Int, item: EventItem) {
            eventLayout.isVisible = false
            monthImgLayout.isVisible = false
            yearMonthTitleTv.isVisible = false
            weekTextView.isVisible = false
            noPlanEventLayout.isVisible = false
            weatherEventLayout.isVisible = false
            highlightV.isVisible = false

            // 普通日历事项
            if (item.isMeetingEvent || item.isSystemSchedule || item.isNormalEvent || item.isHoliday) {
                // Meeting, system schedule, normal and holiday rows share this layout. Rows before
                // today get a different background from the white used for today and later.
                eventLayout.isVisible = true
                eventLayout.setBackgroundColor(
                    if (item.isBeforeToday) {
                        Color.parseColor("#F7F8FA")
                    } else {
                        Color.parseColor("#FFFFFF")
                    }
                )
                eventTitleView.apply {
                    paint.isFakeBoldText = true
                    // Fake bold is applied in code at every bind; a rejected event gets both lines
                    // struck through.
                    text = item.mainTitle.createTitleSpan(item.isEventReject)
                }
                eventSubTitleView.text = item.subTitle.createTitleSpan(item.isEventReject)
                // 颜色
                eventColorPin.setBackgroundColor(item.bgColor.withAlpha(item.alpha))
                // Alpha values are applied to the current text colour, so the RGB part comes from
                // the layout and only the alpha comes from the item.
                eventTitleView.setTextColor(eventTitleView.currentTextColor.withAlpha(item.titleAlpha))
                eventSubTitleView.setTextColor(eventSubTitleView.currentTextColor.withAlpha(item.subtitleAlpha))
                // 会议信息
                meetingTag.isVisible = false
                getInMeetingBtn.isVisible = false
                if (item.isMeetingEvent) {
                    // Maps the 0–255 item alpha to the view's 0–1 range; for example, 128 gives
                    // about 0.5.
                    meetingTag.alpha = item.alpha / 255f
                    if (!TextUtils.isEmpty(item.btnText)) {
                        getInMeetingBtn.isVisible = true
                        // Fires on every bind of such a row, so scrolling the same meeting back
                        // into view sends the notice again.
                        onJoinButtonShow?.invoke()
                        tvJoinMeeting.text = item.btnText
                        getInMeetingBtn.setOnClickListener{
                            LogRouter.log(6, LogTag.defaultTag().tagName(), "send action Action_CalendarEventList_kMapJoinMeeting with index: $position $adapterPosition", null, "CalendarEventView.kt", "onClick", 570)
                            // Uses `adapterPosition` read at click time instead of the captured
                            // bind position, so the index stays right if rows moved after binding.
                            onJoinMeetingClick?.invoke(adapterPosition)
                        }
                    } else {
                        meetingTag.isVisible = true
                    }
                }

                // The flag is cleared right after starting, so later rebinds of the same item do
                // not replay the flash.
                if (item.highlightAnim) {
                    highlightV.isVisible = true
                    createHighlightAnimator(highlightV).start()
                    item.highlightAnim = false
                }

            } else if (item.isMonthImg) {
                // 月份图片
                monthImgLayout.isVisible = true
                monthText.text = item.monthText
            } else if (item.isYearMonthText) {
                // 年月标题
                yearMonthTitleTv.isVisible = true
                // Year-month rows show `mainTitle`; rows in the current month get a darker text
                // colour than other months.
                yearMonthTitleTv.text = item.mainTitle
                yearMonthTitleTv.setTextColor(
                    if (item.isThisMonth) { Color.parseColor("#0F1115") } else { Color.parseColor("#8F959E") }
                )
            } else if (item.isWeekText) {
                // 星期几
                weekTextView.isVisible = true
                // For week rows the constructor stores the title field in `weekText`, which is
                // what is shown here.
                weekTextView.text = item.weekText
            } else if (item.isNoPlan) {
                // 当天无日程
                noPlanEventLayout.isVisible = true
                noPlanTitleView.text = item.mainTitle
            } else if (item.isWeather) {
                weatherEventLayout.isVisible = true
                // 天气标题
                val lunar = LunarUtil.getLunarText(item.year, item.month, item.day)
                // Becomes an empty string when `LunarUtil` returns null, so the title is just the
                // date plus holiday text.
                val lunarText = if (lunar == null) "" else "${lunar}"
                weatherTitleView.text = "${DateTextUtil.getDateText(item.year, item.month, item.day, false)}${lunarText}${item.holidayText}"
                // A missing weather block and code "1000" are handled alike: the temperature text
                // is cleared and the icon for "1000" is drawn.
                if (item.weatherInfo == null || item.weatherInfo!!.code == "1000") {
                    weatherTemp.text = ""
                    WeatherIconMapper.setWeatherIcon(itemView.context, "1000", itemView.weatherIcon)
                } else {
                    weatherTemp.text =
                        "${item.weatherInfo!!.maxTemp}/${item.weatherInfo!!.minTemp}"
                    WeatherIconMapper.setWeatherIcon(
                        itemView.context,
                        item.weatherInfo!!.code,
                        itemView.weatherIcon
                    )
                }
            }
        }

        /**
         * Six alpha steps played in order: fade in to 0.6, hold, dip to 0.2, back to 0.6, hold,
         * fade out to 0. That gives one visible flash lasting 160+120+120+160+120+200 = 880 ms.
         */
        private fun createHighlightAnimator(highlightView: View): Animator {
            val fadeIn: Animator = ObjectAnimator.ofFloat(highlightView, "alpha", 0.0f, 0.6f).apply { duration = 160 }
            val pause1: Animator = ObjectAnimator.ofFloat(highlightView, "alpha", 0.6f, 0.6f).apply { duration = 120 }
            val flashFadeOut: Animator = ObjectAnimator.ofFloat(highlightView, "alpha", 0.6f, 0.2f).apply { duration = 120 }
            val flashFadeIn: Animator = ObjectAnimator.ofFloat(highlightView, "alpha", 0.2f, 0.6f).apply { duration = 160 }
            val pause2: Animator = ObjectAnimator.ofFloat(highlightView, "alpha", 0.6f, 0.6f).apply { duration = 120 }
            val fadeOut: Animator = ObjectAnimator.ofFloat(highlightView, "alpha", 0.6f, 0.0f).apply { duration = 200 }
            return AnimatorSet().apply {
                playSequentially(fadeIn, pause1, flashFadeOut, flashFadeIn, pause2, fadeOut)
            }
        }

        /**
         * Covers the whole string when the event is rejected; otherwise the text is returned as a
         * span with no styling.
         */
        private fun String.createTitleSpan(isEventReject: Boolean): SpannableString {
            return SpannableString(this).apply {
                if (isEventReject) {
                    val strikethroughSpan = StrikethroughSpan()
                    setSpan(strikethroughSpan, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }

        /**
         * Passes the position that the base holder supplies on click on to the callback from the
         * view's init.
         */
        override fun onItemClick(position: Int, item: EventItem) {
            LogRouter.log(6, LogTag.defaultTag().tagName(), "$position", null, "CalendarEventView.kt", "", 662)
            onItemClick?.invoke(position)
        }

        /**
         * Keeps the RGB bits and replaces the top byte. For example, 0xFF336699 with alpha 128
         * gives 0x80336699. The alpha must be 0–255, because larger values shift past bit 31.
         */
        private fun Int.withAlpha(alpha: Int): Int {
            return this and 0x00FFFFFF or (alpha shl 24)
        }

    }

    // Mutable row model. Exactly one type flag is normally set by the map constructor, except
    // meeting rows, which can also carry the normal or system-schedule flag. Fields not read for a
    // type keep their defaults.
    data class EventItem(
        var uiType: Int = -1,
        var isNormalEvent: Boolean = false,
        var isMeetingEvent: Boolean = false,
        var isMonthImg: Boolean = false,
        var isYearMonthText: Boolean = false,
        var isWeekText: Boolean = false,
        var isNoPlan: Boolean = false,
        var isHoliday: Boolean = false,
        var isSystemSchedule: Boolean = false,
        var isWeather: Boolean = false,
        var mainTitle: String = "",
        var subTitle: String = "",
        var weekText: String = "",
        var monthText: String = "",
        var monthTypeBg: Int = 0,
        var yearMonthText: String = "",
        var year: Int = 0,
        var month: Int = 0,
        var day: Int = 0,
        var dayOfWeek: String = "",
        var isToday: Boolean = false,
        var isThisMonth: Boolean = false,
        var bgColor: Int = Color.TRANSPARENT,
        var meetingLabelList: List<MeetingLabel> = emptyList(),
        var btnText: String = "",
        var alpha: Int = 255,
        var titleAlpha: Int = 255,
        var subtitleAlpha: Int = 255,
        var todayTextColor: Int = Color.TRANSPARENT,
        var isBeforeToday: Boolean = false,
        var isEventReject: Boolean = false,
        var holidayText: String = "",
        var weatherInfo: WeatherInfo? = null,
        var highlightAnim: Boolean = false
    ) {
        // 按 uiType 从 Variant.Map 解析列表项
        constructor(map: Variant.Map) : this() {
            // A `uiType` outside 0–9 sets no type flag, so `onBind` leaves every section hidden
            // and the row is blank.
            uiType = map.getInt(400026L)
            when (uiType) {
                // Types 0 and 8 differ only in their flag and in the rejection check, which only
                // type 0 reads. Either type becomes a meeting row when meeting info with a
                // non-empty 400094 string is present.
                0, 8 -> {
                    if (uiType == 8) {
                        isSystemSchedule = true
                    } else if (uiType == 0) {
                        isNormalEvent = true
                        isEventReject = parseIsEventReject(map)
                    }
                    mainTitle = parseMainTitle(map)
                    // When this is true, `onBind` adds the meeting button or tag handling on top
                    // of the normal event layout.
                    if (parseHasMeetingInfo(map)) {
                        isMeetingEvent = true
                    }
                    subTitle = parseSubTitle(map)
                    year = parseYear(map)
                    month = parseMonth(map)
                    day = parseDay(map)
                    dayOfWeek = parseDayOfWeek(map)
                    isToday = parseIsToday(map)
                    bgColor = parseBgColor(map)
                    alpha = parseAlpha(map)
                    titleAlpha = parseTitleAlpha(map)
                    subtitleAlpha = parseSubtitleAlpha(map)
                    todayTextColor = parseTodayTextColor(map)
                    isBeforeToday = parseIsBeforeToday(map)
                    meetingLabelList = parseMeetingLabels(map)
                    btnText = parseBtnText(map)
                }
                // Always a meeting row, with no check of the meeting info. It is the only type
                // here that reads rejection together with the meeting flag unconditionally.
                1 -> {
                    isMeetingEvent = true
                    mainTitle = parseMainTitle(map)
                    subTitle = parseSubTitle(map)
                    year = parseYear(map)
                    month = parseMonth(map)
                    day = parseDay(map)
                    dayOfWeek = parseDayOfWeek(map)
                    isToday = parseIsToday(map)
                    bgColor = parseBgColor(map)
                    alpha = parseAlpha(map)
                    titleAlpha = parseTitleAlpha(map)
                    subtitleAlpha = parseSubtitleAlpha(map)
                    meetingLabelList = parseMeetingLabels(map)
                    btnText = parseBtnText(map)
                    todayTextColor = parseTodayTextColor(map)
                    isBeforeToday = parseIsBeforeToday(map)
                    isEventReject = parseIsEventReject(map)
                }

                // Week rows reuse the title key but store it in `weekText`, which `onBind` shows.
                2 -> {
                    isWeekText = true
                    weekText = parseMainTitle(map)
                }

                // Only the month text and background type are read; `onBind` currently shows only
                // the text.
                3 -> {
                    isMonthImg = true
                    monthText = parseMonthText(map)
                    monthTypeBg = parseMonthTypeBg(map)
                }

                // Holiday rows use the event layout but read no meeting labels, button text or
                // rejection.
                4 -> {
                    isHoliday = true
                    mainTitle = parseMainTitle(map)
                    subTitle = parseSubTitle(map)
                    year = parseYear(map)
                    month = parseMonth(map)
                    day = parseDay(map)
                    dayOfWeek = parseDayOfWeek(map)
                    isToday = parseIsToday(map)
                    bgColor = parseBgColor(map)
                    alpha = parseAlpha(map)
                    titleAlpha = parseTitleAlpha(map)
                    subtitleAlpha = parseSubtitleAlpha(map)
                    todayTextColor = parseTodayTextColor(map)
                    isBeforeToday = parseIsBeforeToday(map)
                }

                // Both types become the same "no plan" row with its title and date fields.
                5, 6 -> {
                    isNoPlan = true
                    mainTitle = parseMainTitle(map)
                    year = parseYear(map)
                    month = parseMonth(map)
                    day = parseDay(map)
                    dayOfWeek = parseDayOfWeek(map)
                    isToday = parseIsToday(map)
                    todayTextColor = parseTodayTextColor(map)
                }

                // The title is stored in `mainTitle`, not `yearMonthText`, and `onBind` reads
                // `mainTitle`.
                7 -> {
                    mainTitle = parseMainTitle(map)
                    isThisMonth = parseIsThisMonth(map)
                    isYearMonthText = true
                }
                // Besides the event fields, reads the weather block and holiday text that `onBind`
                // joins into the weather title.
                9 -> {
                    isWeather = true
                    mainTitle = parseMainTitle(map)
                    subTitle = parseSubTitle(map)
                    year = parseYear(map)
                    month = parseMonth(map)
                    day = parseDay(map)
                    dayOfWeek = parseDayOfWeek(map)
                    isToday = parseIsToday(map)
                    bgColor = parseBgColor(map)
                    alpha = parseAlpha(map)
                    titleAlpha = parseTitleAlpha(map)
                    subtitleAlpha = parseSubtitleAlpha(map)
                    todayTextColor = parseTodayTextColor(map)
                    isBeforeToday = parseIsBeforeToday(map)
                    weatherInfo = parseWeatherInfo(map)
                    holidayText = parseHolidayText(map)
                }
            }
        }

        /**
         * Each optional lookup checks `has` first and falls back to an empty string, 0 or false,
         * so a missing key never reaches the typed getter.
         */
        private fun parseHolidayText(map: Variant.Map): String {
            return if (map.has(400061L)) {
                map.getString(400061L)
            } else {
                ""
            }
        }

        /**
         * Returns null when the weather block is absent; `onBind` treats null like code "1000".
         * Each field inside is read without a `has` check.
         */
        private fun parseWeatherInfo(map: Variant.Map): WeatherInfo? {
            return if (map.has(400060L)) {
                map.get(400060L).asMap().let { weatherVariant ->
                    com.tencent.wemeet.module.calendar.view.CalendarEventView.WeatherInfo(
                        wea = weatherVariant.getString(400067L),
                        temp = weatherVariant.getString(400068L),
                        maxTemp = weatherVariant.getString(400069L),
                        minTemp = weatherVariant.getString(400070L),
                        windSpeed = weatherVariant.getString(400071L),
                        code = weatherVariant.getString(400072L),
                    )
                }
            } else {
                null
            }
        }

        private fun parseIsEventReject(map: Variant.Map): Boolean {
            // 2不接受
            return map.has(400049L) && map.getInt(
                400049L
            ) == 2
        }

        private fun parseIsThisMonth(map: Variant.Map): Boolean {
            return if (map.has(400090L)) {
                map.getBoolean(400090L)
            } else {
                false
            }
        }

        /**
         * True only when the meeting map exists and holds a non-empty string at 400094; a missing
         * map or an empty string gives false.
         */
        private fun parseHasMeetingInfo(map: Variant.Map): Boolean {
            val mapV = if (map.has(400030L)) {
                map.get(400030L).asMap()
            } else {
                null
            }
            return mapV?.let {
                it.has(400094L) && it.get(400094L)
                    .asString().isNotEmpty()
            } ?: false
        }

        /**
         * Shared by every row type that has a title; a missing key gives an empty string, so
         * titles are never null.
         */
        private fun parseMainTitle(map: Variant.Map): String {
            return if (map.has(400038L)) {
                map.getString(400038L)
            } else {
                ""
            }
        }

        private fun parseSubTitle(map: Variant.Map): String {
            return if (map.has(400039L)) {
                map.getString(400039L)
            } else {
                ""
            }
        }

        private fun parseBgColor(map: Variant.Map): Int {
            return if (map.has(400027L)) {
                map.getInt(400027L)
            } else {
                0
            }
        }

        /**
         * A missing key gives 0, not the constructor default of 255, so such a row's colour pin
         * becomes fully transparent after `withAlpha`.
         */
        private fun parseAlpha(map: Variant.Map): Int {
            return if (map.has(400044L)) {
                map.getInt(400044L)
            } else {
                0
            }
        }

        private fun parseTitleAlpha(map: Variant.Map): Int {
            return if (map.has(400042L)) {
                map.getInt(400042L)
            } else {
                0
            }
        }

        private fun parseSubtitleAlpha(map: Variant.Map): Int {
            return if (map.has(400043L)) {
                map.getInt(400043L)
            } else {
                0
            }
        }

        private fun parseMonthText(map: Variant.Map): String {
            return if (map.has(400028L)) {
                map.getString(400028L)
            } else {
                ""
            }
        }

        private fun parseMonthTypeBg(map: Variant.Map): Int {
            return if (map.has(400029L)) {
                map.getInt(400029L)
            } else {
                0
            }
        }

        /**
         * Reads the label list without a `has` check. Label type 0 maps to DOING and 1 to SPECIAL;
         * any other type is dropped, so the result can be shorter than the input.
         */
        private fun parseMeetingLabels(map: Variant.Map): List<MeetingLabel> {
            val labelListV = map.get(400031L).asList()
            val labelList = mutableListOf<MeetingLabel>()
            labelListV.forEach { e ->
                val labelV = e.asMap()
                val text = labelV.getString(400102L)
                when (labelV.getInt(400103L)) {
                    0 -> {
                        labelList.add(MeetingLabel(text, TagType.DOING))
                    }
                    1 -> {
                        labelList.add(MeetingLabel(text, TagType.SPECIAL))
                    }
                }
            }
            return labelList
        }

        /**
         * Walks meeting info at 400030, then the button at 400092, then its text at 400104. A
         * missing level returns an empty string early, and an empty string makes `onBind` show the
         * tag instead of the join button.
         */
        private fun parseBtnText(map: Variant.Map): String {
            val meetingInfo = if (map.has(400030L)) {
                map.get(400030L).asMap()
            } else {
                return ""
            }
            val button = if (meetingInfo.has(400092L)) {
                meetingInfo.get(400092L).asMap()
            } else {
                return ""
            }
            return if (button.has(400104L)) {
                button.getString(400104L)
            } else {
                ""
            }
        }

        /**
         * Date fields come from the nested map at 400045. The year, month, day, weekday, today and
         * today-colour helpers each fetch that map again and default to 0, an empty string or
         * false.
         */
        private fun parseYear(map: Variant.Map): Int {
            val dateInfo = if (map.has(400045L)) {
                map.get(400045L).asMap()
            } else {
                null
            }
            return if (dateInfo != null && dateInfo.has(400084L)) {
                dateInfo.getInt(400084L)
            } else {
                0
            }
        }

        private fun parseMonth(map: Variant.Map): Int {
            val dateInfo = if (map.has(400045L)) {
                map.get(400045L).asMap()
            } else {
                null
            }
            return if (dateInfo != null && dateInfo.has(400085L)) {
                dateInfo.getInt(400085L)
            } else {
                0
            }
        }

        private fun parseDay(map: Variant.Map): Int {
            val dateInfo = if (map.has(400045L)) {
                map.get(400045L).asMap()
            } else {
                null
            }
            return if (dateInfo != null && dateInfo.has(400086L)) {
                dateInfo.getInt(400086L)
            } else {
                0
            }
        }

        private fun parseDayOfWeek(map: Variant.Map): String {
            val dateInfo = if (map.has(400045L)) {
                map.get(400045L).asMap()
            } else {
                null
            }
            return if (dateInfo != null && dateInfo.has(400087L)) {
                dateInfo.getString(400087L)
            } else {
                ""
            }
        }

        private fun parseIsToday(map: Variant.Map): Boolean {
            val dateInfo = if (map.has(400045L)) {
                map.get(400045L).asMap()
            } else {
                null
            }
            return if (dateInfo != null && dateInfo.has(400088L)) {
                dateInfo.getBoolean(400088L)
            } else {
                false
            }
        }

        private fun parseTodayTextColor(map: Variant.Map): Int {
            val dateInfo = if (map.has(400045L)) {
                map.get(400045L).asMap()
            } else {
                null
            }
            return if (dateInfo != null && dateInfo.has(400089L)) {
                dateInfo.getInt(400089L)
            } else {
                0
            }
        }

        /**
         * Read from the top-level map, not from the date map; it only selects the greyer
         * background in `onBind`.
         */
        private fun parseIsBeforeToday(map: Variant.Map): Boolean {
            return if (map.has(400048L)) {
                map.getBoolean(400048L)
            } else {
                false
            }
        }

        companion object
    }

    // Label text paired with its tag style; `parseMeetingLabels` only produces DOING or SPECIAL.
    data class MeetingLabel(
        var text: String = "",
        var tagType: TagType = TagType.SPECIAL
    )

    // All fields are kept as strings exactly as received. `maxTemp`/`minTemp` form the temperature
    // text, and `code` selects the icon through `WeatherIconMapper`.
    data class WeatherInfo(
        var wea: String = "",
        var temp: String = "",
        var maxTemp: String = "",
        var minTemp: String = "",
        var windSpeed: String = "",
        var code: String = ""
    )

}
