/*
 * Integer ids for models, for the system model's event and call functions, and for the range where
 * business models start. The three annotations have source retention and no members, so they only
 * mark intent in source and place no check on the values. Model ids are neither declared in
 * numeric order nor contiguous.
 */
package com.tencent.wemeet.sdk.appcommon.define;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModelDefine {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemEvent {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemCallFunc {}

    /**
     * Event and call-function ids are numbered from 0 in one run, so the single event and the
     * first call function do not share a value.
     */
    public static final int System_kEventPhoneCallUpdate = 0;
    public static final int System_kCallFuncUpdatePhoneCall = 1;
    public static final int System_kCallFuncUpdateNeedAppReboot = 2;
    public static final int System_kCallFuncNeedAppReboot = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModelType {}

    public static final int kModelBegin = 0;
    public static final int kModelApplication = 1;
    public static final int kModelEventBus = 2;
    public static final int kModelAuthorize = 4;
    public static final int kModelSystem = 19;
    public static final int kModelQueryContact = 20;
    public static final int kModelAssistant = 29;
    public static final int kModelImageModel = 30;
    public static final int kModelWebInfo = 83;
    public static final int KModelTimezone = 104;
    public static final int kModelLanguage = 99;
    public static final int kModelConfiguration = 17;
    public static final int kModelWeWorkAuth = 59;
    public static final int kModelShareToOther = 66;
    public static final int kModelMessageCenter = 119;
    public static final int kModelAccount = 35;
    public static final int kModelAccountProfile = 37;
    public static final int kModelAbilityConfig = 39;
    public static final int kModelProxy = 49;
    public static final int kModelAppAbout = 50;
    public static final int kModelCalendarMessage = 121;
    public static final int kModelSetting = 120;
    public static final int kModelPolicyLawful = 118;
    public static final int kModelShortLink = 122;

    /**
     * 10003 is one above the highest business id, 10002, so it is larger than every id declared
     * here.
     */
    public static final int kModelEnd = 10003;

    // 业务 Model 起始 id
    public static final int kModelMapPickLocation = 10001;
    public static final int kModelTimePick = 10002;

    /**
     * 10000 is one below the first business id, 10001, and every general model id above is smaller
     * than it.
     */
    public static final int kBizModelBegin = 10000;
}
