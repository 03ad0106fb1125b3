package com.tencent.wemeet.sdk.auth.impl

/**
 * Receives the members picked in WeCom's corporate contact picker: each as (open user id, name),
 * the name missing where WeCom gives none.
 */
interface MemberSelectCallback {
    fun sendMemberList(chooseType: Int, members: List<Pair<String, String?>>)
}
