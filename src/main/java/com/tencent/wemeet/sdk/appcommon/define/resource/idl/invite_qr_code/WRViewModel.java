/*
 * Declares identifiers for the invite QR code view model: long keys for the fields inside its two
 * property maps and its one action map, and int ids for those maps. The UI data map's nine String
 * keys take 990013 to 990021, although they are declared out of order.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.invite_qr_code;

public class WRViewModel {


    public static final long Prop_InviteQrCode_UiDataFields_kStringQrcodeExpiredText = 990014L;
    public static final long Prop_InviteQrCode_QrCodeUrlFields_kStringQrcodeUrl = 990025L;
    public static final long Prop_InviteQrCode_UiDataFields_kStringQrcodeInviteText = 990013L;
    public static final long Prop_InviteQrCode_UiDataFields_kStringQrcodeFailedText = 990015L;
    public static final long Prop_InviteQrCode_UiDataFields_kStringReloadText = 990017L;
    public static final long Prop_InviteQrCode_UiDataFields_kStringInviteDescText = 990016L;
    public static final long Prop_InviteQrCode_UiDataFields_kStringQrcodeInviteTitleText = 990018L;
    public static final long Prop_InviteQrCode_UiDataFields_kStringQrcodeInviteTipsText = 990019L;
    public static final long Prop_InviteQrCode_UiDataFields_kStringQrcodeLoadFailedPrefix = 990020L;
    public static final long Prop_InviteQrCode_UiDataFields_kStringQrcodeLoadFailedHyperlinkTitle = 990021L;
    /**
     * This is the only field key of the query action at 990032; the QR code URL map at 990010 has
     * its own single key, 990025.
     */
    public static final long Action_InviteQrCode_QueryQrCodeUrlFields_kStringMeetingCode = 990035L;

    public static final int Prop_InviteQrCode_kMapUiData = 990009;
    public static final int Prop_InviteQrCode_kMapQrCodeUrl = 990010;
    public static final int Action_InviteQrCode_kMapQueryQrCodeUrl = 990032;


}
