/*
 * Shows a network check page that starts in a start-detection layout and switches to a result
 * layout listing each item's outcome. onFinishInflate sets up the list adapter and both buttons.
 * Each button puts the start button into a busy state and sends action 0 to the view model. Three
 * view-model properties then drive the page: 90250 resets the start layout to idle, 90249
 * refreshes its title and description, and 90251 fills the list and shows the result layout. The
 * result handler fills mData and hands it to the adapter.
 */
package com.tencent.wemeet.module.settings.activity

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.util.DisplayUtils

@WemeetModule(name = "settings")
class NetworkDetectorView @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    /**
     * One row of the result list. equals and hashCode use only itemType, and every row built in
     * netWorkDetectResult keeps the default of 1, so any two such rows compare equal and hash to
     * 1. Text, color and error code play no part in equality.
     */
    class NetworkConnectInfo(private val itemType: Int = 1) {
        var itemText: String = ""
        var resultText: String = ""
        var textColor: Int = 0
        /**
         * Zero means this item passed; netWorkDetectResult counts any other value as a failure.
         */
        var errorCode: Int = 0
        override fun equals(other: Any?): Boolean {
            return this === other || (other is NetworkConnectInfo && itemType == other.itemType);
        }
        override fun hashCode(): Int {
            return itemType;
        }
        override fun toString(): String {
            return "NetworkConnectInfo(itemType=$itemType)";
        }
    }
    private class NetworkInfoViewHolder(itemView: View) : ListViewHolder<NetworkConnectInfo>(itemView) {
        /**
         * Fills the row's name and result labels and colors the result text with the item's color.
         */
        override fun onBind(position: Int, item: NetworkConnectInfo) {
            itemView.findViewById<TextView>(R.id.tvNameNetwork).text = item.itemText
            itemView.findViewById<TextView>(R.id.tvConnectedState).text = item.resultText
            itemView.findViewById<TextView>(R.id.tvConnectedState).setTextColor(item.textColor)
        }
    }
    companion object {}

    /**
     * Created in onFinishInflate. netWorkDetectResult calls setItems on it, so a result that
     * arrives before inflation finishes would throw, because the property is not yet initialized.
     */
    lateinit var mAdapter: ListAdapter2<NetworkConnectInfo>
    val mData = mutableListOf<NetworkConnectInfo>()
    /**
     * Puts the start layout back into its idle state: fills title, description and button label,
     * then shows the label, hides the spinner and re-enables the button, undoing what the click
     * handlers set. The title also goes into the header.
     */
    @VMProperty(name = 90250)
    fun netWorkDetectUIInit(value: Variant.Map){

        findViewById<TextView>(R.id.tvDetectoringCount).text = value.getString("title")
        findViewById<TextView>(R.id.tvDetectorDes).text = value.getString("desc")
        findViewById<TextView>(R.id.tvBtnText).text = value.getString("button_text")
        findViewById<TextView>(R.id.tvBtnText).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbarDetecting).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.btnBeginDetect).isEnabled = true

        findViewById<HeaderView>(R.id.headerView).setMiddleText(value.getString("title"))
    }

    @VMProperty(name = 90249)
    fun netWorkDetectingUIUpdate(value: Variant.Map){
        // Only the title and description change; the spinner and the disabled button set by the
        // click stay as they are.
        findViewById<TextView>(R.id.tvDetectoringCount).text = value.getString("title")
        findViewById<TextView>(R.id.tvDetectorDes).text = value.getString("desc")
    }

    @VMProperty(name = 90251)
    fun netWorkDetectResult(value: Variant.Map){
        // Expects an "items" list of maps with item_text, result_text, result_text_color and
        // err_code, plus result_title, result_desc and redetect_text. The previous rows are
        // dropped first, so each call replaces the list rather than appending to it.
        mData.clear()
        val items = value.get("items").asList()
        for (i in 0 until items.sizeDeprecated()) {
            val map = items.get(i).asMap()
            mData.add(
                    NetworkConnectInfo().also {
                        it.itemText = map.getString("item_text")
                        it.resultText = map.getString("result_text")
                        // toColorOrDefault converts the color string and falls back to a default
                        // color when the string can't be used.
                        it.textColor = map.getString("result_text_color").toColorOrDefault()
                        it.errorCode = map.getInt("err_code")
                    }
            )
        }

        mAdapter.setItems(mData)
        // all on an empty list is true, so a result with no items shows the success icon; a single
        // row with err_code 3 among passing rows gives the fail icon.
        val isSucess = mData.all { it.errorCode == 0 }
        if(isSucess){
            findViewById<ImageView>(R.id.ivSuccessIcon).setImageResource(R.drawable.icon_setting_network_detector_success)
        }else{
            findViewById<ImageView>(R.id.ivSuccessIcon).setImageResource(R.drawable.icon_setting_network_detector_fail)
            // The retry label is only set on failure; on success the button keeps whatever text it
            // already had.
            findViewById<Button>(R.id.btnReDetect).text = value.getString("redetect_text")
        }

        findViewById<TextView>(R.id.tvDetectResult).text = value.getString("result_title")
        findViewById<TextView>(R.id.tvDetectResultDes).text = value.getString("result_desc")
        // The layouts swap only after every field is filled, so the result layout appears
        // complete.
        findViewById<RelativeLayout>(R.id.layoutBeginDetect).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.layoutDetectResult).visibility = View.VISIBLE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The adapter builds a NetworkInfoViewHolder from each inflated
        // settings_item_setting_network_detect_info row.
        mAdapter = ListAdapter2({NetworkInfoViewHolder(it)}, R.layout.settings_item_setting_network_detect_info)
        findViewById<RecyclerView>(R.id.rvNetworkInfos).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvNetworkInfos).layoutManager = LinearLayoutManager(this.getActivity())
        mAdapter.setItems(mData)
        mData.clear()
        // Starts with the start-detection layout visible and the result layout hidden.
        findViewById<RelativeLayout>(R.id.layoutBeginDetect).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.layoutDetectResult).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.btnBeginDetect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The QAPM enter and exit calls bracket the click so its handling is recorded as
                // one action.
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                findViewById<TextView>(R.id.tvBtnText).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressbarDetecting).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.btnBeginDetect).isEnabled = false
                // Sends action 0 to the view model; the button stays disabled until
                // netWorkDetectUIInit re-enables it.
                this@NetworkDetectorView.getViewModel<StatefulViewModel>().handle(0)
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
        findViewById<Button>(R.id.btnReDetect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                // Goes straight back to the start layout already in its busy state, then sends the
                // same request as the start button.
                findViewById<RelativeLayout>(R.id.layoutDetectResult).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layoutBeginDetect).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBtnText).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressbarDetecting).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.btnBeginDetect).isEnabled = false
                this@NetworkDetectorView.getViewModel<StatefulViewModel>().handle(0)
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
        resizeBottomImage()
    }
    // Scales the bottom image to the screen width, keeping its aspect ratio.
    private fun resizeBottomImage() {
        val org = BitmapFactory.Options()
        // Only the bitmap's dimensions are read into org; no pixels are decoded.
        org.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, R.drawable.bg_setting_network_detector, org)

        val widthScreen = DisplayUtils.getScreenWidth()
        // The height keeps the image's aspect ratio. Multiplying before the integer division keeps
        // precision: a 750x300 image on a 1080-pixel-wide screen gives 300 * 1080 / 750 = 432.
        val heightResult = org.outHeight * widthScreen / org.outWidth
        val bottomImageParams: RelativeLayout.LayoutParams = findViewById<ImageView>(R.id.ivPageBottom).layoutParams as RelativeLayout.LayoutParams
        // The existing params object is changed in place rather than replaced.
        bottomImageParams.width = widthScreen
        bottomImageParams.height = heightResult
        findViewById<ImageView>(R.id.ivPageBottom).setImageResource(R.drawable.bg_setting_network_detector)
    }
    /**
     * The view model type number this view reports through MVVMView.
     */
    override val viewModelType: Int get() = 8
}
