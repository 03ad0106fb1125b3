package com.tencent.wemeet.sdk.meeting.qrcode

import android.content.Intent
import androidx.annotation.LayoutRes
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

class MeetingQRCodeActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_meeting_qrcode
) : BaseActivity() {

    override fun getLayoutId() = layoutId

    /**
     * Only QQ share results are forwarded. qqShareListener must be assigned before such a result
     * arrives, or reading the lateinit throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 10103 is the request code of a QQ share
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
        }
    }

    private lateinit var qqShareListener: IUiListener

    /** The QQ share that the next QQ result is forwarded to. */
    fun setUiListener(listener: IUiListener) {
        qqShareListener = listener
    }
}
