/*
 * Factory that returns a ListStack wrapped around a new, empty ArrayList.
 */
package com.tencent.wemeet.sdk.bimap

fun <T> create(): Stack<T> {
    return ListStack<T>(ArrayList<T>())
}
