/*
 * Sets up a clickable settings icon whose view model is picked through ViewModelMetadata(1). Once
 * inflated, the whole layout sends action 1 to that view model through a throttled click listener,
 * so repeated rapid taps are limited rather than each one being forwarded.
 */
package com.tencent.wemeet.module.settings.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

@WemeetModule(name = "settings")
class SettingsIconView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle), MVVMStatefulView {

    override val viewModelMetadata get() = ViewModelMetadata(1)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The listener is set after inflation, so it covers the finished layout.
        setOnThrottleClickListener {
            getViewModel().handle(1)
        }
    }
}
