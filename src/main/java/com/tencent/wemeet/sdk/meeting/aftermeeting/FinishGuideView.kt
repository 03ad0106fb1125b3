/*
 * Shows a finish guide card bound to a view model of type 159. The view model pushes a map under
 * property 580009 that sets the header, title, content text, jump button label and background
 * image. The jump and close buttons send their codes back through handle once onViewModelAttached
 * has set their listeners. Child views come from a lazily built id cache.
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
class FinishGuideView  constructor(context: Context,  attrs: AttributeSet) : ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {
    override val viewModelType: Int get() {
        return 159
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)

        (findCachedViewById(R.id.btnJumpDetail) as Button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                // 580028 is sent for the jump button and 580029 for close.
                getViewModel().handle(580028)
                QAPMActionInstrumentation.onClickEventExit();
            }
        })
        (findCachedViewById(R.id.btnClose) as ImageView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                getViewModel().handle(580029)
                QAPMActionInstrumentation.onClickEventExit();
            }
        })
    }

    @VMProperty(name = 580009)
    fun onReceiveUiData(data: Variant.Map) {
        Logger.log(6, "Log", "on receive ui data:$data", null, "FinishGuideView.kt", "onReceiveUiData", 35)
        // The content view is only ever made visible here. A false flag under 580018 leaves its
        // visibility as it was, so the layout's starting state or an earlier true decides it.
        if(data.getBoolean(580018L)){
            (findCachedViewById(R.id.content) as TextView).visibility=View.VISIBLE
        }
        (findCachedViewById(R.id.topTitle) as TextView).text = data.getString(580013L)
        (findCachedViewById(R.id.title) as TextView).text=data.getString(580014L)
        (findCachedViewById(R.id.content) as TextView).text=data.getString(580015L)
        (findCachedViewById(R.id.btnJumpDetail) as Button).text=data.getString(580016L)
        // The guide background drawable shows while loading and takes the image's place if the URL
        // at key 580017 fails to load.
        GlideApp.with(context)
                .load(data.getString(580017L))
                .placeholder(R.drawable.bg_guide)
                .error(R.drawable.bg_guide)
                .into(findCachedViewById(R.id.imgBackGround) as ImageView)
    }

    /**
     * Created on the first lookup and never cleared, so each id keeps the first view found for it
     * for the life of this view.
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
