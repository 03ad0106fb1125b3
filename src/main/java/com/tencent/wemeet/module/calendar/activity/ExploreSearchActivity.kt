/*
 * Hosts the explore search layout and closes without a window animation.
 */
package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

class ExploreSearchActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.calendar_explore_search_view
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations after finish replaces the default close transition with
        // none.
        overridePendingTransition(0, 0)
    }
}
