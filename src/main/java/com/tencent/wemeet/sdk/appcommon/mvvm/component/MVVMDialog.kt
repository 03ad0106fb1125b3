/*
 * Dialog base class that wraps its context with ObservableLayoutInflater before passing it to
 * AppCompatDialog. MVVMDialogLifecycle needs that wrapped context, or it fails in its init.
 * onStart and onStop mark every view tracked by the view-model lifecycle as visible or hidden.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.ObservableLayoutInflater

/**
 * MVVM Dialog 基类
 */
open class MVVMDialog : AppCompatDialog {
    /**
     * Initialized after the super constructor runs, so the dialog's context is already the wrapped
     * one.
     */
    private val mvvmDialogLifecycle =
        MVVMDialogLifecycle(this, this::initViewModel)

    open fun initViewModel(view: View, viewModel: StatefulViewModel) {

    }

    constructor(context: Context) : super(ObservableLayoutInflater.wrapContext(context))
    constructor(context: Context, theme: Int) : super(
        ObservableLayoutInflater.wrapContext(context),
        theme
    )

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        ObservableLayoutInflater.wrapContext(context),
        cancelable,
        cancelListener
    )

    override fun onStart() {
        super.onStart()
        mvvmDialogLifecycle.mvvmLifecycle.viewModelLifecycle.apply {
            forEachViewAndViewModel { view, _ ->
                this.setVisible(view, true)
            }
        }
    }

    override fun onStop() {
        // Runs after super.onStop, so views are marked hidden once the dialog has stopped.
        super.onStop()
        mvvmDialogLifecycle.mvvmLifecycle.viewModelLifecycle.apply {
            forEachViewAndViewModel { view, _ ->
                this.setVisible(view, false)
            }
        }
    }
}
