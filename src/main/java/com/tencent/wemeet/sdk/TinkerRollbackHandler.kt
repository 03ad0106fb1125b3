/*
 * Takes a rollback patch path from a primitive property and hands it to
 * HotPatch.receiveRollbackPatch with the application context and false as the third argument.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.app.rdm.HotPatch
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

// 接收 tinker 补丁回滚路径
class TinkerRollbackHandler : StatefulViewModel.PrimitivePropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
        // Every Throwable from reading the value or applying the patch is caught and printed, so a
        // failure never propagates back into the property-change dispatch.
        try {
            // A null string ends the handler early, without logging anything.
            val path = newValue.asString() ?: return
            LogRouter.log(6, LogTag.DEFAULT.name, "tinker path = $path", null, "AppInitializer.kt", "handlePropChanged", 707)
            HotPatch.receiveRollbackPatch(AppGlobals.application, path, false)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
