package com.tencent.wemeet.sdk.miniprogram

/**
 * One native method a page may call; invoke runs it and answers the page through params.
 */
abstract class NativeMethod(protected val params: MiniProgramParams) {
    abstract fun invoke()
}
