/*
 * Acts as the bottom-sheet panel for webinar members, inflating its layout and wiring its children
 * once in init: the search bar gets the search result view as its engine, and the tab bar notifies
 * both the list container and the control container on each tab switch. View-model attach and
 * detach and panel closing are passed on to the search bar, which also answers whether a search is
 * active. Bound properties update the title, the visibility of the settings icon and the lock
 * status line, while a tap on the tips banner opens InMeetingActivity and a tap on the settings
 * icon sends an action to the view model.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetContent
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SearchContract
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.search.WebinarSearchInputView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.search.WebinarSearchResultView
import com.tencent.wemeet.sdk.view.visible

@WemeetModule(name = "app")
internal class WebinarMembersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : ConstraintLayout(context, attrs, style), MVVMView<StatefulViewModel>,
    BottomSheetContent {

    override val viewModelType: Int = 184

    init {
        inflate(context, R.layout.fragment_webinar_user_list_meeting_members, this)
        // The result view must implement SearchContract.SearchEngine, or the cast throws.
        findViewById<WebinarSearchInputView>(R.id.webinarSearchBar)
            .setEngine(findViewById<WebinarSearchResultView>(R.id.webinarSearchResult) as SearchContract.SearchEngine)
        // Both containers are registered on the same tabs, so one tab switch swaps the visible
        // list and retargets the host controls together.
        findViewById<WebinarUserListTabs>(R.id.webinarTabs)
            .addTabListener(findViewById<WebinarListContainer>(R.id.webinarListContainer))
        findViewById<WebinarUserListTabs>(R.id.webinarTabs)
            .addTabListener(findViewById<WebinarControlContainer>(R.id.webinarControlContainer))
        findViewById<WebinarMembersListHandupTipsView>(R.id.webinarListHandupTips)
            .setOnClickListener {
                val intent = Intent(context, InMeetingActivity::class.java).apply {
                    putExtra("child_view_page", "handup")
                    // 此界面多个页面  需要携带此标记知道跳到哪一页
                }
                ContextCompat.startActivity(context, intent, null)
            }
        findViewById<ImageView>(R.id.userlistmeetingsetting).setOnClickListener {
            viewModel.handle(1600026)
        }
    }

    /**
     * Returning null tells the bottom sheet that this panel has no back button.
     */
    override fun getPanelBackButton(): View? {
        return null
    }

    override fun getPanelCloseButton(): View? {
        return findViewById<ImageView>(R.id.userlist_close)
    }

    /**
     * The base attach runs first and the search bar is notified afterwards; detach follows the
     * same order.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        findViewById<WebinarSearchInputView>(R.id.webinarSearchBar).onAttached()
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        findViewById<WebinarSearchInputView>(R.id.webinarSearchBar).onDetached()
    }

    override fun onPanelClosed() {
        super.onPanelClosed()
        findViewById<WebinarSearchInputView>(R.id.webinarSearchBar).onPanelClosed()
    }

    override fun hasActiveSearch(): Boolean {
        return findViewById<WebinarSearchInputView>(R.id.webinarSearchBar).hasActiveSearch()
    }

    @VMProperty(name = 1600009)
    fun onTitleChanged(titleStr: String) {
        findViewById<TextView>(R.id.titledes).text = titleStr
    }

    @VMProperty(name = 1600012)
    fun onSettingChanged(isVisible: Boolean) {
        findViewById<ImageView>(R.id.userlistmeetingsetting).visible = isVisible
    }

    @VMProperty(name = 1600010)
    fun onLockStatusChanged(info: Variant.Map) {
        // The boolean flag decides only visibility; the text is set even when the line is hidden.
        findViewById<TextView>(R.id.lockstatedes).visibility =
            if (info.getBoolean(1600014L)) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.lockstatedes).text = info.getString(1600015L)
    }
}
