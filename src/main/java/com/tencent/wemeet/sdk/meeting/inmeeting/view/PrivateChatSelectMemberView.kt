/*
 * Shows a bottom-sheet list of meeting members, and optionally waiting-room members, in two
 * RecyclerViews, and forwards the member the user picks to a StatefulViewModel. The view model
 * pushes data through the VMProperty methods: onBindPrivateChatMemberIndexList rebuilds either the
 * member rows or the search results, and onShowWaitingMembersChange adds or removes the tab
 * indicator row. Every pick, whether from a row, a search result or the sub-search view, goes
 * through sendSelection, which dispatches on getActionType and moves the check mark in the adapter
 * of the active tab. The fields tabItem, tabTitles, searching and isWebinar are shared by these
 * paths, and search mode swaps the title, search and result views for seach_sub_view with slide
 * animations.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetContent
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.UserListTabIndicator
import com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom.SnappyScrollLogic
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.visible

import kotlinx.android.synthetic.main.dialog_private_chat_user_select.view.*

@WemeetModule(name = "app")
open class PrivateChatSelectMemberView : ConstraintLayout, MVVMView<StatefulViewModel>, BottomSheetContent,
    InMeetingSearchResultView.SearchResultListener {

    // Set by setCallback and cleared by release; every completed pick calls onSelectionDone and a
    // hide_menu bind calls onMenuHidden.
    private var selectCallback: SelectCallback? = null
    // Stays null until onShowWaitingMembersChange(true) runs; while it is null, updateVisibility
    // shows the meeting list. A selectedIndex of 1 makes sendSelection and updateVisibility use
    // the waiting list.
    private var tabItem: TabItem? = null
    // Mirrors is_searching from the last bind and makes onShowWaitingMembersChange ignore updates
    // while true.
    private var searching = false
    // Taken from is_webinar on each bind; onMoreToggle uses it to choose between asking the view
    // model and opening the sub-search view.
    private var isWebinar = false

    interface SelectCallback {
        fun onSelectionDone()
        fun onMenuHidden()
    }

    // Rebuilt by buildWaitingItems and always starting with a search input row followed by
    // IndicatorItem(1).
    private var waitingItems = ArrayList<SelectItem>()
    // Rebuilt by updateMeetingUser; an IndicatorItem(0) placed here by onShowWaitingMembersChange
    // is carried over across rebuilds.
    private var meetingItems = ArrayList<SelectItem>()
    // Cleared at each bind and refilled with the meeting title first and then the waiting title;
    // TabItem holds this same list, so the indicator always reads the current titles.
    private var tabTitles = ArrayList<String>()

    // Loaded once here and reused by enterSearchMode and exitSearchMode.
    private val slideInFromLeft: Animation
    private val slideInFromRight: Animation
    private val slideOutToLeft: Animation
    private val slideOutToRight: Animation

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        slideInFromLeft = AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_in_from_left)
        slideInFromRight = AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_in_from_right)
        slideOutToLeft = AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_out_to_left)
        slideOutToRight = AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_out_to_right)
        // The layout has to be inflated first, because the synthetic view references used below
        // only resolve once the child views exist.
        inflate(context, R.layout.dialog_private_chat_user_select, this)

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can only be
        // attached to one RecyclerView at a time.
        val layoutManager = LinearLayoutManager(context)

        // 聊天成员列表
        rvListMemberSelect.adapter = PrivateChatAdapter()
        rvListMemberSelect.layoutManager = layoutManager
        // Lets the list settle on an item once scrolling stops, in the direction of the last
        // scroll.
        rvListMemberSelect.addOnScrollListener(SnappyScrollListener(SnappyScrollLogic(context, layoutManager)))
        // 刚进会议待入会成员列表
        val waitInMeetingLayoutManager = LinearLayoutManager(context)
        waitingRoomMembersRV.adapter = PrivateChatAdapter()
        waitingRoomMembersRV.layoutManager = waitInMeetingLayoutManager
        waitingRoomMembersRV.addOnScrollListener(
            SnappyScrollListener(
                SnappyScrollLogic(
                    context,
                    waitInMeetingLayoutManager
                )
            )
        )
        // Tapping the title scrolls both lists back to the top, whichever of them is showing.
        title_block.setOnClickListener {
            rvListMemberSelect.scrollToPosition(0)
            waitingRoomMembersRV.scrollToPosition(0)
        }
        // A search result pick takes the same path as onItemAction; index -1 matches no adapter
        // position, so every check mark is cleared.
        privateChatSearchResult.setInMeetingResultClickListener { data ->
            run {
                sendSelection(-1, data.variant)
                selectCallback?.onSelectionDone()
                exitSearchIfVisible()
            }
        }
        // The sub-search view contains its own result view, and picks made there are handled the
        // same way.
        seach_sub_view.findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult)
            .setInMeetingResultClickListener { data ->
                run {
                    sendSelection(-1, data.variant)
                    selectCallback?.onSelectionDone()
                    exitSearchIfVisible()
                }
            }

        // Read through the class rather than an instance, so the flag applies to every
        // InMeetingSearchResultView; onViewModelDetached sets it back to false.
        InMeetingSearchResultView.webinarFlag = true

        // Passes sub-search events back to the main search layout and to this panel's pick
        // handling.
        seach_sub_view.setCallBack(object : SearchResultView.SearchResultCallback {
            override fun onSearchTextChanged(newSearchKey: String) {
                rsvSearchLayout.setSearchKey(newSearchKey)
            }

            // A submitted key is copied into the main search field, the sub-search view is closed,
            // and focus returns to the main input.
            override fun onSearchSubmitted(newSearchKey: String) {
                rsvSearchLayout.setSearchKey(newSearchKey)
                exitSearchMode()
                rsvSearchLayout.focusSearchInput()
            }

            override fun onMemberAction(item: Variant.Map) {
                onItemAction(item)
            }

            // Only onMemberAction counts as a pick; a plain selection does nothing here.
            override fun onMemberSelected(item: Variant.Map) {

            }

            override fun onSearchCancel() {
                rsvSearchLayout.visible = false
                rsvSearchLayout.hideSearch()
                exitSearchMode()
            }
        })
    }

    // Both casts hold because the constructor installs a PrivateChatAdapter on each list.
    private fun getAdapterImpl(): PrivateChatAdapter = rvListMemberSelect.adapter as PrivateChatAdapter
    private fun getWaitingAdapterImpl(): PrivateChatAdapter = waitingRoomMembersRV.adapter as PrivateChatAdapter

    override fun getPanelBackButton(): View = back
    override fun getPanelCloseButton(): View = close

    override val viewModelType: Int
        get() = 70

    // Sends the action type as an int, so a subclass that overrides getActionType also changes
    // these parameters.
    override val viewParams: Variant
        get() = Variant.ofInt(getActionType()).variant

    fun setCallback(cb: SelectCallback) {
        selectCallback = cb
    }

    /**
     * Lets go of what the panel holds when it leaves the screen: the search result observer, the
     * search field's listeners and the selection callback.
     */
    fun release() {
        privateChatSearchResult.clearObserver()
        rsvSearchLayout.activateSearchListener = null
        rsvSearchLayout.cancelSearchListener = null
        rsvSearchLayout.textChangeListener = null
        selectCallback = null
    }

    // Sends true only when the action type is 2; with the default getActionType this is always
    // true.
    fun notifyScene() {
        val isInWaitingRoom = getActionType() == 2
        viewModel.handle(3, Variant.ofBoolean(isInWaitingRoom))
    }

    // Wires the search field to the view model. On each text change, the list visibility is
    // updated only while the search layout is visible, and the text is then sent under
    // "search_text".
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        privateChatSearchResult.setObserver(this)
        rsvSearchLayout.activateSearchListener = {
            vm.handle(5)
        }
        rsvSearchLayout.cancelSearchListener = {
            vm.handle(6)
        }
        rsvSearchLayout.textChangeListener = { text ->
            if (rsvSearchLayout.visible) {
                updateVisibility(text.isNotEmpty())
            }
            val map = Variant.newMap()
            map.set("search_text", text)
            vm.handle(4, map)
        }
    }

    // A null config and any orientation other than portrait are both reported as landscape; for
    // example, ORIENTATION_UNDEFINED is sent as landscape.
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val orientation =
            if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) Configuration.ORIENTATION_PORTRAIT
            else Configuration.ORIENTATION_LANDSCAPE
        viewModel.handle(
            9,
            Variant.ofMap("orientation" to orientation)
        )
    }

    // Reverses what onViewModelAttached and the constructor set up: the result observer and the
    // shared webinar flag.
    override fun onViewModelDetached() {
        super.onViewModelDetached()
        privateChatSearchResult.clearObserver()
        InMeetingSearchResultView.webinarFlag = false
    }

    override fun onBackgroundClick() {
        super<InMeetingSearchResultView.SearchResultListener>.onBackgroundClick()
        // A background tap moves the result view to search state 4.
        privateChatSearchResult.setSearchState(4)
    }

    override fun onItemAction(data: Variant.Map) {
        super.onItemAction(data)
        // Index -1 clears every check mark; the chosen data itself goes to the view model.
        sendSelection(-1, data.variant)
        selectCallback?.onSelectionDone()
        exitSearchIfVisible()
    }

    // Closes sub-search only when it is showing, so its slide-out animation never plays on a view
    // that is already gone.
    private fun exitSearchIfVisible() {
        if (seach_sub_view.visible) {
            exitSearchMode()
        }
    }

    // Opens the sub-search view seeded with the word from the main search field, hides the main
    // result, title and search views, and slides the two groups in opposite directions.
    private fun enterSearchMode(isKeyboardPop: Boolean) {
        seach_sub_view.startSearch(isKeyboardPop, rsvSearchLayout.getSearchWord(), null)
        privateChatSearchResult.visibility = View.GONE
        title_block.visibility = View.GONE
        rsvSearchLayout.visibility = View.GONE
        seach_sub_view.visibility = View.VISIBLE
        privateChatSearchResult.startAnimation(slideOutToLeft)
        seach_sub_view.startAnimation(slideInFromRight)
    }

    private fun exitSearchMode() {
        // The animations start before the visibility changes; the views that come back are made
        // visible right after their slide-in starts.
        seach_sub_view.startAnimation(slideOutToRight)
        seach_sub_view.visibility = View.GONE

        privateChatSearchResult.startAnimation(slideInFromLeft)
        title_block.startAnimation(slideInFromLeft)
        rsvSearchLayout.startAnimation(slideInFromLeft)

        title_block.visibility = View.VISIBLE
        rsvSearchLayout.visibility = View.VISIBLE
        privateChatSearchResult.visibility = View.VISIBLE
    }

    // In a webinar the view model gets 0 when the keyboard pops and 1 otherwise; in any other
    // meeting the local sub-search view opens.
    override fun onMoreToggle(isKeyboardPop: Boolean) {
        super.onMoreToggle(isKeyboardPop)
        if (isWebinar) {
            val showFlag = if (isKeyboardPop) {
                0
            } else {
                1
            }
            viewModel.handle(7, Variant.ofInt(showFlag))
        } else {
            enterSearchMode(isKeyboardPop)
        }
    }

    // Action type 0 logs an error but is still handled like 1, and any value other than 0, 1 or 2
    // sends nothing. The check mark is updated in either case: in the waiting adapter when tab 1
    // is selected, otherwise in the meeting adapter, including when tabItem is null.
    private fun sendSelection(index: Int, data: Variant) {
        when (getActionType()) {
            0 -> {
                Logger.log(1, "Log", "invalid action type", null, "PrivateChatSelectMemberView.kt", "invoke", 294)
                viewModel.handle(1, data)
            }
            1 -> viewModel.handle(1, data)
            2 -> viewModel.handle(2, data)
        }

        if (tabItem?.selectedIndex == 1) getWaitingAdapterImpl().updateSelection(index)
        else getAdapterImpl().updateSelection(index)
    }

    // Clears the search text and then tells the view model to reset.
    override fun reset() {
        rsvSearchLayout.clearSearch()
        viewModel.handle(8)
    }

    // Ignored while searching. Showing the waiting room inserts IndicatorItem(0) at position 1
    // only if none is present, so repeated true values never duplicate it. Hiding it removes every
    // indicator and goes back to tab 0.
    @VMProperty(name = 170108)
    fun onShowWaitingMembersChange(showWaiting: Boolean) {
        Logger.log(6, "Log", showWaiting.toString(), null, "PrivateChatSelectMemberView.kt",
            "onShowWaitingMembersChange", 413)
        // 如果在search中，则忽略更新
        if (searching) {
            Logger.log(6, "Log", "searhing ignore changed", null, "PrivateChatSelectMemberView.kt",
                "onShowWaitingMembersChange", 415)
            return
        } else {
            if (showWaiting) {
                val indicator = meetingItems.find { it is IndicatorItem }
                if (indicator == null) {
                    meetingItems.add(1, IndicatorItem(0))
                    getAdapterImpl().submitList(meetingItems)
                }
            } else {
                meetingItems.removeAll { it is IndicatorItem }
                getAdapterImpl().submitList(meetingItems)
                tabItem?.selectedIndex = 0
                return
            }
        }
        // tabItem is rebuilt only on the show path, because the hide path returns above, so a
        // hidden waiting room keeps the previous tabItem with its selectedIndex reset to 0. tabTitles is
        // passed by reference, so later clear() and add() calls are seen through tabItem.
        tabItem = TabItem(showWaiting, tabTitles)
    }

    // Steps run in this order: tabTitles is cleared before the list builders append titles, the
    // search state is updated before visibility, and hide_menu is handled last, after the lists or
    // results are refreshed.
    @VMProperty(name = 170105)
    fun onBindPrivateChatMemberIndexList(data: Variant.Map) {
        Logger.log(6, "Log", data.toString(), null, "PrivateChatSelectMemberView.kt",
            "onBindPrivateChatMemberIndexList", 438)

        tabTitles.clear()
        updateSearchCounts(data)

        val isSearching = data.getBoolean("is_searching")
        isWebinar = data.getBoolean("is_webinar")
        searching = isSearching

        // not_found_desc becomes the text shown by the result view when a search finds nothing.
        val notFoundContent = data["not_found_desc"].asString()
        privateChatSearchResult.findViewById<TextView>(R.id.userSearchResultNone).text = notFoundContent

        updateVisibility(isSearching)

        // A bind updates either the member lists or the search results, never both.
        if (!isSearching) {
            updateMemberLists(data)
        } else {
            updateSearchResults(data)
        }

        val hideMenu = data["hide_menu"].asBoolean()
        if (hideMenu) {
            rsvSearchLayout.hideSearch()
            selectCallback?.onMenuHidden()
        }
    }

    // The meeting list is built before the waiting list, so tabTitles[0] and tabTitles[1] match
    // IndicatorItem indices 0 and 1 and tabItem.selectedIndex.
    private fun updateMemberLists(data: Variant.Map) {
        updateMeetingUser(data)
        updateWaitingUserList(data)
    }

    private fun updateSearchResults(data: Variant.Map) {
        updateSearchInfo(data)
        privateChatSearchResult.setIsWebinar(isWebinar)
        privateChatSearchResult.updateFromMap(data)
    }

    // Marks each found user with from_chat = true, copies user_list into search_list, and stores
    // each section under a *_search_info key that updateFromMap reads afterwards. The state is 2
    // when both lists are empty and 3 otherwise; for example, 2 meeting hits and 0 waiting hits
    // give 3. Section headers are turned on only when waiting info is present and are never turned
    // off here.
    private fun updateSearchInfo(data: Variant.Map) {
        var listLength = 0
        val inMeetingSearch = data.getMap("in_meeting_info")
        val waitingMemberSearch = data.getMap("waiting_member_info")

        if (inMeetingSearch != null) {
            val userList = inMeetingSearch["user_list"].asList()
            listLength += userList.size
            userList.forEach {
                val map = it.asMap()
                map.set("from_chat", true)
            }
            inMeetingSearch.set("search_list", inMeetingSearch["user_list"])
            data.set("in_meeting_search_info", inMeetingSearch)
        }

        if (waitingMemberSearch != null) {
            val userList = waitingMemberSearch["user_list"].asList()
            listLength += userList.size
            userList.forEach {
                val map = it.asMap()
                map.set("from_chat", true)
            }
            waitingMemberSearch.set("search_list", waitingMemberSearch["user_list"])
            data.set("waiting_member_search_info", waitingMemberSearch)
            privateChatSearchResult.setNeedSectionHeader(true)
        }

        if (listLength == 0) {
            privateChatSearchResult.setSearchState(2)
        } else {
            privateChatSearchResult.setSearchState(3)
        }
    }

    // Does nothing while the sub-search view is showing. Otherwise, when isSearching is false and
    // tabItem.selectedIndex is 1, only waitingRoomMembersRV is shown; when isSearching is true,
    // only the search result view is shown.
    private fun updateVisibility(isSearching: Boolean) {
        if (seach_sub_view.visible) {
            Logger.log(7, "Log", "sub seach view visible, ignore this", null, "PrivateChatSelectMemberView.kt",
                "changeViewVisibility", 511)
            return
        }

        rvListMemberSelect.visible =
            !isSearching && (tabItem == null || tabItem?.selectedIndex == 0)
        waitingRoomMembersRV.visible = !isSearching && tabItem?.selectedIndex == 1
        privateChatSearchResult.visible = isSearching && !seach_sub_view.visible
    }

    // The existing indicator is captured before the clear so it survives the rebuild. The order
    // is: the search row unless disable_search is set, then the indicator, then the users. Status
    // 2 to 5 becomes UserListItem with the status passed as the role type, status 1 or 7 becomes
    // ChatMemberItem, status 0 becomes TitleItem, and any other status is logged and dropped.
    private fun updateMeetingUser(params: Variant.Map) {
        val indicator = meetingItems.find { it is IndicatorItem }
        meetingItems.clear()
        val inMeetingUserInfo = params["in_meeting_info"].asMap()
        val list = inMeetingUserInfo["user_list"].asList()
        tabTitles.add(inMeetingUserInfo.getString("section_desc"))
        val hideSearch = params["disable_search"].asBoolean()
        if (!hideSearch) meetingItems.add(SearchInputItem())
        if (indicator != null) meetingItems.add(indicator)
        list.forEach {
            val map = it.asMap()
            val item = when (val type = map.getInt("status")) {
                2, 3, 4, 5 -> {
                    UserListItem(map, type)
                }
                1, 7 -> ChatMemberItem(map)
                0 -> TitleItem(map)
                else -> {
                    Logger.log(1, "Log", "unknown type $type", null, "PrivateChatSelectMemberView.kt",
                        "updateMeetingUser", 544)
                    null
                }
            }
            if (item != null) meetingItems.add(item)
        }
        getAdapterImpl().submitList(meetingItems)
    }

    // waiting_member_info is optional; when it is missing, waitingItems and the second tab title
    // are left as they were.
    private fun updateWaitingUserList(params: Variant.Map) {
        val waitingMemberInfo = params.getMap("waiting_member_info")
        if (waitingMemberInfo != null) {
            buildWaitingItems(waitingMemberInfo)
            tabTitles.add(waitingMemberInfo.getString("section_desc"))
        }
    }

    // updateSearchStateByCount is called with the meeting count and then with the waiting count,
    // in that order.
    private fun updateSearchCounts(data: Variant.Map) {
        val userList = data["in_meeting_info"].asMap()["user_list"].asList()
        rsvSearchLayout.updateSearchStateByCount(userList.size)
        val waitingList = data["waiting_member_info"].asMap()["user_list"].asList()
        rsvSearchLayout.updateSearchStateByCount(waitingList.size)

        val hideMenu = data["hide_menu"].asBoolean()
        // When the menu is hidden or search is disabled, the search layout is closed.
        if (hideMenu || data["disable_search"].asBoolean()) {
            rsvSearchLayout.closeSearch()
        }
    }

    // Every rebuild starts with the search row and IndicatorItem(1). Status 3 becomes UserListItem
    // and status 6 or 7 becomes ChatMemberItem, while any other status throws
    // IllegalArgumentException and ends the bind, unlike the meeting list, which logs and skips.
    private fun buildWaitingItems(params: Variant.Map) {
        Logger.log(7, "Log", params.toString(), null, "PrivateChatSelectMemberView.kt",
            "updateWaitingUserList", 579)

        waitingItems.clear()
        val list = params["user_list"].asList()

        waitingItems.add(SearchInputItem())
        waitingItems.add(IndicatorItem(1))
        list.forEach {
            val type = it.asMap()["status"].asInt()
            when (type) {
                3 -> waitingItems.add(UserListItem(it.asMap(), type))
                6, 7 -> waitingItems.add(ChatMemberItem(it.asMap()))
                else -> {
                    throw IllegalArgumentException("unknown item type $type")
                }
            }
        }
        getWaitingAdapterImpl().submitList(waitingItems)
    }

    // Subclasses override this; the value drives sendSelection, notifyScene and viewParams.
    protected open fun getActionType() = 2

    // View types are 0 for the search row, 1 for a title, 2 for a chat member, 3 for a user list
    // row and 4 for the indicator, and PrivateChatAdapter maps each one to a holder.
    private open class SelectItem {
        open fun viewType(): Int = 0
    }

    // Rows that can be checked and that carry data for a pick; updateSelection changes only rows
    // of this type.
    private open class ListItem : SelectItem() {
        open fun variant(): Variant? = null
        open fun isChecked(): Boolean = false
        open fun setChecked(checked: Boolean) {}
    }

    // The variant is the int title_type, which TitleViewHolder sends to the view model when the
    // action text is tapped.
    private class TitleItem(data: Variant.Map) : ListItem() {
        private val _titleType = data.getInt("title_type")
        val title: String = data.getString("title")
        val expandCollapseDesc: String = data.getString("title_expand_collapse_desc")

        override fun viewType(): Int {
            return 1
        }

        override fun variant() = Variant.ofInt(_titleType).variant
    }

    private class SearchInputItem : SelectItem() {
        override fun viewType(): Int = 0
    }

    // index is the tab selected when the indicator is bound: 0 in the meeting list and 1 in the
    // waiting list.
    private class IndicatorItem(val index: Int) : SelectItem() {
        override fun viewType(): Int = 4
    }

    // selectedIndex is declared in the body, so the generated equals, hashCode and copy of the
    // data class ignore it.
    data class TabItem(
        val showWaiting: Boolean,
        val tabsIndicatorText: List<String>
    ) { var selectedIndex: Int = 0 }

    // Starts with only raw data. bind sends that data to the item view, which returns details
    // through onItemInfo; until then the name is empty and variant() is null, so a tap only logs
    // "invalid selected item".
    private class ChatMemberItem(data: Variant.Map) : ListItem(),
        PrivateChatSelectMemberUserItemView.Callback {

        private val _data = data.copy()
        private var _updateData: Variant.Map? = null

        private var _name: String? = null
        private var _displayName: String? = null
        private var _checked: Boolean = false

        override fun viewType(): Int {
            return 2
        }

        override fun isChecked() = _checked

        override fun setChecked(checked: Boolean) {
            _checked = checked
        }

        override fun variant() = _updateData?.variant

        fun bind(v: PrivateChatSelectMemberUserItemView) {
            v.setCallback(this)
            v.sendToViewModel(_data.variant)
            bindInfo(v)
        }

        private fun bindInfo(v: PrivateChatSelectMemberUserItemView) {
            v.setMemberInfo(_name ?: "", _displayName)
            v.setItemChecked(_checked)
            v.setAvatar(_updateData)
        }

        /**
         * Keeps a copy of the returned data, and the "checked" value from the view model replaces
         * any check mark set locally.
         */
        override fun onItemInfo(v: PrivateChatSelectMemberUserItemView, data: Variant.Map) {
            _updateData = data.copy()
            _name = data.getString("nickname")
            _displayName = data.getString("remark")
            _checked = data.getBoolean("checked")
            bindInfo(v)
        }
    }

    // Gets its name and checked state straight from the data, and a pick sends a copy of the full
    // map.
    private class UserListItem(data: Variant.Map, private val type: Int) : ListItem() {
        private val _name = data.getString("title")
        private var _checked = data.getBoolean("checked")
        private val _data = data.copy()

        override fun viewType(): Int {
            return 3
        }

        override fun isChecked() = _checked

        override fun setChecked(checked: Boolean) {
            _checked = checked
        }

        override fun variant() = _data.variant

        fun bind(v: PrivateChatSelectMemberUserItemView) {
            // The callback is cleared so a recycled view last bound to a ChatMemberItem stops
            // reporting to that item.
            v.setCallback(null)
            v.setMemberInfo(_name, null)
            v.setItemChecked(_checked)
            v.setAvatarRoleIcon(type)
        }
    }

    // An inner class so its holders can reach sendSelection, the search layout and tabItem.
    private inner class PrivateChatAdapter : ListAdapter3<SelectItem>() {

        override fun getItemViewType(position: Int) = getItem(position).viewType()

        override fun createViewHolder(
            parent: ListAdapter3.ListInflater,
            viewType: Int
        ): ListViewHolder<SelectItem> {
            // View types 2 and 3 share UserItemViewHolder, which tells them apart in onBind.
            return when (viewType) {
                0 -> SearchInputViewHolder(parent.inflate(R.layout.view_in_search_input_private_chat))
                1 -> TitleViewHolder(parent.inflate(R.layout.item_member_group_title))
                4 -> IndicatorViewHolder(parent.inflate(R.layout.in_meeting_user_indicator_bar))
                else -> UserItemViewHolder(parent.inflate(R.layout.item_private_chat_member_select_item))
            }
        }

        /**
         * Checks only the row at index, unchecks all other rows, and notifies only rows whose
         * state changed. For example, with row 3 checked and index 5, row 3 is unchecked, row 5 is
         * checked and two changes are notified; index -1 unchecks everything.
         */
        fun updateSelection(index: Int) {
            for (i in 0 until itemCount) {
                val item = getItem(i)
                if (item is ListItem) {
                    val checked = index == i
                    if (checked != item.isChecked()) {
                        item.setChecked(checked)
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    private inner class UserItemViewHolder(itemView: View) : ListViewHolder<SelectItem>(itemView),
        View.OnClickListener {
        /**
         * A row without a variant only logs, yet onSelectionDone is still called and the panel
         * reacts as if a pick was made.
         */
        override fun onClick(v: View) {
            val item = item as? ListItem
            item?.let {
                it.variant()?.let { v ->
                    sendSelection(adapterPosition, v)
                } ?: run {
                    Logger.log(1, "Log", "invalid selected item", null, "PrivateChatSelectMemberView.kt",
                        "onClick", 318)
                }
                selectCallback?.onSelectionDone()
            }
        }

        private fun userItemView(): PrivateChatSelectMemberUserItemView =
            itemView as PrivateChatSelectMemberUserItemView

        /**
         * Binding is delegated by view type to the item, which fills the shared row view.
         */
        override fun onBind(position: Int, item: SelectItem) {
            itemView.setOnClickListener(this)
            when (item.viewType()) {
                2 -> (item as ChatMemberItem).bind(userItemView())
                3 -> (item as UserListItem).bind(userItemView())
            }
        }
    }

    private inner class SearchInputViewHolder(itemView: View) :
        ListViewHolder<SelectItem>(itemView),
        View.OnClickListener {
        /**
         * The search row is a placeholder field; tapping it opens the real search layout.
         */
        override fun onClick(v: View?) {
            rsvSearchLayout.activateSearch()
        }

        override fun onBind(position: Int, item: SelectItem) {
            // The cancel button inside the search row is always hidden.
            itemView.findViewById<TextView>(R.id.tvSearchInputCancelPrivateChat).visibility = View.GONE
            itemView.setOnClickListener(this)
            itemView.findViewById<ResetableEditText>(R.id.etFakeSearchInputUserSearchKeywordPrivateChat)
                .setOnClickListener(this)
        }
    }

    private inner class TitleViewHolder(itemView: View) : ListViewHolder<SelectItem>(itemView),
        View.OnClickListener {
        /**
         * Updated on every bind so a click on a recycled holder sends the title it currently
         * shows.
         */
        private var currentItem: TitleItem? = null
        override fun onClick(v: View) {
            currentItem?.variant()?.let {
                viewModel.handle(7, it)
            }
        }

        override fun onBind(position: Int, item: SelectItem) {
            item as TitleItem
            currentItem = item
            itemView.findViewById<TextView>(R.id.title).text = item.title
            itemView.findViewById<TextView>(R.id.action).text = item.expandCollapseDesc
            // The expand/collapse action is hidden when its description is empty.
            itemView.findViewById<TextView>(R.id.action).visible =
                item.expandCollapseDesc.isNotEmpty()
            itemView.findViewById<TextView>(R.id.action).setOnClickListener(this)
        }
    }

    private inner class IndicatorViewHolder(itemView: View) :
        ListViewHolder<SelectItem>(itemView) {
        private val indicator = itemView.findViewById<UserListTabIndicator>(R.id.indicator)

        /**
         * The tabs are set up only when the waiting room is shown and titles exist; otherwise the
         * indicator is left as it was.
         */
        override fun onBind(position: Int, item: SelectItem) {
            if (tabItem?.showWaiting == true) { // 等候室有开启的情况下才显示indicator
                val indicatorItem = item as IndicatorItem
                tabItem?.tabsIndicatorText?.let {
                    if (it.isNotEmpty()) {
                        indicator.initTabs(it, indicatorItem.index, tabListener)
                    }
                }
            }
        }
    }

    // Switches the two lists directly and records the tab, so later binds and picks use the chosen
    // list.
    private val tabListener = object : UserListTabIndicator.TabClickCallback {
        override fun onTabClick(index: Int) {
            rvListMemberSelect.visible = index == 0
            waitingRoomMembersRV.visible = index == 1
            tabItem?.selectedIndex = index
        }
    }

    // Keeps the last non-zero dy, because the last scroll events can report 0, and hands that
    // direction to snap once scrolling becomes idle.
    private class SnappyScrollListener(private val snappyScrollLogic: SnappyScrollLogic) :
        RecyclerView.OnScrollListener() {
        private var lastDy = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy != 0) lastDy = dy
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                snappyScrollLogic.snap(lastDy)
            }
        }
    }

    companion object
}
