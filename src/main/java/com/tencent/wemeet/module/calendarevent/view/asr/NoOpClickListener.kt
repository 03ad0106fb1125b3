/*
 * A click listener that does nothing except report click entry and exit to QAPM instrumentation.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

import android.view.View
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation

/**
 * 空操作的点击监听器
 */
internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // The enter and exit calls are paired with no work between them.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        QAPMActionInstrumentation.onClickEventExit()
    }
}
