/*
 * Wires a view model to its native handlers. Invoking the binder binds the stateful handler, the
 * alert and toast UIs, and one handler for each numbered prop, and each prop number is bound once
 * here. Handlers built with the view model can report back to that same model, but the icon-count
 * handler reports to AppInitializer.applicationVm instead. Two handlers are written inline: one
 * stores monitoring switches in app settings, and the other updates the launcher badge.
 */
package com.tencent.wemeet.sdk

import android.app.Application
import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.push.QcloudPushController
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/** 绑定Prop */
class AppViewModelBinder(private val application: Application) :
    (StatefulViewModel) -> Unit {
    override fun invoke(viewModel: StatefulViewModel) {
        viewModel.bindStateful(AppInitializer.PackageReadyHandler())
        viewModel.bindProp(19, AppInitializer.SchemeParseHandler())
        viewModel.bindProp(20, PopupUtilHandler())
        viewModel.bindProp(25, ToastHandler(viewModel))
        viewModel.bindAlertUI(InteractiveAlertHandler())
        viewModel.bindToastUI(NativeAlertHandler(viewModel))
        viewModel.bindProp(55, LoadingDialogHandler())
        viewModel.bindProp(56, ClipboardCopyHandler())
        viewModel.bindProp(21, AuthFinishHandler())
        viewModel.bindProp(26, RootEmulatorCheckHandler())
        viewModel.bindProp(47, RiskListPropHandler())
        viewModel.bindProp(28, PrimitivePermissionHandler())
        //开启QAPM采集控制
        viewModel.bindProp(
            29,
            object : StatefulViewModel.MapPropChangedHandler {
                // Copies three booleans from the map into the app_settings store, each under the
                // key QAPMController gives for it. Each edit is applied on its own, so the three
                // writes are separate and not one commit.
                override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                    application.appSettings().edit()
                        .putBoolean(
                            QAPMController.getLooperKey(),
                            newValue.getBoolean("model_looper")
                        )
                        .apply()
                    application.appSettings().edit()
                        .putBoolean(
                            QAPMController.getDropFrameKey(),
                            newValue.getBoolean("model_drop_frame")
                        )
                        .apply()
                    application.appSettings().edit()
                        .putBoolean(
                            QAPMController.getMemoryCeilingKey(),
                            newValue.getBoolean("model_memory_ceiling")
                        )
                        .apply()
                }
            })
        // Props 34 and 31 get handlers that hold this view model, so their results can come back
        // through it.
        viewModel.bindProp(34, WechatLaunchHandler(viewModel))
        viewModel.bindProp(31, WechatLoginHandler(viewModel))
        viewModel.bindProp(
            32,
            ActivityPropChangedHandler(viewModel)
        )
        //判断是否安装目标app
        viewModel.bindProp(
            33,
            TargetAppInstalledHandler(viewModel)
        )
        //Application 更新启动 icon 角标
        viewModel.bindProp(
            36,
            object : StatefulViewModel.MapPropChangedHandler {
                override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                    // A count of 1 or more sends code 30 to AppInitializer.applicationVm, not to
                    // the bound view model. A count of 0 or below resets the Huawei badge number
                    // for this application.
                    if (newValue.getInt("count") > 0) {
                        LogRouter.log(
                            6, LogTag.DEFAULT.name, "ApplicationVm_kLaunchIconRedDotCount", null,
                            "AppInitializer.kt", "handlePropChanged", 644
                        )
                        AppInitializer.applicationVm.handle(30)
                    } else {
                        QcloudPushController.resetHuaweiBadgeNum(application);
                    }
                }
            }
        )
        viewModel.bindProp(37, AppInitializer.WeworkAuthHandler())
        viewModel.bindProp(40, MainlandSwitchLocaleHandler())
        viewModel.bindProp(43, DisposeInMeetingViewHandler())
        viewModel.bindProp(46, ChangeHandler())
        viewModel.bindProp(57, PushConfigHandler())

        viewModel.bindProp(60, TinkerUpgradeHandler())
        viewModel.bindProp(61, TinkerRollbackHandler())
    }
}
