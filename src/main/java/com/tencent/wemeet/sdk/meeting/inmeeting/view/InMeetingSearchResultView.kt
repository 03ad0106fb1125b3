/*
 * Shows member search results in one list that groups in-meeting and waiting-room members under
 * section header rows, plus a background and a no-result placeholder whose visibility follows the
 * search state. Results arrive through updateFromMap or updateLists, which copy items into
 * inMeetingMembers and waitingMembers, each tagged with a UI type. refreshList then builds the
 * rows for the current scene, adds header maps carrying titles and show-more flags, hands them to
 * the embedded InMeetingUserSearchResultListView and scrolls to the top. Scene, webinar mode,
 * header use and row limits are read at refresh time, so they must be set before an update for it
 * to use them.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.Dimens

@WemeetModule(name = "app")
class InMeetingSearchResultView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * 0：默认场景
     * 1：会中被过滤的成员列表
     * 2：等候室被过滤的成员列表
     */
    private var scene: Int = 0

    /**
     * 0, 1 and 2 each build a different list in refreshList; with any other value updateLists and
     * refreshList return 0 and leave the list view untouched.
     */
    fun setScene(scene: Int) {
        this.scene = scene
    }

    fun isDefaultScene(): Boolean {
        return scene == 0
    }

    /**
     * Every method has a default, so an observer overrides only the events it needs.
     */
    interface SearchResultListener {
        fun defaultDesc(): String {
            return ""
        }

        fun onItemClick(item: Variant.Map) {}
        fun onBackgroundClick() {}
        fun onMoreToggle(open: Boolean) {}
        fun onItemLongClick(item: Variant.Map) {}
        fun onItemAction(item: Variant.Map) {}
    }

    /**
     * Afterwards, row and background clicks are dropped, because each forward goes through
     * observer?.
     */
    fun clearObserver() {
        observer = null
    }

    private var observer: SearchResultListener? = null

    fun setObserver(observer: SearchResultListener) {
        this.observer = observer
    }

    private var memberMenuDialogView: InMeetingMemberMenuDialogView? = null

    /**
     * Row limits for the two sections in scene 0, read from max_count in updateFromMap; both stay
     * 0 until a result map sets them.
     */
    private var maxCount = 0
    private var waitingMaxCount = 0
    /**
     * Only scene 0 reads this. When it is false, in-meeting rows get no header and no row limit,
     * while the waiting section still gets its header.
     */
    private var needSectionHeader = false

    fun setNeedSectionHeader(need: Boolean) {
        needSectionHeader = need
    }

    // 会中成员列表结果相关
    private var inMeetingMembers: MutableList<Variant.Map> = mutableListOf()
    /**
     * Set only from section_desc in updateFromMap, and kept when a later map lacks the in-meeting
     * section.
     */
    var inMeetingSectionDesc: String = ""
        private set

    /**
     * Becomes the header's show_more_title when the in-meeting section is cut in scene 0, or in
     * webinar mode, and always in scene 1.
     */
    private var inMeetingShowMoreDesc: String = ""

    // 等候室成员列表结果相关
    private var waitingMembers: MutableList<Variant.Map> = mutableListOf()
    var inWaitingSectionDesc: String = ""
        private set

    private var waitingShowMoreDesc: String = ""

    /**
     * Inflated with attachToRoot true so the children belong to this layout and findChildView can
     * reach them by id at once.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_in_meeting_search_result, this, true)

        // The background click is wired here and again in InSearchState, so it works before any
        // state is set; SearchedEmptyState removes it.
        findChildView<View>(R.id.userSearchResultBg)!!.setOnClickListener {
            observer?.onBackgroundClick()
        }
        findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!
                .setCallBack(object : InMeetingUserSearchResultListView.CallBack {
                    override fun onItemClick(item: Variant.Map) {
                        observer?.onItemClick(item)
                    }

                    override fun onItemLongClick(item: Variant.Map) {
                        observer?.onItemLongClick(item)
                    }

                    // Rows are rebuilt before the observer hears of the toggle, and that rebuild
                    // also scrolls the list back to the top.
                    override fun onMoreToggle(open: Boolean) {
                        refreshList()
                        observer?.onMoreToggle(open)
                    }

                    override fun onItemAction(item: Variant.Map) {
                        observer?.onItemAction(item)
                    }
                })
    }
    /**
     * Handed to the list view as its private chat listener in scenes 0 and 1 only.
     */
    private var inMeetingResultClickListener:((Variant.Map)->Unit)? = null

    fun setInMeetingResultClickListener(action: (Variant.Map) -> Unit) {
        inMeetingResultClickListener = action
    }

    /**
     * Instance flag read by refreshList; separate from the companion's webinarFlag.
     */
    private var isWebinar: Boolean = false

    fun setIsWebinar(webinar: Boolean) {
        isWebinar = webinar
    }

    /**
     * Edits the placeholder's existing layout params in place, after passing the value through
     * Dimens.toPx.
     */
    fun setNoneViewTopMargin(topMargin: Int) {
        val params = findChildView<TextView>(R.id.userSearchResultNone)!!.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = Dimens.toPx(topMargin)
    }

    /**
     * Empties both member lists and the list view, but keeps section titles, show-more texts and
     * row limits until the next result map overwrites them.
     */
    private fun clearLists() {
        inMeetingMembers.clear()
        waitingMembers.clear()
        findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!
                .refreshList(ArrayList())
        findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!
                .scrollToItem(0)
    }
    /**
     * 外界设置当前在搜索章节中的状态
     * */
    fun setSearchState(state: Int) {
        // Values other than the five state constants change nothing.
        when (state) {
            /**
             * 默认状态，不显示占位与背景
             */
            SearchNullState -> {
                findChildView<TextView>(R.id.userSearchResultNone)!!.visibility = View.GONE
                findChildView<View>(R.id.userSearchResultBg)!!.visibility = View.GONE
            }
            /**
             * 不显示占位，显示背景，点击背景可退出搜索状态
             */
            InSearchState -> {
                findChildView<TextView>(R.id.userSearchResultNone)!!.visibility = View.GONE
                findChildView<View>(R.id.userSearchResultBg)!!.visibility = View.VISIBLE
                // Registered again because SearchedEmptyState may have removed the listener
                // earlier.
                findChildView<View>(R.id.userSearchResultBg)!!.setOnClickListener {
                    observer?.onBackgroundClick()
                }
            }
            /**
             * 显示，展示占位无结果
             */
            SearchedEmptyState -> {
                findChildView<TextView>(R.id.userSearchResultNone)!!.visibility = View.VISIBLE
                findChildView<View>(R.id.userSearchResultBg)!!.visibility = View.GONE
                findChildView<View>(R.id.userSearchResultBg)!!.setOnClickListener(null)
            }
            /**
             * 不显示占位与背景
             */
            WaitToSearchState -> {
                findChildView<TextView>(R.id.userSearchResultNone)!!.visibility = View.GONE
                findChildView<View>(R.id.userSearchResultBg)!!.visibility = View.GONE
            }
            DismissState->{
                findChildView<TextView>(R.id.userSearchResultNone)!!.visibility = View.GONE
                findChildView<View>(R.id.userSearchResultBg)!!.visibility = View.GONE
                // Only this state drops the stored results and empties the list view.
                clearLists()
            }
        }
    }

    /**
     * Replaces the member list for the current scene and returns refreshList's count. Scene 0
     * ignores both arguments and clears both lists, so it shows an empty list and returns 0. A
     * null list leaves that scene's list empty.
     */
    fun updateLists(inMeetings: Variant.List?, waitings: Variant.List?): Int {
        return when(scene) {
            0 -> {
                waitingMembers.clear()
                inMeetingMembers.clear()
                refreshList()
            }
            1-> {
                Log.i("MeetingSearchResultView",inMeetings.toString())
                inMeetingMembers.clear()
                inMeetings?.apply {
                    for (i in 0 until sizeDeprecated()) {
                        // Unlike the waiting branch, in-meeting items may be integer indexes,
                        // which toMapItem wraps into maps.
                        val value = toMapItem(get(i))
                        value[USER_SEARCH_LIST_UI_TYPE] = TYPE_IN_MEETING_MEMBERS_MEMBER
                        inMeetingMembers.add(value)
                    }
                }
                refreshList()
            }
            2 -> {
                Log.i("MeetingSearchResultView",waitings.toString())
                waitingMembers.clear()
                waitings?.apply {
                    for (i in 0 until sizeDeprecated()) {
                        val value = get(i).asMap().copy()
                        value[USER_SEARCH_LIST_UI_TYPE] = TYPE_WAITING_MEMBERS_MEMBER
                        waitingMembers.add(value)
                    }
                }
                refreshList()
            }
            else -> {0}
        }

    }

    /**
     * 根据搜索结果整理会中与等候室的成员列表
     * */
    fun updateFromMap(newValue: Variant.Map): Int {

        // A missing section map clears only that section's members; its title, show-more text and
        // max count keep the values from the last map that had them.
        newValue.getMap(MEETING_SEARCH_INFO)?.apply {
            inMeetingSectionDesc = get("section_desc").asString()
            inMeetingShowMoreDesc = get("show_more_desc").asString()
            maxCount = get("max_count").asInt()
            inMeetingMembers.clear()
            var listItem = get("search_list").asList()
            for (i in 0 until listItem.sizeDeprecated()) {
                val value = toMapItem(listItem[i])
                value[USER_SEARCH_LIST_UI_TYPE] = TYPE_IN_MEETING_MEMBERS_MEMBER
                inMeetingMembers.add(value)
            }
        } ?: run {
            inMeetingMembers.clear()
        }

        newValue.getMap(WAITING_MEMBER_SEARCH_INFO)?.apply {
            inWaitingSectionDesc = get("section_desc").asString()
            waitingShowMoreDesc = get("show_more_desc").asString()
            waitingMaxCount = get("max_count").asInt()
            waitingMembers.clear()
            var listItem = get("search_list").asList()
            for (i in 0 until listItem.sizeDeprecated()) {
                val value = listItem[i].asMap().copy()
                value[USER_SEARCH_LIST_UI_TYPE] = TYPE_WAITING_MEMBERS_MEMBER
                waitingMembers.add(value.copy())
            }
        } ?: run {
            waitingMembers.clear()
        }

        return refreshList()
    }

    /**
     * Variants of type 4 or 6, the integer cases, become a map holding only index; any other
     * variant is read as a map.
     */
    private fun toMapItem(variant: Variant): Variant.Map {
        // 整数类型的条目转换为只包含 index 的 Map
        val map = when (variant.type()) {
            4, 6 -> Variant.ofMap("index" to variant.asInteger())
            else -> variant.asMap().copy()
        }
        return map
    }


    /**
     * 按当前场景组装搜索结果列表并刷新
     * */
    private fun refreshList(): Int {
        // Returns the number of rows shown. Scene 0 counts header rows too, while scenes 1 and 2
        // subtract their single header. Example for scene 0 with headers on, maxCount 3,
        // waitingMaxCount 5, 5 in-meeting and 2 waiting members: header with had_more true, 3
        // members, waiting header, 2 members, so 7 is returned.
        when(scene) {
            0->{
                val lists = ArrayList<Variant.Map>()
                /**
                 * 先插入会中成员
                 * */
                if (inMeetingMembers.isNotEmpty()) {
                    /**
                     * 把首列添加进去
                     * */
                    if (needSectionHeader) {
                        Variant.newMap().apply {
                            this[USER_SECTION_TITLE_VALUE] = inMeetingSectionDesc
                            this[USER_SEARCH_LIST_UI_TYPE] = TYPE_IN_MEETING_MEMBERS_TAG
                        }.apply {
                            lists.add(this)
                            // The in-meeting section is cut to maxCount only when waiting rows
                            // also exist. On its own it lists every row and offers show-more only
                            // in webinar mode.
                            if (inMeetingMembers.size > maxCount) {
                                if (waitingMembers.size > 0) {
                                    /**
                                     * 有等候室的人如果大于限定的数目就插入查看更多的入口
                                     * */
                                    this[SHOW_MORE_VALUE] = inMeetingShowMoreDesc
                                    this[IF_LOAD_HAD_MORE_VALUE] = true
                                    lists.addAll(inMeetingMembers.subList(0, maxCount))
                                } else {
                                    /**
                                     * 没有等候室的人如果大于限定的数目还需要看下是不是演讲模式
                                     * */
                                    this[SHOW_MORE_VALUE] = if (isWebinar) inMeetingShowMoreDesc else ""
                                    this[IF_LOAD_HAD_MORE_VALUE] = isWebinar
                                    lists.addAll(inMeetingMembers)
                                }
                            } else {
                                /**
                                 * 会中人数不超过限定数目就不需要显示查看更多入口
                                 * */
                                this[SHOW_MORE_VALUE] = ""
                                this[IF_LOAD_HAD_MORE_VALUE] = false
                                lists.addAll(inMeetingMembers)
                            }
                        }
                    } else {
                        // With no header there is no row limit, so every in-meeting row is listed.
                        lists.addAll(inMeetingMembers)
                    }
                }
                /**
                 * 把等候中的信息加入进去
                 * */
                if (waitingMembers.isNotEmpty()) {
                    // The waiting section gets a header even when needSectionHeader is false, and
                    // follows the same rule: it is cut to waitingMaxCount only when in-meeting
                    // rows exist.
                    Variant.newMap().apply {
                        this[USER_SECTION_TITLE_VALUE] = inWaitingSectionDesc
                        this[USER_SEARCH_LIST_UI_TYPE] = TYPE_WAITING_MEMBERS_TAG
                    }.apply {
                        lists.add(this)
                        if (waitingMembers.size > waitingMaxCount) {
                            if (inMeetingMembers.size > 0) {
                                this[SHOW_MORE_VALUE] = waitingShowMoreDesc
                                this[IF_LOAD_HAD_MORE_VALUE] = true
                                lists.addAll(waitingMembers.subList(0, waitingMaxCount))
                            } else {
                                this[SHOW_MORE_VALUE] = if (isWebinar) waitingShowMoreDesc else ""
                                this[IF_LOAD_HAD_MORE_VALUE] = isWebinar
                                lists.addAll(waitingMembers)
                            }
                        } else {
                            this[SHOW_MORE_VALUE] = ""
                            this[IF_LOAD_HAD_MORE_VALUE] = false
                            lists.addAll(waitingMembers)
                        }
                    }
                }
                // Passed on every refresh, so a menu view or listener set since the last refresh
                // reaches the list view.
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.setMemberMenuDialogView(memberMenuDialogView)
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.setPrivateChatListener(inMeetingResultClickListener)
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.refreshList(lists)
                /**
                 * 滚动到顶部
                 * */
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.scrollToItem(0)
                return lists.size
            }
            1->{
                val lists = ArrayList<Variant.Map>()
                // Scene 1 always adds one header with had_more false, then every stored in-meeting
                // row with no limit, even when there are none.
                Variant.newMap().apply {
                    this[USER_SECTION_TITLE_VALUE] = inMeetingSectionDesc
                    this[SHOW_MORE_VALUE] = inMeetingShowMoreDesc
                    this[IF_LOAD_HAD_MORE_VALUE] = false
                    this[USER_SEARCH_LIST_UI_TYPE] = TYPE_IN_MEETING_MEMBERS_TAG
                }.apply {
                    lists.add(this)
                }
                lists.addAll(inMeetingMembers)
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.setMemberMenuDialogView(memberMenuDialogView)
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.setPrivateChatListener(inMeetingResultClickListener)
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.refreshList(lists)
                /**
                 * 滚动到顶部
                 * */
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.scrollToItem(0)
                // The header is not counted: 4 members give 5 rows and a return value of 4, and an
                // empty result returns 0.
                return lists.size - 1
            }
            2->{
                // Works like scene 1 for waiting rows, but the menu view and the private chat
                // listener are not passed to the list view here.
                val lists = ArrayList<Variant.Map>()
                Variant.newMap().apply {
                    this[USER_SECTION_TITLE_VALUE] = inWaitingSectionDesc
                    this[SHOW_MORE_VALUE] = waitingShowMoreDesc
                    this[IF_LOAD_HAD_MORE_VALUE] = false
                    this[USER_SEARCH_LIST_UI_TYPE] = TYPE_WAITING_MEMBERS_TAG
                }.apply {
                    lists.add(this)
                }
                lists.addAll(waitingMembers)
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.refreshList(lists)
                /**
                 * 滚动到顶部
                 * */
                findChildView<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first)!!.scrollToItem(0)
                return lists.size -1
            }
            else ->{return 0}
        }

    }

    /**
     * Reaches the list view only on the next refresh in scene 0 or 1.
     */
    fun setMemberMenuDialogView(memberMenuDialogView: InMeetingMemberMenuDialogView?) {
        this.memberMenuDialogView = memberMenuDialogView
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The cast to T is unchecked, so a wrong T surfaces as a ClassCastException where the caller
     * uses the result. A null lookup is stored but searched again on the next call.
     */
    fun <T : View?> findChildView(layoutId: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![layoutId]
        if (view == null) {
            view = findViewById(layoutId)
            viewCache!![layoutId] = view
        }
        return view as T
    }

    companion object {

        /**
         * 搜索结果数据中的字段
         */
        const val MEETING_SEARCH_INFO: String = "in_meeting_search_info"
        const val WAITING_MEMBER_SEARCH_INFO: String = "waiting_member_search_info"
        const val SHOW_MORE_VALUE: String = "show_more_title"

        /**
         * 组装搜索结果列表时用到的字段
         * */
        const val USER_SECTION_TITLE_VALUE: String = "section_title"
        /**
         * Keys on header rows built by refreshList; scenes 1 and 2 always set section_had_more to
         * false, whatever the show-more text is.
         */
        const val IF_LOAD_HAD_MORE_VALUE: String = "section_had_more"
        const val USER_SEARCH_LIST_UI_TYPE: String = "in_meeting_search_ui_type"

        /**
         * A flag shared across the whole process in the companion; refreshList reads the instance
         * property isWebinar instead.
         */
        fun isWebinar(): Boolean {
            return webinarFlag
        }

        fun setWebinar(value: Boolean) {
            webinarFlag = value
        }

        var webinarFlag = false

        /**
         * Whether touch exploration (a screen reader) is on: rows then offer their actions through
         * the accessibility menu instead of inline buttons.
         */
        fun isAccessibility(): Boolean {
            // Reports false when no application context is available.
            val context = AppGlobals.getApplicationOrNull() ?: return false
            val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            // Both the accessibility service and touch exploration must be on.
            return manager?.isEnabled == true && manager.isTouchExplorationEnabled
        }
        /**
         * Codes for setSearchState: 0 and 3 show neither placeholder nor background, 1 shows only
         * the background, 2 shows only the placeholder, and 4 shows neither and clears the
         * results.
         */
        protected const val SearchNullState = 0
        protected const val SearchedEmptyState = 2
        protected const val WaitToSearchState = 3
        protected const val InSearchState = 1
        protected const val DismissState = 4

        /**
         * 会中成员列表，等候室成员信息视图用的标签
         * */
        const val TYPE_IN_MEETING_MEMBERS_TAG: Int = 0
        /**
         * Values stored under USER_SEARCH_LIST_UI_TYPE in each row: even values mark section
         * headers and odd values mark member rows.
         */
        const val TYPE_WAITING_MEMBERS_TAG: Int = 2
        const val TYPE_IN_MEETING_MEMBERS_MEMBER: Int = 1
        const val TYPE_WAITING_MEMBERS_MEMBER: Int = 3
    }
}
