/*
 * Hosts a stack of InviteFragment pages for picking users to invite, in edit, search or WeWork
 * mode. The companion's start functions pack the mode, the user type and the current invitee list
 * into intent extras. During view setup the activity picks the first fragment from the redirect
 * extra and copies the invitees into a list it owns. Fragments read that list through
 * getInvitedUsers and report changes through notifyInvitedUsers, which refreshes the other
 * fragments and posts an InviteUsersEvent. Back presses go first to the topmost fragment, then to
 * the keyboard, then to the default handling.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.event.InviteUsersEvent
import com.tencent.wemeet.sdk.util.KeyboardUtils
import org.greenrobot.eventbus.EventBus

class InviteUserActivity : BaseActivity() {

    companion object {
        /**
         * showRedirectPage reads redirect to choose the first fragment, and loadInvitedUsers reads
         * invited_users back as a Variant parcelable.
         */
        private fun createIntent(context: Context, redirect: String?, userType: Int, items: Variant?): Intent {
            return Intent().apply {
                setClass(context, InviteUserActivity::class.java)
                putExtra("redirect", redirect)
                putExtra("user_type", userType)
                putExtra("invited_users", items)
            }
        }

        private fun launchPage(context: Context, redirect: String, userType: Int, items: Variant?) {
            ContextCompat.startActivity(context, createIntent(context, redirect, userType, items), null)
        }

        fun startEdit(ctx: Context, userType: Int, items: Variant) {
            launchPage(ctx, "edit", userType, items)
        }

        fun startSearch(ctx: Context, userType: Int, items: Variant) {
            launchPage(ctx, "search", userType, items)
        }

        /**
         * Adds WeWork extras on top of the common ones; its one shown caller, startWeWork, passes
         * canEdit as true.
         */
        private fun startWeWorkPage(
            context: Context,
            invitePageType: Int,
            userType: Int,
            items: Variant?,
            sessionKey: String?,
            openUserId: String?,
            canEdit: Boolean
        ) {
            val intent = createIntent(context, "wework", userType, items)
            intent.putExtra("invite_page_type", invitePageType)
            intent.putExtra("WeWorkSessionKey", sessionKey)
            intent.putExtra("WeWorkOpenUserId", openUserId)
            intent.putExtra("canEdit", canEdit)
            ContextCompat.startActivity(context, intent, null)
        }

        fun startWeWork(ctx: Context, invitePageType: Int, userType: Int, items: Variant, key: String, userId: String) {
            startWeWorkPage(ctx, invitePageType, userType, items, key, userId, true)
        }


    }


    override fun getLayoutResId() = R.layout.fits_system_window_fragment_container

    /**
     * Fragments get this same list object from getInvitedUsers, so its contents are changed in
     * place rather than the field being reassigned.
     */
    private val invitedUsers = ArrayList<Variant.Map>()

    /**
     * Stays 0 when the intent has no invited_users, because loadInvitedUsers returns before it
     * reads user_type.
     */
    private var userType = 0

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // commit only schedules the transaction, so the list is filled by loadInvitedUsers before
        // the first fragment attaches.
        showRedirectPage()
        loadInvitedUsers()
    }

    fun getInvitedUsers(): ArrayList<Variant.Map> {
        return invitedUsers
    }

    fun showSearchFragment() {
        showFragment(SearchUserFragment(), Intent().apply {
            putExtra("user_type", userType)
        })
    }

    /**
     * Shows [fragment] over the current page; back returns to that page.
     */
    private fun showFragment(fragment: InviteFragment, intent: Intent) {
        // The fragment gets its intent before the transaction, so its data is in place when it
        // attaches.
        fragment.handleIntent(intent)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
            .addToBackStack(null)
            .commit()
    }

    fun notifyInvitedUsers(list: List<Variant.Map>, requester: InviteFragment) {
        invitedUsers.clear()
        invitedUsers.addAll(list)
        for (fragment in supportFragmentManager.fragments) {
            // The requester already holds the new list; only the other fragments are told to
            // refresh, and the safe cast skips fragments that are not InviteFragment.
            if (fragment != requester) {
                (fragment as? InviteFragment)?.onInvitedUsersChanged()
            }
        }

        // The requester's page type travels as the request code, and the event carries the shared
        // list rather than a copy.
        val requestCode = requester.getInvitePageType()
        EventBus.getDefault().post(InviteUsersEvent(requestCode, userType, invitedUsers))
    }

    private fun showRedirectPage() {
        val intent = intent
        val extras = intent.extras ?: return
        val redirect = extras.getString("redirect") ?: return
        val fm = supportFragmentManager ?: return
        // An unknown redirect value adds no page. The first page is not put on the back stack, so
        // back from it falls through to the default handling.
        val fragment: InviteFragment = when (redirect) {
            "edit" -> EditInviteFragment()
            "search" -> SearchUserFragment()
            "wework" -> WeWorkInviteFragment()
            else -> return
        }
        fragment.handleIntent(intent)
        val transaction = fm.beginTransaction()
        transaction.add(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
        transaction.commit()
    }

    private fun loadInvitedUsers() {
        val intent = intent
        val extras = intent.extras ?: return
        // Without this extra the list stays empty and userType keeps 0.
        val items = extras.getParcelable<Variant>("invited_users") ?: return
        invitedUsers.clear()
        invitedUsers.addAll(InviteFragment.parseUsers(items.asList()))
        userType = extras.getInt("user_type")
    }

    override fun onBackPressed() {
        val list = supportFragmentManager.fragments
        // The last InviteFragment in the manager's list is treated as the top page and may consume
        // the press.
        val fragment = list.filterIsInstance<InviteFragment>().lastOrNull()
        if (fragment?.handleBackPressed() == true) {
            return
        }
        // If the fragment does not consume the press, a shown keyboard is hidden and the press
        // ends there. Only otherwise does the default handling pop the back stack or finish the
        // activity.
        if (KeyboardUtils.hideKeyboard(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Same QAPM tracing and lifecycle markers as the other activities, each around its
        // superclass call.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
