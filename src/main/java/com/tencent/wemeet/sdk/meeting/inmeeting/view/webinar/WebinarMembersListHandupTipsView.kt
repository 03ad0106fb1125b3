/*
 * Renders the hand-up tips banner of the webinar member list from view-model properties: one
 * property toggles its visibility, and two others fill the tip text and the button label, each
 * from a map that carries a string and a color. Because it is also a WebinarBanner, it exposes its
 * bottom separator and, after each visibility change, asks its owning list to recompute which
 * banner separators show. The owning list is assigned by WebinarBannerList when this view is added
 * to it, so outside such a list that callback is skipped.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
internal class WebinarMembersListHandupTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : RelativeLayout(context, attrs, style), MVVMView<StatefulViewModel>, WebinarBanner {
    override val viewModelType: Int
        get() = 201

    override var bannerList: WebinarBannerList? = null

    override fun getBottomSeparator(): View? {
        return findViewById(R.id.handupBottomSeparator)
    }

    @VMProperty(name = 1100009)
    fun onTipsVisibleChanged(show: Boolean) {
        Logger.log(6, "Log", "show = $show", null, "WebinarMembersListHandupTipsView.kt", "onTipsVisibleChanged", 29)
        findViewById<WebinarMembersListHandupTipsView>(R.id.webinarListHandupTips).visibility =
            if (show) View.VISIBLE else View.GONE
        // This runs after the visibility change so that the list filters on the new state;
        // otherwise the separator under the previously last banner would keep its old setting.
        bannerList?.updateSeparatorVisibility()
    }

    @VMProperty(name = 1100010)
    fun onBindTipsContent(data: Variant.Map) {
        Logger.log(6, "Log", "data = $data", null, "WebinarMembersListHandupTipsView.kt", "onBindTipsContent", 36)
        val tipsText = data.getString(1100014L)
        val tipsTextColor = data.getInt(1100015L)
        findViewById<TextView>(R.id.webinarListHandupTipsText).text = tipsText
        findViewById<TextView>(R.id.webinarListHandupTipsText).setTextColor(tipsTextColor)
    }

    @VMProperty(name = 1100011)
    fun onBindTipsButton(data: Variant.Map) {
        Logger.log(6, "Log", "data = $data", null, "WebinarMembersListHandupTipsView.kt", "onBindTipsButton", 45)
        val tipsButtonText = data.getString(1100019L)
        val tipsButtonTextColor = data.getInt(1100020L)
        findViewById<TextView>(R.id.webinarListHandupTipsQuery).text = tipsButtonText
        findViewById<TextView>(R.id.webinarListHandupTipsQuery).setTextColor(tipsButtonTextColor)
    }
}
