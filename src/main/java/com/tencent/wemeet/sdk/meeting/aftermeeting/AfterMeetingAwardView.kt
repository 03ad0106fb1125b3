/*
 * Shows an after-meeting award card bound to a view model of type 160. The view model pushes a map
 * under property 570009 that fills the title, body, button labels and card image. The main, second
 * and close buttons each send their own command code back through handle. Listeners are set only
 * in onViewModelAttached, so the buttons do nothing before a view model is attached. Both paths
 * fetch child views through a lazily built id cache.
 */
package com.tencent.wemeet.sdk.meeting.aftermeeting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class AfterMeetingAwardView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {
    override val viewModelType: Int get() {
        return 160;
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        (findCachedViewById(R.id.btnMain) as Button).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                // Codes sent per button: 570025 for the main button, 570026 for the second and
                // 570027 for close; the view model decides what each one means.
                getViewModel().handle(570025);
                QAPMActionInstrumentation.onClickEventExit();
            }
        }
        )
        (findCachedViewById(R.id.btnSecond) as Button).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                getViewModel().handle(570026);
                QAPMActionInstrumentation.onClickEventExit();
            }
        }
        )
        (findCachedViewById(R.id.btnClose) as ImageView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                getViewModel().handle(570027);
                QAPMActionInstrumentation.onClickEventExit();
            }
        }
        )
    }

    /**
     * Called with the map the view model publishes under property 570009; the texts are read under
     * keys 570013 to 570017 and the image URL under 570012.
     */
    @VMProperty(name = 570009)
    fun onReceiveData(data: Variant.Map) {
        Logger.log(6, "Log", "on receive after meeting award data:$data", null, "AfterMeetingAwardView.kt", "onReceiveData", 37)
        (findCachedViewById(R.id.tvTitle) as TextView).text = data.getString(570013L)
        (findCachedViewById(R.id.tvContent) as TextView).text = data.getString(570014L)
        (findCachedViewById(R.id.btnMain) as Button).text = data.getString(570015L)

        //二级按钮文本若为空，则隐藏二级按钮
        val btnSecondText: String = data.getString(570017L)
        // isBlank treats whitespace-only text as empty, so "  " hides the button. A non-blank
        // value sets the text and makes the button visible again, so a later update can bring back
        // a hidden button.
        if (btnSecondText.isBlank()) {
            (findCachedViewById(R.id.btnSecond) as Button).visibility = View.GONE
        } else {
            (findCachedViewById(R.id.btnSecond) as Button).text = btnSecondText
            (findCachedViewById(R.id.btnSecond) as Button).visibility = View.VISIBLE
        }

        // Glide loads this URL asynchronously into ivAwardCard; no placeholder or error drawable
        // is set here.
        val ossUrl: String = data.getString(570012L)
        GlideApp.with(context)
            .load(ossUrl)
            .into(findCachedViewById(R.id.ivAwardCard) as ImageView)
    }

    /**
     * Created on the first lookup and never cleared, so each id keeps the first view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    // Looks a view up by id once and keeps it for later calls.
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        return viewCache!![id] ?: findViewById<View>(id).also { viewCache!![id] = it }
    }

}
