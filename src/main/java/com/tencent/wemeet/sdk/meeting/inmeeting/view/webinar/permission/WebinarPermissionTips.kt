/*
 * Shows a tappable webinar permission tip bound to view model type 196, the same type the
 * permission banner uses. The view model sets its visibility and labels. A tap sends event 620027.
 * When the view model sets the open-list property, the tip starts InMeetingActivity with an extra
 * that names the permissions page.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.permission

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.view.setVisible

@WemeetModule(name = "app")
class WebinarPermissionTips @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 196

    init {
        inflate(context, R.layout.webinar_permission_tips, this)
        // A tap only forwards an event; the screen opens only when the view model later sets the
        // open-list property.
        this.setOnClickListener {
            this.getViewModel().handle(620027)
        }
    }

    @VMProperty(name = 620009)
    fun onTipsVisible(isVisible: Boolean) {
        setVisible(isVisible)
    }

    @VMProperty(name = 620013)
    fun onUIUpdate(info: Variant.Map) {
        findViewById<TextView>(R.id.webinar_permission_content).text = info.getString(620018L)
        findViewById<TextView>(R.id.webinar_permission_object).text = info.getString(620017L)
        // The button label uses key 620020, unlike the banner, which uses 620019.
        findViewById<TextView>(R.id.webinar_permission_btn).text = info.getString(620020L)
    }

    @VMProperty(name = 620012)
    fun onOpenList() {
        val intent = Intent(context, InMeetingActivity::class.java)
        // The extra key and value are plain strings, so they must match what InMeetingActivity
        // reads to pick its child page.
        intent.putExtra("child_view_page", "permissions")
        ContextCompat.startActivity(context, intent, null)
    }

}
