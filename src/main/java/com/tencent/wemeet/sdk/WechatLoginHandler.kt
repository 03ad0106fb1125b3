/*
 * Starts a WeChat login through AuthController, bound to the top BaseActivity and the view model,
 * and reports the result through handle 26. It sends 0 with the auth code on success, 2 on cancel,
 * and 3 or 1 on error. With no BaseActivity on top, it reports 1 at once and starts no login.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.auth3.AuthController
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class WechatLoginHandler(private val model: StatefulViewModel) : StatefulViewModel.MapPropChangedHandler {

    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
        val topActivity = ActivityStack.instance.top()

        if (topActivity is BaseActivity) {
            // reset() runs before the callbacks are attached. subscribe is chained after
            // wechatLogin() rather than before it.
            AuthController.withViewModel(topActivity, model).reset()
                .onError {
                    LogRouter.log(3, LogTag.defaults.name, "login wechat failed: $it", null, "AppInitializer.kt", "invoke", 546)
                    // This uses the same mapping as the auth failure handler, where error 3 stays
                    // 3 and any other value becomes 1.
                    model.handle(26, Variant.ofMap("code" to (if (it != 3) 1 else 3)))
                }
                .onCancelled {
                    model.handle(26, Variant.ofMap("code" to 2))
                }
                .wechatLogin()
                .subscribe {
                    // Only the success path carries auth_code. Unlike the success report sent
                    // through handle 27, no wechat_app_id is added.
                    model.handle(
                        26, Variant.ofMap(
                            "code" to 0,
                            "auth_code" to it.authCode
                        )
                    )
                }

        } else {
            LogRouter.log(6, LogTag.defaults.name, "topActivity is $topActivity", null, "AppInitializer.kt", "handlePropChanged", 574)
            model.handle(26, Variant.ofMap("code" to 1))
        }
    }
}
