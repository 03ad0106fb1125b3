/*
 * A click handler that starts GestureUIWebViewActivity with the "url" of the tint map it was built
 * with; PhoneNumberBindingView attaches it to the second link span.
 */
package com.tencent.wemeet.sdk.account.view

import android.app.Activity
import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity

internal class PrivacyProtocolClickListener(private val activity: Activity, private val map: Variant.Map) : (View) -> Unit{
    override fun invoke(view: View) {
        GestureUIWebViewActivity.start(
            activity,
            map.getString("url")
        )
    }

}
