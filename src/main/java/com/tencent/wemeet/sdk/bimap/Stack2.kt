package com.tencent.wemeet.sdk.bimap

import java.util.EmptyStackException

/**
 * 栈接口，只提供入栈、出栈和查看栈顶的操作。
 */
interface Stack2<T> {
    fun push(item: T)
    fun pop(): T
    /**
     * Only peek declares EmptyStackException; pop's empty behaviour is left to implementations.
     */
    @Throws(EmptyStackException::class)
    fun peek(): T
}
