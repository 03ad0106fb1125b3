package com.tencent.wemeet.sdk.auth.toid

/**
 * Registered with ToidPlugin.addStatusCallback for the whole life of a ToidAuthWrapper; the core's
 * reports on the TOID login state are meant for it.
 */
interface ToidStatusCallback
