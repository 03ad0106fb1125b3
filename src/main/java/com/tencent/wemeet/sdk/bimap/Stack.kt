package com.tencent.wemeet.sdk.bimap

import java.util.EmptyStackException

/**
 * 栈接口，只提供入栈、出栈和查看栈顶的操作。
 */
interface Stack<T> {
    fun push(item: T)
    /**
     * Only pop declares EmptyStackException; peek gives null on an empty stack.
     */
    @Throws(EmptyStackException::class)
    fun pop(): T
    fun peek(): T?
}
