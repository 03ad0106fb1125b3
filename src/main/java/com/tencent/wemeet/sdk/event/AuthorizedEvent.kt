package com.tencent.wemeet.sdk.event

/**
 * Posted by the meeting home once the account is signed in (auth state 2): its user id within the
 * app and the app's id.
 */
class AuthorizedEvent(val appUid: String, val appId: String)
