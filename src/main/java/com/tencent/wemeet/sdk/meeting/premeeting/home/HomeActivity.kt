package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.remote.WebCommonClient
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.event.WeChatInviteEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileActivity
import com.tencent.wemeet.sdk.meeting.calendar.CalendarSettings
import com.tencent.wemeet.sdk.modules.navigateGlobally
import com.tencent.wemeet.sdk.session.AppSession
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.util.logging.Logger
import kotlinx.android.synthetic.main.activity_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页面
 *
 */
class HomeActivity(private val layoutId: Int = R.layout.activity_home) : BaseActivity() {
    /**
     * Package-added receiver. It is non-null exactly while registered, which lets the register and
     * unregister methods avoid acting twice.
     */
    private var receiver: BroadcastReceiver? = null
    private val timeoutMillis: Int = 8000
    /**
     * Throttle window in milliseconds, passed with this activity to each
     * setOnThrottleClickListener call in initNavigationView.
     */
    private val throttleMillis: Int = 1000
    /**
     * Holds the view inflated from envStateStub. Once it is set, initNavigationView skips the
     * stub, since a ViewStub can be inflated only once.
     */
    private var envStateView: ImageView? = null

    override fun getLayoutResId(): Int {
        return layoutId
    }

    override fun setupViews() {
        super.setupViews()
        // This registration is paired with unregister in onDestroy. Because the subscriber is
        // sticky, a WeChatInviteEvent posted before this point is delivered right away.
        EventBus.getDefault().register(this)
        initNavigationView()
        // Shows the tip by default, before the adapter reports any data.
        updateEmptyTip()

        // If the adapter is not set yet, no observer is registered and the tip stays visible.
        // The list is HomeMeetingListView's own (it inflates it), so it is looked up rather than bound.
        val rvMeetingList = findViewById<RecyclerView>(R.id.rvMeetingList)
        rvMeetingList.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Shows the tip only when itemCount is 0. For example, 3 items give visible false,
                // and a null adapter compares unequal to 0 and also hides it.
                updateEmptyTip(rvMeetingList.adapter?.itemCount == 0)
            }
        })

        StartupMonitor.reportStage(StartupMonitor.Stage.HomeActivity, activity = this)
    }

    fun joinMeetingFromItem() {
        val msg = Variant.newMap()
        // The handler gets an empty map, and the result is read back from it. meeting_item decides
        // whether anything opens, and join_param only supplies the nickname.
        AppSession.getViewModel().handle(10, msg)
        if (msg.has("meeting_item")) {
            val meetingItem = msg.getMap("meeting_item")
            if (meetingItem != null) {
                val joinParam = msg.getMap("join_param")
                // If join_param is missing, the nickname extra is null. need_join is always false
                // here.
                startActivity(
                    Intent(this, InMeetingActivity::class.java).putExtra("need_join", false)
                        .putExtra("meetingItem", meetingItem.variant)
                        .putExtra("nickname",  joinParam?.getString("nickname"))
                )
            }
        }
    }

    override fun onBackPressed() {
        // Sends the whole task to the back instead of finishing, so home stays alive. The default
        // back handling runs only if the move fails.
        val result = moveTaskToBack(true)
        if (!result)
            super.onBackPressed()
    }


    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // Binding is requested on every resume, not just the first.
        WebCommonClient.bindService()
        // A missing extra reads as -1. For example, an intent with only time_stamp 42 gives
        // schemeRouterAction -1, and that -1 is still sent along with 42.
        val timeStamp = intent?.getLongExtra("time_stamp", -1) ?: -1L
        val schemeRouterAction =
            intent?.getLongExtra("scheme_router_action", -1) ?: -1L
        Logger.log(
            6, "Log",
            "timestamp ${timeStamp} schemeRouterAction ${schemeRouterAction}",
            null, "HomeActivity.kt", "onResume", 397
        )
        if (timeStamp != -1L) {
            meetingContainer.getViewModel().handle(
                5,
                Variant.ofMap(
                    "time_stamp" to timeStamp, "scheme_router_action" to schemeRouterAction,
                )
            )
            // Removing both extras makes the handling one-shot: a later onResume on the same
            // intent reads -1 and skips this block.
            intent.removeExtra("time_stamp")
            intent.removeExtra("scheme_router_action")
        }

        // Calendar settings refresh only while the meeting container reports itself attached.
        if (meetingContainer.attach) {
            CalendarSettings.refresh()
        }
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onDestroy() {
        // The receiver is unregistered before the activity goes away, because Android reports a
        // receiver still registered at that point as leaked.
        if (receiver != null) {
            unregisterPackageReceiver()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only check_update is read from the delivered intent. When it is absent it defaults to
        // false, and nothing is sent to the upgrade view model.
        if (intent.getBooleanExtra("check_update", false)) {
            upgradeView.getViewModel().handle(1)
        }
    }


    private fun initNavigationView() {
        // 头像
        ivHomeAvatar.setOnThrottleClickListener(this, throttleMillis)
        // 扫码按钮
        btn_scan.setOnThrottleClickListener(this, throttleMillis)
        tvHistoryMeeting.setOnThrottleClickListener(this, throttleMillis)
        // A debuggable build shows which environment it talks to.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Logger.log(6, "Log", "show env state icon !!", null, "HomeActivity.kt", "initNavigationView", 431)
            if (envStateView == null) {
                // The layout is looked up by name at runtime. getIdentifier returns 0 when no such
                // layout exists in this package, and then the stub stays uninflated and
                // envStateView stays null.
                var envStateId = resources.getIdentifier(
                    "home_menu_bar_debug_state_layout",
                    "layout",
                    packageName
                )
                if (envStateId != 0) {
                    envStateStub.setLayoutResource(envStateId)
                    envStateView = findViewById<ViewStub>(R.id.envStateStub).inflate() as ImageView
                }
            }
            // While envStateView is still null, no listener is set.
            envStateView?.setOnThrottleClickListener(this, throttleMillis)
        }
    }


    private fun updateEmptyTip(visible: Boolean = true) {
        // The content description gives accessibility services text for the empty list and is
        // cleared once items exist.
        tvHomeEmptyPicTip.visibility = if (visible) View.VISIBLE else View.GONE
        meetingListView.contentDescription =
            if (visible) getString(R.string.abt_home_empty_meeting_list) else null
    }

    override fun onClick(v: View) {
        // The enter and exit calls bracket the whole when block, and every branch falls through to
        // the exit call.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.ivHomeAvatar -> {
                // Opening the profile first sends handle 8 to the meeting container and a true
                // flag with code 930015 to the red-dot view model, then starts ProfileActivity.
                meetingContainer.getViewModel().handle(8)
                homeRedDot.getViewModel()
                    .handle(930015, Variant.ofBoolean(true))
                ContextCompat.startActivity(this, Intent(this, ProfileActivity::class.java), null)
            }
            R.id.tvHistoryMeeting -> {
                Logger.log(6, "Log", "onClick tvHistoryMeeting", null, "HomeActivity.kt", "onClick", 457)
                meetingListView.getViewModel().handle(4)
            }
            R.id.btn_scan -> {
                openScanPage()
            }
            R.id.btn_env_state -> {
                Logger.log(6, "Log", "wemeet://page/debug", null, "HomeActivity.kt", "onClick", 464)
                navigateGlobally("wemeet://page/debug")
            }
            else -> {}
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    private fun openScanPage() {
        navigateGlobally("wemeet://page/scan_qrcode")
    }

    fun registerPackageReceiver() {
        // Repeated calls do nothing while a receiver is registered.
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null && Intent.ACTION_PACKAGE_ADDED == intent.action) {
                        // dataString holds the package URI, such as package:com.example.app, so
                        // the check below matches a substring rather than the bare name.
                        val packageName = intent.dataString
                        Logger.log(
                            7, "Log",
                            "${Intent.ACTION_PACKAGE_ADDED}  packageName : ${packageName}",
                            null, "HomeActivity.kt", "onReceive", 480
                        )
                        if (packageName != null && packageName.contains("com.tencent.qqpimsecure")) {
                            // The broadcast is ignored when context is null or the meeting
                            // container's view model is not attached.
                            if (context == null) return
                            if (meetingContainer.getViewModel().attached)
                                meetingContainer.getViewModel().handle(
                                    10,
                                    Variant.ofBoolean(false)
                                )
                        }
                    }
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
            // Package broadcasts carry a package: data URI, and a filter without this scheme would
            // not match them.
            intentFilter.addDataScheme("package")
            registerReceiver(receiver, intentFilter)
        }
    }

    private fun unregisterPackageReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver)
            // Clearing the field lets registerPackageReceiver register a fresh receiver later.
            receiver = null
        }
    }

    /**
     * Delivered on the main thread. Because it is sticky, the last posted WeChatInviteEvent also
     * arrives at registration time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSendWeChatMiniProgramInviteEvent(weChatInviteEvent: WeChatInviteEvent) {
        Logger.log(
            6, "Log",
            "onSendWeChatMiniProgramInviteEvent：" + weChatInviteEvent.meetingCode,
            null, "HomeActivity.kt", "onSendWeChatMiniProgramInviteEvent", 507
        )
        weChatMiniProgramActivityIdView.setActivityIdByMeetingCode(weChatInviteEvent.meetingCode)
        if (EventBus.getDefault().hasSubscriberForEvent(WeChatInviteEvent::class.java)) {
            // Removing the sticky event stops it from being delivered again at the next
            // registration, such as a recreated HomeActivity.
            EventBus.getDefault().removeStickyEvent(weChatInviteEvent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // As in the other lifecycle overrides, begin calls come before super and end calls follow
        // it, so the base class work is measured.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object
}
