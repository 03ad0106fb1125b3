/*
 * Activity that hands its lifecycle to a WXEntryActivityProxy. The proxy is built in onCreate, and
 * each later callback calls super first, then forwards to the proxy. onStart is the exception: it
 * only calls super. New intents that reach an existing instance go to the proxy's handleIntent.
 */
package com.tencent.calendar.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.impl.wechat.WXEntryActivityProxy

open class WXEntryActivity : Activity() {
    private lateinit var mWXEntryActivityProxy: WXEntryActivityProxy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The proxy must be assigned here, before any other callback reads the lateinit field, or
        // that read throws.
        mWXEntryActivityProxy = WXEntryActivityProxy(this)
        mWXEntryActivityProxy.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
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
        mWXEntryActivityProxy.handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        mWXEntryActivityProxy.onDestroy()
    }
}
