/*
 * Logs the boolean value of a primitive property each time it changes, tagged
 * kDisposeInMeetingView; the old value is not used.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

// 统一会控视图
class DisposeInMeetingViewHandler : StatefulViewModel.PrimitivePropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
        // asBoolean() runs while the message string is built, before LogRouter.log is called.
        LogRouter.log(6, LogTag.DEFAULT.name, "kDisposeInMeetingView " + newValue.asBoolean(), null, "AppInitializer.kt", "handlePropChanged", 670)
        newValue.asBoolean()
    }
}
