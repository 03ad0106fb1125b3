package com.tencent.wemeet.sdk.auth.toid

/**
 * Registered with ToidPlugin.addAuthCallback before autoAuth or login starts; the answer of the
 * core to that request is meant for it.
 */
interface ToidAutoAuthCallback
