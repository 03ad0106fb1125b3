/*
 * Shows a four-page onboarding guide with a swipeable image list, a dot page indicator, heading
 * text that changes per page, and skip and enter buttons. Setup happens once in onFinishInflate.
 * It fits the layout to short screens, loads the pages and hooks up the list's page listener. Each
 * page change then updates currentPage, the text, the indicator and the buttons, and fades the
 * text in. Button clicks go to the view model. When the view model's state reaches 2,
 * onStateChange routes by scheme or URL and closes the hosting activity.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.PageIndicatorDotView
import com.tencent.wemeet.sdk.base.widget.PageIndicatorInfo
import com.tencent.wemeet.sdk.splash.SplashWebActivity
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton

/**
 * Combines the guide layout with a view-model binding; clicks and state changes flow through the
 * same MVVMView view model.
 */
@WemeetModule(name = "calendar_login")
class NewUserGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Zero-based index of the page on screen. Only the page listener changes it after creation,
     * and isLastPage compares it with the adapter's item count.
     */
    var currentPage = 0

    override val viewModelType: Int = 25

    /**
     * Runs once the children exist, so every findViewById here and in the helpers resolves against
     * the inflated layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setPageText(currentPage)

        val statusHeight = ScreenUtil.getStatusBarHeight()
        // The skip button's top margin is set to the status bar height so it sits just below the
        // status bar rather than under it.
        val skipBtn = findViewById<WCAButton>(R.id.tvSkip)
        (skipBtn.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.topMargin = statusHeight
        }

        // Dividing the real pixel height by the vertical dots-per-inch gives the physical height
        // in inches. For example, 1600 px at 400 dpi is 4.0 in.
        val ydpi = context.resources.displayMetrics.ydpi

        val realY = getRealScreenSize(context).y
        val screenHeight = realY / ydpi

        LogRouter.log(6, LogTag.defaultTag().name(), "real display y:$y, ydpi: $ydpi", null,
            "NewUserGuideView.kt", "onFinishInflate", 55)
        // Physical screen height in inches converted to millimetres
        if (screenHeight * 2.54 * 10 < 110) {
            // Continuing the example, 4.0 in × 25.4 is 101.6 mm, which is under 110, so the
            // compact layout applies. A 2340 px screen at 400 dpi gives about 148.6 mm and keeps
            // the default layout.
            LogRouter.log(6, LogTag.defaultTag().name(),
                "enter short screen adaptation screenHeight = $screenHeight", null,
                "NewUserGuideView.kt", "onFinishInflate", 58)
            // In the compact layout the logo and English heading are hidden and the other texts
            // shrink. The margins below are raw pixel values. They are set before the first layout
            // pass, so they take effect when the view is first measured.
            findViewById<ImageView>(R.id.calendarLogo).visibility = View.GONE
            findViewById<WCATextView>(R.id.newUserGuideEnText).visibility = View.GONE
            findViewById<WCATextView>(R.id.newUserGuideText).setTextSize(32F)
            findViewById<WCATextView>(R.id.newUserGuideSubText).setTextSize(14F)
            findViewById<WCAButton>(R.id.ivSplashEnter).let {
                (it.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.bottomMargin = 35
                }
            }
            findViewById<PageIndicatorDotView>(R.id.pageDotView).let {
                (it.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.bottomMargin = 200
                }
            }
            findViewById<WCATextView>(R.id.newUserGuideSubText).let {
                (it.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.bottomMargin = 10
                }
            }
            findViewById<WCATextView>(R.id.newUserGuideText).let {
                (it.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.bottomMargin = 4
                }
            }
        }

        // Pages are submitted before the listener is attached, and the indicator starts at page 0
        // of 4.
        loadGuidePages()

        val indicatorView = findViewById<PageIndicatorDotView>(R.id.pageDotView)
        indicatorView.setCurrentPageDrawable(R.drawable.bg_indicator_splash_use_state)
        indicatorView.setOtherPageDrawable(R.drawable.bg_indicator_splash_un_use_state)
        val userGuideList = findViewById<NewUserGuideRecycleView>(R.id.userGuideList).apply {
            // Every page change runs the same sequence: record the index, swap the text, move the
            // indicator dot, toggle the buttons, then fade the text in.
            mPageChangeListener = object :
                NewUserGuideRecycleView.PageChangeListener {
                override fun onPageChanged(currentPage: Int, itemCount: Int) {
                    this@NewUserGuideView.currentPage = currentPage
                    setPageText(this@NewUserGuideView.currentPage)
                    freshIndicator(this@NewUserGuideView.currentPage, itemCount)
                    updateButtonVisibility()
                    startTextAnimation()
                }

            }
        }
        // Posted to a later main-loop turn, so isLastPage reads the adapter's count after
        // inflation has finished. On page 0 of four, skip shows and enter stays hidden.
        userGuideList.post {
            updateButtonVisibility()
        }
        findViewById<WCAButton>(R.id.tvSkip).setOnClickListener(this)
        findViewById<WCAButton>(R.id.ivSplashEnter).setOnClickListener(this)

    }

    /**
     * getRealSize reports the full display size, including areas taken by system bars. This keeps
     * the short-screen test tied to the physical panel rather than the usable window.
     */
    private fun getRealScreenSize(context: Context): Point {
        val ctx = context.applicationContext
        val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outSize = Point()
        display.getRealSize(outSize)
        return outSize
    }

    var hasUrl = false

    /**
     * Fades all three text views from fully transparent to opaque together over 300 ms. Because
     * each run starts at alpha 0, every page change makes the new text reappear. The first page is
     * not animated, since only the page listener calls this.
     */
    private fun startTextAnimation() {
        AnimatorSet().apply {
            duration = 300L
            interpolator = BezierInterpolator.LINEAR_EASE
            playTogether(
                ObjectAnimator.ofFloat(
                    findViewById<WCATextView>(R.id.newUserGuideEnText),
                    "alpha",
                    0f,
                    1f
                ),
                ObjectAnimator.ofFloat(
                    findViewById<WCATextView>(R.id.newUserGuideText),
                    "alpha",
                    0f,
                    1f
                ),
                ObjectAnimator.ofFloat(
                    findViewById<WCATextView>(R.id.newUserGuideSubText),
                    "alpha",
                    0f,
                    1f
                )
            )
            start()
        }
    }

    /**
     * The four cases match the four pages built in loadGuidePages. Any other index leaves the
     * current text as it is.
     */
    private fun setPageText(pos: Int) {
        when (pos) {
            0 -> {
                findViewById<WCATextView>(R.id.newUserGuideEnText)
                    .setText(R.string.new_user_guide_first_en_text)
                findViewById<WCATextView>(R.id.newUserGuideText).setText(R.string.new_user_guide_first_text)
                findViewById<WCATextView>(R.id.newUserGuideSubText)
                    .setText(R.string.new_user_guide_first_subtitle)
            }

            1 -> {
                findViewById<WCATextView>(R.id.newUserGuideEnText)
                    .setText(R.string.new_user_guide_second_en_text)
                findViewById<WCATextView>(R.id.newUserGuideText).setText(R.string.new_user_guide_second_text)
                findViewById<WCATextView>(R.id.newUserGuideSubText)
                    .setText(R.string.new_user_guide_second_subtitle)
            }

            2 -> {
                findViewById<WCATextView>(R.id.newUserGuideEnText)
                    .setText(R.string.new_user_guide_third_en_text)
                findViewById<WCATextView>(R.id.newUserGuideText).setText(R.string.new_user_guide_third_text)
                findViewById<WCATextView>(R.id.newUserGuideSubText)
                    .setText(R.string.new_user_guide_third_subtitle)
            }

            3 -> {
                findViewById<WCATextView>(R.id.newUserGuideEnText).setText(R.string.new_user_guide_fourth_en_text)
                findViewById<WCATextView>(R.id.newUserGuideText).setText(R.string.new_user_guide_fourth_text)
                findViewById<WCATextView>(R.id.newUserGuideSubText)
                    .setText(R.string.new_user_guide_fourth_subtitle)
            }
        }
    }

    /**
     * Returns true only when the list has items and currentPage is the final index. With 4 items,
     * page 3 is true and page 2 is false. A missing adapter counts as 0 items and gives false.
     */
    private fun isLastPage(): Boolean {
        val userGuideList = findViewById<NewUserGuideRecycleView>(R.id.userGuideList)
        val itemCount = userGuideList.adapter?.itemCount ?: 0
        LogRouter.log(6, LogTag.defaultTag().name(), "itemCount:${itemCount}, currentPage${currentPage}", null,
            "NewUserGuideView.kt", "isLastPage", 148)
        if (itemCount > 0 && currentPage == itemCount - 1) {
            return true
        }
        return false
    }

    /**
     * Bound to a view-model property. The skip button's label is taken from the string at a fixed
     * key of the pushed map.
     */
    @VMProperty(name = 1110014)
    fun setSkipText(data: Variant.Map) {
        LogRouter.log(6, LogTag.defaultTag().name(), "NewUserGuideView res , $data", null,
            "NewUserGuideView.kt", "setSkipText", 155)
        findViewById<WCAButton>(R.id.tvSkip)
            .text = data.getString(1110031L)
    }

    /**
     * Each page is a map whose "path" entry holds a drawable resource id. The list order sets the
     * page order and must match the cases in setPageText.
     */
    private fun loadGuidePages() {
        val items = ArrayList<Variant.Map>()
        items.add(Variant.ofMap("path" to R.drawable.new_user_guide1))
        items.add(Variant.ofMap("path" to R.drawable.new_user_guide2))
        items.add(Variant.ofMap("path" to R.drawable.new_user_guide3))
        items.add(Variant.ofMap("path" to R.drawable.new_user_guide4))
        findViewById<NewUserGuideRecycleView>(R.id.userGuideList).submitItems(items)
        freshIndicator(0, items.size)
    }

    /**
     * With fewer than two pages the indicator is hidden, and nothing in this class makes it
     * visible again. Otherwise it shows count dots with the current one highlighted.
     */
    private fun freshIndicator(current: Int, count: Int) {
        LogRouter.log(6, LogTag.defaultTag().name(), "userGuide , current=$current|count=$count", null,
            "NewUserGuideView.kt", "freshIndicator", 191)
        if (count > 1) {
            findViewById<PageIndicatorDotView>(R.id.pageDotView)
                .applyPageInfo(PageIndicatorInfo(count, current))
        } else {
            findViewById<PageIndicatorDotView>(R.id.pageDotView).visibility = View.GONE
        }
    }

    // 可切换按钮跳转显隐
    private fun updateButtonVisibility() {
        // The skip button shows on every page but the last. The enter button appears only on
        // the last page.
        val isLastPage = isLastPage()
        findViewById<WCAButton>(R.id.tvSkip).visibility =
            if (isLastPage) View.GONE else View.VISIBLE
        findViewById<WCAButton>(R.id.ivSplashEnter).visibility =
            if (isLastPage) View.VISIBLE else View.GONE
    }

    /**
     * Both buttons send the same request to the view model, so skipping and entering lead to the
     * same state handling.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvSkip -> {
                getViewModel().handle(1110041)
            }

            R.id.ivSplashEnter -> {
                getViewModel().handle(1110041)
            }
        }
    }

    /**
     * Only state 2 is acted on. Its "data" map carries a reason code, a scheme and a URL, and the
     * reason code chooses how to leave the guide.
     */
    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        LogRouter.log(6, LogTag.defaultTag().name(), "userGuide, state=$value", null,
            "NewUserGuideView.kt", "onStateChange", 227)
        if (value.getInt("state") == 2) {
            val valueData = value["data"].asMap()
            val scheme = valueData.getString("scheme")
            val url = valueData.getString("url")
            when (valueData.getInt("reason")) {
                // For these two reasons the scheme is routed when it is non-empty; otherwise
                // nothing is opened before the activity closes.
                2,
                6,
                -> {
                    if (scheme.isNotEmpty()) {
                        ModuleRuntime.app.getRouterService().navigate(scheme)
                    }
                }

                // The scheme is used only when no URL is given. A non-empty URL opens the web
                // activity with both the URL and the scheme as extras. If both are empty, nothing
                // is opened.
                3 -> {
                    if (url.isEmpty() && scheme.isNotEmpty()) {
                        ModuleRuntime.app.getRouterService().navigate(scheme)
                    } else if (url.isNotEmpty()) {
                        // 打开web页面
                        val intent = Intent(getActivity(), SplashWebActivity::class.java)
                        intent.putExtra("url", url)
                        intent.putExtra("scheme", scheme)
                        getActivity().startActivity(intent)
                    }
                }

                // The two integers in "router_data" are copied into a new map as longs and passed
                // along with the scheme. The scheme is passed even when it is empty.
                7 -> {
                    val newSchemeData = valueData["router_data"].asMap()
                    val scheme_data = Variant.ofMap(
                        "time_stamp" to newSchemeData.getInteger("time_stamp").toLong(),
                        "scheme_router_action" to newSchemeData.getInteger("scheme_router_action").toLong()
                    )
                    ModuleRuntime.app.getRouterService().navigate(scheme, scheme_data)
                }
            }
            // The activity closes for every state-2 update, after any navigation above, including
            // reason codes that match no case.
            getActivity().finish()
        }
    }
}
