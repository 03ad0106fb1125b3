/*
 * Shows a vote web page and closes it in response to view model updates. The page address comes
 * from the vote_url extra. The header bar is reduced to a back button and a title. Back navigation
 * walks the page history until the vote has ended, and finish reports the vote result to the
 * caller.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.webview.WebViewNavBar

class VoteWebViewActivity : GestureUIWebViewActivity() {

    private var voteEnded = false
    private var voteInfo: HashMap<String, Any>? = null

    override fun handleIntent() {
        // A missing extra loads an empty address.
        val voteUrl = intent.getStringExtra("vote_url") ?: ""
        loadUrl(voteUrl)
    }

    override fun onViewModelReady(viewModel: RemoteViewModel) {
        super.onViewModelReady(viewModel)
    }

    override fun ensureHeaderBar() {
        Log.i(TAG, "VoteWebViewActivity:initialHeaderView")
        webContainer?.let {
            val navBar = it.findCachedView(R.id.webHeaderView) as WebViewNavBar?
            if (navBar != null) {
                // The close button acts as back, so it follows the same rules as goBack.
                navBar.setCloseBtnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        goBack()
                    }
                })
                navBar.setRefreshBtnVisible(false)
                navBar.setRightBtnVisible(false)
                navBar.setCloseBtnImage(R.drawable.webview_back_normal, R.string.abt_common_back)
                updateHeaderBar()
            }
        }

    }

    override fun finish() {
        var intent = Intent()
        // A non-null voteInfo returns RESULT_OK with that map under mVoteInfo; otherwise the
        // result is RESULT_CANCELED with an empty intent.
        voteInfo?.let {
            intent.putExtra("mVoteInfo", it)
            setResult(Activity.RESULT_OK, intent)
        } ?: run {
            setResult(Activity.RESULT_CANCELED, intent)
        }
        super.finish()
    }

    override fun onReceivedTitle(title: String) {
        super.onReceivedTitle(title)
        webContainer?.let {
            val navBar = it.findCachedView(R.id.webHeaderView) as WebViewNavBar?
            navBar?.setTitleText(title)
        }

    }

    override fun goBack(): Boolean {
        // Once voteEnded is set, the activity closes instead of stepping back through the page
        // history. True is returned only when the web view actually navigated back.
        if (voteEnded) {
            finish()
        } else if (canGoBack()) {
            return super.goBack()
        } else {
            finish()
        }
        return false
    }

    override fun onDestroy() {
        Log.i(TAG, "VoteWebViewActivity:onDestroy")
        super.onDestroy()
    }

    override fun handlePropUpdate(newValue: Map<String, Any>) {
        super.handlePropUpdate(newValue)
        // callback_action, and param for action 131, are read as Long values.
        val callbackAction = (newValue["callback_action"] as Long).toInt()
        Log.i(TAG, "callback_action:$callbackAction")
        // 131 更新投票状态，252、253 关闭页面
        when (callbackAction) {
            131 -> {
                val param = newValue["param"] as Long
                // Any param other than 1 sets voteEnded back to false.
                voteEnded = param == 0x1L
            }
            252, 253 -> {
                finish()
            }
            else -> {
            }
        }
    }

    companion object {
        const val TAG = "VoteWebViewActivity"
    }

}
