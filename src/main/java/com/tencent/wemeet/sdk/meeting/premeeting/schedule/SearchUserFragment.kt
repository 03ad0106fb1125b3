package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Adds an invitee by what the user types (a name, an email or a phone number). The invitee joins
 * the selection, and the page goes back to the one it was opened from (or closes the activity
 * when it was the first page).
 */
class SearchUserFragment : InviteFragment() {

    override fun getInvitePageType() = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.schedule_invite_search_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.etSearchUser)
        input.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) addUser(input.text.toString()) }
        }
        view.findViewById<TextView>(R.id.tvSearchAdd).setOnClickListener { addUser(input.text.toString()) }
    }

    /**
     * Blank text and a name already in the selection add nothing.
     */
    private fun addUser(text: String) {
        val name = text.trim()
        val users = invitedUsers()
        if (name.isEmpty()) return
        if (users.none { it.getString("nickname") == name }) {
            inviteActivity?.notifyInvitedUsers(users + listOf(Variant.CREATOR.ofMap("nickname" to name)), this)
        }
        val fm = parentFragmentManager
        if (fm.backStackEntryCount > 0) fm.popBackStack() else activity?.finish()
    }
}
