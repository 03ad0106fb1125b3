/*
 * A login guide screen that forwards WeChat, WeWork and SSO auth codes to its view model as
 * numbered commands, plays enter and exit animations, and gates the login button behind the
 * privacy protocol checkboxes. startLogin switches the view to active, animates it in and picks
 * one route: lawful completion, lawful check, SSO login, or dispatch of an OAuth result that
 * arrived earlier. OAuth results from handleAuthParam or from the in-view WeChat login go through
 * pendingParam and are sent only while the view is active. Methods marked with VMProperty receive
 * view model updates: privacy config, a shake prompt, and results of zipping or uploading logs.
 */
package com.tencent.wemeet.module.calendarlogin.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.animation.CycleInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.module.calendarlogin.modules.navigateGlobally
import com.tencent.wemeet.module.calendarlogin.view.ServiceProtocolView
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.auth.impl.wechat.WXLoginProcessor
import com.tencent.wemeet.sdk.auth2.PermissionResult
import com.tencent.wemeet.sdk.auth3.AuthController
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.ClipboardUtil
import com.tencent.wemeet.sdk.util.DebugUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.tooltip.WCATooltipLayout
import org.greenrobot.eventbus.EventBus

/**
 * Attaches as an MVVM view to a StatefulViewModel of type 9 and listens for clicks on its own
 * child views.
 */
@WemeetModule(name = "calendar_login")
class GuideModelView : ConstraintLayout, View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Set to true by startLogin and to false by hideGuide. dispatchPendingLogin sends nothing
     * while it is false, so a code that arrives before startLogin waits in pendingParam.
     */
    private var active = false
    /**
     * Holds the latest OAuth result that has not been sent yet. A newer result overwrites an
     * unsent one, and dispatch clears it.
     */
    private var pendingParam: OAuth2Param? = null

    /**
     * Copied from startLogin and cleared by onLoginSSO once the SSO code has been sent.
     */
    private var needCheckLawful = false

    /**
     * Holds the SSO code between startLogin and the SSO login callback. onLoginSSO sends it once
     * and then clears it, so a repeated callback does nothing.
     */
    private var ssoAuthCode: Variant.Map? = null

    /**
     * Inflated at most once from envStateStub, and only on non-production builds where the debug
     * layout resource exists.
     */
    private var envStateView: View? = null
    private var tag = ""

    /**
     * Default arguments let this single constructor also serve inflation calls that pass only a
     * context.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Stores the result before dispatching. If the view is inactive, the result stays pending
     * until startLogin runs without an auth code.
     */
    private fun onLoginWeChatOrWeWork(param: OAuth2Param) {
        pendingParam = param
        dispatchPendingLogin()
        LogRouter.log(6, LogTag.DEFAULT.name, "param = $param", null, "GuestGuideActivity.kt", "onLoginWeChatOrWeWork", 72)
    }

    /**
     * Runs when the SSO login stream emits. It sends the stored code as command 11 and clears both
     * the code and the lawful-check flag.
     */
    private fun onLoginSSO() {
        LogRouter.log(7, LogTag.DEFAULT.name, "mSsoAuthCode = $ssoAuthCode", null, "GuestGuideActivity.kt", "onLoginSSO", 76)
        ssoAuthCode?.let {
            getViewModel().handle(11, it)
            ssoAuthCode = null
            needCheckLawful = false
        }
    }

    /**
     * Sends nothing while the view is inactive or nothing is pending.
     */
    private fun dispatchPendingLogin() {
        if (!active) {
            return
        }

        pendingParam?.let { param ->
            // 对于登录流程内的两种登录方式，调用登录逻辑
            pendingParam = null

            // "WX" sends the code under key "code" as command 4, and "WW" sends it under
            // "auth_code" as command 6. Any other method is dropped, because the field was already
            // cleared.
            when (param.method) {
                "WX" -> {
                    getViewModel().handle(
                        4,
                        Variant.ofMap("code" to param.authCode)
                    )
                }
                "WW" -> {
                    getViewModel().handle(
                        6,
                        Variant.ofMap("auth_code" to param.authCode)
                    )
                }
            }
        }
    }

    /**
     * Entry point from the host activity. It activates the view and plays the enter animation
     * before choosing a route, so the animation runs even when the activity then finishes.
     */
    fun startLogin(
        authCode: Variant.Map?,
        needCheckLawful: Boolean,
        lawfulCompleteType: String
    ) {
        active = true
        playEnterAnimation()
        // The cast throws if the view is hosted by any activity other than GuestGuideActivity.
        val parent: GuestGuideActivity = (getActivity() as GuestGuideActivity)
        this.needCheckLawful = needCheckLawful
        // "guest_join" and "wework_login" are reported as command 20 and the activity finishes.
        // None of the later steps run.
        if (isLawfulType(lawfulCompleteType)) {
            getViewModel().handle(
                20,
                Variant.ofMap("lawful_type" to lawfulCompleteType)
            )
            parent.finish()
            return
        }
        if (this.needCheckLawful) {
            // The lawful-check route requires a non-null authCode, since !! throws on null. After
            // sending command 13, the activity finishes.
            getViewModel().handle(13, authCode!!)
            parent.finish()
        } else {
            // With an auth code, SSO login starts and its callback calls onLoginSSO. Without one,
            // any OAuth result already waiting is dispatched instead. With a code, a waiting OAuth
            // result is not sent here.
            this.ssoAuthCode = authCode
            authCode?.let {
                AuthController.withView(this)
                    .ssoLogin(it)
                    .subscribe {
                        onLoginSSO()
                    }
            } ?: run {
                this.dispatchPendingLogin()
            }
        }
    }

    /**
     * Deactivating first means OAuth results arriving during or after the exit animation are held
     * instead of sent.
     */
    fun hideGuide() {
        active = false
        playExitAnimation()
    }

    /**
     * Only logs after the superclass detach.
     */
    override fun onViewModelDetached() {
        super.onViewModelDetached()
        LogRouter.log(6, LogTag.DEFAULT.name, "removeAllCallBack", null, "GuestGuideActivity.kt", "onViewModelDetached", 129)
    }

    /**
     * A null param is ignored. Otherwise the result is stored and, if active, dispatched.
     */
    fun handleAuthParam(param: OAuth2Param?) {
        param?.let(this::onLoginWeChatOrWeWork)
    }

    /**
     * Each branch matches one of the four ids whose listener onFinishInflate sets to this view.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivLogo -> {
                getViewModel().handle(22)
            }
            R.id.btnRegisterOrLogin -> {
                // The command depends on whether WeChat is installed: 14 if it is, 3 if not. Both
                // carry the privacy map, and both are sent even when privacy is not fully granted.
                checkPrivacy { initStatus, data ->
                    if (WXLoginProcessor().isInstalled()) {
                        getViewModel().handle(14, data)
                    } else {
                        getViewModel().handle(3, data)
                    }
                    // The WeChat SDK login starts only when privacy passed and WeChat is
                    // installed. It checks the install state again instead of reusing the earlier
                    // result.
                    if (!initStatus || !WXLoginProcessor().isInstalled()) {
                        return@checkPrivacy
                    }
                    // Cancel reports command 5 with 2, and error reports 5 with 1. Success passes
                    // the OAuth result to onLoginWeChatOrWeWork, which sends it at once when the
                    // view is active.
                    AuthController.withView(this)
                        .onCancelled {
                            getViewModel().handle(
                                5, Variant.ofInt(2)
                            )
                        }
                        .onError {
                            getViewModel().handle(
                                5, Variant.ofInt(1)
                            )
                        }
                        .wechatLogin()
                        .subscribe {
                            onLoginWeChatOrWeWork(it)
                        }
                }
            }
            R.id.btnSetting -> {
                getViewModel().handle(17)
            }
            R.id.tvSeparatorTips -> {
                // Always sends command 3 with the privacy map, whether or not every item is
                // granted.
                checkPrivacy { _, data ->
                    getViewModel().handle(3, data)
                }
            }
        }
    }

    /**
     * Builds the privacy map and tells the callback whether login may go on. The status check is
     * true only when the protocol view's visibility equals this view's own visibility and at least
     * one item is ungranted. Example: both visible and only items 0 and 2 checked gives status
     * true, data {true, false, true} and onChecked(false, …).
     */
    private fun checkPrivacy(onChecked: (granted: Boolean, data: Variant.Map) -> Unit) {
        val status = findViewById<ServiceProtocolView>(R.id.privacyProtocolView).visibility == visibility &&
                !findViewById<ServiceProtocolView>(R.id.privacyProtocolView).isAllGranted()
        val data = Variant.newMap()
        if (status) {
            // Items 0, 1 and 2 of the protocol view map to the three keys in that order.
            data["soft_privacy_enable"] = findViewById<ServiceProtocolView>(R.id.privacyProtocolView).isGranted(0)
            data["third_sdk_enable"] = findViewById<ServiceProtocolView>(R.id.privacyProtocolView).isGranted(1)
            data["child_enable"] = findViewById<ServiceProtocolView>(R.id.privacyProtocolView).isGranted(2)
        } else {
            // When the check passes, all three flags are true. Command 21 true and
            // PermissionResult(true) are sent again on every click that passes.
            data["soft_privacy_enable"] = true
            data["third_sdk_enable"] = true
            data["child_enable"] = true
            // 通知底层同意了隐私协议
            getViewModel().handle(
                21,
                Variant.ofBoolean(true)
            )
            EventBus.getDefault().post(PermissionResult(true))
        }
        // The granted flag passed on is the inverse of status.
        onChecked(!status, data)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Skips listener and resource setup in layout preview.
        if (isInEditMode) {
            return
        }

        findViewById<WCAButton>(R.id.btnRegisterOrLogin).setOnClickListener(this)
        findViewById<WCATextView>(R.id.tvSeparatorTips).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnSetting).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivLogo).setOnClickListener(this)
        if (BuildVariant.isNonProductionBuild()) {
            LogRouter.log(6, LogTag.DEFAULT.name, "show env state icon !!", null, "GuestGuideActivity.kt", "onFinishInflate", 221)
            if (envStateView == null) {
                // getIdentifier returns 0 when the layout is not in the package. In that case the
                // stub stays uninflated and envStateView stays null.
                val layoutId = resources.getIdentifier(
                    "home_menu_bar_debug_state_layout",
                    "layout",
                    context.packageName
                )
                if (layoutId != 0) {
                    findViewById<ViewStub>(R.id.envStateStub).layoutResource = layoutId
                    envStateView = findViewById<ViewStub>(R.id.envStateStub).inflate()
                }
            }

            // The debug click listener is set only when the stub was inflated. Clicking opens the
            // in-app debug route.
            envStateView?.setOnClickListener(object : OnClickListener{
                override fun onClick(v: View) {
                    LogRouter.log(6, LogTag.DEFAULT.name, "wecalendar://page/debug", null, "GuestGuideActivity.kt", "onClick", 231)
                    context.navigateGlobally("wecalendar://page/debug")
                }
            })
        }
        //调整login显示的样式
        if( WXLoginProcessor().isInstalled()) {
            // With WeChat installed, the separator link and WeChat logo are shown and the label
            // uses login_wx. Otherwise the label uses mobile_login_tips and both views are GONE.
            findViewById<WCATextView>(R.id.tvSeparatorTips).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.login_wx_logo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.calendar_login_textview).text = context.getString(R.string.login_wx)
        } else {
            findViewById<TextView>(R.id.calendar_login_textview).text = context.getString(R.string.mobile_login_tips)
            findViewById<WCATextView>(R.id.tvSeparatorTips).visibility = View.GONE
            findViewById<ImageView>(R.id.login_wx_logo).visibility = View.GONE
        }
    }

    /**
     * These are the only two completion types for which startLogin finishes the activity right
     * away.
     */
    private fun isLawfulType(type: String): Boolean {
        return "guest_join" == type || "wework_login" == type
    }

    /**
     * Runs for 300 ms. Logo, welcome text and subtext drop from -40 dp to 0, while the last-login
     * tooltip, buttons, separator and protocol view rise from +40 dp. All of them fade 0 to 1.
     * Background and Lottie only fade in.
     */
    private fun playEnterAnimation() {
        val set = AnimatorSet()
        set.duration = 300
        set.interpolator = BezierInterpolator.LINEAR_EASE
        set.playTogether(
            ObjectAnimator.ofFloat(findViewById<View>(R.id.guideBackgroud), "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(findViewById<LottieAnimationView>(R.id.loginLottie), "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.calendarLogo),
                "translationY",
                -DensityUtil.dpToPx(40f).toFloat(),
                0f
            ),
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.calendarLogo), "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(
                findViewById<WCATextView>(R.id.welcomeText),
                "translationY",
                -DensityUtil.dpToPx(40f).toFloat(),
                0f
            ),
            ObjectAnimator.ofFloat(findViewById<WCATextView>(R.id.welcomeText), "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(
                findViewById<WCATextView>(R.id.subText),
                "translationY",
                -DensityUtil.dpToPx(40f).toFloat(),
                0f
            ),
            ObjectAnimator.ofFloat(findViewById<WCATextView>(R.id.subText), "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(
                findViewById<WCATooltipLayout>(R.id.icLastLoginLogo),
                "translationY",
                DensityUtil.dpToPx(40f).toFloat(),
                0f
            ),
            ObjectAnimator.ofFloat(findViewById<WCATooltipLayout>(R.id.icLastLoginLogo), "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(
                findViewById<WCAButton>(R.id.btnRegisterOrLogin),
                "translationY",
                DensityUtil.dpToPx(40f).toFloat(),
                0f
            ),
            ObjectAnimator.ofFloat(findViewById<WCAButton>(R.id.btnRegisterOrLogin), "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.loginButtonLayout),
                "translationY",
                DensityUtil.dpToPx(40f).toFloat(),
                0f
            ),
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.loginButtonLayout), "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.llSeparatorTips),
                "translationY",
                DensityUtil.dpToPx(40f).toFloat(),
                0f
            ),
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llSeparatorTips), "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(
                findViewById<ServiceProtocolView>(R.id.privacyProtocolView),
                "translationY",
                DensityUtil.dpToPx(40f).toFloat(),
                0f
            ),
            ObjectAnimator.ofFloat(findViewById<ServiceProtocolView>(R.id.privacyProtocolView), "alpha", 0f, 1f),
        )
        set.start()
    }

    /**
     * Mirrors the enter motion in reverse for the same views over 300 ms. Background and Lottie
     * are left unchanged, so they stay visible.
     */
    private fun playExitAnimation() {
        val set = AnimatorSet()
        set.duration = 300
        set.interpolator = BezierInterpolator.LINEAR_EASE
        set.playTogether(
            ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.calendarLogo),
                "translationY",
                0f,
                -DensityUtil.dpToPx(40f).toFloat()
            ),
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.calendarLogo), "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(
                findViewById<WCATextView>(R.id.welcomeText),
                "translationY",
                0f,
                -DensityUtil.dpToPx(40f).toFloat()
            ),
            ObjectAnimator.ofFloat(findViewById<WCATextView>(R.id.welcomeText), "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(
                findViewById<WCATextView>(R.id.subText),
                "translationY",
                0f,
                -DensityUtil.dpToPx(40f).toFloat()
            ),
            ObjectAnimator.ofFloat(findViewById<WCATextView>(R.id.subText), "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(
                findViewById<WCATooltipLayout>(R.id.icLastLoginLogo),
                "translationY",
                0f,
                DensityUtil.dpToPx(40f).toFloat()
            ),
            ObjectAnimator.ofFloat(findViewById<WCATooltipLayout>(R.id.icLastLoginLogo), "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(
                findViewById<WCAButton>(R.id.btnRegisterOrLogin),
                "translationY",
                0f,
                DensityUtil.dpToPx(40f).toFloat()
            ),
            ObjectAnimator.ofFloat(findViewById<WCAButton>(R.id.btnRegisterOrLogin), "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.loginButtonLayout),
                "translationY",
                0f,
                DensityUtil.dpToPx(40f).toFloat()
            ),
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.loginButtonLayout), "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.llSeparatorTips),
                "translationY",
                0f,
                DensityUtil.dpToPx(40f).toFloat()
            ),
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llSeparatorTips), "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(
                findViewById<ServiceProtocolView>(R.id.privacyProtocolView),
                "translationY",
                0f,
                DensityUtil.dpToPx(40f).toFloat()
            ),
            ObjectAnimator.ofFloat(findViewById<ServiceProtocolView>(R.id.privacyProtocolView), "alpha", 1f, 0f),
        )
        set.start()
    }

    /**
     * Shakes the protocol view when the view model sets this flag. CycleInterpolator(5f) gives
     * five sine cycles with fraction f from -1 to 1. translationX = -5 + 10·f therefore swings
     * between -15 and 5 px and ends at f = 0, that is -5 px.
     */
    @VMProperty(name = 1070011)
    fun isNeedSelectPrivacy(needSelect: Boolean) {
        if (needSelect) {
            val sharkAnimation = ObjectAnimator.ofFloat(
                findViewById<ServiceProtocolView>(R.id.privacyProtocolView),
                View.TRANSLATION_X,
                -5f,
                5f
            )
            sharkAnimation.duration = 300
            sharkAnimation.interpolator = CycleInterpolator(5f)
            sharkAnimation.start()
        }
    }

    @VMProperty(name = 160078)
    fun handleUpdateServiceProtocolConfig(config: Variant.Map) {
        // Revokes the stored agreement and posts PermissionResult(false) before applying the new
        // config, whether the protocol is then shown or hidden.
        getActivity().grantPrivacyAgreement(false)
        EventBus.getDefault().post(PermissionResult(false))
        if (config.getBoolean("show")) {
            // When shown, the protocol gets the "tints" list. Each checkbox change stores the
            // grant and reports it as command 21. When hidden (GONE while this view is visible),
            // checkPrivacy treats everything as granted.
            findViewById<ServiceProtocolView>(R.id.privacyProtocolView).visibility = View.VISIBLE
            findViewById<ServiceProtocolView>(R.id.privacyProtocolView)
                .setProtocol(getActivity(), config.get("tints").asList())
            findViewById<ServiceProtocolView>(R.id.privacyProtocolView).setGrantListener { granted ->
                getActivity().grantPrivacyAgreement(granted)
                getViewModel().handle(
                    21,
                    Variant.ofBoolean(granted)
                )
            }
        } else {
            findViewById<ServiceProtocolView>(R.id.privacyProtocolView).visibility = View.GONE
        }
    }

    @VMProperty(name = 1070009)
    fun onZipLog(data: Variant.Map) {
        LogHelper.error("onZipLog $data", "GuestGuideActivity.kt", "onZipLog", 481)
        // Nothing happens until the finish flag is true. Then an empty path shows the share-log
        // failure toast, and any other path opens the file in another app.
        val finish = data.getBoolean(1070016L)
        val filePath = data[1070017L].asString()
        if (finish) {
            if (filePath.isEmpty()) {
                WmToast.makeText(
                    context,
                    com.tencent.wemeet.sdk.R.string.profile_about_share_log_fail
                ).show()
            } else {
                DebugUtil.openFileByOtherApps(context, filePath)
            }
        }
    }

    @VMProperty(name = 1070010)
    fun onUploadLog(data: Variant.Map) {
        LogHelper.error("onUploadLog $data", "GuestGuideActivity.kt", "onUploadLog", 495)
        // Copies the returned string to the clipboard only when the success flag in the map is
        // true.
        if (data.getBoolean(1070023L)) {
            val copy = data[1070025L].asString()
            ClipboardUtil.copyTextToClipboard(context, copy)
        }
    }

    /**
     * Identifies the view model this view binds to.
     */
    override val viewModelType: Int
        get() = 9
}
