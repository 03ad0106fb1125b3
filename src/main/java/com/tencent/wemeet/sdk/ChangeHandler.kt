/*
 * Any change of the watched primitive property triggers AppInitializer.triggerTimezoneInit(), and
 * neither the new nor the old value is read.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant

class ChangeHandler : StatefulViewModel.PrimitivePropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
        AppInitializer.triggerTimezoneInit()
    }
}
