/*
 * Layout view that joins the MVVM framework through MVVMStatefulView, supplying fixed view-model
 * metadata and printing each Variant bound to its annotated property method.
 */
package com.tencent.wemeet.module.calendarevent.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "calendar_event")
class TestView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), MVVMStatefulView {
    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(6)

    @VMProperty(name = 1790014)
    fun printValue(v: Variant) {
        // Output is the Variant's toString through Kotlin println; nothing is stored or shown.
        println(v)
    }
}
