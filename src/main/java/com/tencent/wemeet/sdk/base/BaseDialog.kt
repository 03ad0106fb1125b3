/*
 * Adds one step to the MVVM dialog's view model setup. After the parent binds the view model, it
 * is also bound to the hosting activity when the dialog's context resolves to a BaseActivity; with
 * any other context only the parent binding happens.
 */
package com.tencent.wemeet.sdk.base

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.component.MVVMDialog

open class BaseDialog : MVVMDialog {
    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun initViewModel(view: View, viewModel: StatefulViewModel) {
        super.initViewModel(view, viewModel)

        val ctx = context.asActivity()
        if (ctx is BaseActivity) {
            BaseActivity.bindViewModel(ctx, viewModel)
        }
    }
}
