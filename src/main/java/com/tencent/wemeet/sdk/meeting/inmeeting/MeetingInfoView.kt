/*
 * Fills the in-meeting information panel from maps pushed by the view model through three
 * annotated handlers, and reports user clicks back to it through handle() with integer codes.
 * onDataUpdate fills the details tab and the network tab. On its first call it inflates the two
 * tab item layouts into their containers, and it wires the tab bar and click targets. The other
 * two handlers refresh the network quality and statistics rows. Every view lookup goes through
 * findCachedViewById, whose map all methods share. The container's left and top padding is
 * reapplied on each data update and on each configuration change.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.view.CopyTextViewGroup
import com.tencent.wemeet.uikit.widget.WMTabBar

import java.util.HashMap

@WemeetModule(name = "app")
class MeetingInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Allocated on the first lookup and filled by findCachedViewById; entries are kept for the
     * life of this view.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Consulted only after a QR-code button click; while it is null that click still notifies the
     * view model, but nothing is dismissed.
     */
    var dismissProvider: DismissListener? = null

    /**
     * Each optional row group is made visible only when its value string is non-empty; this method
     * never hides a group, so a group shown by an earlier update stays visible.
     */
    @VMProperty(name = 250121)
    fun onDataUpdate(data: Variant.Map) {
        val subject = data.getString("subject")
        val meetingCode = data.getString("meeting_code")
        val meetingCodeTitle = data.getString("meeting_code_title")
        val meetingPassword = data.getString("password")
        val meetingPstnPassword = data.getString("meeting_pstn_password")
        val passwordTitle = data.getString("password_title")
        val pstnPasswordTitle = data.getString("pstn_password_title")
        val meetingUrl = data.getString("meeting_url")
        val meetingUrlTitle = data.getString("meeting_url_title")
        val hostName = data.getString("host_name")
        val hostNameTitle = data.getString("host_name_title")
        val meetingEncryptTips = data.getString("meeting_encrypt_tips")

        // The childCount check makes each container inflate its item layout once; without it every
        // data update would append another copy of the layout.
        if ((findCachedViewById(R.id.msginfoContainer) as FrameLayout).childCount == 0) {
            View.inflate(context, R.layout.inmeeting_meetinginfo_item, findCachedViewById(R.id.msginfoContainer) as FrameLayout)
        }
        if ((findCachedViewById(R.id.networkinfoContainer) as FrameLayout).childCount == 0) {
            View.inflate(context, R.layout.inmeeting_networkinfo_item, findCachedViewById(R.id.networkinfoContainer) as FrameLayout)
        }
        (findCachedViewById(R.id.wmTabBar) as WMTabBar).bind(listOf(context.resources.getString(R.string.inmeeting_info_title), context.resources.getString(R.string.inmeeting_network_title)))
        // A new listener is built and installed on every data update and replaces the previous
        // one. Index 0 shows the details container, and any other index shows the network
        // container; each switch first notifies the view model.
        val tabChangeListener = object : WMTabBar.OnTabChangeListener {
            override fun onTabChanged(i: Int) {
                when (i) {
                    0 -> {
                        this@MeetingInfoView.getViewModel().handle(5)
                        (findCachedViewById(R.id.networkinfoContainer) as FrameLayout).visibility = View.INVISIBLE
                        (findCachedViewById(R.id.msginfoContainer) as FrameLayout).visibility = View.VISIBLE
                    }
                    else -> {
                        this@MeetingInfoView.getViewModel().handle(6)
                        (findCachedViewById(R.id.networkinfoContainer) as FrameLayout).visibility = View.VISIBLE
                        (findCachedViewById(R.id.msginfoContainer) as FrameLayout).visibility = View.INVISIBLE
                    }
                }
            }
        }
        (findCachedViewById(R.id.wmTabBar) as WMTabBar).setTabChangeListener(tabChangeListener)

        // The code and title are set first, and MeetingCodeHelper then receives both the code view
        // and the whole data map.
        if (meetingCode.isNotEmpty()) {
            meetingCodeTitle.also { (findCachedViewById(R.id.meetingCodeTitle) as TextView).text = it }
            meetingCode.also { (findCachedViewById(R.id.meetingCode) as TextView).text = it }
            MeetingCodeHelper.bind(findCachedViewById(R.id.meetingCode) as TextView, data)
            (findCachedViewById(R.id.meetingCodeGroup) as RelativeLayout).visibility = View.VISIBLE
        }
        if (subject.isNotEmpty()) {
            (findCachedViewById(R.id.subject) as TextView).run {
                text = subject
                visibility = View.VISIBLE
            }
        }

        if (meetingEncryptTips.isNotEmpty()) {
            (findCachedViewById(R.id.meetingEncryptTips) as TextView).text = meetingEncryptTips
            (findCachedViewById(R.id.meetingEncryptTipsGroup) as RelativeLayout).visibility = View.VISIBLE
        }

        // The host, password, PSTN password and URL rows each set their title and value together;
        // the titles come from the same map as the values.
        if (hostName.isNotEmpty()) {
            (findCachedViewById(R.id.creatorNickname) as TextView).text = hostName
            (findCachedViewById(R.id.creatorNicknameTitle) as TextView).text = hostNameTitle
            (findCachedViewById(R.id.creatorNicknameGroup) as RelativeLayout).visibility = View.VISIBLE
        }

        if (meetingPassword.isNotEmpty()) {
            (findCachedViewById(R.id.meetingPasswordTitle) as TextView).text = passwordTitle
            (findCachedViewById(R.id.meetingPassword) as TextView).text = meetingPassword
            (findCachedViewById(R.id.meetingPasswordGroup) as RelativeLayout).visibility = View.VISIBLE
        }
        if (meetingPstnPassword.isNotEmpty()) {
            (findCachedViewById(R.id.meetingPstnPasswordTitle) as TextView).text = pstnPasswordTitle
            (findCachedViewById(R.id.meetingPstnPassword) as TextView).text = meetingPstnPassword
            (findCachedViewById(R.id.meetingPstnPasswordGroup) as RelativeLayout).visibility = View.VISIBLE
        }

        if (meetingUrl.isNotEmpty()) {
            (findCachedViewById(R.id.meetingUrlTitle) as TextView).text = meetingUrlTitle
            (findCachedViewById(R.id.meetingUrl) as TextView).text = meetingUrl
            (findCachedViewById(R.id.meetingUrlGroup) as RelativeLayout).visibility = View.VISIBLE
        }

        (findCachedViewById(R.id.copyMeetingCodeGroup) as LinearLayout).setOnClickListener(this)
        (findCachedViewById(R.id.copyMeetingUrlGroup) as CopyTextViewGroup).setOnClickListener(this)
        // When the flag is false the button is set to GONE, which removes it from layout, and it
        // gets no click listener.
        if (data.getBoolean("is_show_qr_code")) {
            (findCachedViewById(R.id.btnQrCode) as ImageView).setOnClickListener(this)
        } else {
            (findCachedViewById(R.id.btnQrCode) as ImageView).visibility = View.GONE
        }

        // Run last so that the padding matches the current orientation, including on the very
        // first update.
        updateContainerPadding()
    }

    @VMProperty(name = 250122)
    fun updateNetworkQualityLevel(data: Variant.Map) {
        (findCachedViewById(R.id.imNetworkQuality) as ImageView).run {

            // Values 1 to 3 pick a signal icon; any other value, for example 0 or 4, falls through
            // to the disconnected icon.
            val networkDisplayState = data.getInt("network_display_state")
            this.setImageResource(
                when (networkDisplayState) {
                    1 -> R.drawable.network_quality_signal_great
                    2 -> R.drawable.network_quality_signal_normal
                    3 -> R.drawable.network_quality_signal_bad
                    else -> R.drawable.network_quality_signal_disconnect
                }
            )
        }
        (findCachedViewById(R.id.tvNetworkQualityText) as TextView).run {
            text = data.getString("state_value_text")
        }
    }

    @VMProperty(name = 250123)
    fun updateNetworkInfo(data: Variant.Map) {
        (findCachedViewById(R.id.networkDetect) as TextView).run {
            // Installing the listener on every update only replaces it with the same one each
            // time.
            this.setOnClickListener(this@MeetingInfoView)
        }
        (findCachedViewById(R.id.pingDelayText) as TextView).run {
            text = data.getString("rtt_value_text")
        }
        (findCachedViewById(R.id.routerDelayText) as TextView).run {
            text = data.getString("ping_value_text")
        }
        (findCachedViewById(R.id.pktLossProTextUp) as TextView).run {
            // The up and down loss rates get an arrow prefix, so a value text of "2%" shows as "↑
            // 2%".
            text = "↑ ${data.getString("loss_rate_up_value_text")}"
        }
        (findCachedViewById(R.id.pktLossProTextDown) as TextView).run {
            text = "↓ ${data.getString("loss_rate_down_value_text")}"
        }
    }

    /**
     * After rotation the orientation-dependent left and top padding must be applied again, because
     * it is set only in code.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateContainerPadding()
    }

    /**
     * Copy actions read the current text of the code or URL view, so they copy what the last
     * onDataUpdate showed, and then notify the view model. The QR action notifies first and then
     * asks dismissProvider to close the panel. Ids not listed are ignored, but the instrumentation
     * enter and exit calls still run.
     */
    override fun onClick(v: View?) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        val viewId = v?.id
        when (viewId) {
            R.id.copyMeetingCodeGroup -> {
                copyToClipboard((findCachedViewById(R.id.meetingCode) as TextView).text.toString())
                getViewModel().handle(1)
            }
            R.id.copyMeetingUrlGroup -> {
                copyToClipboard((findCachedViewById(R.id.meetingUrl) as TextView).text.toString())
                getViewModel().handle(2)
            }
            R.id.btnQrCode -> {
                getViewModel().handle(3)
                dismissProvider?.let { it.dismiss() }
            }
            R.id.networkDetect -> {
                getViewModel().handle(7)
            }

        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    private fun copyToClipboard(value: String) {
        // The clipboard service is taken from the hosting activity; if the cast yields null,
        // nothing is copied.
        val cm = getActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val mClipData = ClipData.newPlainText("", value)
        cm?.setPrimaryClip(mClipData)
    }

    /**
     * update padding according to the configuration orientation
     */
    private fun updateContainerPadding() {
        // Only left and top change with orientation; right and bottom are read back from the
        // container and kept. getDimension returns pixels as a float and toInt truncates, so 12.75
        // becomes 12.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (findCachedViewById(R.id.llContainer) as LinearLayout).setPadding(
                resources.getDimension(R.dimen.meeting_info_container_lan_margin_left).toInt(),
                resources.getDimension(R.dimen.meeting_info_container_lan_margin_top).toInt(),
                (findCachedViewById(R.id.llContainer) as LinearLayout).paddingRight,
                (findCachedViewById(R.id.llContainer) as LinearLayout).paddingBottom
            )
        } else {
            (findCachedViewById(R.id.llContainer) as LinearLayout).setPadding(
                resources.getDimension(R.dimen.meeting_info_container_margin_left).toInt(),
                resources.getDimension(R.dimen.meeting_info_container_margin_top).toInt(),
                (findCachedViewById(R.id.llContainer) as LinearLayout).paddingRight,
                (findCachedViewById(R.id.llContainer) as LinearLayout).paddingBottom
            )
        }
    }

    /**
     * A miss stores null under the id, but get returns null again on the next call, so
     * findViewById is repeated and a view added later can still be found. A hit is returned
     * without searching the hierarchy.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var v = viewCache?.get(id)
        if (v == null) {
            v = findViewById(id)
            viewCache?.set(id, v)
        }
        return v
    }


    override val viewModelType: Int get() = 101
}
