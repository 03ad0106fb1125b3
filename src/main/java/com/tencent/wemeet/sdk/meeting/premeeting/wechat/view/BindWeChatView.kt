package com.tencent.wemeet.sdk.meeting.premeeting.wechat.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.auth3.AuthController

/**
 * The guide that asks the user to bind WeChat to the account, shown when the home screen's or the
 * meeting's view model says the account needs it. Its bind button runs the WeChat authorization
 * through the view model of the screen it sits in, and tells [OnBindWeChatListener] how it ended.
 */
class BindWeChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnBindWeChatListener {
        fun onWeChatBindResult(isSuccess: Boolean)
    }

    private var listener: OnBindWeChatListener? = null

    init {
        inflate(context, R.layout.view_bind_wechat, this)
        visibility = View.GONE
        findViewById<View>(R.id.btnBindWeChat).setOnClickListener { bindWeChat() }
        findViewById<View>(R.id.ivBindWeChatClose).setOnClickListener { visibility = View.GONE }
    }

    fun setOnBindWeChat(listener: OnBindWeChatListener) {
        this.listener = listener
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun showBindGuide() = show()

    private fun bindWeChat() {
        val host = hostView() ?: return
        AuthController.withView(host)
            .onCancelled { listener?.onWeChatBindResult(false) }
            .onError { listener?.onWeChatBindResult(false) }
            .wechatLogin()
            .subscribe {
                visibility = View.GONE
                listener?.onWeChatBindResult(true)
            }
    }

    /** The screen view (with its view model) this guide sits in. */
    private fun hostView(): MVVMView<*>? {
        var p: ViewParent? = parent
        while (p != null && p !is MVVMView<*>) {
            p = p.parent
        }
        return p as? MVVMView<*>
    }
}
