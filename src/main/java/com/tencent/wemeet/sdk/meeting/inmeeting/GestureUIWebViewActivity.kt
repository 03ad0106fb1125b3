/*
 * Shows a web page in an activity that the user can leave with a sideways swipe, and opens links
 * either there or in an outside app. The companion launchers pass the url and an optional title as
 * extras. handleIntent reads them, pins the header title and hands the url to CookieUtil, or
 * closes the screen when no url came. After creation, the window content is moved into a
 * WbSwipeLayout, which calls back through WbUiHandler: a finished swipe closes the screen with no
 * animation, and the scroll direction shows or hides the toolbar.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.CookieUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * 可以侧滑返回，右滑退出webview
 */

open class GestureUIWebViewActivity : UIWebViewActivity(), WbUiHandler {

    /**
     * Set only in wrapContentInSwipeBackLayout, which runs from onPostCreate; being lateinit,
     * reading it before then throws.
     */
    private lateinit var mSwipeBackLayout: WbSwipeLayout

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        // With a transparent window and no decor background, the window paints nothing of its own
        // behind the content that the swipe layout moves.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.background = null
    }

    override fun handleIntent() {
        super.handleIntent()
        val url = intent.getStringExtra("url")
        val webViewTitle = intent.getStringExtra("web_view_title")

        // A non-empty title fixes the header and stops it from following the page's own title. An
        // empty or missing title leaves the page title in charge. CookieUtil gets the url together
        // with the inherited cookie.
        if (url != null) {
            if (!webViewTitle.isNullOrEmpty()) {
                followWebTitle = false
                this.webViewTitle = webViewTitle
            }
            CookieUtil.setCookie(url, cookie)
        } else {
            LogRouter.log(
                3, LogTag.DEFAULT.name, "open webview with an invalid url: $url", null,
                "GestureUIWebViewActivity.kt", "handleIntent", 91
            )
            // With no url there is nothing to show, so the screen closes at once.
            finish()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate has set the content view, so the decor view's first child already
        // holds the page.
        wrapContentInSwipeBackLayout()
    }


    // 用侧滑返回布局包裹页面内容
    private fun wrapContentInSwipeBackLayout() {
        window.decorView.apply {
            // The decor view's first child is the whole page content. It is moved into the swipe
            // layout, which then takes its place in the decor view.
            val content = (this as ViewGroup).getChildAt(0)
            mSwipeBackLayout = WbSwipeLayout(this@GestureUIWebViewActivity)
            // Swipe and scroll events from the layout come back to this activity's WbUiHandler
            // methods.
            mSwipeBackLayout.wbUiHandler = this@GestureUIWebViewActivity
            this.removeView(content)
            mSwipeBackLayout.addView(content)
            this.addView(mSwipeBackLayout)
        }
    }

    override fun onSwipeCompleted() {
        // The isFinishing check stops a second finish. Passing zero animations means no exit
        // transition plays after the swipe.
        if (!isFinishing) {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onScrollDirectionChanged(down: Boolean) {
        if (down) animateToolbarIn() else animateToolbarOut()
    }

    // A swipe back needs a screen under this one to go back to.
    override fun isCaptureEnabled(): Boolean = !isFinishing && !isTaskRoot

    companion object {
        // The names the callers use for openUrl.
        fun start(activity: Activity, url: String) = openUrl(activity, url)
        fun open(activity: Activity, url: String, inApp: Boolean = true) = openUrl(activity, url, inApp)
        fun openPage(activity: Activity, url: String, inApp: Boolean = true, webViewTitle: String = "") =
            openUrl(activity, url, inApp, webViewTitle)

        fun openUrl(
            activity: Activity,
            url: String,
            inApp: Boolean = true,
            webViewTitle: String = "",
            newTask: Boolean = false
        ) {
            // Passing inApp as true shows the url in this activity. The title extra is always put,
            // even when empty, and handleIntent treats an empty title as no title. Passing false
            // sends ACTION_VIEW to whichever app handles the url.
            if (inApp) {
                Intent(activity, GestureUIWebViewActivity::class.java)
                    .apply { putExtra("url", url) }
                    .apply { putExtra("web_view_title", webViewTitle) }
                    .run { ContextCompat.startActivity(activity, this, null) }
            } else {
                try {
                    // newTask is read only on this path.
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .apply { if (newTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                        .run { ContextCompat.startActivity(activity, this, null) }
                } catch (e: ActivityNotFoundException) {
                    LogRouter.log(
                        3, LogTag.DEFAULT.name, "browser not found", null,
                        "GestureUIWebViewActivity.kt", "openUrl", 65
                    )
                    WmToast.makeText(
                        activity,
                        R.string.webview_browser_not_found,
                        0
                    ).show()
                } catch (e: SecurityException) {
                    LogRouter.log(
                        3, LogTag.DEFAULT.name, "no security", null,
                        "GestureUIWebViewActivity.kt", "openUrl", 71
                    )
                    WmToast.makeText(
                        activity,
                        R.string.webview_browser_not_found,
                        0
                    ).show()
                }
            }
        }
    }
}
