package com.tencent.wemeet.sdk.push

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.util.NotificationUtil

/**
 * The body of the push reminder screen: says whether the app may post notifications and, while it
 * may not, offers the system's notification settings. refresh() reads the state again, e.g. when
 * the user comes back from the settings.
 */
class JoinFromNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val stateView = TextView(context).apply { gravity = Gravity.CENTER }

    private val settingsView = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.push_remind_open_settings)
        setOnClickListener { NotificationUtil.openNotificationSettings(context) }
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(stateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(settingsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        refresh()
    }

    fun refresh() {
        val enabled = NotificationUtil.hasNotificationPermission()
        stateView.setText(if (enabled) R.string.push_remind_enabled else R.string.push_remind_disabled)
        settingsView.visibility = if (enabled) GONE else VISIBLE
    }
}
