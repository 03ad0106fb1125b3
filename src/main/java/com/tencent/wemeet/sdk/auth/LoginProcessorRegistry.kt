/*
 * Maps login-method keys to one shared processor each, built once when the companion initializes,
 * so every caller of getProcessor gets the same object and the callbacks added to it stay until
 * removed.
 */
package com.tencent.wemeet.sdk.auth

import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.auth.impl.SsoLoginProcessor
import com.tencent.wemeet.sdk.auth.impl.ToidLoginProcessor
import com.tencent.wemeet.sdk.auth.impl.WeWorkLoginProcessor
import com.tencent.wemeet.sdk.auth.impl.wechat.WXLoginProcessor
import com.tencent.wemeet.sdk.util.ApplicationContextHolder

class LoginProcessorRegistry {
    companion object {
        /**
         * Declared before processors so it is already set when WeWorkLoginProcessor is constructed
         * inside the map initializer.
         */
        private val appContext = ApplicationContextHolder.context
        private val processors: HashMap<String, LoginProcessor<out AuthParam>> = hashMapOf(
            "TOID_AUTO" to ToidLoginProcessor(),
            "SSO" to SsoLoginProcessor(),
            "WX" to WXLoginProcessor(),
            "WW" to WeWorkLoginProcessor(appContext)
        )

        @Suppress("UNCHECKED_CAST")
        fun getProcessor(method: String): LoginProcessor<AuthParam> {
            // An unknown key throws IllegalArgumentException; keys are case-sensitive, so "wx"
            // fails while "WX" succeeds.
            require(method in processors) { "unknown login method $method" }
            return processors[method] as LoginProcessor<AuthParam>
        }
    }
}
