/*
 * Hosts a web view inside the inflated webview_container layout: assigning webView places it in
 * webParentContainer so that it fills the frame, and removeWebView tears this down.
 */
package com.tencent.wemeet.sdk.webview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class WebViewContainer(context: Context, attributeSet: AttributeSet? = null) :
    RelativeLayout(context, attributeSet) {

    /**
     * Inflates into this layout itself, so webParentContainer and the other ids are found through
     * findViewById.
     */
    init {
        View.inflate(context, R.layout.webview_container, this)
    }

    /**
     * Setting a view adds it to fill webParentContainer. A previously set view is not removed.
     */
    var webView: ContainerWebView? = null
        set(view) {
            field = view
            if (view == null) return
            findViewById<FrameLayout>(R.id.webParentContainer).let {
                it.addView(view)
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                view.layoutParams = layoutParams
            }
        }

    /**
     * A view of the inflated layout (webview_container) by id.
     */
    fun findCachedView(id: Int): View = findViewById(id)

    /**
     * Empties the frame, removes every child of this layout, including the inflated layout itself,
     * and then drops the reference, which the setter's null return leaves unadded.
     */
    fun removeWebView() {
        findViewById<FrameLayout>(R.id.webParentContainer).let {
            it.removeAllViews()
        }
        removeAllViews()
        webView = null
    }
}
