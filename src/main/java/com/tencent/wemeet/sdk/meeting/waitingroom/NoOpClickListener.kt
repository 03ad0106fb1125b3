/*
 * A shared click listener that ignores every click it receives.
 */
package com.tencent.wemeet.sdk.meeting.waitingroom

import android.view.View

/**
 * 空的点击监听，不做任何处理
 */
internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // do nothing
    }
}
