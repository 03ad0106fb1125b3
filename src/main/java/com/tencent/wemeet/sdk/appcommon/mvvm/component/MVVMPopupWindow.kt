/*
 * Popup base class whose window content is a single FrameLayout, rootView, installed in init.
 * setContentView is redirected to swap that frame's child. The context is wrapped with
 * ObservableLayoutInflater before the superclass receives it.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.ObservableLayoutInflater

/**
 * MVVM PopupWindow 基类
 */
abstract class MVVMPopupWindow @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ContextAvailablePopupWindow(
    ObservableLayoutInflater.wrapContext(context),
    attributeSet,
    defStyleAttr,
    defStyleRes
) {
    open val allowReAttachRootView : AllowReAttachRootView? = null

    open fun initViewModel(view: View, viewModel: StatefulViewModel) {

    }

    internal val rootView: FrameLayout  = FrameLayout(super.context)

    private val mvvmPopupWindowLifecycle =
        MVVMPopupWindowLifecycle(this, this::initViewModel)

    /**
     * 内容view都添加到rootView上, 替换之前的内容
     */
    override fun setContentView(contentView: View?) {
        // Clears the old child first; passing null leaves rootView empty.
        rootView.removeAllViews()
        contentView?.apply {
            this@MVVMPopupWindow.rootView.addView(contentView)
        }
    }

    init {
        // Calls super to install the frame itself, bypassing the override above.
        super.setContentView(rootView)
    }
}
