package com.tencent.wemeet.sdk.webview

/**
 * How a web page shows itself, for UIWebViewActivity.getPageParams.
 */
class WebViewPage {
    /**
     * Built as WebViewPage.Params().withHeader().setBackEnabled(true)...build(). header: the nav
     * bar shows; backEnabled: its close (back) button shows; progressBar: the load progress shows;
     * openMode and viewType: how the page was opened and which kind of page it is, as the view
     * model numbers them; url: the page's address.
     */
    class Params {
        var header = false
            private set
        var backEnabled = false
            private set
        var progressBar = false
            private set
        var openMode = 0
            private set
        var viewType = 0
            private set
        var url = ""
            private set

        fun withHeader() = apply { header = true }

        fun setBackEnabled(enabled: Boolean) = apply { backEnabled = enabled }

        fun withProgressBar() = apply { progressBar = true }

        fun setOpenMode(mode: Int) = apply { openMode = mode }

        fun setViewType(type: Int) = apply { viewType = type }

        fun setUrl(url: String) = apply { this.url = url }

        fun build(): Params = this
    }
}
