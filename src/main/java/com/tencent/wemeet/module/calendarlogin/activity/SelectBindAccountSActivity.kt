/*
 * Container screen that opens BindAccountDialog once it is initialised and finishes itself shortly
 * after the dialog's callback runs, without a transition animation.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * 选择绑定账号s
 */
class SelectBindAccountSActivity constructor(private val layoutResId: Int = R.layout.activity_calendar_select_bind_accounts_container) :
    BaseActivity() {

    override fun getLayoutId(): Int = layoutResId

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)

        // The callback does not finish at once but posts finish() to the main looper 300 ms later;
        // touching outside the dialog does not close it.
        BindAccountDialog(this) {
            Handler(Looper.getMainLooper()).postDelayed({ finish() }, 300)
        }.apply { enableTouchOutside = false }.show()
    }

    override fun finish() {
        super.finish()
        // Zero enter and exit animations make the activity close with no visible transition.
        overridePendingTransition(0, 0)
    }
}
