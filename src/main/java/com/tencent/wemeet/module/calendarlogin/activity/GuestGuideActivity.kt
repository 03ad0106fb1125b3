/*
 * Calendar guest guide screen that collects login parameters and starts the login flow on the
 * GuideModelView. Parameters come from the "meetingItem" intent extra, read in onPostInit and
 * again in onNewIntent, and stored in three fields that onResume passes to startLogin. A QR-code
 * login result reaches the activity as an OAuth2Param posted on the default EventBus. In
 * non-release builds, an extra broadcast receiver also builds an OAuth2Param from a broadcast and
 * posts it the same way. The activity also fades out the Lottie intro and pads the content
 * container by the system-bar insets.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Debug
import android.os.Parcelable
import android.view.View
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wemeet.module.auth.AuthReceivers
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.remote.WebCommonClient
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.ScreenUtils
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户指导页面
 */
class GuestGuideActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_calendar_guest_guide,
) : BaseActivity() {

    companion object {

        /**
         * Pads the view top and bottom by the system-bar insets and keeps left and right padding
         * at 0; for example, a 24px status bar and a 48px navigation bar give padding (0, 24, 0,
         * 48). Returning CONSUMED stops the insets from being passed on to child views.
         */
        private object InsetsPaddingListener : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(
                view: View,
                windowInsets: WindowInsetsCompat,
            ): WindowInsetsCompat {
                val insetTypes = WindowInsetsCompat.Type.systemBars()
                val inset = windowInsets.getInsets(insetTypes)

                // 自定义的Inset修改逻辑
                view.setPadding(
                    0,
                    inset.top,
                    0,
                    inset.bottom
                )
                return WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * These three fields keep the latest intent values and are reapplied on every onResume; a key
     * missing from a later intent leaves the earlier value in place.
     */
    private var needCheckLawful = false
    private var authParams: Variant.Map? = null
    private var lawfulType = ""
    /**
     * Lazy, so the receiver is only built in non-release builds; register and unregister must use
     * this same instance.
     */
    private val authReceiver by lazy { AuthParamBroadcastReceiver() }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Display metrics are adapted before super runs, and onDestroy restores them.
     */
    override fun onPreInit(bundle: Bundle?) {
        // 适配DisplayMetrics
        ScreenUtils.adaptDisplayMetricsIfNeeded(this)

        super.onPreInit(bundle)
        // Registered only in non-release builds; onDestroy unregisters under the same check, so
        // the two calls always pair up.
        if (!BuildVariant.isReleaseBuild()) {
            registerReceiver(authReceiver, IntentFilter(AuthReceivers.ReceiverType.BROADCAST.getClassName()))
        }
    }

    override fun onPostInit(bundle: Bundle?) {
        super.onPostInit(bundle)
        // Registration lets onQRCodeLoginSuccess receive OAuth2Param events, including those
        // posted by AuthParamBroadcastReceiver.
        EventBus.getDefault().register(this)

        // 预先处理一次参数
        intent.extractAuthParams()?.let {
            // authParams is replaced only when the map contains sso_auth_code; need_check_lawful
            // counts as true only for exactly "1", so "true" gives false.
            if (it.has("sso_auth_code")) {
                authParams = it
            }

            if (it.has("need_check_lawful")) {
                needCheckLawful = "1" == it.getString("need_check_lawful")
            }

            if (it.has("lawful_type")) {
                lawfulType = it.getString("lawful_type")
            }
        }

        overridePendingTransition(R.anim.calendar_enter_tab, 0)

        val lottie = findViewById<LottieAnimationView>(R.id.guideLottie)
        lottie.visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.guideLottie).playAnimation()
        // The Lottie view and its background both fade from alpha 1 to 0 over 300 ms and are
        // started together.
        val guideLottieAlphaAnimation =
            ObjectAnimator.ofFloat(findViewById<LottieAnimationView>(R.id.guideLottie), "alpha", 1.0f, 0f)
        guideLottieAlphaAnimation.duration = 300
        guideLottieAlphaAnimation.start()
        val guideLottieBackgroudAlphaAnimation =
            ObjectAnimator.ofFloat(findViewById<View>(R.id.guideLottieBackgroud), "alpha", 1.0f, 0f)
        guideLottieBackgroudAlphaAnimation.duration = 300
        guideLottieBackgroudAlphaAnimation.start()

        // 处理区域insets
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<ConstraintLayout>(R.id.contentContainer),
            InsetsPaddingListener
        )
    }

    /**
     * Parses the new intent the same way as onPostInit; onResume runs after onNewIntent, so
     * startLogin receives the updated values.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // 预先处理一次参数
        intent.extractAuthParams()?.let {
            if (it.has("sso_auth_code")) {
                authParams = it
            }

            if (it.has("need_check_lawful")) {
                needCheckLawful = "1" == it.getString("need_check_lawful")
            }

            if (it.has("lawful_type")) {
                lawfulType = it.getString("lawful_type")
            }
        }
    }

    /**
     * Returns null when the intent or its "meetingItem" extra is null; a Variant is read as a map,
     * and anything else is treated as a Bundle and converted.
     */
    private fun Intent?.extractAuthParams(): Variant.Map? {
        val meetingItem = this?.getParcelableExtra<Parcelable>("meetingItem")
        return when (meetingItem) {
            is Variant -> meetingItem.asMap()
            else -> (meetingItem as Bundle?)?.toVariant()
        }
    }

    override fun onInitViewModel() {
        super.onInitViewModel()
        val result = Variant.newMap()
        AppInitializer.applicationVm.handle(10, result)
        if (result.has("meeting_item")) {
            result.getMap("meeting_item")
        }
    }

    /**
     * Binds the web service and restarts login with the stored parameters on every resume; onPause
     * hides the guide again.
     */
    override fun onResume() {
        super.onResume()
        WebCommonClient.bindService()
        LogRouter.log(
            7, LogTag.DEFAULT.name, "debug=" + Debug.isDebuggerConnected(), null,
            "GuestGuideActivity.kt", "onResume", 614
        )
        findViewById<GuideModelView>(R.id.guideModelView).startLogin(authParams, needCheckLawful, lawfulType)
    }

    override fun onPause() {
        super.onPause()
        findViewById<GuideModelView>(R.id.guideModelView).hideGuide()

    }

    /**
     * Undoes onPreInit and onPostInit: unregisters the receiver under the same build check,
     * unregisters from EventBus and restores display metrics.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!BuildVariant.isReleaseBuild()) {
            unregisterReceiver(authReceiver)
        }
        EventBus.getDefault().unregister(this)
        ScreenUtils.restoreDisplayMetrics(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the view lookup and update are
     * allowed even when the broadcast posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQRCodeLoginSuccess(oAuth2Param: OAuth2Param?) {
        // 扫码登录成功
        LogRouter.log(
            7, LogTag.DEFAULT.name, "onQRCodeLoginSuccess", null,
            "GuestGuideActivity.kt", "onQRCodeLoginSuccess", 636
        )
        findViewById<GuideModelView>(R.id.guideModelView).handleAuthParam(oAuth2Param)
    }

    /**
     * Not an inner class, so it holds no reference to the activity; it reaches the activity only
     * through EventBus.
     */
    class AuthParamBroadcastReceiver : BroadcastReceiver() {
        companion object {}

        override fun onReceive(context: Context?, intent: Intent?) {
            LogRouter.log(
                7, LogTag.DEFAULT.name, "intent.action: ${intent?.action}", null,
                "GuestGuideActivity.kt", "onReceive", 655
            )
            intent?.let {
                // Ignores any intent whose action differs from the string the filter was
                // registered with; a missing extra_code becomes an empty string.
                if (AuthReceivers.ReceiverType.BROADCAST.getClassName() == it.action) {
                    val param = OAuth2Param(
                        it.getStringExtra("extra_code") ?: "",
                        "WW",
                        it.getStringExtra("extra_code") ?: ""
                    )
                    EventBus.getDefault().post(param)
                }
            }
        }
    }

    override fun hasCustomStatusBar(): Boolean {
        return false
    }

    /**
     * The status bar is transparent; the top of contentContainer is kept clear by
     * InsetsPaddingListener.
     */
    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    /**
     * Fixed route under which this screen is addressed.
     */
    override val customRouterScheme: String
        get() = "wecalendar://page/login"
}
