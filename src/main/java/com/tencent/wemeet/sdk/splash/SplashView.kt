/*
 * Splash screen view driven by a stateful view model. Taps on the skip label, the presenter image
 * and the background image go to the view model as action codes. The view model pushes skip text
 * and UI settings back through the VMProperty setters. initUi loads local image files with Glide,
 * sets the visibility of the presenter image and the ad label, and reports invalid paths. When
 * onStateChange gets state 2, it routes on the data's reason to a scheme navigation or to
 * SplashWebActivity, then finishes the host activity.
 */
package com.tencent.wemeet.sdk.splash

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.WaterMarkTextView
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.ScreenSizeHelper
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class SplashView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
        View.OnClickListener, MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 139

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The skip label's top margin is set to the status bar height so the label sits below the
        // status bar.
        val statusBarHeight = ScreenSizeHelper.StatusBarHelper.getStatusBarHeight()
        (findViewById<TextView>(R.id.tv_skip).layoutParams as ViewGroup.MarginLayoutParams).topMargin = statusBarHeight

        // All three views share this view as their listener, and onClick tells them apart by id.
        findViewById<TextView>(R.id.tv_skip).setOnThrottleClickListener(this)
        findViewById<ImageView>(R.id.iv_slash_enter).setOnThrottleClickListener(this)
        findViewById<ImageView>(R.id.iv_splash_background).setOnThrottleClickListener(this)

    }

    /**
     * Each tappable view sends its own view-model action. Ids not listed here are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_skip -> {
                getViewModel<StatefulViewModel>().handle(1380033)
            }
            R.id.iv_splash_background -> {
                getViewModel<StatefulViewModel>().handle(1380032)
            }
            R.id.iv_slash_enter -> {
                getViewModel<StatefulViewModel>().handle(1380031)
            }

        }
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        Logger.log(6, "Log", "splash res, state=$value", null, "SplashActivity.kt", "onStateChange", 60)
        val stateType = value.getInt("state")
        // Only state 2 triggers routing and closes the activity. Every other state is only logged.
        if (stateType == 2) {
            val data = value.get("data").asMap()
            //这个是地址 空是表示不跳转
            val scheme = data.getString("scheme")
            val url = data.getString("url")
            //跳转的原因
            val reason = data.getInt("reason")

            // Reasons 1, 2 and 6 navigate only when the scheme is non-empty. A reason not listed,
            // for example 5, skips routing, but the activity still finishes below.
            when (reason) {
                1, 2, 6 -> {
                    //scheme有内容 直接进入
                    if (scheme.isNotEmpty()) {
                        ModuleRuntime.app.routerService.navigate(scheme)
                    }
                }
                // A non-empty url wins. With url "" and a scheme set, the scheme is navigated.
                // With any url, SplashWebActivity opens with both url and scheme as extras. With
                // both empty, nothing opens.
                3, 4 -> {
                    //判断是否打开网页
                    if (url.isEmpty() && scheme.isNotEmpty()) {
                        ModuleRuntime.app.routerService.navigate(scheme)
                    } else {
                        //有内容 执行跳转
                        if (url.isNotEmpty()) {
                            val intent = Intent(getActivity(), SplashWebActivity::class.java)
                            intent.putExtra("url", url)
                            intent.putExtra("scheme", scheme)

                            getActivity().startActivity(intent)
                        }

                    }
                }
                // Reason 7 passes time_stamp and scheme_router_action from router_data as
                // navigation params. Unlike the branches above, this branch does not check whether
                // the scheme is empty.
                7 -> {
                    val routerData = data.get("router_data").asMap()

                    val params = Variant.ofMap(
                            "time_stamp" to routerData.getInteger("time_stamp"),
                            "scheme_router_action" to routerData.getInteger("scheme_router_action")
                    )
                    ModuleRuntime.app.routerService.navigate(scheme, params)
                }
            }
            // Runs after every branch, so the splash closes once state 2 arrives, whether or not a
            // route was taken.
            getActivity().finish()
        }
    }

    @VMProperty(name = 1380009)
    fun setSkipText(skipBtnText: String) {
        Logger.log(6, "Log", "splash res , $skipBtnText", null, "SplashActivity.kt", "setSkipText", 99)
        findViewById<TextView>(R.id.tv_skip).text = skipBtnText
    }

    @VMProperty(name = 1380011)
    fun initUi(newValue: Variant.Map) {
        Logger.log(6, "Log", "splash res , $newValue", null, "SplashActivity.kt", "initUi", 105)

        //是否显示presenter
        val showPresenter = newValue.getBoolean(1380016L)
        //检查图片路径是否有效
        val imagePath = FileUtil.PathChecker.isValidPath(newValue.getString(1380021L))
        val presenterImagePath = FileUtil.PathChecker.isValidPath(newValue.getString(1380017L))

        // An error is reported when the background path is invalid, or when the presenter is shown
        // but its path is invalid. Rendering still continues below with whichever images are
        // valid.
        if (!imagePath || (showPresenter && !presenterImagePath)) {
            Logger.log(3, "Log", "splash res error, path invalid", null, "SplashActivity.kt", "initUi", 110)
            getViewModel<StatefulViewModel>().handle(1380034)
        }

        if (imagePath) {
            GlideApp.with(this).load("file://" + newValue.getString(1380021L))
                    .into(findViewById<ImageView>(R.id.iv_splash_background))
        }

        if (showPresenter && presenterImagePath) {
            GlideApp.with(this).load("file://" + newValue.getString(1380017L))
                    .into(findViewById<ImageView>(R.id.iv_slash_enter))
        }
        // Visibility depends only on showPresenter, not on whether the presenter image was loaded.
        findViewById<ImageView>(R.id.iv_slash_enter).visibility = if (showPresenter) View.VISIBLE else View.GONE


        //广告label
        val enableAdLabel = newValue.getInteger(1380014L).toInt()
        findViewById<WaterMarkTextView>(R.id.tv_ad).text = newValue.getString(1380015L)
        findViewById<WaterMarkTextView>(R.id.tv_ad).visibility = if (enableAdLabel == 1) View.VISIBLE else View.GONE


        val imageLinkClickUrl = newValue.getBoolean(1380022L)
        val imageLinkClickScheme = newValue.getBoolean(1380023L)

        // Both images are made clickable when either the url link flag or the scheme link flag is
        // true.
        findViewById<ImageView>(R.id.iv_splash_background).isClickable = imageLinkClickUrl || imageLinkClickScheme
        findViewById<ImageView>(R.id.iv_slash_enter).isClickable = imageLinkClickUrl || imageLinkClickScheme

    }
}
