/*
 * Activity that only supplies its layout id, by default R.layout.activity_ver_code_checking, to
 * BaseActivity.
 */
package com.tencent.wemeet.sdk.account

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

class VerCodeCheckingActivity(
        private val layoutId: Int = R.layout.activity_ver_code_checking) : BaseActivity() {
    override fun getLayoutId(): Int {
        return layoutId
    }
}
