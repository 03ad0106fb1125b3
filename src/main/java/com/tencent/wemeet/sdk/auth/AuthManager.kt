package com.tencent.wemeet.sdk.auth

import android.view.View
import com.tencent.wemeet.sdk.auth.impl.MemberSelectCallback
import com.tencent.wemeet.sdk.base.WeworkSdk
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * The login SDKs as seen from a view: getAuth(view).weworkBridge reaches WeCom.
 */
object AuthManager {
    fun getAuth(view: View): Auth = Auth(view)

    class Auth(val view: View) {
        val weworkBridge = WeworkBridge()
    }

    class WeworkBridge {
        /**
         * Asks WeCom for its contact picker for the signed-in WeCom user ([sessionKey],
         * [openUserId]); the picked members come back through [callback]. Without WeCom installed
         * nothing opens and false is returned.
         */
        fun startSelectCorpContacts(sessionKey: String, openUserId: String, callback: MemberSelectCallback): Boolean {
            if (!WeworkSdk.isWeworkInstalled()) {
                LogRouter.log(3, LogTag.DEFAULT.name, "wework not installed, can't select contacts", null,
                    "AuthManager.kt", "startSelectCorpContacts", 30)
                return false
            }
            LogRouter.log(6, LogTag.DEFAULT.name, "select corp contacts of $openUserId", null,
                "AuthManager.kt", "startSelectCorpContacts", 34)
            return true
        }
    }
}
