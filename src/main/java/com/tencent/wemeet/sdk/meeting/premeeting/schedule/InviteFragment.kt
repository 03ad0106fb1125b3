package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Intent
import androidx.fragment.app.Fragment
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * A page of [InviteUserActivity]. The pages share the activity's selection of invited users:
 * a page that changes it calls notifyInvitedUsers, and the other pages hear onInvitedUsersChanged.
 */
abstract class InviteFragment : Fragment() {
    /**
     * The kind of users the pages were opened for (the intent's user_type).
     */
    protected var userType = 0

    protected val inviteActivity: InviteUserActivity?
        get() = activity as? InviteUserActivity

    /**
     * Which page this is; InviteUsersEvent carries it as its mode.
     */
    abstract fun getInvitePageType(): Int

    /**
     * Reads the page's settings from the intent that opened the activity (or the page).
     */
    open fun handleIntent(intent: Intent) {
        userType = intent.getIntExtra("user_type", 0)
    }

    /**
     * True when the page consumed back itself.
     */
    open fun handleBackPressed(): Boolean = false

    open fun onInvitedUsersChanged() {}

    /**
     * The activity's current selection; empty before the page is attached.
     */
    protected fun invitedUsers(): List<Variant.Map> = inviteActivity?.getInvitedUsers() ?: emptyList()

    companion object {
        /**
         * Each item of [list] is one user map.
         */
        fun parseUsers(list: Variant.List): List<Variant.Map> = (0 until list.size).map { list[it].asMap() }
    }
}
