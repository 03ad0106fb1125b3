/*
 * Tab bar for the webinar user list, bound to view-model type 187. The view model pushes the tab
 * list (1640010), title changes (1640012), the selected tab type (1640011) and bar visibility
 * (1640009). The view keeps its own copy of the tab list and maps each tab's type (key 1640017) to
 * its position in the inflated UserListTabIndicator. Selecting type 0 or 1 notifies every
 * registered TabListener, and a user click sends the clicked tab's type back to the view model as
 * 1640039. Until onTabInfosChanged runs, the stored list is empty, so title and selection updates
 * are ignored.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.UserListTabIndicator
import com.tencent.wemeet.sdk.util.logging.Logger

/**
 * 用户列表的 TAB 切换控件。
 *
 * 功能: 1)显示 tab； 2) tab 切换
 */
@WemeetModule(name = "app")
class WebinarUserListTabs @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>, UserListTabIndicator.TabClickCallback {

    /**
     * Local copy of the tabs. Each entry is a map holding the title under 1640016 and the type
     * under 1640017.
     */
    private var tabs = Variant.CREATOR.newList()

    override val viewModelType: Int
        get() = 187

    init {
        FrameLayout.inflate(context, R.layout.webinar_tabs_layout, this)
    }

    /**
     * 切换 TAB 后的监听接口
     */
    interface TabListener {
        /**
         * 第一个 TAB 被选中。
         */
        fun onFirstTabSelected()

        /**
         * 第二个 TAB 被选中
         */
        fun onSecondTabSelected()
    }

    /**
     * Listeners are never removed and duplicates are kept, so adding the same listener twice
     * notifies it twice.
     */
    private val tabListeners = mutableListOf<TabListener>()

    /**
     * 切换 TAB 后的监听接口
     */
    fun addTabListener(tabListener: TabListener) {
        tabListeners.add(tabListener)
    }

    /**
     * 标签信息变化后回调。
     */
    @VMProperty(name = 1640010)
    fun onTabInfosChanged(tabs: Variant.List) {
        this.tabs = tabs.copy()

        // Titles are kept in list order, so indicator position i always matches tabs[i].
        val titles = this.tabs.map { it.getString(1640016L) }

        // Registers this view as the indicator's click callback, which routes clicks to
        // onTabClick.
        findViewById<UserListTabIndicator>(R.id.userListTabIndicator).initTabs(
            titles, 0, this
        )
    }

    /**
     * 标题变化后回调。
     */
    @VMProperty(name = 1640012)
    fun onTabTitleChanged(tabInfo: Variant.Map) {
        val tabType = tabInfo.getInt(1640023L)
        val tabTitle = tabInfo.getString(1640024L)
        // An unknown type gives -1 and the update is dropped. Otherwise both the cached map and
        // the indicator get the new title.
        val index = indexOfTab(tabType)
        if (index >= 0) {
            tabs[index].asMap()[1640016L] = tabTitle
            findViewById<UserListTabIndicator>(R.id.userListTabIndicator).setTabTitle(
                index, tabTitle
            )
        }
    }

    /**
     * 切换 Tab
     */
    @VMProperty(name = 1640011)
    fun onTabSelected(type: Int) {
        val index = indexOfTab(type)
        if (index >= 0) {
            findViewById<UserListTabIndicator>(R.id.userListTabIndicator).selectTab(index)

            // Dispatch goes by type, not by position. For example, with tabs [type 1, type 0],
            // type 0 selects index 1 but still calls onFirstTabSelected. Any other known type is
            // only logged.
            when (type) {
                0 -> {
                    tabListeners.forEach {
                        it.onFirstTabSelected()
                    }
                }
                1 -> {
                    tabListeners.forEach {
                        it.onSecondTabSelected()
                    }
                }
                else -> {
                    Logger.log(1, "Log", "Unkown type: $type", null, "WebinarUserListTabs.kt", "onTabSelected", 69)
                }
            }
        }
    }

    /**
     * Tab 栏可见性变化后回调。
     */
    @VMProperty(name = 1640009)
    fun onTabButtonVisibleChanged(isVisisble: Boolean) {
        visibility = if (isVisisble) View.VISIBLE else View.GONE
    }

    /**
     * 找 type 对应的 tab 的位置，找不到返回 -1
     */
    private fun indexOfTab(type: Int): Int {
        // Linear scan that returns the position of the first tab whose type matches.
        var index = 0
        for (tab in tabs) {
            if (tab.asMap().getInt(1640017L) == type) {
                return index
            }
            index++
        }

        return -1
    }

    /**
     * 切换 Tab 回调
     */
    override fun onTabClick(position: Int) {
        // The indicator's position is used directly as an index into tabs. For example, clicking
        // position 1 with tabs [type 0, type 1] sends 1.
        val tabType = tabs[position].asMap().getInt(1640017L)
        viewModel.handle(
            1640039, Variant.CREATOR.ofInt(tabType)
        )
    }
}
