/*
 * Shows a grouped list of calendars the user can pick from and sends the user's taps to a
 * StatefulViewModel. The view model drives the screen through the @VMProperty setters: the title,
 * the cancel label, the list data, the stored selection, the close signal and an authorization
 * URL. onLoadData builds a SectionAdapter with one header section and one item section per group.
 * A tap on a calendar row goes through ensureWritePermission before event 930050 is sent, and a
 * tap on a header badge sends 930051 or 930052. closeCalendarSelect hands the close listener
 * whatever propCalendarSelected stored last, so the selection must arrive before the close
 * property for the listener to receive it.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCalendarSelectActivity
import com.tencent.wemeet.module.calendarevent.asr.CalendarPermissionManager
import com.tencent.wemeet.module.calendarevent.view.widget.FilletView
import com.tencent.wemeet.module.calendarevent.view.widget.inflater.Section
import com.tencent.wemeet.module.calendarevent.view.widget.inflater.SectionAdapter
import com.tencent.wemeet.module.calendarevent.view.widget.inflater.SimpleItemBinder
import com.tencent.wemeet.module.calendarevent.view.widget.inflater.ViewAdapterDelegate
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.activity.asBaseActivity
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "calendar_event")
class CalendarSelectListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Passed to scrollToPositionWithOffset each time onLoadData installs a new adapter; both start
     * at 0, the top of the list.
     */
    private var scrollPosition = 0
    private var scrollOffset = 0

    private var closeListener: ((Variant?) -> Unit)? = null
    /**
     * Stays null until propCalendarSelected runs, so a close before that passes null to the
     * listener.
     */
    private var selectedCalendar: Variant? = null

    /**
     * The layout manager is created here so that onLoadData can cast it to LinearLayoutManager
     * without a null check.
     */
    init {
        View.inflate(context, R.layout.calendar_event_fragment_calendar_select_list, this)
        findViewById<RecyclerView>(R.id.rvCalendar).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    @VMProperty(name = 930010)
    fun setPageTitle(pageTitle: String) {
        findViewById<WCATextView>(R.id.calendarTitleView).text = pageTitle
    }

    /**
     * Expects a list of group maps; each map has header text at 930022, an optional status at
     * 930024, an optional icon at 930025, an id at 930023 and its calendars at 930026. An empty
     * list leaves an empty adapter.
     */
    @VMProperty(name = 930013)
    fun onLoadData(calendarSelectList: Variant.List) {
        // A new adapter replaces the old one on every call, so a repeated load rebuilds the list
        // instead of appending to it.
        val adapter = SectionAdapter()
        findViewById<RecyclerView>(R.id.rvCalendar).adapter = adapter
        (findViewById<RecyclerView>(R.id.rvCalendar).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            scrollPosition,
            scrollOffset
        )
        for (calendarData in calendarSelectList) {
            val header = inflate(context, R.layout.calendar_event_calendar_list_header, null)
            val adapterDelegate = ViewAdapterDelegate(header)
            val viewProp = calendarData.copy().asMap()
            adapterDelegate.view.findViewById<WCATextView>(R.id.text).text =
                viewProp.getString(930022L)
            // Both values stay empty when their keys are absent, which keeps the badge hidden for
            // that group.
            var status = ""
            var icon = ""
            if (viewProp.has(930024L)) {
                status = viewProp.getString(930024L)
            }
            if (viewProp.has(930025L)) {
                icon = viewProp.getString(930025L)
            }

            // The status text wins over the icon; for example, status "" with icon "x" shows "x",
            // and a tap then sends 930052 with no id.
            val hasStatus = (status.isNotEmpty() || icon.isNotEmpty())
            if (hasStatus) {
                adapterDelegate.view.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox)
                    .visibility = View.VISIBLE
                adapterDelegate.view.findViewById<WCATextView>(R.id.statusText).text =
                    if (status.isNotEmpty()) status else icon
                // Posting defers the width cap until after layout, when text_layout has a measured
                // width; reading it earlier would give 0.
                adapterDelegate.view.findViewById<LinearLayout>(R.id.text_layout)
                    .post(HeaderTextWidthRunnable(adapterDelegate))
                // Read once per group and captured by the badge listener, so every badge tap
                // reports its own group's id.
                val calendarId = calendarData.copy().asMap()
                    .getString(930023L)
                adapterDelegate.view.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox)
                    .setOnClickListener {
                        if (status.isNotEmpty()) {
                            getViewModel().handle(
                                930051,
                                Variant.ofString(calendarId)
                            )
                        } else {
                            getViewModel().handle(
                                930052
                            )
                        }
                    }
            } else {
                adapterDelegate.view.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox)
                    .visibility = View.GONE
                adapterDelegate.view.findViewById<LinearLayout>(R.id.text_layout)
                    .post(HeaderTextMaxWidthRunnable(adapterDelegate))
            }
            // The header section is added before its item section, so each group's title sits
            // directly above its calendars.
            adapter.addSection(adapterDelegate)
            val calendarList = calendarData.copy().asMap()
                .get(930026L).copy()
                .asList()
            // The section binds only Variant.Map items; the binder inflates each row with
            // CalendarItemInflater and fills it from the item map.
            val section = Section().register(
                Variant.Map::class.java,
                SimpleItemBinder(
                    CalendarItemInflater,
                    { holder, item ->
                        holder.findView<TextView>(R.id.text).text =
                            item.getString(930038L)
                        val colorHex = item.getString(930040L)
                        val color = ColorUtil2.parseColor(colorHex)
                        holder.itemView.findViewById<FilletView>(R.id.rlCalendarCheck)
                            .setBackgroundColor(color)
                        // INVISIBLE rather than GONE keeps the check mark's space, so rows with
                        // and without it line up.
                        if (item.getBoolean(930042L)) {
                            holder.itemView.findViewById<ImageView>(R.id.selector).visibility = View.VISIBLE
                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.selector).visibility = View.INVISIBLE
                        }

                        // Key 930041 decides whether the write-permission request runs first; the
                        // id at 930037 is sent only after that step succeeds.
                        holder.itemView.setOnClickListener {
                            val needRequestWritePermission = item.getBoolean(930041L)
                            val calendarId = item.getString(930037L)
                            ensureWritePermission(needRequestWritePermission) {
                                getViewModel().handle(
                                    930050,
                                    Variant.ofString(calendarId)
                                )
                            }
                        }
                        // The shape is chosen by comparing holder.adapterPosition with the size of
                        // the group's list. With three calendars, adapterPosition 0 gets the up
                        // shape, 2 gets the down shape and any other value gets the mid shape. A
                        // list of one gets the single shape. The divider is hidden on the single
                        // and down shapes.
                        if (calendarList.sizeDeprecated() - 1 == 0) {
                            holder.itemView.background =
                                context.getDrawable(R.drawable.calendar_event_calendar_select_single_selector)
                            holder.findView<View>(R.id.line).visibility = View.GONE
                        } else if (holder.adapterPosition == 0) {
                            holder.itemView.background =
                                context.getDrawable(R.drawable.calendar_event_calendar_select_up_selector)
                            holder.findView<View>(R.id.line).visibility = View.VISIBLE
                        } else if (holder.adapterPosition == calendarList.sizeDeprecated() - 1) {
                            holder.itemView.background =
                                context.getDrawable(R.drawable.calendar_event_calendar_select_down_selector)
                            holder.findView<View>(R.id.line).visibility = View.GONE
                        } else {
                            holder.itemView.background =
                                context.getDrawable(R.drawable.calendar_event_calendar_select_mid_selector)
                            holder.findView<View>(R.id.line).visibility = View.VISIBLE
                        }
                        // Rows in a group that has a badge are dimmed. Both branches set alpha and
                        // colour because recycled holders would otherwise keep the previous row's
                        // look.
                        if (hasStatus) {
                            holder.itemView.findViewById<FilletView>(R.id.rlCalendarCheck).alpha = 0.2f
                            holder.itemView.findViewById<WCATextView>(R.id.text)
                                .setTextColor(Color.parseColor("#B4B8CA"))
                        } else {
                            holder.itemView.findViewById<FilletView>(R.id.rlCalendarCheck).alpha = 1f
                            holder.itemView.findViewById<WCATextView>(R.id.text)
                                .setTextColor(Color.parseColor("#1E2126"))
                        }
                    }
                )
            )
            for (calendarItem in calendarList) {
                section.add(calendarItem.copy().asMap())
            }
            adapter.addSection(section)
        }
    }

    /**
     * If showPrompt is false, onGranted runs at once. Otherwise it runs only from the grant
     * callback, and a denial shows a toast and logs an error without calling it.
     */
    private fun ensureWritePermission(showPrompt: Boolean, onGranted: () -> Unit) {
        if (!showPrompt) {
            onGranted()
            return
        }

        val activity = asBaseActivity()
        CalendarPermissionManager.requestWriteCalendarPermission(
            activity, object : BaseActivity.PermissionCallback {
                override fun onPermissionDenied(permission: String, neverAsk: Boolean) {
                    WmToast.makeText(context, R.string.calendar_write_permission_not_granted).show()
                    LogHelper.error("write event permission denied", "CalendarSelectListView.kt", "onDenied", 218)
                }

                override fun onPermissionGranted(permission: String) {
                    onGranted()
                }
            }
        )
    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView attaches the row itself.
     */
    private object CalendarItemInflater : (LayoutInflater, ViewGroup) -> View {
        override fun invoke(inflater: LayoutInflater, parent: ViewGroup): View {
            return inflater.inflate(R.layout.calendar_event_calendar_list_content, parent, false)
        }
    }

    /**
     * Caps the header title at 75% of the measured text_layout width to leave room for the badge;
     * a 400 px row gives a maxWidth of 300.
     */
    private class HeaderTextWidthRunnable(private val header: ViewAdapterDelegate) :
        Runnable {
        override fun run() {
            val text =
                header.view.findViewById<WCATextView>(R.id.text)
            val linear = header.view.findViewById<LinearLayout>(R.id.text_layout)
            text.maxWidth = (linear.width * 0.75).toInt()
        }
    }

    /**
     * Lets the header title use the full width of text_layout when the badge is hidden.
     */
    private class HeaderTextMaxWidthRunnable(private val header: ViewAdapterDelegate) :
        Runnable {
        override fun run() {
            val text =
                header.view.findViewById<WCATextView>(R.id.text)
            val linear = header.view.findViewById<LinearLayout>(R.id.text_layout)
            text.maxWidth = linear.width
        }
    }

    /**
     * Set by a host that shows the list in a dialog; the routed screen leaves it unset.
     */
    fun setOnCloseListener(listener: (Variant?) -> Unit) {
        closeListener = listener
    }

    @VMProperty(name = 930015)
    fun closeCalendarSelect() {
        // This does nothing when no listener is set, which is the case on the routed screen.
        closeListener?.invoke(selectedCalendar)
    }

    @VMProperty(name = 930011)
    fun cancelName(calendarCancel: String) {
        findViewById<WCATextView>(R.id.calendarCancelView).text = calendarCancel
        // A dialog host closes through its listener; otherwise the view's context must be
        // CalendarEventCalendarSelectActivity, or the cast throws when the view is clicked.
        findViewById<WCATextView>(R.id.calendarCancelView).setOnClickListener {
            // invoke returns Unit when a listener exists, so the Elvis branch, and with it finish,
            // runs only when closeListener is null.
            closeListener?.invoke(null) ?: ((getContext()) as CalendarEventCalendarSelectActivity).finish()
        }
    }

    @VMProperty(name = 930016)
    fun propCalendarSelected(calendarSelected: Variant) {
        // Each call replaces the stored value with calendarSelected.copy(), so only the latest
        // selection reaches closeCalendarSelect.
        selectedCalendar = calendarSelected.copy()
    }

    @VMProperty(name = 930009)
    fun showAuthorizeDialog(value: Variant.Map) {
        val logTag = LogTag.DEFAULT
        LogRouter.log(
            6,
            logTag.name,
            "LoadingView showAuthorizeDialog: $value",
            null,
            "CalendarSelectListView.kt",
            "showAuthorizeDialog",
            247
        )
        // The URL at key 930018 is opened as a BROWSABLE VIEW intent.
        val url = value.getString(930018L)
        // If no activity can handle the intent, startActivity throws. The exception is caught here
        // and logged, and the list stays on screen unchanged.
        try {
            val intent = Intent("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.BROWSABLE")
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogHelper.error("当前手机未安装浏览器", "CalendarSelectListView.kt", "showAuthorizeDialog", 256)
        }
    }

    override val viewModelType: Int get() {
        return 3
    }

}
