/*
 * Any change to the watched property unregisters the application from QcloudPushController,
 * whatever the new or old value is.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.push.QcloudPushController

class PushConfigHandler : StatefulViewModel.PropChangedHandler {
    override fun handlePropChanged(newValue: Variant, oldValue: Variant) {
        QcloudPushController.unregister(AppGlobals.application)
    }
}
