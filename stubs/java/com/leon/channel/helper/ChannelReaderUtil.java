/*
 * Stand-in for the channel reader of VasDolly's helper library (com.leon.channel.helper,
 * ChannelReaderUtil.getChannel(Context)), which no registry serves here. The channel is written into
 * a signed APK; this build has none to read, so the answer is null (no channel).
 */
package com.leon.channel.helper;

import android.content.Context;

import androidx.annotation.Nullable;

public class ChannelReaderUtil {

    @Nullable
    public static String getChannel(Context context) {
        return null;
    }
}
