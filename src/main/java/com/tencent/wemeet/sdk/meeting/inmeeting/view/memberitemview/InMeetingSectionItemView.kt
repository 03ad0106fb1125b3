package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

/**
 * Renders a section header in the member list. bindSection sets the title from the section map.
 * The "more" text, the arrow and clickability are turned on only when section_had_more is present
 * and true, and are turned off otherwise. User-info binding is left to the MemberItemView default.
 */
@WemeetModule(name = "app")
class InMeetingSectionItemView(ctx: Context, attrs: AttributeSet) :
    RelativeLayout(ctx, attrs), MemberItemView {

    /**
     * Required by MemberItemView; this class never assigns it itself.
     */
    override var userInfo: Variant.Map? = null

    @VMProperty(name = 240046)
    override fun onUserInfoChanged(item: Variant.Map) {
        super.onUserInfoChanged(item)
    }

    override fun bindSection(section: Variant.Map) {
        findViewById<TextView>(R.id.tvSectionName).apply {
            text = section.getString("section_title")
        }
        // Checking has() first makes a missing key count as false, which hides the "more"
        // controls.
        if (section.has("section_had_more") &&
            section.getBoolean("section_had_more")
        ) {
            findViewById<TextView>(R.id.tvMoreDesc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMoreDesc).text =
                section.getString("show_more_title")
            findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
            // The header accepts clicks only when there is more to show, so a section without more
            // content does not react to taps.
            isClickable = true
        } else {
            findViewById<TextView>(R.id.tvMoreDesc).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
            isClickable = false
        }
    }
}
