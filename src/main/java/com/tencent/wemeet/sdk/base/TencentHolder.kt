/*
 * Creates one shared Tencent SDK instance from the application context when the companion object
 * is first used.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.tauth.Tencent
import com.tencent.wemeet.sdk.util.ApplicationContextHolder

class TencentHolder {
    companion object {
        @JvmStatic
        val tencent: Tencent = Tencent.createInstance(
            "YOUR_QQ_APP_ID",
            ApplicationContextHolder.context,
            "com.tencent.calendar.app.fileprovider"
        )
    }
}
