package com.tencent.wemeet.app.rdm

import com.tencent.wemeet.sdk.tinker.load.HotPatchReportRegistry

/**
 * Sends the hot-patch events of HotPatchReportRegistry (Tinker's load and patch-check callbacks)
 * to statistics through HotPatch.report, which holds them back until the app common library is
 * loaded and adds the Tinker ids.
 */
object HotPatchReportJava : HotPatchReportRegistry.Listener {
    override fun onReport(event: String, data: Map<String, String>) {
        HotPatch.report(event, data)
    }
}
