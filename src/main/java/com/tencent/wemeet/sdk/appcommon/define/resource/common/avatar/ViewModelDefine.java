/*
 * Integer codes for avatar handling: download results, avatar kinds, a download state, actions,
 * and whether an avatar shows text or an image. Each group carries a SOURCE-retention @IntDef, so
 * lint checks annotated values only at build time.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.avatar;

import androidx.annotation.IntDef;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewModelDefine {

  public static final int Avatar_kResultDownloadSuccess = 1;
  public static final int Avatar_kResultDownloadFailed = 2;

  /**
   * The trailing comma after the last entry is legal in an annotation array and adds no member.
   */
  @IntDef({Avatar_kResultDownloadSuccess,
      Avatar_kResultDownloadFailed,})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetAvatarDownloadResult {

  }

  public static final int Avatar_kAvatarDefault = 1;
  public static final int Avatar_kAvatarCustom = 2;
  public static final int Avatar_kAvatarEnterpriseWeichat = 3;
  public static final int Avatar_kAvatarPstn = 4;
  public static final int Avatar_kAvatarSip = 5;
  public static final int Avatar_kAvatarTypeOldVersion = 6;
  public static final int Avatar_kAvatarAnonymous = 7;


  @IntDef({Avatar_kAvatarDefault,
      Avatar_kAvatarCustom,
      Avatar_kAvatarEnterpriseWeichat,
      Avatar_kAvatarPstn,
      Avatar_kAvatarSip,
      Avatar_kAvatarTypeOldVersion,
      Avatar_kAvatarAnonymous})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetAvatarAvatarType {

  }

  /**
   * This group has one member, so the annotation accepts only 1.
   */
  public static final int Avatar_kStateDownloadComplete = 1;

  @IntDef({Avatar_kStateDownloadComplete})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetAvatarDownloadState {

  }

  public static final int Avatar_kActionInitAvatar = 1;
  public static final int Avatar_kActionGetSelfAvatar = 2;

  @IntDef({Avatar_kActionInitAvatar, Avatar_kActionGetSelfAvatar})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetAvatarAction {

  }

  /**
   * Show types start at 0, while every other group in this class starts at 1.
   */
  public static final int Avatar_kShowText = 0;//显示文字
  public static final int Avatar_kShowImage = 1;//显示图片

  @IntDef({Avatar_kShowText, Avatar_kShowImage})
  @Retention(RetentionPolicy.SOURCE)
  public @interface wemeetAvatarAvatarShowType {

  }

}
