package com.tencent.wemeet.sdk.appcommon.define.resource.idl.video_rotate;

/**
 * The base viewstring namespace for idl file [idl/video_rotate.yml].
 * It consists of the following ids:
 *  ---------------------------------------------------------------------
 *  | kIntegerSetBigViewType (action id) = 1520015
 *  | kRotate (action id) = 1520016
 *  ---------------------------------------------------------------------
 *  | kBooleanVisible (prop id) = 1520009
 *  ---------------------------------------------------------------------
 */
public class WRViewModel {
    /**
     * Prop and action ids here are distinct values in the 1520000 block; nothing in this namespace
     * uses 1520010 to 1520014.
     */
    public static final int Prop_VideoRotate_kBooleanVisible = 1520009;
    public static final int Action_VideoRotate_kIntegerSetBigViewType = 1520015;
    public static final int Action_VideoRotate_kRotate = 1520016;
}
