/*
 * A web-view activity that puts a "more" button on its nav bar and shows an action sheet built
 * from the menu list the base activity supplies. onMenuListChanged turns each raw map into an
 * ActionItem and stores them as the only group. Pressing the button pushes that group to a lazily
 * built MoreMenuHelper, shows the sheet and then notifies the view model. handleIntent loads the
 * url from the intent, and handlePropUpdate finishes the activity on callback actions 252 and 253.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.webview.moremenu.activity

import android.os.Bundle
import android.view.View
import com.tencent.wemeet.ktextensions.OnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.webview.moremenu.helper.MoreMenuHelper
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.webview.WebViewNavBar

open class MoreMenuWebViewActivity : GestureUIWebViewActivity() {
    companion object

    /**
     * The helper is lazy, so viewModel is read on first use rather than when the activity is
     * constructed.
     */
    private val menuHelper by lazy {
        MoreMenuHelper(this, viewModel)
    }

    /**
     * This holds at most one group, because each menu change clears it first. It stays empty until
     * the first onMenuListChanged.
     */
    private val menuGroups = mutableListOf<List<ActionSheet2.ActionItem>>()

    private fun refreshAndShow() {
        // Groups are pushed on every show, so the sheet reflects the latest onMenuListChanged.
        pushMenuGroups()
        menuHelper.show()
    }

    private fun pushMenuGroups() {
        menuHelper.setMenuGroups(*menuGroups.toTypedArray())
    }

    override fun onMenuListChanged(list: List<Any>) {
        super.onMenuListChanged(list)

        val menuList = mutableListOf<ActionSheet2.ActionItem>()
        list.forEach {
            Logger.log(7, "Log", "$it", null, "MoreMenuWebViewActivity.kt", "bindMoreMenuList", 53)
            // Each entry must be a HashMap whose menu_id is a Long. Any other shape throws here or
            // on the next line.
            val menuLut = it as HashMap<*, *>
            val typeItem = ActionSheet2.ActionItem()
            val menuId = (menuLut["menu_id"] as Long).toInt()
            typeItem.id = menuId
            typeItem.enabled = true
            // Only ids 1, 2 and 4 get an icon. Other ids keep the item's default iconRes.
            when (menuId) {
                1 -> typeItem.iconRes = R.drawable.action_icon_open_new_url
                2 -> typeItem.iconRes = R.drawable.action_icon_copy_url
                4 -> typeItem.iconRes = R.drawable.action_icon_refresh_web_page
            }
            typeItem.title = "${menuLut["menu_title"]}"
            menuList.add(typeItem)
        }
        menuGroups.clear()
        menuGroups.add(menuList)
    }

    override fun handlePropUpdate(newValue: Map<String, Any>) {
        super.handlePropUpdate(newValue)
        // callback_action must be present as a Long.
        val action = (newValue["callback_action"] as Long).toInt()
        if (action == 252 || action == 253) {
            finish()
        }
    }

    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        setupNavBarMenu()
    }

    private fun setupNavBarMenu() {
        // If the container or the cached nav bar is missing, this returns quietly and no more
        // button is set up.
        val webViewHost = webContainer ?: return
        val navBar = webViewHost.findCachedView(R.id.webHeaderView) as WebViewNavBar? ?: return
        val titleSize = DensityUtil.getDimension(R.dimen.textSize16dp)
        navBar.setRefreshBtnVisible(false)
        navBar.setTitleTextSize(titleSize)
        navBar.setRightBtnVisible(true)
        navBar.setRightBtnImage(R.drawable.more_normal, R.string.abt_common_more)
        navBar.setRightBtnClickLister(OnThrottleClickListener(View.OnClickListener {
            // Clicks before the app is loaded are ignored. The sheet is shown first, then action
            // 15 is sent with operation_id 0.
            if (this@MoreMenuWebViewActivity.isAppLoaded()) {
                this@MoreMenuWebViewActivity.refreshAndShow()
                this@MoreMenuWebViewActivity.viewModel
                    .handle(15, mapOf("operation_id" to 0))
            }
        }, 300))
    }

    override fun handleIntent() {
        val title = getIntent().getStringExtra("title")
        url = getIntent().getStringExtra("url")
        // Without a url the activity finishes instead of loading.
        if (url == null) {
            Logger.log(3, "Log", "open webview with an invalid url: $url", null, "MoreMenuWebViewActivity.kt", "handleIntent", 91)
            finish()
            return
        }
        // A non-empty title fixes the header text and stops it following the page title.
        if (!title.isNullOrEmpty()) {
            followWebTitle = false
            webViewTitle = title
        }
        loadUrl(url as String)
    }

}
