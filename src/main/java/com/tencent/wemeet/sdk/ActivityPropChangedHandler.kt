/*
 * Starts a WeChat login whenever the bound prop changes, using the activity on top of the stack.
 * When that activity is a BaseActivity, three handlers built on the same model take failure,
 * cancel and success. Any other activity is logged, and the model is told at once with code 1.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.auth3.AuthController
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class ActivityPropChangedHandler(private val model: StatefulViewModel) :
    StatefulViewModel.MapPropChangedHandler {
    /**
     * Neither map is read, so any change to the bound prop starts the whole flow again.
     */
    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
        val activity = ActivityStack.instance.top()
        if (activity is BaseActivity) {
            val onError = WechatAuthFailureHandler(model)
            val onCancelled = WechatAuthCancelHandler(model)
            val onResult = WechatAuthSuccessHandler(model)

            AuthController.withViewModel(activity, model)
                .reset()
                .onError(onError)
                .onCancelled(onCancelled)
                .wechatLogin()
                .subscribe { onResult(it.authCode) }
        } else {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "topActivity is $activity", null,
                "AppInitializer.kt", "handlePropChanged", 616
            )
            model.handle(27, Variant.ofMap("code" to 1))
        }
    }
}
