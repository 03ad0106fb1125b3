/*
 * Immutable holder pairing an Int authType with the appUid and appId strings.
 */
package com.tencent.wemeet.sdk.auth2

class AuthInfo(val authType: Int,
               val appUid: String,
               val appId: String)
