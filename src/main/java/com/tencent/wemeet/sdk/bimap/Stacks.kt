package com.tencent.wemeet.sdk.bimap

@Suppress("unused")
fun <T> stack2(): Stack2<T> {
    // Each call wraps its own new ArrayList, so stacks start empty.
    return ListStack<T>(ArrayList<T>())
}
