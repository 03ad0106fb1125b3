/*
 * Casts an MVVM view's activity to BaseActivity, throwing ClassCastException for any other type.
 */
package com.tencent.wemeet.sdk.base.activity

import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.base.BaseActivity

fun MVVMView<*>.asBaseActivity(): BaseActivity {
    return activity as BaseActivity
}
