package com.tencent.wemeet.sdk.wmp.network

import android.content.Context

/**
 * Watches the device's connectivity: whether a network is up, of which type (a
 * ConnectivityManager.TYPE_* value, -1 for none), and tells a listener when that changes.
 */
interface NetworkMonitor {
    interface ChangeListener {
        fun onConnected(networkType: Int)
        fun onDisconnected(networkType: Int)
    }

    fun isConnected(): Boolean
    fun getNetworkType(): Int
    fun register(context: Context, listener: ChangeListener)
}
