/*
 * Gives the app a NetworkMonitor backed by Android's ConnectivityManager. The two queries read the
 * active network each time they are called. register attaches a default-network callback that
 * passes each gain or loss to the listener, with the type read at that moment.
 */
package com.tencent.wemeet.sdk.wmp.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.tencent.wemeet.sdk.app.AppGlobals

/**
 * Creates the connectivity monitor, on top of ConnectivityManager's default network callback.
 */
class NetworkMonitorFactory {
    fun create(): NetworkMonitor = ConnectivityNetworkMonitor()

    private class ConnectivityNetworkMonitor : NetworkMonitor {
        // Looked up again on every access. When the service is missing it is null, which yields
        // false and -1.
        private val connectivity: ConnectivityManager?
            get() = AppGlobals.application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        @Suppress("DEPRECATION")
        override fun isConnected(): Boolean = connectivity?.activeNetworkInfo?.isConnected == true

        @Suppress("DEPRECATION")
        override fun getNetworkType(): Int = connectivity?.activeNetworkInfo?.takeIf { it.isConnected }?.type ?: -1

        override fun register(context: Context, listener: NetworkMonitor.ChangeListener) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
            manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = listener.onConnected(getNetworkType())
                // The type is read after the loss, so it is -1 when no connected network is left,
                // or else the type of the one now active.
                override fun onLost(network: Network) = listener.onDisconnected(getNetworkType())
            })
        }
    }
}
