package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * The action menu of one member, shown over the member list: a title (the member's name) above
 * the groups of actions ([menuView]). Setting the member shows it; tapping outside the menu or
 * [dismissMenu] hides it.
 */
abstract class BaseMenuDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : InMeetingBaseView(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.member_menu_dialog_view, this)
        findViewById<View>(R.id.memberMenuMask).setOnClickListener { dismissMenu() }
    }

    val menuView: MemberMenuView
        get() = findViewById(R.id.memberMenuView)

    var title: String
        get() = findViewById<TextView>(R.id.memberMenuTitle).text.toString()
        set(value) {
            findViewById<TextView>(R.id.memberMenuTitle).text = value
        }

    override var userInfo: Variant.Map?
        get() = super.userInfo
        set(value) {
            super.userInfo = value
            if (value != null) {
                refreshTitle()
                visibility = View.VISIBLE
            }
        }

    /** Sets the title from the member; subclasses add their own parts. */
    open fun refreshTitle() {
        updateTitle()
    }

    /** The member's name as the title. */
    open fun updateTitle() {
        val user = userInfo ?: return
        title = if (user.has("nickname")) user.getString("nickname") else ""
    }

    open fun dismissMenu() {
        visibility = View.GONE
    }

    fun dismiss() = dismissMenu()
}
