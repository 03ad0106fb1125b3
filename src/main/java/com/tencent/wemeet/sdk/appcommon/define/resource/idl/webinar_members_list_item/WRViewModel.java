/*
 * Lists the IDs for one webinar members list item: two int property IDs, a long key for the title
 * field of each button-info entry, and one int action ID.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.webinar_members_list_item;

public class WRViewModel {

    public static final int Prop_WebinarMembersListItem_kArrayButtonInfos = 1620009;

    public static final int Prop_WebinarMembersListItem_kMapUserInfo = 1620010;

    public static final long Prop_WebinarMembersListItem_ButtonInfosFields_kStringButtonInfoTitle = 1620013;

    public static final int Action_WebinarMembersListItem_kIntegerSetUserIndex = 1620023;
}
