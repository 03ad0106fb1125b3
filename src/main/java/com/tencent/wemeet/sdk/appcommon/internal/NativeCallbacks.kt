package com.tencent.wemeet.sdk.appcommon.internal

/**
 * Holds callbacks under ids handed to native code; the ids count up from 1 and are never reused.
 */
class NativeCallbacks<T : NativeCallback> {
    private val callbacks = HashMap<Int, T>()
    private var lastId = 0

    @Synchronized
    fun bind(callback: T): Int {
        lastId++
        callbacks[lastId] = callback
        return lastId
    }

    /**
     * Throws NoSuchElementException for an id that was never bound.
     */
    @Synchronized
    fun get(id: Int): T = callbacks[id] ?: throw NoSuchElementException("no native callback bound to id $id")
}
