/*
 * Keeps one module callback in a companion field that all instances share, so each setListener
 * call replaces the previous one.
 */
package com.tencent.wemeet.sdk.module.listener

import android.app.ResourcesManager

/**
 * 保存模块回调的持有者
 */
class ListenerHolder : ResourcesManager() {

    companion object {
        private var listener: Listener? = null

        fun setListener(listener: Listener) {
            Companion.listener = listener
        }
    }
}
