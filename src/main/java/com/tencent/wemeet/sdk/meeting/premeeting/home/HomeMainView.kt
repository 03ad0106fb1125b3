/*
 * Binds the home screen header to its view model. It wires layout pieces after inflation, turns
 * view model properties into view updates and system actions, and reports results back through
 * numbered handle calls. Methods marked VMProperty receive values by property id, and several act
 * only when passed true. The calendar permission flow answers asynchronously with action 17.
 * During attachment, onViewModelCreated runs before onViewModelAttached, which posts an
 * AuthorizedEvent when the self map has auth_state 2 and then sets attach.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.mvvmContext
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.event.AuthorizedEvent
import com.tencent.wemeet.sdk.meeting.SelfAvatarView
import com.tencent.wemeet.sdk.upgrade.PackageUpgradeView
import com.tencent.wemeet.sdk.util.DiskCleanupUtil
import com.tencent.wemeet.sdk.util.logging.Logger

import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "app")
internal class HomeMainView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs),
    MVVMView<StatefulViewModel> {

    /**
     * Set to true only at the end of onViewModelAttached, after action 12 is sent; nothing in this
     * class resets it.
     */
    var attach: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Views constrained to this barrier follow whichever of the avatar and the announcement
        // container reaches further. As a result, the top margin that bindAnnouncement sets on the
        // announcement can move them.
        findCachedView<Barrier>(R.id.tips_barrier).apply {
            referencedIds = intArrayOf(
                findCachedView<SelfAvatarView>(R.id.ivHomeAvatar).id,
                findCachedView<HomeAnnouncementView>(R.id.announcementContainer).id
            )
        }
        // bindNickname sets isEnabled from nick_name_can_click, and a disabled TextView does not
        // fire this listener, so action 6 is sent only when the view model allows it.
        findCachedView<TextView>(R.id.tvHomeUsername).setOnClickListener {
            getViewModel().handle(6)
        }
        // The upgrade's download notification is clickable (it installs the package) in
        // PackageUpgradeView itself.
        findCachedView<PackageUpgradeView>(R.id.upgradeView)
    }

    override val viewModelType: Int get() {
        return 8
    }

    /**
     * The state and data are only logged here. getSelf asks the view model for a fresh map on each
     * call, and sendAuthorizedEventIfNeeded asks again, so every state change with auth_state 2
     * posts another AuthorizedEvent.
     */
    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        val state = value.getInt("state")
        val data = value.getMap("data")
        val self = getSelf()
        Logger.log(6, "Log", "stateful: state = $state, data = $data, self = $self", null, "HomeActivity.kt", "onStateChange", 142)
        sendAuthorizedEventIfNeeded()
    }

    @VMProperty(name = 460040)
    fun onGlideEnableChanged(enableGlide: Boolean) {
        // Stored in the default shared preferences under "enable_glide"; apply writes it
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enable_glide", enableGlide).apply()
    }

    @VMProperty(name = 460035)
    fun guideDiskCleanup(enable: Boolean) {
        // A false value does nothing. When true, action 10 with true is sent if cleanup is needed,
        // otherwise action 9.
        if (enable) {
            if (DiskCleanupUtil.isCleanupNeeded(getActivity())) {
                getViewModel().handle(10, Variant.ofBoolean(true))
            } else {
                getViewModel().handle(9)
            }
        }
    }

    @VMProperty(name = 460037)
    fun downloadSecure(enable: Boolean) {
        if (enable) {
            // The download starts first. The package receiver is registered only when the host
            // activity is a HomeActivity.
            DiskCleanupUtil.startDownload(getActivity())
            val activity = getActivity()
            if (activity is HomeActivity) {
                activity.registerPackageReceiver()
            }
        }
    }

    @VMProperty(name = 460036)
    fun jumpToDiskCleanup(enable: Boolean) {
        // Only a true value opens the cleanup screen.
        if (enable)
            DiskCleanupUtil.jumpToCleanup(getActivity())
    }

    @VMProperty(name = 460027)
    fun bindNickname(newValue: Variant.Map) {
        // The color string goes through toColorOrDefault, so an unparsable value falls back to its
        // default color.
        with(findCachedView<TextView>(R.id.tvHomeUsername)) {
            text = newValue.getString("nick_name")
            setTextColor(newValue.getString("nick_name_color").toColorOrDefault())
            isEnabled = newValue.getBoolean("nick_name_can_click")
        }
        with(findCachedView<TextView>(R.id.tvHomeUserphone)) {
            text = newValue.getString("phone")
        }
    }

    @VMProperty(name = 460034)
    fun bindHistoricalMeetingsSwitch(state: Variant.Map) {
        with(findCachedView<TextView>(R.id.tvHistoryMeeting)) {
            // GONE also removes the entry's space from the layout.
            visibility = if (state.getBoolean("visible")) View.VISIBLE else View.GONE
            text = state.getString("title")
        }
    }

    @VMProperty(name = 460038)
    fun showScanQrEntry(show: Boolean) {
        findCachedView<ImageView>(R.id.btn_scan).visibility = if (show) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 460043)
    fun tryGrantCalendarPermission(param: Variant.Map) {
        // Only READ_CALENDAR is checked, against the app's own package. If it is granted, action
        // 17 with result true is sent at once and no dialog is shown.
        val app = AppGlobals.application
        if (app.packageManager.checkPermission(
                android.Manifest.permission.READ_CALENDAR,
                app.packageName
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            getViewModel().handle(17, Variant.ofMap("result" to true))
        } else {
            val title = param.getString("title")
            val msg = param.getString("msg")
            val positive = param.getString("positive")
            val negative = param.getString("negative")
            val setting = param.getString("setting")
            // These strings fill the dialog that requestPermission shows for the whole calendar
            // permission group.
            val forceShowDialog = param.getBoolean("forceShowDialog")
            (getActivity() as BaseActivity).requestPermission(
                android.Manifest.permission_group.CALENDAR,
                title,
                msg,
                setting,
                positive,
                negative,
                forceShowDialog,
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionGranted(permission: String) {
                        getViewModel().handle(17, Variant.ofMap("result" to true))
                    }

                    // The never flag is ignored, so any denial reports result false through the
                    // same action 17.
                    override fun onPermissionDenied(permission: String, never: Boolean) {
                        getViewModel().handle(17, Variant.ofMap("result" to false))
                    }
                }
            )
        }
    }

    override fun onViewModelCreated(vm: StatefulViewModel) {
        super.onViewModelCreated(vm)
        // router_params in the navigator context is reset to 0 before the view model is marked
        // visible.
        mvvmContext.navigatorContext.asMap().set("router_params", 0L)
        vm.setVisible(true)
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        sendAuthorizedEventIfNeeded()
        // fromLoading is true only when the intent's "from" extra is 1, and it is used only for
        // logging.
        val fromLoading = getActivity().intent.getIntExtra("from", 0) == 1
        Logger.log(6, "Log", "fromLoading = $fromLoading", null, "HomeActivity.kt", "onViewModelAttached", 249)

        getViewModel().handle(12)
        attach = true
    }

    private fun getSelf(): Variant.Map {
        // A new empty map is sent with action 3 and the same map is returned. Callers then read
        // auth_state, auth_type, app_uid and app_id from it.
        return Variant.newMap().apply { getViewModel().handle(3, this) }
    }

    private fun sendAuthorizedEventIfNeeded() {
        val self = getSelf()
        Logger.log(
            6,
            "Log",
            "auth state = ${self.getInt("auth_state")}, auth type = ${self.getInt("auth_type")}",
            null,
            "HomeActivity.kt",
            "sendAuthorizedEventIfNeeded",
            264
        )
        // Only auth_state 2 posts the event on the default EventBus, carrying app_uid and app_id.
        if (self.getInt("auth_state") == 2) {
            EventBus.getDefault().post(
                AuthorizedEvent(
                    self.getString("app_uid"),
                    self.getString("app_id")
                )
            )
        }
    }

    /**
     * Filled by findCachedView. A null lookup is cached as null and retried on the next call.
     */
    private val viewCache: HashMap<Int, View> by lazy { hashMapOf() }

    // Looks up a view of this layout by id once and reuses it afterwards.
    private fun <T : View?> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        // The cast is unchecked, so a wrong T fails only where the caller uses the view.
        return view as T
    }
}
