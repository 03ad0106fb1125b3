package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.premeeting.login.view.MenuView
import com.tencent.wemeet.sdk.meeting.premeeting.profile.AppAboutActivity
import com.tencent.wemeet.sdk.uikit.toast.TipDialogHelper
import com.tencent.wemeet.sdk.uikit.toast.ToastUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.util.DebugUtil

@WemeetModule(name = "app")
class AppAboutsView : ConstraintLayout, View.OnClickListener, MVVMView<StatefulViewModel> {

    companion object {
        /**
         * Keys looked up in the bound data map; position i in this array fills menuItems[i], so
         * with one key the first item takes the "feed_back" entry.
         */
        private val menuKeys: Array<String> = arrayOf(
            "feed_back"
        )
    }

    private var privacyUrl: String? = null
    private var termServiceUrl: String? = null

    /**
     * Shared list handed to MenuView; it is rebuilt and filtered in onBindUIData and passed to
     * MenuView again after each change.
     */
    private val menuItems = ArrayList<MenuView.MenuItem>()

    private val shareLogTrigger = ShareLogTrigger()
    private val debugPageTrigger = DebugPageTrigger()


    /**
     * Builds menuKeys.size items: size-1 default ones plus a final one. With the single key this
     * loop runs zero times and only one item is added.
     */
    init {
        for (i in 0 until (menuKeys.size - 1)) {
            menuItems.add(createMenuItem())
        }
        menuItems.add(createMenuItem(0))
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Creates the cache on first use, then remembers each id's lookup; a lookup that yields null
     * reads back as null, so that id is searched again on every call.
     */
    fun findViewCached(@IdRes resId: Int): View? {
        val cacheMap = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        var result = cacheMap.get(resId)
        if (result == null) {
            result = findViewById<View>(resId).also { cacheMap[resId] = it }
        }
        return result
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override val viewModelType: Int get() = 43

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        vm.handle(0)
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        // Removes any pending one-second reset still posted on these views, so it does not run
        // after the view model detaches.
        shareLogTrigger.cancelReset(findViewCached(R.id.tvAppVersion) as TextView)
        debugPageTrigger.cancelReset(findViewCached(R.id.tvCopyRightSecLine) as TextView)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val recycleView = findViewCached(R.id.rvAboutItems) as MenuView
        recycleView.setMenuItems(menuItems)
        // Position is the tapped row; for type 2 the row's own view is asked to check for updates.
        recycleView.itemOnClickListener = { position, item ->
            when (item.itemType) {
                2 -> {
                    this@AppAboutsView.getViewModel().handle(1)
                    // The safe cast means a child that is not a CheckUpdateView is ignored after
                    // the handle call.
                    val childAt = (findViewCached(R.id.rvAboutItems) as MenuView).getChildAt(position)
                    (childAt as? CheckUpdateView)?.checkUpdate()
                }
                else -> {
                    // url holds the "url" value bound in onBindUIData; without one, nothing
                    // is reported and no page opens.
                    val url = item.url
                    if (url != null) {
                        this@AppAboutsView.getViewModel().handle(2)
                        GestureUIWebViewActivity.open(
                            this@AppAboutsView.getActivity(),
                            url,
                            true
                        )
                    }
                }
            }
        }
        // All four text views route to this class's onClick, which dispatches by view id.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        val listener: OnClickListener = this
        (findViewCached(R.id.tvPrivateProtocol) as TextView).setOnClickListener(listener)
        (findViewCached(R.id.tvTermService) as TextView).setOnClickListener(listener)
        (findViewCached(R.id.tvAppVersion) as TextView).setOnClickListener(listener)
        (findViewCached(R.id.tvCopyRightSecLine) as TextView).setOnClickListener(listener)
    }

    fun setVersionText(verText: String) {
        (findViewCached(R.id.tvAppVersion) as TextView).text = verText
    }

    /**
     * A blank title marks an item as unfilled; onBindUIData removes items whose title is still
     * empty after binding.
     */
    private fun createMenuItem(itemType: Int = 0): MenuView.MenuItem {
        val item = MenuView.MenuItem(itemType)
        item.title = ""
        item.enabled = true
        return item
    }

    @VMProperty(name = 460086)
    fun onUpdateClickCountToReport(param: Variant.Map) {
        // One count sets both thresholds. For example, with count 3 taps raise clickCount 0→1→2→3,
        // and the fourth tap triggers because clickCount >= threshold; the default of 8 needs nine
        // taps.
        val count = param.getInt("count")
        Logger.log(6, "Log", "count $count", null, "AppAboutsView.kt", "onUpdateClickCountToReport", 106)
        shareLogTrigger.threshold = count
        debugPageTrigger.threshold = count
    }

    @VMProperty(name = 460087)
    fun onShareAllLogs(param: Variant.Map) {
        Logger.log(6, "Log", "onShareAllLogs: $param", null, "AppAboutsView.kt", "onShareAllLogs", 113)
        // The path is forwarded even if empty; shareLogs treats an empty path as a failure.
        val zipPath = param.getString("zip_path")
        shareLogTrigger.shareLogs(context, zipPath)
    }

    @VMProperty(name = 460083)
    fun onBindCopyRightFirstLine(data: String) {
        (findViewCached(R.id.tvCopyRightFirLine) as TextView).text = data
    }

    @VMProperty(name = 460084)
    fun onBindCopyRightSecLine(data: String) {
        (findViewCached(R.id.tvCopyRightSecLine) as TextView).text = data
    }

    @VMProperty(name = 460085)
    fun onBindContact8000(data: Variant.Map) {
        (findViewCached(R.id.tvContact8000)as TextView).text = data.getString("text")
        (findViewCached(R.id.tvContact8000)as TextView).visibility =
            if (data.getBoolean("visible")) View.VISIBLE else View.GONE
    }

    /**
     * The legal links open only after onBindUIData has stored their URLs; before that they are
     * null and a tap does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvTermService -> {
                val url = termServiceUrl
                if (url != null) {
                    getViewModel().handle(7)
                    GestureUIWebViewActivity.open(
                        this@AppAboutsView.getActivity(),
                        url
                    )
                }
            }
            R.id.tvPrivateProtocol -> {
                val url = privacyUrl
                if (url != null) {
                    getViewModel().handle(6)
                    GestureUIWebViewActivity.open(
                        this@AppAboutsView.getActivity(),
                        url
                    )
                }
            }
            R.id.tvAppVersion -> shareLogTrigger.onShareClick(v)
            R.id.tvCopyRightSecLine -> debugPageTrigger.onDebugClick(v)
        }
    }

    // Starts sharing all logs once the version text has been tapped often enough in quick succession
    private inner class ShareLogTrigger {
        private var clickCount = 0
        /**
         * Set when a share request is sent and cleared only in shareLogs, so taps are ignored
         * while a share is pending.
         */
        private var sharing = false
        var threshold = 8
        private val resetTask = ResetTask()

        fun onShareClick(view: View) {
            if (sharing) {
                return
            }
            if (clickCount >= threshold) {
                this@AppAboutsView.getViewModel().handle(8)
                sharing = true
                // Inside AppAboutActivity a loading indicator is shown, and shareLogs dismisses it
                // later; in any other context a toast is shown instead.
                if (view.context is AppAboutActivity) {
                    (view.context as AppAboutActivity).showLoading(
                        view.context.getString(R.string.profile_about_sharing_log)
                    )
                } else {
                    ToastUtil.TipToast.makeText(
                        context,
                        R.string.profile_about_sharing_log
                    ).show()
                }
            } else {
                // Each tap under the threshold restarts the one-second window: the pending reset
                // is removed and reposted, so the count survives only while taps come less than a
                // second apart.
                clickCount++
                view.removeCallbacks(resetTask)
                view.postDelayed(resetTask, 1000)
            }
        }

        /**
         * Runs when the view model reports the zip. It first resets sharing and the count so the
         * gesture can start again, then shows a failure dialog for an empty path or hands the file
         * to other apps.
         */
        fun shareLogs(context: Context, path: String) {
            if (context is AppAboutActivity) {
                context.dismissLoading()
            }
            sharing = false
            clickCount = 0
            if (path.isEmpty()) {
                TipDialogHelper.Builder.makeText(context, R.string.profile_about_share_log_fail).show()
            } else {
                DebugUtil.openFileByOtherApps(context, path)
            }
        }

        fun cancelReset(v: View) {
            v.removeCallbacks(resetTask)
        }

        inner class ResetTask : Runnable {
            override fun run() {
                clickCount = 0
            }
        }
    }

    // Opens the debug page once the second copyright line has been tapped often enough in quick succession
    private inner class DebugPageTrigger {
        /**
         * Unlike the share trigger this one has no pending flag; the debug page opens immediately
         * once the count is reached.
         */
        private var clickCount = 0
        var threshold = 8
        private val resetTask = ResetTask()
        private val debugUrl = "https://debugtbs.qq.com"
        fun onDebugClick(view: View) {
            if (clickCount >= threshold) {
                GestureUIWebViewActivity.open(
                    this@AppAboutsView.getActivity(),
                    debugUrl
                )
                // Counting restarts at zero after opening, so a further full run of taps is needed
                // to open the page again.
                clickCount = 0
            } else {
                clickCount++
                view.removeCallbacks(resetTask)
                view.postDelayed(resetTask, 1000)
            }
        }

        fun cancelReset(v: View) {
            v.removeCallbacks(resetTask)
        }

        inner class ResetTask : Runnable {
            override fun run() {
                clickCount = 0
            }
        }
    }

    /**
     * Rebuilds the menu from data and drops untitled items, plus the feedback entry when it is
     * disabled; it then binds the version text and the legal links.
     */
    @VMProperty(name = 460082)
    fun onBindUIData(data: Variant.Map) {
        // Earlier binds may have dropped items, so one item per key is restored before indexing.
        menuItems.clear()
        for (i in 0 until (menuKeys.size - 1)) {
            menuItems.add(createMenuItem())
        }
        menuItems.add(createMenuItem(0))
        var index = 0
        for (key in menuKeys) {
            if (data.has(key)) {
                // The entry is copied before its fields are read.
                val item = data[key].asMap().copy()
                menuItems[index].title = item.getString("title")
                // red_dot is optional; when it is absent, no dot is shown.
                menuItems[index].showRedDot = item.has("red_dot") && item.getBoolean("red_dot")
                menuItems[index].url = item.getString("url")
            }
            index++
        }
        // Items whose key was missing from data keep the blank title from createMenuItem and are
        // removed here.
        val iterator: MutableIterator<MenuView.MenuItem> = menuItems.iterator()
        while (iterator.hasNext()) {
            val item: MenuView.MenuItem = iterator.next()
            if (TextUtils.isEmpty(item.title)) {
                iterator.remove()
            }
        }
        ((findViewCached(R.id.rvAboutItems) ) as MenuView).setMenuItems(menuItems)

        // With the single feed_back key, the only item that can remain is the feedback one, so
        // disabling feedback empties the list; the isEmpty check keeps removeAt(0) from running on
        // an empty list.
        if (!data.getBoolean("is_enable_feed_back") && !menuItems.isEmpty()) {
            menuItems.removeAt(0)
            ((findViewCached(R.id.rvAboutItems) ) as MenuView).setMenuItems(menuItems)
        }
        ((findViewCached(R.id.rvAboutItems) ) as MenuView).adapter?.notifyDataSetChanged()

        setVersionText(data.getString("version_text"))
        // Both maps are read for title and url; the stored url is what onClick opens for the
        // matching text view.
        bindTermService(data["terms_service"].asMap())
        bindPrivacyProtocol(data["privacy"].asMap())
        bindAndText(data.getString("and"))
    }

    private fun bindAndText(s: String) {
        (findViewCached(R.id.tvAnd) as TextView).text = s
    }

    /**
     * Overwrites any earlier URL, so a later bind replaces the link that onClick uses.
     */
    private fun bindPrivacyProtocol(map: Variant.Map) {
        val tvPrivateProtocol = findViewCached(R.id.tvPrivateProtocol) as TextView
        tvPrivateProtocol.text = map.getString("title")
        privacyUrl = map.getString("url")
    }

    private fun bindTermService(map: Variant.Map) {
        val tvTermService = findViewCached(R.id.tvTermService) as TextView
        tvTermService.text = map.getString("title")
        termServiceUrl = map.getString("url")
    }


}
