/*
 * Shows a tappable webinar permission banner bound to view model type 196. The view model sets its
 * visibility, a red indicator and three text labels, and can ask it to open the list. A tap sends
 * event 620028 back to the view model. Each visibility change also refreshes separators in the
 * banner list, if one is attached.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.permission

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.WebinarBanner
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.WebinarBannerList
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.WebinarControllerOwner
import com.tencent.wemeet.sdk.view.setVisible

@WemeetModule(name = "app")
class WebinarPermissionBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>, WebinarBanner, WebinarControllerOwner {

    override val viewModelType
        get() = 196

    /**
     * Stays null until assigned; while it is null, visibility changes skip the separator refresh.
     */
    override var bannerList: WebinarBannerList? = null

    init {
        inflate(context, R.layout.webinar_permission_banner, this)
        // The listener sits on the root layout and only forwards the tap as an event; the view
        // model decides what follows.
        this.setOnClickListener {
            this.getViewModel().handle(620028)
        }
    }

    @VMProperty(name = 620010)
    fun onBannerVisible(isVisible: Boolean) {
        setVisible(isVisible)
        // Runs after the visibility change, so the separators are recomputed once the banner has
        // its new state.
        bannerList?.updateSeparatorVisibility()
    }

    @VMProperty(name = 620013)
    fun onUIUpdate(info: Variant.Map) {
        findViewById<TextView>(R.id.webinar_permission_content).text = info.getString(620018L)
        findViewById<TextView>(R.id.webinar_permission_object).text = info.getString(620017L)
        // The button label comes from key 620019, while the tips view reads 620020 for the same
        // label.
        findViewById<TextView>(R.id.webinar_permission_btn).text = info.getString(620019L)
    }

    @VMProperty(name = 620012)
    fun onOpenList(newValue: Variant) {
        // The value passed in is ignored, so every update of this property asks the controller to
        // open the list.
        controller.openList()
    }

    @VMProperty(name = 620011)
    fun onRedShow(shouldShow: Boolean) {
        findViewById<ImageView>(R.id.webinar_permission_red).setVisible(shouldShow)
    }


}
