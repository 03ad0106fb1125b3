/*
 * Forwards this activity's lifecycle callbacks and each new intent to a WXEntryActivityProxy built
 * around the activity in onCreate, so all callback handling happens in the proxy.
 */
package com.tencent.voov.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.impl.wechat.WXEntryActivityProxy

/**
 * 本包下WXEntryActivity为微信回调入口
 */
class WXEntryActivity : Activity() {

    /**
     * Assigned only in onCreate, so any forwarding call reached before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mWXEntryActivityProxy: WXEntryActivityProxy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mWXEntryActivityProxy = WXEntryActivityProxy(this)
        mWXEntryActivityProxy.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mWXEntryActivityProxy.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWXEntryActivityProxy.onPause()
    }

    override fun onStop() {
        super.onStop()
        mWXEntryActivityProxy.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent that reaches the already running instance is passed to the proxy's
        // handleIntent rather than to a new onCreate.
        mWXEntryActivityProxy.handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        mWXEntryActivityProxy.onDestroy()
    }
}
