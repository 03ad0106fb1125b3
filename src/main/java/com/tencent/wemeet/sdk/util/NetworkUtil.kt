/*
 * Finds a local IPv4 address by scanning network interfaces obtained through PrivacyHooks.
 */
package com.tencent.wemeet.sdk.util

import com.tencent.calendar.app.PrivacyHooks
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Enumeration

object NetworkUtil {

    /**
     * 获取本机第一个非回环的 IPv4 地址
     */
    fun getLocalIpAddress(): String {
        try {
            // Interfaces and their addresses are walked in enumeration order, and the first
            // non-loopback IPv4 address wins, so the result depends on that order.
            val en: Enumeration<*> = PrivacyHooks.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement() as NetworkInterface
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.hostAddress ?: ""
                    }
                }
            }
        } catch (ex: Exception) {
            // A thrown exception and finding no match both yield an empty string.
            ex.printStackTrace()
        }
        return ""
    }
}
