/*
 * Source that passes each produced value of type T to a callback.
 */
package com.tencent.wemeet.sdk.auth3

interface Subscribable<out T> {
    fun subscribe(subscribe: (T) -> Unit)
}
