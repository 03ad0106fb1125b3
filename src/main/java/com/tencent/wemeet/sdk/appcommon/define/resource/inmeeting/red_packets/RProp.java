/*
 * Integer identifiers for the red packet gallery view model, with an empty marker annotation whose
 * source retention keeps it out of the compiled class.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.inmeeting.red_packets;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RProp {

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropRedPacketGalleryVMRedPacketGalleryVM {
    }

    // MARK: - RedPacketGalleryVM
    public final static int RedPacketGalleryVM_kRedPacketList = 100008;
    public final static int RedPacketGalleryVM_kRedPacketUIData = 100009;
    public final static int RedPacketGalleryVM_kRedPacketOpenTips = 100010;

}
