/*
 * Defines small integer codes for proxy settings and language selection. Each family is numbered
 * from 0 and paired with a SOURCE-retention @IntDef so Android lint checks values against the
 * family. At run time they are plain ints, so the number 1 can mean SOCKS5, auto mode, media scope
 * or the opening status, depending on which family reads it.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.settings;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds constants only, with no instances or state. The values are compile-time constants copied
 * into callers.
 */
public class ViewModelDefine {
    /**
     * Action codes run consecutively from 0 to 5. A new action would take 6 and must also be added
     * to wemeetProxySettingAction.
     */
    public static final int ProxySetting_kActionInit = 0;
    public static final int ProxySetting_kProxyTypeChange = 1;
    public static final int ProxySetting_kInputChange = 2;
    public static final int ProxySetting_kActionOpenProxy = 3;
    public static final int ProxySetting_kActionModeChange = 4;
    public static final int ProxySetting_kActionScopeChange = 5;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ProxySetting_kActionInit, ProxySetting_kProxyTypeChange, ProxySetting_kInputChange, ProxySetting_kActionOpenProxy,
            ProxySetting_kActionModeChange, ProxySetting_kActionScopeChange})
    public @interface wemeetProxySettingAction {
    }

    /**
     * kNOProxy is 0, the same number as kProxyModeNone and kNotOpened below, so only lint
     * separates them.
     */
    public static final int ProxySetting_kNOProxy = 0;
    public static final int ProxySetting_kSOCKS5 = 1;
    public static final int ProxySetting_kHttp = 2;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ProxySetting_kNOProxy, ProxySetting_kSOCKS5, ProxySetting_kHttp})
    public @interface wemeetProxySettingProxyType {
    }

    public static final int ProxySetting_kProxyModeNone = 0;
    public static final int ProxySetting_kProxyModeAuto = 1;
    public static final int ProxySetting_kProxyModeManual = 2;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ProxySetting_kProxyModeNone, ProxySetting_kProxyModeAuto, ProxySetting_kProxyModeManual})
    public @interface wemeetProxySettingProxyMode {
    }

    /**
     * kProxyScopeAll is 0, and media and non-media scopes follow as 1 and 2.
     */
    public static final int ProxySetting_kProxyScopeAll = 0;
    public static final int ProxySetting_kProxyScopeMedia = 1;
    public static final int ProxySetting_kProxyScopeNonMedia = 2;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ProxySetting_kProxyScopeAll, ProxySetting_kProxyScopeMedia, ProxySetting_kProxyScopeNonMedia})
    public @interface wemeetProxySettingProxyScope {
    }

    /**
     * Status values rise in the order 0 not opened, 1 opening and 2 opened.
     */
    public static final int ProxySetting_kNotOpened = 0;
    public static final int ProxySetting_kOpening = 1;
    public static final int ProxySetting_kOpened = 2;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ProxySetting_kNotOpened, ProxySetting_kOpening, ProxySetting_kOpened})
    public @interface wemeetProxySettingProxyStatus {
    }

    /**
     * A one-member family: lint accepts only 0.
     */
    public static final int LanguageSelect_kLanguageItemClick = 0;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LanguageSelect_kLanguageItemClick})
    public @interface wemeetLanguageSelectAction {
    }
}
