package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(
    name = "calendar_login"
)
/**
 * Reuses AccountSelectionView behaviour and binds a StatefulViewModel chosen by getViewModelType.
 */
class IdentitySwitchingView : AccountSelectionView, View.OnClickListener, MVVMView<StatefulViewModel> {

    override val viewModelType: Int get() = 15

    /**
     * Only the (Context, AttributeSet) constructor exists, so this view is built from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    /**
     * Takes the activity's launch extras, which may be null. AccountSelectionView has already read
     * the same extras from the activity's intent while inflating, so they are only logged here.
     */
    fun bindExtras(extras: Bundle?) {
        LogRouter.log(7, LogTag.DEFAULT.name, "bindExtras: $extras", null,
            "IdentitySwitchingView.kt", "bindExtras", 0)
    }
}
