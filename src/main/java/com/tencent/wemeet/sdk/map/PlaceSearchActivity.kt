/*
 * Shows the place search page from activity_place_search with a transparent status bar and no
 * custom status bar.
 */
package com.tencent.wemeet.sdk.map

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * 搜索地点页面
 */
internal class PlaceSearchActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_place_search

    override fun hasCustomStatusBar(): Boolean = false

    override fun isStatusBarTransparent(): Boolean = true
}
