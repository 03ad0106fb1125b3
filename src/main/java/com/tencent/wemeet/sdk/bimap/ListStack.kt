/*
 * Implements a stack on a given mutable list, using its end as the top; pop on an empty list
 * throws EmptyStackException, while peek returns null.
 */
package com.tencent.wemeet.sdk.bimap

import java.util.EmptyStackException

internal class ListStack<T>(private val list: MutableList<T>) : Stack<T> {
    override fun push(item: T) {
        list.add(item)
    }

    fun isEmpty(): Boolean {
        return list.isEmpty()
    }

    override fun pop(): T {
        if (isEmpty()) throw EmptyStackException()
        return list.removeAt(list.lastIndex)
    }

    override fun peek(): T? {
        return list.lastOrNull()
    }
}
