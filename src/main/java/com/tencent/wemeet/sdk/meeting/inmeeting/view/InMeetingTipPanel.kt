/*
 * A tip bar in the meeting screen. It inflates panel_inmeeting_tip into itself when constructed,
 * and callers then set its icon and text and show or hide it. show() moves the panel between the
 * centre of its RelativeLayout parent and a left-aligned spot below rlInMeetingTop. The text view
 * is found through findCachedView, which builds its cache lazily on first use.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.util.DensityUtil

@WemeetModule(name = "app")
class InMeetingTipPanel(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
  companion object {}

  init {
    Logger.log(6, "Log", "init", null, "InMeetingTipPanel.kt", "<init>", 23)
    View.inflate(context, R.layout.panel_inmeeting_tip, this)
  }

  @SuppressLint("RtlHardcoded")
  fun show(isCenter: Boolean) {
    Logger.log(6, "Log", "show mShowPosition isCenter = $isCenter", null, "InMeetingTipPanel.kt", "show", 28)
    // The panel must already sit in a RelativeLayout with layout params, or this cast throws.
    val layoutParams: RelativeLayout.LayoutParams = layoutParams as RelativeLayout.LayoutParams
    if (isCenter) {
      // Each branch first clears the rules set by the other branch, since an anchor of 0 removes a
      // rule. This keeps repeated calls from leaving conflicting rules in place.
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
      layoutParams.addRule(RelativeLayout.BELOW, 0)
      layoutParams.leftMargin = 0
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
    } else {
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0)
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
      layoutParams.addRule(RelativeLayout.BELOW, R.id.rlInMeetingTop)
      // The 28dp margin is converted to pixels for the current screen density.
      layoutParams.leftMargin = DensityUtil.dpToPx(28f)
    }
    visibility= View.VISIBLE
    // Requests a new layout so the changed rules and margin are applied.
    requestLayout()
  }

  fun hide() {
    Logger.log(7, "Log", null, null, "InMeetingTipPanel.kt", "hide", 44)
    visibility = View.GONE
  }

  /**
   * drawable is a resource id drawn left of the text; the zeros mean no icon on the other three
   * sides.
   */
  fun setTipIcon(drawable: Int) {
    // The layout must contain tvInmeetingTip, because a null lookup fails this cast.
    val tvTip: TextView  = findCachedView(R.id.tvInmeetingTip) as TextView
    tvTip.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
  }

  fun setTipText(res: Int) {
    Logger.log(7, "Log", null, null, "InMeetingTipPanel.kt", "setTipText", 53)
    val tvTip: TextView = findCachedView(R.id.tvInmeetingTip) as TextView
    // res is a string resource id, resolved through the panel's context.
    tvTip.text = context.getString(res)
  }

  /**
   * Stays null until the first lookup and maps view ids to the views found.
   */
  private var cachedViews: HashMap<Int, View?>? = null

  // Looks a view up once and caches it; a missing view is looked up again next time
  fun findCachedView(id: Int): View? {
    if (cachedViews == null) {
      cachedViews = HashMap()
    }
    var view: View? = cachedViews!![id]
    if (view == null) {
      view = findViewById<View>(id)
      cachedViews!![id] = view
    }
    return view
  }
}
