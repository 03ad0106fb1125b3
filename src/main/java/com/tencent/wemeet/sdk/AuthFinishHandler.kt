/*
 * Handles the map property that signals a finished login. It logs the map and stores the
 * disable_xgpush flag in AppInitializer.disablePush. It then reports unique_id as the user id to
 * QAPMController and registers push with auth_type and that id.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

// 登录成功
class AuthFinishHandler : StatefulViewModel.MapPropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {

        LogRouter.log(7, LogTag.DEFAULT.name, "auth finish: ${newValue}", null, "AppInitializer.kt", "handlePropChanged", 446)

        // The flag is stored before registerPush runs, so any read of AppInitializer.disablePush
        // during registration sees this login's value.
        AppInitializer.disablePush = newValue.getBoolean("disable_xgpush")
        LogRouter.log(6, LogTag.DEFAULT.name, "auth finish, disablePush = ${AppInitializer.disablePush}", null, "AppInitializer.kt", "handlePropChanged", 448)

        // qapm 上报用户信息
        val uniqueId = newValue["unique_id"].asString()
        QAPMController.setUserId(uniqueId)

        // 注册推送
        AppInitializer.registerPush(newValue.getInt("auth_type"), uniqueId)

    }
}
