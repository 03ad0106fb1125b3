package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setRightCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.util.logging.Logger

/**
 * The "check for updates" row of MenuView (layout item_check_update): a title, a description
 * whose right drawable is the new-version tag, and the version text.
 */
class CheckUpdateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    /** Drops the new-version tag once the user has looked at the update. */
    fun hideNewTag() {
        findViewById<TextView>(R.id.tvDesc)?.setRightCompoundDrawablesWithIntrinsicBounds(0)
    }

    /** Opens the app's page in the installed app store, where the newest version is offered. */
    fun checkUpdate() {
        hideNewTag()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.log(4, "Log", "no app store to check the update", e, "CheckUpdateView.kt", "checkUpdate", 33)
        }
    }
}
