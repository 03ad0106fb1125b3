/*
 * Shows the new-user guide: a paged list of guide images with a dot indicator and a skip button,
 * bound to a StatefulViewModel through MVVMView. The view model pushes the skip label, the image
 * paths and UI flags in through the @VMProperty setters. Page changes, item taps and skip taps go
 * back to it as handle calls with numeric action IDs. When the view model reports state 2,
 * onStateChange picks a destination from the reason code, navigates or opens SplashWebActivity,
 * and then finishes the hosting activity. currentPage is shared by the page listener, the
 * last-page check and the indicator refresh.
 */
package com.tencent.wemeet.sdk.splash

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.PageCountState
import com.tencent.wemeet.sdk.base.widget.PageIndicatorDotView
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.DisplayUtils
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class NewUserGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener,
    MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 152


    /**
     * Wires the child views once inflation is done, so the layout must contain pageDotView,
     * userGuideList and btn_skip for these lookups to succeed.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<PageIndicatorDotView>(R.id.pageDotView).apply {
            setCurrentPageDrawable(R.drawable.bg_indicator_splash_use_state)
            setOtherPageDrawable(R.drawable.bg_indicator_splash_un_use_state)
            // scale the 130dp margin by the ratio of the screen height to 667dp
            val bottomMargin = DensityUtil.dip2px(130f) *
                    (DisplayUtils.getScreenHeight().toFloat() / DensityUtil.dip2px(667f))
            Logger.log(6, "Log", "userGuide , indicator bottomMargin=$bottomMargin", null,
                "NewUserGuideActivity.kt", "onFinishInflate", 45)
            // Worked example: if dip2px(130f) is 260 and dip2px(667f) is 1334, a 2000 px tall
            // screen gives 260 × 2000 / 1334 ≈ 389.8, which toInt truncates to 389. The cast
            // requires the dot view's layout params to support margins.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = bottomMargin.toInt()
        }

        findViewById<NewUserGuideRecycleView>(R.id.userGuideList).setMPageChangeListener(object : NewUserGuideRecycleView.PageChangeListener{
            override fun onPageChanged(currentPage:Int,size: Int) {
                // The page is stored before the refresh and the handle call, so isLastPage and the
                // view model both see the new index.
                this@NewUserGuideView.currentPage = currentPage
                refreshIndicator(this@NewUserGuideView.currentPage, size)
                getViewModel().handle(
                    1380035,
                    Variant.CREATOR.ofMap("select_page" to this@NewUserGuideView.currentPage)
                )
            }
        })
        findViewById<NewUserGuideRecycleView>(R.id.userGuideList).setMItemCLickListener(object :
            NewUserGuideRecycleView.ItemClickListener {
            // Only the tapped position is sent to the view model; isLastPage and hasUrl appear
            // only in the log line.
            override fun onItemClick(position: Int) {
                Logger.log(6, "Log", "userGuide , item  click , isLastPage=${isLastPage()}  hasUrl=$hasUrl", null,
                    "NewUserGuideActivity.kt", "onItemClick", 59)
                getViewModel().handle(1380032, Variant.CREATOR.ofMap("index" to position))
            }
        })
        findViewById<Button>(R.id.btn_skip).setOnClickListener(this)
    }

    /**
     * Set by initUi; in this class it is read only for logging.
     */
    var hasUrl = false

    /**
     * Index of the visible guide page, starting at 0 and updated only by the page-change listener.
     */
    var currentPage = 0


    /**
     * True only when the adapter has at least one item and currentPage is its last index, for
     * example 4 items and currentPage 3. A missing adapter counts as 0 items and gives false.
     */
    private fun isLastPage() =
        (findViewById<NewUserGuideRecycleView>(R.id.userGuideList).adapter?.getItemCount()
            ?: 0) > 0 && currentPage == (findViewById<NewUserGuideRecycleView>(R.id.userGuideList).adapter?.getItemCount()
            ?: 0) - 1


    @VMProperty(name = 1380009)
    fun setSkipText(skipBtnText: String) {
        Logger.log(6, "Log", skipBtnText, null, "NewUserGuideActivity.kt", "setSkipText", 75)
        findViewById<Button>(R.id.btn_skip).apply {
            text = skipBtnText
        }
    }

    @VMProperty(name = 1380010)
    fun setPathList(pathList: Variant.List) {
        Logger.log(6, "Log", "${pathList}", null, "NewUserGuideActivity.kt", "setPathList", 81)
        // Each entry is rebuilt as a map holding only its "path" string, so any other keys from
        // the view model are dropped before updateData.
        val list = ArrayList<Variant.Map>()
        pathList.forEach {
            Logger.log(6, "Log", "$it", null, "NewUserGuideActivity.kt", "setPathList", 84)
            list.add(Variant.CREATOR.ofMap("path" to it.asMap().getString("path")))
        }

        findViewById<NewUserGuideRecycleView>(R.id.userGuideList).apply {
            updateData(list)
        }
        // Points the indicator at the first page, using the size of the incoming list.
        refreshIndicator(0, pathList.sizeDeprecated())
    }

    @VMProperty(name = 1380011)
    fun initUi(splashUi: Variant.Map) {
        Logger.log(6, "Log", "$splashUi", null, "NewUserGuideActivity.kt", "initUi", 93)
        hasUrl = splashUi.getBoolean(1380022L)
    }



    private fun refreshIndicator(current: Int, count: Int) {

        Logger.log(6, "Log", "userGuide , current=$current|count=$count", null,
            "NewUserGuideActivity.kt", "freshIndicator", 98)
        // With one page or none, the indicator is hidden. With two or more pages, it draws count
        // dots and highlights current.
        if (count > 1) {
            val pageCount =
                PageCountState(count, current)
            findViewById<PageIndicatorDotView>(R.id.pageDotView).apply {
                updateState(pageCount)
            }
        } else {
            findViewById<PageIndicatorDotView>(R.id.pageDotView).apply {
                visibility = GONE
            }
        }
    }

    override fun onClick(v: View) {
        // The QAPM enter and exit calls bracket the handling so the click is recorded as one
        // action; only the skip button sends 1380033.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.btn_skip -> {
                getViewModel().handle(1380033)
            }
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    override fun onStateChange(newState: Variant.Map) {
        super.onStateChange(newState)
        Logger.log(6, "Log", "userGuide, state=$newState", null, "NewUserGuideActivity.kt", "onStateChange", 117)
        val stateCode = newState.getInt("state")
        // Only state 2 is acted on; every other state is only logged.
        if (stateCode  == 2) {
            val data = newState["data"].asMap()
            val scheme = data.getString("scheme")
            val redirectUrl = data.getString("url")
            when (data.getInt("reason")) {
                // Reasons 2 and 6 navigate to the scheme only when it is non-empty.
                2, 6 -> {
                    if (scheme.isNotEmpty()) {
                        ModuleRuntime.app.routerService.navigate(scheme)
                    }
                }
                3 -> {
                    // The URL takes precedence: when a URL exists, SplashWebActivity opens with
                    // both the URL and the scheme, and the scheme alone is used only when the URL
                    // is empty.
                    if (redirectUrl.isEmpty() && scheme.isNotEmpty()) {
                        ModuleRuntime.app.routerService.navigate(scheme)
                    } else if (redirectUrl.isNotEmpty()) {
                        val intent =
                            Intent(getActivity(), SplashWebActivity::class.java)
                        intent.putExtra("url", redirectUrl)
                        intent.putExtra("scheme", scheme)
                        getActivity().startActivity(intent)
                    }
                }
                7 -> {
                    // The scheme is navigated with the time_stamp and scheme_router_action values
                    // copied out of router_data.
                    val routerData = data["router_data"].asMap()
                    val params = Variant.CREATOR.ofMap(
                        "time_stamp" to routerData.getInteger("time_stamp"),
                        "scheme_router_action" to routerData.getInteger("scheme_router_action")
                    )
                    ModuleRuntime.app.routerService.navigate(
                        scheme,
                        params
                    )
                }
                else -> {
                }
            }
            // Runs for every reason under state 2, including unmatched ones, so the guide closes
            // even when nothing was opened.
            getActivity().finish()
        }
    }
}
