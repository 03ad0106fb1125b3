package com.tencent.wemeet.sdk.module.listener

/**
 * 模块回调
 */
interface Listener
