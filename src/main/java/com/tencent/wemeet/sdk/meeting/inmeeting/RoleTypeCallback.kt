/*
 * Logs whatever the page returns for the OnRoleTypeChange bridge message, under the activity's log
 * tag.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.util.Log
import com.tencent.smtt.sdk.ValueCallback

internal object RoleTypeCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.d("DocsListWebViewActivity", "valueCallback:$value")
    }
}
