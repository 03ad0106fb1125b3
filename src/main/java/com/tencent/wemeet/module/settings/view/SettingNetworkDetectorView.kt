/*
 * Shows a settings row that is filled from view-model data and opens
 * SettingNetworkDetectorActivity when tapped. After inflation, the layout with id
 * layoutSettingNetworkDetector gets this view as its click listener. onBindUIData runs for
 * view-model property 90009: it makes that layout visible and copies the "name" and optional
 * "item_text" values into two TextViews. Each click passes through onClick, which launches the
 * activity between QAPM click-enter and click-exit calls.
 */
package com.tencent.wemeet.module.settings.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.module.settings.activity.SettingNetworkDetectorActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "settings")
class SettingNetworkDetectorView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), View.OnClickListener,
    MVVMView<StatefulViewModel> {
    override fun onFinishInflate() {
        super.onFinishInflate()

        // The listener is attached in onFinishInflate because child views can only be found by id
        // after inflation, so a click anywhere on that layout reaches onClick.
        findViewById<SettingNetworkDetectorView>(R.id.layoutSettingNetworkDetector).setOnClickListener(this)
    }
    @VMProperty(name = 90009)
    fun onBindUIData(data: Variant.List) {
        // Only the first element of the list is read, and it must be a map; the list's size is not
        // checked here.
        val props = data.get(0).asMap()
        findViewById<SettingNetworkDetectorView>(R.id.layoutSettingNetworkDetector).apply {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvSettingNetworkDetectorText).apply {
            text = props.getString("name")
        }
        findViewById<TextView>(R.id.tvSettingNetworkDetectorItem).apply {
            // A missing "item_text" key sets the text to empty, so a value from an earlier bind
            // does not stay on screen.
            text = if(props.has("item_text")) props.getString("item_text") else ""
        }
    }

    override fun onClick(v: View?) {
        // The enter and exit calls bracket the startActivity call, so QAPM attributes the
        // navigation to this click.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        val intent = Intent(context, SettingNetworkDetectorActivity::class.java)
        context.startActivity(intent)
        QAPMActionInstrumentation.onClickEventExit()
    }

    override val viewModelType: Int get() = 6

}
