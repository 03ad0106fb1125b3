/*
 * Stand-in for the channel reader of VasDolly's helper library (com.leon.channel.helper, obfuscated
 * name a_2.a(Context), i.e. ChannelReaderUtil.getChannel), which no registry serves here. The channel
 * is written into a signed APK; this build has none to read, so the answer is null (no channel).
 */
package com.leon.channel.helper;

import android.content.Context;

import androidx.annotation.Nullable;

public class a_2 {

    @Nullable
    public static String a(Context context) {
        return null;
    }
}
