package com.tencent.wemeet.sdk.meeting.premeeting.profile.push

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.share3.WeChatMiniProgramSharing

@WemeetModule(name = "app")
class PushMsgDialogView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs),
    MVVMView<StatefulViewModel> {
    companion object {}

    /**
     * Stays false until this view launches a mini program, so type 19 responses seen before that
     * are ignored.
     */
    private var toMiniProgram = false

    @VMProperty(name = 530012)
    fun onGoToMiniProgram(data: Variant.Map) {
        // The flag is set before launching, so a response that arrives during the launch is
        // already accepted.
        toMiniProgram = true
        // A debug mini program opens its preview version (type 2), any other its release (0).
        WechatSdk.api.sendReq(WXLaunchMiniProgram.Req().apply {
            userName = WeChatMiniProgramSharing.USER_NAME
            path = data.getString("url")
            miniprogramType = if (data.getBoolean("is_debug")) 2 else 0
        })
    }

    // Held in a val, so onViewModelDetached removes the same instance that onViewModelAttached
    // added.
    private val respCallback: (BaseResp) -> Unit = {
        // isViewModelAttached guards the viewModel access, since the listener can fire when no
        // view model is attached.
        if (it.type == 19 && toMiniProgram && isViewModelAttached()) {
            viewModel.handle(2)
        }
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Response type 19 arrives when returning from the mini program
        WechatSdk.addRespCallback(respCallback)
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        WechatSdk.removeRespCallback(respCallback)
    }

    override val viewModelType get() = 96

    override fun onSaveInstanceState(): Parcelable? {
        // The base view's state and the flag go into the returned Bundle, so the flag survives
        // recreation while the mini program is open.
        return Bundle().apply {
            putParcelable("extra_super_state", super.onSaveInstanceState())
            putBoolean("extra_to_mini_program", toMiniProgram)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The base view gets back its own state from the Bundle, not the Bundle itself.
        super.onRestoreInstanceState(if (state is Bundle) state.getParcelable("extra_super_state") else state)
        // A null or non-Bundle state leaves the flag unchanged.
        if (state != null && state is Bundle) {
            toMiniProgram = state.getBoolean("extra_to_mini_program")
        }
    }
}
