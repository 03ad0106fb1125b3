package com.tencent.wemeet.sdk.miniprogram.method

import com.tencent.wemeet.sdk.miniprogram.MiniProgramParams
import com.tencent.wemeet.sdk.miniprogram.NativeMethod

/**
 * Shows the toast "title" of the call, then answers success.
 */
class ShowToastMethod(params: MiniProgramParams) : NativeMethod(params) {
    override fun invoke() {
        params.activity.showToast(params.getString("title"), 0)
        params.success()
    }
}
