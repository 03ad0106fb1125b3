/*
 * Declares the crash report and hot patch setup calls that RdmSdk exposes and forwards.
 */
package com.tencent.wemeet.sdk.crash

import android.app.Application
import com.tencent.wemeet.sdk.base.BaseActivity

interface RdmSdkApi {
    fun init(channelName: String, application: Application)

    fun initHotPatch(app: Application, hotPatchRestartActivityAllowlist: Set<Class<out BaseActivity>>)

    fun installHotPatch()
}
