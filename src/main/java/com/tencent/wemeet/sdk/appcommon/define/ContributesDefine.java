/*
 * String ids for contribution points and extensions: the home navigation point, plus a test
 * contribution id and a test extension id.
 */
package com.tencent.wemeet.sdk.appcommon.define;

public class ContributesDefine {
    public static final String kHomeNavigationContributesId = "HomeNavigation";
    public static final String kTestContributesId = "Test";
    public static final String kTestExtensionId = "test";
}
