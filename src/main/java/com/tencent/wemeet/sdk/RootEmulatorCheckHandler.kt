/*
 * Calls AppInitializer.onInitComplete when root_emulator_check_switch in the changed map is true
 * and AppInitializer.isAuthFlag is false; otherwise it only logs the map.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

// 检查 Root 设备或者模拟器
class RootEmulatorCheckHandler : StatefulViewModel.MapPropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
        LogRouter.log(6, LogTag.DEFAULT.name, "root check root_emulator_check_switch: $newValue", null, "AppInitializer.kt", "handlePropChanged", 457)
        newValue.run {
            // isAuthFlag is tested first, so the switch key is not read at all once that flag is
            // set.
            if (!AppInitializer.isAuthFlag && this["root_emulator_check_switch"].asBoolean()) {
                AppInitializer.onInitComplete()
            }
        }
    }
}
