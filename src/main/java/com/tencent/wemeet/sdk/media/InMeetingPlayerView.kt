/*
 * Hosts in-meeting playback for a stateful view model and passes values between that view model
 * and the hosting InMeetingActivity. The view model pushes a URL, which is stored. It also sends a
 * request for the play position, which is read from the activity and returned as request 1460030.
 * A UI data map can then start playback of the stored URL. The activity is captured in
 * onFinishInflate, so the activity-dependent handlers do nothing until inflation has finished. The
 * numbered sendRequest methods forward argument-less requests to the view model.
 */
package com.tencent.wemeet.sdk.media

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class InMeetingPlayerView @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override val viewModelType: Int get() = 219

    private var activity: InMeetingActivity? = null
    /**
     * Stays empty until onPlayerURL runs, and onMapUiData will not start playback while it is
     * empty.
     */
    private var playerUrl = ""

    override fun onFinishInflate() {
        super.onFinishInflate()
        activity = getActivity() as InMeetingActivity
    }

    @VMProperty(name = 1460009)
    fun onPlayerURL(url: Variant) {
        val idUrl = url.asString()
        Logger.log(6, "Log", "InMeetingPlayerView url = $idUrl", null, "InMeetingPlayerView.kt", "onPlayerURL", 37)
        playerUrl = idUrl
    }

    @VMProperty(name = 1460010)
    fun onGetCurrentPlayTime() {
        // Returns without replying when onFinishInflate has not yet stored the activity.
        val host = activity ?: return
        val pos = host.getCurrentPlayPosition()
        Logger.log(6, "Log", "onGetCurrentPlayTime pos = $pos", null, "InMeetingPlayerView.kt", "onGetCurrentPlayTime", 44)
        setCurrentPlayTime(pos)
    }

    fun sendRequest1460025() {
        getViewModel().handle(1460025)
    }
    fun sendRequest1460024() {
        getViewModel().handle(1460024)
    }

    fun sendRequest1460026() {
        getViewModel().handle(1460026)
    }

    fun sendRequest1460031() {
        getViewModel().handle(1460031)
    }

    fun sendRequest1460029() {
        getViewModel().handle(1460029)
    }

    /**
     * Wraps the position in an Int Variant and hands it to the view model as request 1460030,
     * which is how onGetCurrentPlayTime answers the view model.
     */
    fun setCurrentPlayTime(position: Int) {
        val params = Variant.ofInt(position)
        getViewModel().handle(1460030, params)
    }

    @VMProperty(name = 1460011)
    @Throws(Throwable::class)
    fun onMapUiData(data: Variant.Map) {
        // The 1460017 key is read only when 1460014 is present. Playback needs both keys, a true
        // 1460017 flag and a stored URL. For example, a true flag with playerUrl "" does nothing.
        if (data.has(1460014L)) {
            Logger.log(6, "Log", "InMeetingPlayerView isShow = ${data[1460014L].asBoolean()}", null, "InMeetingPlayerView.kt", "onMapUiData", 77)
            if (data.has(1460017L)) {
                val shouldShow = data[1460017L].asBoolean()
                Logger.log(6, "Log", "InMeetingPlayerView isShow = $shouldShow", null, "InMeetingPlayerView.kt", "onMapUiData", 80)
                if (!TextUtils.isEmpty(playerUrl) && shouldShow) {
                    activity?.playUrl(playerUrl)
                }
            }
        }
    }

}
