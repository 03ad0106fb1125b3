package com.tencent.wemeet.df.loader.abi

import android.content.Context
import android.os.Build
import com.tencent.wemeet.sdk.AbiSupport

/**
 * The ABI whose native libraries a feature module installs and loads: the device's most
 * preferred ABI that the app ships (AbiSupport), or the app's first ABI when the device lists
 * none of them.
 */
internal object AbiHelper {

    fun getSupportedAbi(context: Context): String {
        val shipped = AbiSupport.supportedAbis
        return Build.SUPPORTED_ABIS.firstOrNull { it in shipped } ?: shipped[0]
    }
}
