package com.tencent.wemeet.sdk.appcommon.internal

/**
 * A Kotlin callback that native code reaches by an id instead of by reference.
 */
interface NativeCallback
