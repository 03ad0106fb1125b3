/*
 * Reacts to a primitive view-model property change by logging the new value and copying it, read
 * as a boolean, into the shared AppInitializer.isAppAlive flag.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class PrimitivePermissionHandler : StatefulViewModel.PrimitivePropChangedHandler {

    override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
        LogRouter.log(7, LogTag.defaults.name, "QcloudPushController ApplicationVm_kRemotePushPermission " + newValue, null, "AppInitializer.kt", "handlePropChanged", 495)
        // oldValue is ignored, so only the latest value is kept.
        AppInitializer.isAppAlive = newValue.asBoolean()
    }
}
