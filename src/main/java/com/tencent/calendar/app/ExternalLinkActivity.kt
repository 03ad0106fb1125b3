/*
 * Serves as the entry point for external links. It adds any extra query string to the incoming
 * intent's data, then either sends the data to StartupActivity or dispatches the intent into the
 * running app, and finishes itself. All of this runs in handleIntent, which onPreInit calls before
 * super.
 */
package com.tencent.calendar.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.activity.IntentCheckingActivity
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class ExternalLinkActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_startup
) : IntentCheckingActivity() {

    override fun isExtrasResetEnabled(): Boolean = false

    override fun getLayoutId(): Int = layoutId

    override fun onPreInit(savedInstanceState: Bundle?) {
        handleIntent(intent)
        super.onPreInit(savedInstanceState)
    }

    /**
     * 检查进程和页面是否退出，是否需要进入splash页面。同时处理其他的传参逻辑。
     */
    private fun handleIntent(intent: Intent) {
        LogRouter.log(6, LogTag.defaults.name, "intent: $intent, initialized: ${AppInitializer.isInitialized}, permission granted: ${AppInitializer.isSplashShown}", null, "ExternalLinkActivity.kt", "handleIntent", 23)

        // 把附带的查询参数拼接到 data 上
        val scheme = intent.dataString
        val queries = intent.getStringExtra("extra.schemeQueries")
        if (!queries.isNullOrEmpty()) {
            intent.data = Uri.parse("$scheme?$queries")
        }

        if (!AppInitializer.isInitialized || !AppInitializer.isSplashShown) {
            startActivity(Intent(this, StartupActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(intent.data))
        } else {
            // Even after initialization, an empty activity stack leaves nothing to dispatch into,
            // so startup is launched again with the same data.
            if (ActivityStack.instance.isEmpty()) {
                startActivity(Intent(this, StartupActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(intent.data))
            } else {
                dispatchIntent(intent)
            }
        }

        // The activity is finished on every path, so it never stays on screen.
        finish()
    }

    companion object
}
