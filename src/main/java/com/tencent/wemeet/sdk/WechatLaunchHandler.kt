/*
 * On a property change, tries to open WeChat from the activity on top of ActivityStack and reports
 * the outcome through handle 29. It sends code 2 when WeChat is not installed and 0 once the
 * launch intent is started. It sends 1 when the top is not a BaseActivity, which includes a null
 * top. The map values themselves are not read.
 */
package com.tencent.wemeet.sdk

import android.content.ComponentName
import android.content.Intent
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class WechatLaunchHandler(private val model: StatefulViewModel) : StatefulViewModel.MapPropChangedHandler {

    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
        val topActivity = ActivityStack.instance.top()

        // The install check comes first, so a missing WeChat is reported as 2 even when a
        // BaseActivity is on top.
        if (!WechatSdk.isWeChatInstalled()) {
            LogRouter.log(3, LogTag.defaults.name, "wechat is not installed", null, "AppInitializer.kt", "handlePropChanged", 519)
            model.handle(29, Variant.ofMap("code" to 2))
        } else if (topActivity is BaseActivity) {
            LogRouter.log(6, LogTag.defaults.name, "do open wechat", null, "AppInitializer.kt", "handlePropChanged", 523)

            // The intent is an explicit MAIN/LAUNCHER intent aimed at WeChat's launcher component.
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task instead of on this app's back
            // stack.
            val intent = Intent()
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            topActivity.startActivity(intent)
            // Code 0 is sent as soon as startActivity returns, so it does not confirm that WeChat
            // appeared. An exception from startActivity would skip this call.
            model.handle(29, Variant.ofMap("code" to 0))
        } else {
            LogRouter.log(6, LogTag.defaults.name, "topActivity is $topActivity", null, "AppInitializer.kt", "handlePropChanged", 534)
            model.handle(29, Variant.ofMap("code" to 1))
        }
    }
}
