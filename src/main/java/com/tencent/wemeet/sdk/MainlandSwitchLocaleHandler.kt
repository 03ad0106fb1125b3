/*
 * Writes a boolean property into LocaleManager's mainland switch setting for the application. It
 * logs the new value together with the stored setting both before and after the write, so the two
 * log entries show whether the change took.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

// 语言切换开关
class MainlandSwitchLocaleHandler : StatefulViewModel.PrimitivePropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
        LocaleManager.resolveLocaleKey()
        // This entry records the stored setting as it was before the update.
        LogRouter.log(6, LogTag.DEFAULT.name, "enableMainlandSwitchLocaleLanguage:" + newValue + " >>" + newValue.asBoolean() + " >> "+ LocaleManager.isMainlandSwitchEnabled(AppGlobals.application), null, "AppInitializer.kt", "handlePropChanged", 662)

        // The old value is not consulted, so the value is written again on every change
        // notification, even when it is unchanged.
        LocaleManager.setMainlandSwitchEnabled(AppGlobals.application, newValue.asBoolean())
        LogRouter.log(
            6,
            LogTag.DEFAULT.name,
            "enableMainlandSwitchLocaleLanguage:" + newValue + " >>" + newValue.asBoolean() + " >> " + LocaleManager.isMainlandSwitchEnabled(
                AppGlobals.application
            ),
            null,
            "AppInitializer.kt",
            "handlePropChanged",
            664
        )
    }
}
