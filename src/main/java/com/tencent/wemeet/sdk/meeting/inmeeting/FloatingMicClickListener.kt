/*
 * Shared stateless click listener that passes the click to the view itself, which must be a
 * FloatingMicFrame.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.FloatingMicFrame

/**
 * 浮窗麦克风
 */
internal object FloatingMicClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        (v as FloatingMicFrame).handleClick()
    }
}
