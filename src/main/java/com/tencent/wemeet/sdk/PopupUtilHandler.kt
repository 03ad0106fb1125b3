/*
 * Receives a scheme string and passes a PopupSchemeMatcher for it to ActivityStack.finishUntil,
 * which uses that predicate to decide which activities to finish.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class PopupUtilHandler : StatefulViewModel.PropChangedHandler {
    override fun handlePropChanged(newValue: Variant, oldValue: Variant) {
        LogRouter.log(6, LogTag.DEFAULT.name, "receive app vm pop util: $newValue", null, "AppInitializer.kt", "handlePropChanged", 359)
        val scheme = newValue.asString()
        ActivityStack.finishUntil(PopupSchemeMatcher(scheme))
    }
}
