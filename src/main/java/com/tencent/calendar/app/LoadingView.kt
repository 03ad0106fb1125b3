/*
 * Startup screen view that mediates between its view model and the startup activity. On attach it
 * sends the locale to the view model and starts a 300 ms timer. Leaving the screen is requested
 * only after both that timer and a state change have completed. View-model-driven methods show the
 * permission dialogs or finish the activity. State changes route the user to the calendar tab or
 * to scheme pages. Five private flags carry progress between these callbacks.
 */
package com.tencent.calendar.app

import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.auth2.PermissionResult
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.base.activity.asBaseActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.OnlyPrivacyBrowserActivity
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.uikit.styleable.LinkSpans
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import org.greenrobot.eventbus.EventBus

/**
 * 启动页 view
 */
internal class LoadingView @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context!!, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    override val viewModelType: Int
        get() = 7

    override fun onViewModelCreated(vm: StatefulViewModel) {
        super.onViewModelCreated(vm)
        // Writes 0L under "router_params" in the host activity's navigator context map once, when
        // the view model is first created.
        asBaseActivity().navigatorContext.asMap().set("router_params", 0L)
        LogRouter.log(
            7, LogTag.defaultTag().tagName(), "LoadingView onViewModelCreated", null,
            "StartupActivity.kt", "onViewModelCreated", 234
        )
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        LogRouter.log(
            7, LogTag.defaultTag().tagName(), "LoadingView onViewModelAttached", null,
            "StartupActivity.kt", "onViewModelAttached", 239
        )
        // The locale key is sent under "language" as action 1, so the view model receives it
        // before any state change can arrive.
        val param = Variant.newMap().apply {
            set("language", LocaleManager.resolveLocaleKey())
        }
        getViewModel().handle(1, param)
        // The posted runnable runs on the main thread after 300 ms, so the flag needs no
        // synchronisation with onStateChange.
        postDelayed(
            {
                animation2Finish = true
                requestExitLoadingView()
            },
            300
        )
    }

    fun requestExitLoadingView() {
        // Both completion flags must be set and the request must not have gone out already. For
        // example, if the timer fires first, nothing is sent; the later onStateChange call sends
        // it. hasRequestFinish makes the request one-shot.
        if (animation2Finish && stateChange2Finish && !hasRequestFinish && isViewModelAttached()) {
            hasRequestFinish = true
            // Action 9 carries startupByNative, which the state-2 branch of onStateChange may have
            // cleared after starting the tab activity itself.
            getViewModel().handle(
                9,
                Variant.ofMap("is_native_todo" to startupByNative)
            )
        }
        // Logged on every call, including the calls that the gate blocks, so the flag values can
        // be traced.
        LogRouter.log(
            6,
            LogTag.defaultTag().tagName(),
            "request exit animation2Finish=$animation2Finish, stateChange2Finish=$stateChange2Finish, startupByNative=$startupByNative, hasRequestFinish=$hasRequestFinish",
            null,
            "StartupActivity.kt",
            "requestExitLoadingView",
            255
        )
    }

    @VMProperty(name = 160020)
    fun navigateToNextPage() {
        LogRouter.log(6, LogTag.defaultTag().tagName(), null, null, "StartupActivity.kt", "navigateToNextPage", 260)
        // Reads the view's own context rather than getActivity(), and finishes only when that
        // context is a StartupActivity that is not already finishing.
        val activity = context as? StartupActivity
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }

    @VMProperty(name = 160019)
    fun showModifyPermissionDialog(param: Variant.Map) {
        // Both dialog methods show nothing unless the host is a StartupActivity.
        val activity = getActivity()
        if (activity is StartupActivity) {
            WmDialog(activity).show {
                // Only the first element of "tints" is used, so this dialog gets exactly one
                // clickable range, which opens its "url" in a web view.
                val tint = param.get("tints").asList().get(0).asMap().copy()
                // If "content" is absent, the text is empty, but the span still uses tint's start
                // and end offsets.
                content(
                    LinkSpans.applyClickableSpan(
                        activity,
                        if (param.has("content")) param.getString("content") else "",
                        tint.getInt("start"),
                        tint.getInt("end"),
                        ("#" + tint.getString("color")).toColorOrDefault()
                    ) {
                        GestureUIWebViewActivity.start(activity, tint.getString("url"))
                    },
                    method = LinkMovementMethod(),
                    highlightColor = 0,
                    textSizeRes = R.dimen.startup_permission_dialog_content_font_size,
                    contentGravity = Gravity.START
                )
                // Negative sends action 6 and positive sends action 5. A missing "negative" label
                // becomes an empty string, but "positive" is read without a check.
                negativeBtn(if (param.has("negative")) param.getString("negative") else "") { _, _ ->
                    this@LoadingView.getViewModel().handle(6)
                }
                positiveBtn(param.getString("positive")) { _, _ ->
                    this@LoadingView.getViewModel().handle(5)
                }
            }
        }
    }

    @VMProperty(name = 160016)
    fun showPermissionAlertDialog(param: Variant.Map) {
        LogRouter.log(
            7, LogTag.defaultTag().tagName(), "LoadingView showPermissionAlertDialog: $param", null,
            "StartupActivity.kt", "showPermissionAlertDialog", 271
        )
        val activity = getActivity()
        if (activity is StartupActivity) {
            val dialog = WmDialog(activity)
            // The dialog is not cancelable, so it can be closed only through one of the two
            // buttons, and each button reports to the view model.
            dialog.setContentView(R.layout.startup_service_protocol_dialog)
            dialog.setCancelable(false)
            dialog.show {
                // Consent is recorded as not granted as soon as the dialog appears. Only the
                // positive button sets it back to true.
                activity.grantPrivacyAgreement(false)
                findViewById<TextView>(R.id.tv_title).text = param.getString("title")
                var content: CharSequence = param.getString("content")
                // Each pass wraps the text from the previous pass, so every entry in
                // "content_tines" adds its own clickable span to the same text.
                for (variant in param.get("content_tines").asList()) {
                    val tint = variant.asMap().copy()
                    content = LinkSpans.applyClickableSpan(
                        this@LoadingView.getActivity(),
                        content,
                        tint.getInt("start"),
                        tint.getInt("end"),
                        ("#" + tint.getString("color")).toColorOrDefault()
                    ) {
                        OnlyPrivacyBrowserActivity.start(this@LoadingView.getActivity(), tint.getString("url"))
                    }
                }
                findViewById<TextView>(R.id.tv_content).text = content
                findViewById<TextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod()
                // The links keep working because LinkMovementMethod is the last movement method
                // assigned. A highlight colour of 0 removes the tap highlight.
                findViewById<TextView>(R.id.tv_content).highlightColor = 0
                findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.btn_negative).text = param.getString("negative")
                // The dialog is dismissed before action 3 is sent, so the view model's response
                // never runs while the dialog is still showing.
                findViewById<TextView>(R.id.btn_negative).setOnClickListener {
                    dialog.dismiss()
                    this@LoadingView.getViewModel().handle(3)
                }
                findViewById<TextView>(R.id.btn_positive).text = param.getString("positive")
                // Consent is granted before actions 8 (true) and 2 are sent, in that order, so the
                // view model acts on a recorded agreement.
                findViewById<TextView>(R.id.btn_positive).setOnClickListener {
                    dialog.dismiss()
                    activity.grantPrivacyAgreement(true)
                    this@LoadingView.getViewModel().handle(8, Variant.ofBoolean(true))
                    this@LoadingView.getViewModel().handle(2)
                }
            }
            // Set only after the dialog has been shown. It is later passed to handleIntent and
            // openScheme so they know the prompt appeared.
            permissionDialogShown = true
            ActivityLifecycleAware.onPermissionDialogShown()
        }
    }

    override fun onStateChange(param: Variant.Map) {
        super.onStateChange(param)
        // This is set before any check, so even the early return or a non-StartupActivity host
        // counts as a completed state change.
        stateChange2Finish = true
        val activity = getActivity() as? StartupActivity
        if (activity != null) {
            val state = param.getInt("state")
            if (activity.isFinishing || hasRequestFinish) {
                LogRouter.log(
                    6,
                    LogTag.defaultTag().tagName(),
                    "Login state: $state, isFinishing=${activity.isFinishing}, hasRequestFinish=$hasRequestFinish",
                    null,
                    "StartupActivity.kt",
                    "onStateChange",
                    342
                )
                // Returns before requestExitLoadingView, because the activity is closing or the
                // exit request has already been sent.
                return
            }
            LogRouter.log(
                6,
                LogTag.defaultTag().tagName(),
                "Login state changed: $state, activity state ${activity.activityState}",
                null,
                "StartupActivity.kt",
                "onStateChange",
                345
            )
            when (state) {
                2 -> {
                    // 转到首页
                    LogRouter.log(
                        6, LogTag.defaultTag().tagName(), "StartupMonitor to home", null,
                        "StartupActivity.kt", "onStateChange", 357
                    )
                    // Home is reached: a PermissionResult(true) is posted on EventBus and the
                    // stage is reported before navigation.
                    EventBus.getDefault().post(PermissionResult(true))
                    StartupMonitor.reportStage(StartupMonitor.Stage.RequestHomeActivity)
                    // If handleIntent returns true, the view opens CalendarTabActivity itself with
                    // "from"=1 and clears startupByNative. Otherwise the flag stays true for the
                    // exit request.
                    if (activity.handleIntent(activity.intent, permissionDialogShown)) {
                        startupByNative = false
                        // 1：从启动页进入
                        val calendarTabActivityIntent = Intent(activity, CalendarTabActivity::class.java)
                            .putExtra("from", 1)
                        activity.startActivity(calendarTabActivityIntent)
                    } else {
                        startupByNative = true
                    }
                }

                // States 1, 9 and 4 each open a different scheme page, passing the launch intent
                // and whether the permission dialog was shown.
                1 -> {
                    // 新手引导
                    activity.openScheme(
                        "wecalendar://page/calendar_login/guide",
                        activity.intent,
                        permissionDialogShown
                    )
                }

                9 -> {
                    activity.openScheme(
                        "wecalendar://page/calendar_login/splash",
                        activity.intent,
                        permissionDialogShown
                    )
                }

                4 -> {
                    // 私有化登录界面
                    activity.openScheme(
                        "wecalendar://page/private_login",
                        activity.intent,
                        permissionDialogShown
                    )
                }

                5 -> {
                    // Clearing the flag makes the requestExitLoadingView call below do nothing, so
                    // the exit waits for a later state change.
                    stateChange2Finish = false
                    EventBus.getDefault().post(PermissionResult(true))
                }

                // States 3 and 6 close the startup activity directly.
                3, 6 -> {
                    // 流程结束，关闭页面
                    activity.finish()
                }

                else -> {
                    // Unknown states are only logged. The flag is still set, so the exit request
                    // below may still proceed.
                    LogRouter.log(
                        3, LogTag.defaultTag().tagName(), "invalid state", null,
                        "StartupActivity.kt", "onStateChange", 382
                    )
                }
            }
        }

        // Runs after every state change that was not returned early, which is how the exit request
        // is sent when the timer finished first.
        requestExitLoadingView()
    }


    /**
     * Records that the service protocol dialog was shown. It is read by the navigation calls in
     * onStateChange.
     */
    private var permissionDialogShown = false
    /**
     * Set by onStateChange and reset by state 5. It is one of the two conditions for the exit
     * request.
     */
    private var stateChange2Finish = false
    /**
     * Set only by the 300 ms timer. It is the other condition for the exit request.
     */
    private var animation2Finish = false
    /**
     * Guards the exit request so it is sent once, and makes later state changes return early.
     */
    private var hasRequestFinish = false
    /**
     * Starts as true and is cleared only when this view launches the calendar tab itself. It is
     * sent as "is_native_todo".
     */
    private var startupByNative = true
}
