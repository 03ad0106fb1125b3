package com.tencent.wemeet.sdk.appcommon.define.resource.idl.picture_in_picture_recv_vm;

/**
 * Each ID is an offset plus this class's base 1180000, e.g. 12 + 1180000 = 1180012. Top-level
 * property and action IDs are int, while per-field IDs are long. These are compile-time constants,
 * so callers hold copies of the values and must be rebuilt if one changes.
 */
public class WRViewModel {

  // Getter/Setter for [Prop_PictureInPictureRecvVm_ReceiverImageRedrawFields_kStringStreamId]
  public static final long Prop_PictureInPictureRecvVm_ReceiverImageRedrawFields_kStringStreamId = 12 + 1180000;
  // ViewModel for [ReceiverImageRedraw Proxy Object]
  public static final int Prop_PictureInPictureRecvVm_kMapReceiverImageRedraw = 9 + 1180000;

  // Getter/Setter for [Action_PictureInPictureRecvVm_SetUserInfoFields_kStringUserId]
  public static final long Action_PictureInPictureRecvVm_SetUserInfoFields_kStringUserId = 25 + 1180000;
  // Getter/Setter for [Action_PictureInPictureRecvVm_SetUserInfoFields_kStringStreamId]
  public static final long Action_PictureInPictureRecvVm_SetUserInfoFields_kStringStreamId = 26 + 1180000;
  // Action : Execute this to clear the receiver's user info.
  public static final int Action_PictureInPictureRecvVm_kClearUserInfo = 19 + 1180000;
  // ViewModel for [SetUserInfo Proxy Object]
  public static final int Action_PictureInPictureRecvVm_kMapSetUserInfo = 20 + 1180000;

  // Getter/Setter for [Action_PictureInPictureRecvVm_QueryPicInPicImageDataFields_kStringStreamId]
  public static final long Action_PictureInPictureRecvVm_QueryPicInPicImageDataFields_kStringStreamId = 30 + 1180000;
  // Getter/Setter for [Action_PictureInPictureRecvVm_QueryPicInPicImageDataFields_kIntegerWidth]
  public static final long Action_PictureInPictureRecvVm_QueryPicInPicImageDataFields_kIntegerWidth = 31 + 1180000;
  // Getter/Setter for [Action_PictureInPictureRecvVm_QueryPicInPicImageDataFields_kIntegerHeight]
  public static final long Action_PictureInPictureRecvVm_QueryPicInPicImageDataFields_kIntegerHeight = 32 + 1180000;
  // Getter/Setter for [Action_PictureInPictureRecvVm_QueryPicInPicImageDataFields_kPtrData]
  public static final long Action_PictureInPictureRecvVm_QueryPicInPicImageDataFields_kPtrData = 33 + 1180000;
  // ViewModel for [QueryPicInPicImageData Proxy Object]
  public static final int Action_PictureInPictureRecvVm_kMapQueryPicInPicImageData = 21 + 1180000;

  /**
   * The action ID is 22 + 1180000 = 1180022. Its width and height field IDs are the two constants
   * below, at offsets 37 and 38.
   */
  public static final int Action_PictureInPictureRecvVm_kMapSetTargetViewSize = 22 + 1180000;

  public static final long Action_PictureInPictureRecvVm_SetTargetViewSizeFields_kIntegerWidth = 37 + 1180000;

  public static final long Action_PictureInPictureRecvVm_SetTargetViewSizeFields_kIntegerHeight = 38 + 1180000;
}
