/*
 * Hosts the in-meeting member panel, with an in-meeting member tab, a waiting-room tab, a search
 * bar and a search result panel, and keeps them in step with a stateful view model. View-model
 * properties arrive through the @VMProperty methods. They rebuild the member list, refresh the
 * waiting list, update titles and feed search results, and some state is also re-broadcast as
 * EventBus events. User taps come back through dispatchMemberClick and dispatchMemberLongClick as
 * numbered view-model actions. Search runs through SearchStateHandler, whose onStateChanged
 * switches child visibility and saves and restores the member list's scroll state around a search
 * session.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.StatefulData
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.dimen.Dimens
import com.tencent.wemeet.sdk.event.HeaderUpdateEvent
import com.tencent.wemeet.sdk.event.HostControlVisibilityEvent
import com.tencent.wemeet.sdk.event.SearchLeaveEvent
import com.tencent.wemeet.sdk.event.SearchModeChangedEvent
import com.tencent.wemeet.sdk.event.ShowWaitingMembersEvent
import com.tencent.wemeet.sdk.event.UserCountChangedEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingMemberMenuDialogView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingUserListView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.MeetingHostControlView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.MeetingMemberControlView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SearchInputView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom.WaitingMemberMenuDialogView
import com.tencent.wemeet.sdk.util.KeyboardUtils
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.PoolSizeableRecyclerView
import org.greenrobot.eventbus.EventBus

/**
 * Combines a ConstraintLayout built from fragment_user_list_meeting_members with an MVVMView bound
 * to view-model type 9. Child views are looked up by id on each use rather than cached, so every
 * call works on whatever the inflated layout currently holds.
 */
@WemeetModule(name = "app")
class UserListMemberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Ties the generic SearchStateController to this panel's views. It reads the query from the
     * search bar, sends searches to the view model, and applies each search state to the child
     * views.
     */
    private inner class SearchStateHandler: SearchStateController() {

        /**
         * Holds the member list state captured when search starts (state 2) until it is restored
         * and cleared when search leaves (state 6).
         */
        private var savedState : Any? = null

        override fun isSearchActive(): Boolean {
            return findViewById<InMeetingSearchResultView>(R.id.searchresult).isDefaultScene()
        }

        private fun saveUserList() {
            savedState = findViewById<MemberInMeetingView>(R.id.inMeetingTab).findViewById<InMeetingUserListView>(R.id.userListView).saveListState()
        }

        /**
         * Clears savedState after use, so a second leave without a new enter passes null to
         * restoreListState rather than an old position.
         */
        private fun restoreUserList() {
            findViewById<MemberInMeetingView>(R.id.inMeetingTab).findViewById<InMeetingUserListView>(R.id.userListView).restoreListState(savedState)
            savedState = null
        }

        private fun scrollUserListToTop() {
            findViewById<MemberInMeetingView>(R.id.inMeetingTab).findViewById<InMeetingUserListView>(R.id.userListView).scrollToPosition(0)
        }

        override fun getSearchText(): String {
            return findViewById<SearchInputView>(R.id.userSearchBar).getSearchWord()
        }

        /**
         * A null word is sent as an empty search_text, so the view model always receives a string
         * under that key.
         */
        override fun doSearch(word: String?) {
            val variant = Variant.newMap()
            variant["search_text"] = word.orEmpty()
            Log.i("UserListMemberView", "doSearchUsers: ${word.orEmpty()}")
            getViewModel().handle(9, variant)
        }

        /**
         * Each branch fixes the visibility of the search bar, the result panel, the user list
         * container and the control buttons, and passes the result panel its own state code. The
         * codes are 2 to 0 (enter), 3 to 1 (ready), 4 to 2 (no result), 5 to 3 (found) and 6 to 4
         * (leave). Any other value changes nothing.
         */
        override fun onStateChanged(state: Int) {
            Log.i("UserListMemberView", "onStateChanged: $state")
            if (state == 2) {
                Log.i("UserListMemberView", "onStateChanged: STATE_ENTER")
                findViewById<SearchInputView>(R.id.userSearchBar).visibility = VISIBLE
                findViewById<InMeetingSearchResultView>(R.id.searchresult).visibility = VISIBLE
                findViewById<InMeetingSearchResultView>(R.id.searchresult).setSearchState(0)
                findViewById<RelativeLayout>(R.id.userListContainer).visibility = VISIBLE
                findViewById<FrameLayout>(R.id.controlButtonsFrame).visibility = GONE
                findViewById<SearchInputView>(R.id.userSearchBar).findViewById<TextView>(R.id.search_input_userSearchCancel).visibility = VISIBLE
                // The list state is saved before scrolling to the top, so the position restored on
                // leave is the one the user had before searching.
                saveUserList()
                scrollUserListToTop()

            } else if (state == 3) {
                Log.i("UserListMemberView", "onStateChanged: STATE_READY")
                findViewById<InMeetingSearchResultView>(R.id.searchresult).visibility = VISIBLE
                findViewById<InMeetingSearchResultView>(R.id.searchresult).setSearchState(1)
                findViewById<RelativeLayout>(R.id.userListContainer).visibility = VISIBLE
                scrollUserListToTop()

            } else if (state == 4) {
                Log.i("UserListMemberView", "onStateChanged: STATE_RESULT_NONE")
                findViewById<InMeetingSearchResultView>(R.id.searchresult).visibility = VISIBLE
                findViewById<InMeetingSearchResultView>(R.id.searchresult).setSearchState(2)
                // When nothing matches, only the result panel stays visible and the list container
                // is hidden.
                findViewById<RelativeLayout>(R.id.userListContainer).visibility = GONE

            } else if (state == 5) {
                Log.i("UserListMemberView", "onStateChanged: STATE_RESULT_FOUND")
                findViewById<InMeetingSearchResultView>(R.id.searchresult).visibility = VISIBLE
                findViewById<InMeetingSearchResultView>(R.id.searchresult).setSearchState(3)
                findViewById<RelativeLayout>(R.id.userListContainer).visibility = GONE
                scrollUserListToTop()

            } else if (state == 6) {
                Log.i("UserListMemberView", "onStateChanged: STATE_LEAVE")
                // The leave event is posted before any view is reset.
                EventBus.getDefault().post(SearchLeaveEvent())
                findViewById<SearchInputView>(R.id.userSearchBar).visibility = GONE
                findViewById<InMeetingSearchResultView>(R.id.searchresult).visibility = GONE
                findViewById<InMeetingSearchResultView>(R.id.searchresult).setSearchState(4)
                findViewById<RelativeLayout>(R.id.userListContainer).visibility = VISIBLE
                // Focus is cleared and the keyboard hidden before the text is cleared, so the user
                // ends up on a plain list with no pending input.
                findViewById<SearchInputView>(R.id.userSearchBar).clearSearchFocus()
                KeyboardUtils.hideSoftInput(findViewById<SearchInputView>(R.id.userSearchBar))
                findViewById<SearchInputView>(R.id.userSearchBar).clearSearchText()
                findViewById<FrameLayout>(R.id.controlButtonsFrame).visibility = VISIBLE
                findViewById<SearchInputView>(R.id.userSearchBar).findViewById<TextView>(R.id.search_input_userSearchCancel).visibility = GONE
                // Restoring runs last, after the list container is visible again, and brings the
                // list back to where it was before search started.
                restoreUserList()
            }
        }
    }

    /**
     * Set only through setMenuDialogViews and passed on to the user list and the search result
     * panel. It stays null until that call is made.
     */
    private var memberMenuDialogView: InMeetingMemberMenuDialogView? = null
    private var waitingMemberMenuDialogView: WaitingMemberMenuDialogView? = null
    
    // Cache waiting room users from VMProperty subscription
    private var waitingUserList: Variant.List? = null

    /**
     * Inflates the layout into this view and resets the shared webinarFlag on
     * InMeetingSearchResultView to false for this panel.
     */
    init {
        inflate(context, R.layout.fragment_user_list_meeting_members, this)
        InMeetingSearchResultView.webinarFlag = false
    }

    /**
     * onViewTreeInflated also pushes memberMenuDialogView to the same two children. Whichever of
     * the two runs later decides the value they hold, so calling this after inflation replaces an
     * earlier null.
     */
    fun setMenuDialogViews(
        memberView: InMeetingMemberMenuDialogView?,
        waitingView: WaitingMemberMenuDialogView?
    ) {
        memberMenuDialogView = memberView
        waitingMemberMenuDialogView = waitingView
        // Push member dialog view into child views that need it
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<InMeetingUserListView>(R.id.userListView).setMemberMenuDialogView(memberMenuDialogView)
        findViewById<InMeetingSearchResultView>(R.id.searchresult).setMemberMenuDialogView(memberMenuDialogView)
    }

    /**
     * Action 17 passes the member first, and the follow-up action (18 here, 19 in
     * dispatchMemberLongClick) acts on it, so the two calls must stay in this order.
     */
    fun dispatchMemberClick(member: Variant.Map) {
        getViewModel().handle(17, member)
        getViewModel().handle(18)
    }

    /**
     * Uses the same two-step order as dispatchMemberClick, but follows with action 19 instead of
     * 18.
     */
    fun dispatchMemberLongClick(member: Variant.Map) {
        getViewModel().handle(17, member)
        getViewModel().handle(19)
    }

    /**
     * Does nothing when no waiting-member dialog has been set.
     */
    fun showWaitingMemberMenu(member: Variant.Map) {
        waitingMemberMenuDialogView?.onMemberSelected(member)
    }

    fun getSearchStateHelper(): SearchStateController {
        return searchStateHandler
    }

    /**
     * Shows exactly one child of userListContainer and hides the others. An index past the end is
     * clamped to the last child. For example, with 2 children, index 5 becomes 1, so child 1 is
     * VISIBLE and child 0 is GONE. A negative index hides every child. With no children the loop
     * never runs.
     */
    private fun setCurrentItem(index: Int) {
        var fixedIndex = index
        if (fixedIndex >= findViewById<RelativeLayout>(R.id.userListContainer).childCount) {
            fixedIndex = (findViewById<RelativeLayout>(R.id.userListContainer).childCount - 1)
        }
        for (i in 0 until findViewById<RelativeLayout>(R.id.userListContainer).childCount) {
            if (fixedIndex == i) {
                val v: View = findViewById<RelativeLayout>(R.id.userListContainer).getChildAt(i)
                v.visibility = View.VISIBLE
            } else {
                val v: View = findViewById<RelativeLayout>(R.id.userListContainer).getChildAt(i)
                v.visibility = View.GONE
            }
        }

    }

    /**
     * Wiring runs here, once the child views exist. The tab-switch callback lets both the user
     * list and the waiting-room tab switch the visible child through setCurrentItem. It also
     * applies the orientation-based button height and binds the search callbacks.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        Logger.log(6, "Log", "onViewTreeInflated", null, "UserListMeetingFragment.kt", "onViewTreeInflated", 242)
        val switchTabCallback: (Int) -> Unit = { index ->
            setCurrentItem(index)
        }
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<InMeetingUserListView>(R.id.userListView).setSwitchTabListener(switchTabCallback)
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<InMeetingUserListView>(R.id.userListView).setMemberMenuDialogView(memberMenuDialogView)
        findViewById<WaitingRoomTabView>(R.id.waitingRoomTab).setSwitchTabListener(switchTabCallback)
        findViewById<InMeetingSearchResultView>(R.id.searchresult).setMemberMenuDialogView(memberMenuDialogView)
        updateControlButtonsHeight()
        bindSearchListeners()

        // Tapping the title bar smooth-scrolls both the member list and the waiting-room list back
        // to their first row.
        val titleClickListener = OnClickListener {
            findViewById<MemberInMeetingView>(R.id.inMeetingTab)
                .findViewById<InMeetingUserListView>(R.id.userListView).smoothScrollToPosition(0)
            findViewById<WaitingRoomTabView>(R.id.waitingRoomTab)
                .findViewById<PoolSizeableRecyclerView>(R.id.waitingRoomMembersRV).smoothScrollToPosition(0)
        }
        findViewById<RelativeLayout>(R.id.titlelayout).setOnClickListener(titleClickListener)
        // Gives the waiting-room tab the same view model this panel uses, so actions taken there
        // reach it directly.
        findViewById<WaitingRoomTabView>(R.id.waitingRoomTab).setMemberActionViewModel(getViewModel())
    }

    /**
     * Hides the search bar's back icon before asking the controller to exit search.
     */
    fun clearSearch() {
        findViewById<SearchInputView>(R.id.userSearchBar).findViewById<ImageView>(R.id.search_input_searchBack).visibility = GONE
        searchStateHandler.exitSearch()
    }

    /**
     * 绑定搜索视图监听器
     */
    private fun bindSearchListeners() {
        // Connects result-panel callbacks and search-bar input to the same searchStateHandler, so
        // typing, cancel and back all go through one state machine.
        findViewById<InMeetingSearchResultView>(R.id.searchresult).setObserver(searchResultObserver)
        findViewById<SearchInputView>(R.id.userSearchBar).setCallBack(object : SearchInputView.SearchInputCallback {
            override fun onSearchTextChanged(s: String) {
                searchStateHandler.updateSearchText(s)
            }

            override fun onSearchCancel() {
                searchStateHandler.exitSearch()
            }

            override fun onSearchBack() {
                clearSearch()
            }
        })
    }

    /**
     * 根据屏幕方向更新控制按钮容器的高度
     */
    private fun updateControlButtonsHeight() {
        // The height is 69dp in landscape and 94dp otherwise. A null context or configuration
        // counts as not landscape and gives 94dp.
        val isLandscape = context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        val height = if (isLandscape) {
            Dimens.dpToPx(69)
        } else {
            Dimens.dpToPx(94)
        }
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<FrameLayout>(R.id.controlButtonsFrame)
            .layoutParams.height = height
    }

    /**
     * Routes result-panel events to the same paths the main list uses. Clicks and long clicks
     * become view-model actions, and a row action opens the waiting-member menu.
     */
    private val searchResultObserver = object : InMeetingSearchResultView.SearchResultListener {

        override fun onItemClick(member: Variant.Map) {
            dispatchMemberClick(member)
        }

        override fun onItemLongClick(member: Variant.Map) {
            dispatchMemberLongClick(member)
        }

        override fun onItemAction(member: Variant.Map) {
            showWaitingMemberMenu(member)
        }

        override fun onMoreToggle(showMore: Boolean) {
            // Posted as sticky, so a subscriber that registers later still receives the last
            // more/less choice.
            EventBus.getDefault().postSticky(SearchModeChangedEvent(showMore))
        }

        // A tap on the result panel's empty background ends the search.
        override fun onBackgroundClick() {
            searchStateHandler.exitSearch()
        }
    }

    /**
     * Both this field and searchResultObserver are declared as properties, so they are initialized
     * when the instance is constructed and exist before onViewTreeInflated uses them.
     */
    private val searchStateHandler = SearchStateHandler()

    override fun onViewModelCreated(vm: StatefulViewModel) {
        super.onViewModelCreated(vm)
    }

    /**
     * Attach and detach of the view model are passed on to the search controller, whose behavior
     * depends on this lifecycle.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        searchStateHandler.onAttached()
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        searchStateHandler.onDetached()
    }

    /**
     * Does the same work as updateControlButtonsHeight but uses the orientation in newConfig. A
     * null newConfig is treated as portrait (94dp). The host and member control button rows are
     * told about the new orientation too.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        android.util.Log.d("UserListMemberView", "VIEW onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        
        // Update host control view button heights
        findViewById<MeetingHostControlView>(R.id.hostControlBtnContainer)
            .updateLayoutForOrientation(newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE)
        
        // Update member control view button heights
        findViewById<MeetingMemberControlView>(R.id.memberControlBtnContainer)
            .setButtonHeight(newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE)
        
        val height = Dimens.dpToPx(if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) 69 else 94)
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<FrameLayout>(R.id.controlButtonsFrame)
            .layoutParams.height = height
    }
    override fun onStateChange(state: StatefulData) {
        super.onStateChange(state)
    }
    override fun onStateChange(stateMap: Variant.Map) {
        super.onStateChange(stateMap)
    }

    /**
     * Passes the header text on to EventBus subscribers and does not change any view here.
     */
    @VMProperty(name = 240027)
    fun onUpdateHeader(update: String) {
        EventBus.getDefault().post(HeaderUpdateEvent(update))
    }

    @VMProperty(name = 240040)
    fun onUpdateContactsOrgInfo(info: Int) {
        Logger.log(6, "Log", "onUpdateContactsOrgInfo size = $info", null, "UserListMeetingFragment.kt", "onUpdateContactsOrgInfo", 319)
        refreshContactsOrg()
    }

    /**
     * Logs only the size when there are more than 20 entries, and the full list otherwise. The
     * member tab receives a copy. The result panel is refreshed only while it is visible with an
     * empty query, and this call fills only the member slot, leaving the waiting slot null.
     */
    @VMProperty(name = 240020)
    fun onUpdateUserList(userList_v: Variant.List) {
        if(userList_v.sizeDeprecated() > 20)
            Logger.log(6, "Log", "MembersVm_kUserList: ${userList_v.sizeDeprecated()}", null, "UserListMeetingFragment.kt", "onUpdateUserList", 328)
        else
            Logger.log(6, "Log", "MembersVm_kUserList: $userList_v", null, "UserListMeetingFragment.kt", "onUpdateUserList", 326)
        buildMemberList(userList_v.copy())
        if (findViewById<InMeetingSearchResultView>(R.id.searchresult).visibility == View.VISIBLE &&
            TextUtils.isEmpty(searchStateHandler.getSearchText())) {
            findViewById<InMeetingSearchResultView>(R.id.searchresult)
                .updateLists(userList_v, null)
        }

    }

    @VMProperty(name = 240021)
    fun onInmeetingUserCount(count: Int) {
        // The event carries 0 as its first argument, next to the in-meeting count.
        EventBus.getDefault().post(UserCountChangedEvent(0, count))
    }

    /**
     * The user list is given the user_id of the local user from the self-info map.
     */
    @VMProperty(name = 240025)
    fun onUpdateSelfInfo(selfInfo: Variant.Map) {
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<InMeetingUserListView>(R.id.userListView)
            .setUserId(selfInfo.getString("user_id"))
    }

    @VMProperty(name = 240023)
    fun onHostControlPanelTitleUpdate(title: String) {
        findViewById<TextView>(R.id.titledes).text = title
    }

    @VMProperty(name = 240026)
    fun onHostControlPanelHiddenChanged(hidden: Boolean) {
        // Turns hidden into GONE or VISIBLE. The event is sticky, so host-control views that
        // subscribe later still get the current visibility.
        EventBus.getDefault().postSticky(HostControlVisibilityEvent( if (hidden) View.GONE else View.VISIBLE ))
    }

    @VMProperty(name = 240035)
    fun onSearchResult(data: Variant.Map) {
        Log.i("UserListMemberView", "onSearchResult MembersVm_kUpdateSearchUI")
        handleSearch(data)
    }

    /**
     * The result panel parses the map and returns a state, which is passed to the controller as
     * the result count. This is how search moves on to its no-result or found state.
     */
    private fun handleSearch(map: Variant.Map) {
        Log.i("UserListMemberView", "handleSearch")
        val state = findViewById<InMeetingSearchResultView>(R.id.searchresult).updateFromMap(map)
        searchStateHandler.updateResultCount(state)
    }

    private fun refreshContactsOrg(){
        findViewById<MemberInMeetingView>(R.id.inMeetingTab).findViewById<InMeetingUserListView>(R.id.userListView).refreshContacts()
    }

    /**
     * Forces a full rebind of the waiting-room adapter. It does nothing if the list has no
     * adapter.
     */
    private fun refreshWaitingList(){
        findViewById<WaitingRoomTabView>(R.id.waitingRoomTab).findViewById<PoolSizeableRecyclerView>(R.id.waitingRoomMembersRV).adapter?.notifyDataSetChanged()
    }

    /**
     * Builds the rows for the user list. Two header rows come first, a search row and then an
     * indicator row, followed by one row per entry. Map entries are copied. For example, an input
     * of [map A, 7] becomes [search, indicator, copy of A, {index: 7}].
     */
    private fun buildMemberList(list: Variant.List) {
        val addHeaders: MutableList<Variant.Map>.() -> Unit = {
            add(Variant.ofMap("holder_view_type" to "search"))
            add(Variant.ofMap("holder_view_type" to "indicator"))
        }
        val result = ArrayList<Variant.Map>()
        Logger.log(6, "Log", "onUserListUpdate", null, "UserListMeetingFragment.kt", "onUserListUpdate", 385)
        result.addHeaders()
        for (i in 0 until list.sizeDeprecated()) {
            val user = list[i]
            // integer entries are wrapped into a map holding only their index
            result.add(if (user.type() == 6 || user.type() == 4) {
                Variant.ofMap("index" to user.asInteger())
            } else user.asMap().copy())
        }
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<InMeetingUserListView>(R.id.userListView)
            .updateList(result)
    }

    /**
     * Keeps a copy of the waiting list and pushes it to the waiting-room tab. The result panel
     * gets the raw list in its waiting slot only while it is visible with an empty query.
     */
    @VMProperty(name = 240031)
    fun onWaitingUserListChanged(userList: Variant.List){
        waitingUserList = userList.copy()
        Logger.log(6, "Log", "onWaitingUserListChanged mWaitingRoomUserList = $waitingUserList", null, "UserListMeetingFragment.kt", "onWaitingUserListChanged", 410)
        findViewById<WaitingRoomTabView>(R.id.waitingRoomTab).updateWaitingList(
            waitingUserList ?: throw NullPointerException()
        )
        if(findViewById<InMeetingSearchResultView>(R.id.searchresult).visibility == View.VISIBLE && TextUtils.isEmpty(searchStateHandler.getSearchText())) {
            findViewById<InMeetingSearchResultView>(R.id.searchresult).updateLists(null, userList)
        }
    }

    /**
     * The list jumps to row 0 with no animation, and only when the value is true. The cast assumes
     * the waiting-room list uses a LinearLayoutManager.
     */
    @VMProperty(name = 240033)
    fun onWaitinglistScrollTopChanged(top: Variant) {
        val scrollTop = top.asBoolean()
        if (scrollTop) {
            val layoutManager = findViewById<WaitingRoomTabView>(R.id.waitingRoomTab)
                .findViewById<PoolSizeableRecyclerView>(R.id.waitingRoomMembersRV)
                .layoutManager
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * The flag reaches the result panel's section headers, sticky EventBus subscribers and the
     * user list. When waiting members are hidden, the panel switches back to child 0.
     */
    @VMProperty(name = 240034)
    fun onShowWaitingMembersChanged(showWaiting: Boolean) {
        Logger.log(6, "Log", "MembersVm_kShowWaitingMembers $showWaiting", null, "UserListMeetingFragment.kt", "onShowWaitingMembersChanged", 429)
        findViewById<InMeetingSearchResultView>(R.id.searchresult).setNeedSectionHeader(showWaiting)
        EventBus.getDefault().postSticky(ShowWaitingMembersEvent(showWaiting))
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<InMeetingUserListView>(R.id.userListView)
            .onShowWaitingChanged(showWaiting)
        if(!showWaiting){
            setCurrentItem(0)
        }
    }

    /**
     * Tab 0 is the in-meeting tab. Its title is set on both views, so the tab strips in the user
     * list and in the waiting-room tab show the same text.
     */
    @VMProperty(name = 240036)
    fun onMeetingUserTitleChanged(title: Variant) {
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<InMeetingUserListView>(R.id.userListView)
            .setTabTitle(0, title.asString())
        findViewById<WaitingRoomTabView>(R.id.waitingRoomTab)
            .setTabTitle(0, title.asString())
    }

    /**
     * Tab 1 is the waiting-room tab, and its title is mirrored into both views in the same way.
     */
    @VMProperty(name = 240037)
    fun onWaitingUserTitleChanged(title: Variant) {
        findViewById<MemberInMeetingView>(R.id.inMeetingTab)
            .findViewById<InMeetingUserListView>(R.id.userListView)
            .setTabTitle(1, title.asString())
        findViewById<WaitingRoomTabView>(R.id.waitingRoomTab)
            .setTabTitle(1, title.asString())
    }

    /**
     * Bound to the same property id as onSearchResult, and only logs the raw data.
     */
    @VMProperty(name = 240035)
    fun onUpdateSearchUI(data: Variant) {
        Logger.log(6, "Log", "$data", null, "UserListMeetingFragment.kt", "onUpdateSearchUI", 453)
    }

    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        super.onActivityLifecycleEvent(event)
    }

    /**
     * Public entry point for choosing the visible tab. It uses the same clamping as
     * setCurrentItem.
     */
    fun showTab(index: Int) {
        setCurrentItem(index)
    }

    companion object {}

    override val viewModelType: Int get() {
        return 9
    }

    /**
     * Resets the shared webinarFlag to false, then refreshes the contact list and fully rebinds
     * the waiting-room list.
     */
    fun resetSearchViews() {
        InMeetingSearchResultView.webinarFlag = false
        refreshContactsOrg()
        refreshWaitingList()
    }

}
