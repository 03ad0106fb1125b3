/*
 * Shows the activity's invited users in a swipeable list and lets the user drop one or go add
 * more. onViewCreated sets up the header and the list, then fills the list from the activity's
 * selection. A delete swipe sends the shortened list to the activity and redraws this page's list.
 * Add is an open hook that subclasses can replace.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ScheduleInvitedListView

/**
 * The invited users, each removable by swiping its row; Add opens the search page.
 */
open class EditInviteFragment : InviteFragment() {

    private var listView: ScheduleInvitedListView? = null

    override fun getInvitePageType() = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.schedule_invite_edit_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view.findViewById<HeaderView>(R.id.hvInviteEdit)) {
            setMiddleText(R.string.schedule_invite_edit_title)
            setLeftOnlyText(getString(R.string.schedule_invite_done))
            setLeftClickListener { activity?.finish() }
            setRightText(R.string.schedule_invite_add)
            setRightClickListener { onAddClick() }
        }
        listView = view.findViewById<ScheduleInvitedListView>(R.id.rvInvitedUsers).apply {
            setUserItemListener(object : ScheduleInvitedListView.UserItemListener {
                override fun onSelect(position: Int) {}

                override fun onDeselect(position: Int) {}

                override fun onDelete(position: Int) = removeUser(position)
            })
        }
        // Fills the list once at creation, because the selection may already hold users before any
        // change notice arrives.
        onInvitedUsersChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the list makes a later onInvitedUsersChanged, after the view is gone, do
        // nothing.
        listView = null
    }

    override fun onInvitedUsersChanged() {
        listView?.setData(invitedUsers())
    }

    protected open fun onAddClick() {
        inviteActivity?.showSearchFragment()
    }

    private fun removeUser(position: Int) {
        val users = invitedUsers()
        // A stale position, such as 3 when only two users remain, removes nothing.
        if (position !in users.indices) return
        // For example, users [A, B, C] with position 1 become [A, C].
        inviteActivity?.notifyInvitedUsers(users.filterIndexed { index, _ -> index != position }, this)
        // Redraws this page's list right away instead of waiting on the activity's notice.
        onInvitedUsersChanged()
    }
}
