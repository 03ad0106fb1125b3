package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView

@WemeetModule(
    name = "calendar_login"
)
/**
 * Reuses AccountSelectionView behaviour and binds a StatefulViewModel chosen by getViewModelType.
 */
class IdentitySwitchingView : AccountSelectionView, View.OnClickListener, MVVMView<StatefulViewModel> {

    override fun getViewModelType(): Int = 15

    /**
     * Only the (Context, AttributeSet) constructor exists, so this view is built from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }
}
