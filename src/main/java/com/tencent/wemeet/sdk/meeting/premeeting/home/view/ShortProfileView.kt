/*
 * Renders a short profile header and a settings-style menu from a view model map, and sends user
 * taps back to that view model as action ids. onBindUIData reads the "header" map to set the
 * edit-tips text and the avatar arrow, then passes the "list" entries to updateMenuItems. There,
 * cell type 4 configures the delete-account text view and every other entry becomes a MenuView
 * item. Avatar and delete-account taps go through onClick, while menu taps go through the MenuView
 * callback. All child lookups go through findCachedView, and click listeners are wired in
 * onFinishInflate.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.meeting.premeeting.login.view.MenuView
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class ShortProfileView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Created on the first findCachedView call and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The same list object is handed to MenuView on every bind, so it is cleared and refilled
     * rather than replaced.
     */
    private val menuItems = mutableListOf<MenuView.MenuItem>()

    override val viewModelType: Int get() = 45

    /**
     * Only the two ids registered in setClickListeners are handled; any other id falls through and
     * does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.clShortProfiliAvatar -> {
                viewModel.handle(ID_ACTION_ITEM_USER_INFO)
            }
            R.id.delaccount -> {
                viewModel.handle(ID_ACTION_ITEM_DEL)
            }

        }
    }

    @VMProperty(name = 420278)
    fun onBindUIData(data: Variant.Map) {
        // A missing "avatar_url" key is logged as an empty string rather than failing.
        Logger.log(
            7, "Log",
            "onBindUIData ,avatar_url = ${if (data.has("avatar_url")) data.getString("avatar_url") else ""}",
            null, "ShortProfileView.kt", "onBindUIData", 40
        )
        data["header"].asMap().let {
            val editTips = it.getString("edit_info_tips")
            // An empty tip hides the text view with GONE, so it takes no layout space, instead of
            // showing a blank line.
            findCachedView<TextView>(R.id.shortProfileInfoEditTips).also { tipsTV ->
                tipsTV.visibility = if (editTips.isNotEmpty()) View.VISIBLE else View.GONE
            }.also { tipsTV ->
                tipsTV.text = editTips
            }

            val hasArrow = it.getBoolean("avatar_page_enabled")
            // The arrow is shown only when "avatar_page_enabled" is true.
            findCachedView<ImageView>(R.id.ivShortAvatarArrow).also { arrowIV ->
                arrowIV.visibility = if (!hasArrow) View.GONE else View.VISIBLE
            }
        }

        updateMenuItems(data["list"].asList())
    }

    private fun updateMenuItems(list: Variant.List) {
        // Without this clear, items from earlier binds would pile up in the menu.
        menuItems.clear()
        list.copy().let { items ->
            findCachedView<TextView>(R.id.delaccount).apply {
                visibility = View.GONE
            }
            for (item in items) {
                //注销
                if (item.asMap().getInt("cell_type") == CELL_TYPE_DEL) {
                    findCachedView<TextView>(R.id.delaccount).apply {
                        visibility = View.VISIBLE
                    }.also {
                        it.text = item.asMap().getString("title")
                    }.also {
                        it.setTextColor(item.asMap().getString("text_color").toColorOrDefault())
                    }.also {
                        // When "can_click" is false, touch taps on the view no longer reach
                        // onClick.
                        it.isClickable = item.asMap().getBoolean("can_click")
                    }
                } else {
                    addMenuItem(item.asMap())
                }
            }
        }

        findCachedView<MenuView>(R.id.rvShortProfileItems).let {
            it.setMenuItems(menuItems)
            // The callback is reassigned on every bind, and the position argument is not used.
            it.itemOnClickListener = { position, item ->
                when (item.cellType) {
                    // Menu item clicks are routed by `cellType`, which `addMenuItem` fills with the
                    // entry's `cell_type`. Only types 2 and 3 send an action; any other type does
                    // nothing when tapped.
                    CELL_TYPE_LINK -> {
                        viewModel.handle(ID_ACTION_ITEM_SETT)
                    }
                    CELL_TYPE_DEEP -> {
                        viewModel.handle(ID_ACTION_ITEM_ABOUT)
                    }

                }
            }
        }
    }

    private fun addMenuItem(item: Variant.Map) {
        when (item.getInt("cell_type")) {
            // A type 0 entry adds MenuItem(1) without copying any title, colour or cell type from
            // the map.
            CELL_TYPE_VIER -> {
                menuItems.add(MenuView.MenuItem(1))
            }

            else -> {
                menuItems.add(
                    MenuView.MenuItem(0).apply {
                        this.cellType = item.getInt("cell_type")
                        this.title = item.getString("title")
                        // "text" and "red_dot" are optional and fall back to "" and false, while
                        // "title", "text_color" and "can_click" are read without a presence check.
                        this.description = if (item.has("text")) item.getString("text") else ""
                        this.textColor = item.getString("text_color").toColorOrDefault()
                        this.showRedDot =
                            item.has("red_dot") && item.getBoolean("red_dot")
                        this.enabled = item.getBoolean("can_click")
                    }
                )
            }

        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Children exist only after inflation, so the listeners cannot be attached earlier.
        setClickListeners()
    }

    private fun setClickListeners() {
        findCachedView<ConstraintLayout>(R.id.clShortProfiliAvatar).let {
            it.setOnClickListener(this)
        }
        findCachedView<TextView>(R.id.delaccount).let {
            it.setOnClickListener(this)
        }
    }

    /**
     * didAttach 时，若 Activity 携带 Intent
     * 尝试获取 Intent 中的参数 (bundle)，并传入通知 VM
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // If the Intent has no extras, nothing is sent to the view model.
        activity.intent.extras?.toVariant()?.let {
            viewModel.handle(
                0, it
            )
        }
    }

    // Looks up a child view once and remembers it by id.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A null lookup is stored, but because null counts as a miss, findViewById runs again on
        // the next call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view as T
    }

    /**
     * The ID_ACTION values go to viewModel.handle, and the CELL_TYPE values are compared with each
     * entry's "cell_type".
     */
    companion object {
        const val ID_ACTION_ITEM_USER_INFO = 0x05
        const val ID_ACTION_ITEM_SETT = 0x01
        const val ID_ACTION_ITEM_ABOUT = 0x02
        const val ID_ACTION_ITEM_DEL = 0x04
        const val CELL_TYPE_VIER = 0
        const val CELL_TYPE_LINK = 2
        const val CELL_TYPE_DEEP = 3
        const val CELL_TYPE_DEL = 4
    }
}
