package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Intent
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.auth.AuthManager
import com.tencent.wemeet.sdk.auth.impl.MemberSelectCallback

/**
 * The invited WeCom contacts: as the edit page, but Add opens WeCom's contact picker for the
 * signed-in WeCom user, and the picked contacts join the selection.
 */
class WeWorkInviteFragment : EditInviteFragment(), MemberSelectCallback {
    private var invitePageType = 2
    private var sessionKey = ""
    private var openUserId = ""

    override fun getInvitePageType() = invitePageType

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        invitePageType = intent.getIntExtra("invite_page_type", 2)
        sessionKey = intent.getStringExtra("WeWorkSessionKey") ?: ""
        openUserId = intent.getStringExtra("WeWorkOpenUserId") ?: ""
    }

    override fun onAddClick() {
        val view = view ?: return
        AuthManager.getAuth(view).weworkBridge.startSelectCorpContacts(sessionKey, openUserId, this)
    }

    /**
     * Contacts already in the selection are not added twice.
     */
    override fun sendMemberList(chooseType: Int, members: List<Pair<String, String?>>) {
        val users = invitedUsers()
        val known = users.map { it.getString("open_userid") }.toSet()
        val added = members.filter { it.first !in known }.map { (id, name) ->
            Variant.CREATOR.ofMap("open_userid" to id, "nickname" to (name ?: ""))
        }
        if (added.isEmpty()) return
        inviteActivity?.notifyInvitedUsers(users + added, this)
        onInvitedUsersChanged()
    }
}
