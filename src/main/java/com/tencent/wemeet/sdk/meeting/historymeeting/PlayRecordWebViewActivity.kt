/*
 * Shows a recording page in a web view. handleIntent reads the title, url, copy_text and toast_msg
 * extras, finishing when url is absent and otherwise loading it, and keeps the last two in fields
 * for later. ensureHeaderBar adds back and more icons to the nav bar. showMoreMenu opens an action
 * sheet only when copy_text is non-empty, and its one button copies the url and toasts toast_msg.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.webview.WebViewContainer
import com.tencent.wemeet.sdk.webview.WebViewNavBar

class PlayRecordWebViewActivity : GestureUIWebViewActivity() {

    /**
     * Button label for the action sheet; when it is null or empty, showMoreMenu shows nothing.
     */
    private var text: String? = null
    /**
     * Toast text shown after a copy; when it is null or empty, no toast is shown.
     */
    private var msg: String? = null

    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        initNavBar()
    }

    override fun handleIntent() {
        val title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        text = intent.getStringExtra("copy_text")
        msg = intent.getStringExtra("toast_msg")
        // Only a missing extra finishes the activity; an empty url is still loaded.
        if (url == null) {
            Logger.log(3, "Log", "open webview with an invalid url: $url", null,
                "PlayRecordWebViewActivity.kt", "handleIntent", 41)
            finish()
        } else {
            if (!title.isNullOrEmpty()) {
                leftEnabled = true
                webViewTitle = title
            }
            // url is an inherited mutable property, so the null check cannot smart-cast it and the
            // cast has to be explicit.
            loadUrl(url as String)
        }
    }

    override fun showMoreMenu() {
        showActionSheet()
    }

    private fun showActionSheet() {
        val copyText = text ?: return
        if (copyText.isEmpty()) {
            return
        }
        val actionSheet = ActionSheetController.obtainSheet(this)
        // obtainSheet may return null, and then no sheet appears.
        if (actionSheet != null) {
            // The button shows copyText, but a click copies the url field and uses msg as the
            // toast.
            actionSheet.addButton(copyText, 0, 3, 0, object : ActionSheet2.OnButtonClickListener {
                override fun onClick(view: View, which: Int, item: ActionSheet2.ActionSheetItem) {
                    copyToClipboard(url, msg)
                }
            })
            actionSheet.setOnButtonClickListener(object : ActionSheet2.OnButtonClickListener {
                override fun onClick(view: View, which: Int, item: ActionSheet2.ActionSheetItem) {
                    actionSheet.dismissAnimated()
                }
            })
            actionSheet.addCancelButton(R.string.cancel)
            actionSheet.showAnimated()
        }
    }

    private fun initNavBar() {
        val host: WebViewContainer? = webContainer
        if (host != null) {
            // If the header view is missing, the bar is left unstyled.
            val header = host.findCachedView(R.id.webHeaderView) as WebViewNavBar?
            header?.let { header ->
                header.setTitleTextSize(DensityUtil.getDimension(R.dimen.textSize16dp))
                header.setCloseBtnImage(R.drawable.back_normal, R.string.abt_common_back)
                header.setRightBtnImage(R.drawable.more_normal, R.string.abt_common_more)
                header.setRightBtnVisible(true)
            }
        }
    }

    private fun copyToClipboard(url: String?, msg: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        // If the clipboard service is null nothing is copied, but the toast is still shown.
        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
        val data = ClipData.newPlainText("", url)
        cmb?.setPrimaryClip(data)
        if (!msg.isNullOrEmpty()) {
            showToast(msg, 0)
        }
    }

    companion object
}
