/*
 * A view that stays hidden and only shows tips as toasts. It is bound to view-model type 110, and
 * its method annotated with property 88 receives a map. From that map it builds and shows a toast
 * at the top centre of the screen. The toast uses the map's text and one of two icons.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.uikit.toast.ToastUtil
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class InMeetingSolicitudeTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), MVVMView<StatefulViewModel> {
  init {
    // Starts GONE, and nothing in this class makes it visible, so only the toast ever appears on
    // screen.
    this.visibility = View.GONE;
    Logger.log(6, "Log", "InMeetingSolicitudeTipsView init", null, "InMeetingSolicitudeTipsView.kt", "<init>", 38)
  }

  @VMProperty(name = 88)
  fun inMeetingSolicitudeTipsViewShow(value: Variant.Map){
    Logger.log(6, "Log", "InMeetingSolicitudeTipsView si data from : $value", null, "InMeetingSolicitudeTipsView.kt", "inMeetingSolicitudeTipsViewShow", 43)
    // A "type" of 0 gives true and the long icon; any other value, for example 1, gives the later
    // icon.
    val type = value.getInt("type") == 0
    val text = value.getString("text")
    val windowType: Int = 1
    val gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    val duration = 2
    // Pushes the toast down from the top edge by a dimension resource; there is no horizontal
    // shift.
    val yOffset = resources.getDimensionPixelSize(R.dimen.in_meeting_solicitude_tips_top_margin)
    val xOffset = 0
    val drawable = if(type==true){
      ResourcesCompat.getDrawable(context.resources, R.drawable.ic_in_meeting_solicitude_long, null)
    }else{
      ResourcesCompat.getDrawable(context.resources, R.drawable.ic_in_meeting_solicitude_later, null)
    }
    // The toast is built on the application context rather than this view's context.
    val appContext = context!!.applicationContext
    ToastUtil.tipToast
      .create(appContext, text, windowType, duration, drawable, gravity, xOffset, yOffset)
      .show()

  }

  override val viewModelType: Int get() = 110

}
