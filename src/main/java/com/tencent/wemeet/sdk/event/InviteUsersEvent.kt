package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Posted by the invite pages each time their shared selection changes: [mode] is the page type of
 * the page that made the change, [userType] the kind of users the pages were opened for, and
 * [contacts] the whole current selection.
 */
class InviteUsersEvent(val mode: Int, val userType: Int, users: List<Variant.Map>) {
    val contacts: Variant.List = Variant.CREATOR.newList().also { list -> users.forEach { list.add(it) } }
}
