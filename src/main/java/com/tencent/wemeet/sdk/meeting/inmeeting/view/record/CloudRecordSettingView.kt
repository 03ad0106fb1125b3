/*
 * Shows the cloud-recording settings page as three labelled switches fed by a view model of type
 * 203, and sends back only the switches the user changed. Each binding sets a switch's label,
 * checked state and enabled state, and stores the checked value as a baseline. submitChanges()
 * compares every checkbox with its baseline and makes one handle() call per difference, tagged
 * with the "from" value read from the activity's extras. Pressing back submits first and then
 * finishes the activity.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.record

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView

@WemeetModule(name = "app")
class CloudRecordSettingView @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    /**
     * Baselines from the last binding. submitChanges() doesn't update them, so a repeat call with
     * no new binding sends the same differences again.
     */
    var mAudioSwitchChecked = false
    var mTranscriptSwitchChecked = false
    var mHostLockSwitchChecked = false
    /**
     * Stays empty when the starting intent has no extras; otherwise it takes the "from" entry.
     */
    var mFrom = ""

    /**
     * Runs only when the view is inflated from XML, so the back handler and mFrom are set up only
     * in that case.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // 返回
        findViewById<HeaderView>(R.id.headerView).run {
            setLeftIcon(R.drawable.back_normal, R.string.abt_common_back)
            setLeftClickListener {
                submitChanges()

                this@CloudRecordSettingView.getActivity().finish()
            }
        }

        getActivity().intent?.extras?.toVariant()?.let {
            mFrom = it.getString("from")
        }
    }

    @VMProperty(name = 90269)
    fun onBindTitle(title: String) {
        findViewById<HeaderView>(R.id.headerView).setMiddleText(title)
    }

    @VMProperty(name = 90270)
    fun onBindAudioSwitch(data: Variant.Map) {
        val name = data.getString("name")
        val checked = data.getBoolean("checked")
        val enable = data.getBoolean("enable")

        findViewById<TextView>(R.id.cloudRecordAudioTxt).text = name

        findViewById<CheckBox>(R.id.cloudRecordAudioSwitch).run {
            isChecked = checked
            isEnabled = enable
        }

        // Rebinding resets the baseline, so a switch the user has already moved to the new value
        // no longer counts as changed.
        mAudioSwitchChecked = checked
    }

    @VMProperty(name = 90271)
    fun onBindTranscriptSwitch(data: Variant.Map) {
        val name = data.getString("name")
        val checked = data.getBoolean("checked")
        val enable = data.getBoolean("enable")

        findViewById<TextView>(R.id.cloudRecordTranscriptTxt).text = name

        findViewById<CheckBox>(R.id.cloudRecordTranscriptSwitch).run {
            isChecked = checked
            isEnabled = enable
        }

        mTranscriptSwitchChecked = checked
    }

    @VMProperty(name = 90272)
    fun onBindHostLockSwitch(data: Variant.Map) {
        val name = data.getString("name")
        val checked = data.getBoolean("checked")
        val enable = data.getBoolean("enable")

        findViewById<TextView>(R.id.cloudHostLockTxt).text = name

        findViewById<CheckBox>(R.id.cloudHostLockSwitch).run {
            isChecked = checked
            isEnabled = enable
        }

        mHostLockSwitchChecked = checked
    }

    fun submitChanges() {
        // 获取当前状态
        val currAudioSwitchChecked = findViewById<CheckBox>(R.id.cloudRecordAudioSwitch).isChecked
        val currTranscriptSwitchChecked = findViewById<CheckBox>(R.id.cloudRecordTranscriptSwitch).isChecked
        val currHostLockSwitchChecked = findViewById<CheckBox>(R.id.cloudHostLockSwitch).isChecked

        // For example, if the audio switch was bound with checked=true and the user unchecks it,
        // this sends handle(0, {checked=false, from=mFrom}). Turning it off and back on sends
        // nothing. Actions 1 and 2 follow the same rule for the transcript and host-lock switches.
        if (currAudioSwitchChecked != mAudioSwitchChecked) {
            getViewModel().handle(0,
                Variant.ofMap("checked" to currAudioSwitchChecked, "from" to mFrom)
            )
        }

        if (currTranscriptSwitchChecked != mTranscriptSwitchChecked) {
            getViewModel().handle(1,
                Variant.ofMap("checked" to currTranscriptSwitchChecked, "from" to mFrom)
            )
        }

        if (currHostLockSwitchChecked != mHostLockSwitchChecked) {
            getViewModel().handle(2,
                Variant.ofMap("checked" to currHostLockSwitchChecked, "from" to mFrom)
            )
        }
    }

    override val viewModelType: Int get() = 203

    /**
     * Delegates to submitChanges() for callers outside the back-button path.
     */
    fun submitCurrentState() {
        submitChanges()
    }
}
