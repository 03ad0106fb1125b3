package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Intent
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Reads the meeting item that starters put into the in-meeting intent under "meetingItem"
 * (Variant.putExtra, Bundle.putVariant, the external-link navigation of WeMeet).
 */
object IntentVariantHelper {
    fun getMeetingItem(intent: Intent?): Variant.Map? {
        val item = intent?.extras?.get("meetingItem") as? Variant ?: return null
        return if (item.type() == Variant.TYPE_MAP) item.asMap() else null
    }
}
