/*
 * Shows a settings screen with two vertical lists fed by a view model. The first list holds a
 * title, an "add account" entry, the accounts and a footer; the second holds calendar settings
 * switches grouped into sections. The annotated methods receive view-model properties, rebuild the
 * lists that back each adapter and refresh it. User taps go back as view-model handle calls that
 * carry an index, an account id or a flag. refreshEasAccountItems reassembles the account list
 * from three fields, so updates to any of them can arrive in any order. In the settings list,
 * sectionItemIndices drives view types, spacing and dividers.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.observer.getAccountIcon
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.meeting.calendar.CalendarSettings
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setHeight
import com.tencent.wemeet.sdk.view.setWidth
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.WCACheckedTextView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar
import com.tencent.wemeet.uicomponent.setFontWeight
import com.tencent.wemeet.uicomponent.switchx.WCASwitchButton

@WemeetModule(name = "calendar")
class CalendarEasAccountListView(context: Context, attrs: AttributeSet) :
    CoordinatorLayout(context, attrs), MVVMStatefulView {
    /**
     * Common type for the three rows of the account list; viewType must be one of the values
     * createItem handles (1, 2 or 3), or creating the row throws.
     */
    interface ListItem {
        val viewType: Int
    }

    /**
     * Rows currently shown by the account list, rebuilt from scratch on every
     * refreshEasAccountItems call; getItemViewType indexes it directly.
     */
    private val displayItems = mutableListOf<ListItem>()
    /**
     * One inner list per settings section, holding that section's flat adapter positions in
     * ascending order; updateSettingItems fills it so positions run on across sections. For
     * example, sections of 2 and 1 items give [[0, 1], [2]]. The settings adapter and all three
     * decorations read it, so it must match the adapter's data.
     */
    private val sectionItemIndices = mutableListOf<List<Int>>()
    /**
     * A single shared instance whose title updateUI changes in place; the new text appears at the
     * next refresh, which rebuilds displayItems and rebinds it.
     */
    private val thirdAccountEntryTitle = TitleItem()
    /**
     * The "add account" entry followed by the accounts, as last built by getEasAccountList; it
     * stays out of the display while thirdAccountEntryVisible is false.
     */
    private val easAccountItems = mutableListOf<ListItem>()
    /**
     * Footer hint title followed by the sync row; updateUI rebuilds it, and refreshEasAccountItems
     * always appends it, whether or not the account section is visible.
     */
    private val footerItems = mutableListOf<ListItem>()
    private var thirdAccountEntryVisible: Boolean = true

    /**
     * Set from outside; it is given a callback to run with the permission result. While it is
     * null, tapping the first settings entry without permission does nothing.
     */
    var requestPermissionExecution: (((ok: Boolean) -> Unit) -> Unit)? = null

    class TitleItem(var title: String = "") : ListItem {
        override val viewType: Int
            get() {
                return 1
            }
    }

    class AccountListItem(val accountItem: EasAccountItem) : ListItem {
        override val viewType: Int
            get() {
                return 2
            }
    }

    class SyncItem(var title: String = "") : ListItem {
        override val viewType: Int
            get() {
                return 3
            }
    }

    /**
     * One account row. The corner values are pixel radii applied by AccountViewHolder, and index
     * is the account's position in the list from the view model. The "add account" entry keeps the
     * default index 0.
     */
    data class EasAccountItem(
        var accountName: String = "", var accountId: String = "", var type: Int = 0,
        var top_corner: Int = 0, var bottom_corner: Int = 0,
        var relogin_txt: String = "", var unauthorized_txt: String = "",
        var accountType: Int = 0, var index: Int = 0,
    ) {
        /**
         * Builds a row from a view-model map. getEasAccountList writes the "top_corner" and
         * "bottom_corner" entries into the map before calling this, so the radii computed there
         * end up on the row.
         */
        constructor(data: Variant.Map, index: Int) : this(index = index) {
            accountName = data.getString(490020L)
            accountId = data.getString(490019L)
            relogin_txt = data.getString(490021L)
            unauthorized_txt = data.getString(490022L)
            accountType = data.getInt(490024L)
            top_corner = data.getInt("top_corner")
            bottom_corner = data.getInt("bottom_corner")
            // A map without a "type" entry gives 0, which is never the "add account" type, so the
            // row behaves as a normal account.
            type = if (data.has("type")) {
                data.getInt("type")
            } else {
                0
            }
        }
    }

    private val easAccountAdapter = object : LayoutBindableAdapter<ListItem>(displayItems) {
        // Reads straight from displayItems, so displayItems and the adapter's data must hold the
        // same rows in the same order.
        override fun getItemViewType(position: Int): Int {
            return displayItems[position].viewType
        }

        override fun createItem(
            inflater: LayoutBindableAdapter.ItemInflater,
            viewType: Int
        ): BindableViewHolder<ListItem> {
            return when (viewType) {
                // Title rows need no layout file: the text view is built in code with 16dp start,
                // 24dp top and 12dp bottom padding, and textSize set in sp.
                1 -> TitleViewHolder(WCATextView(context).apply {
                    setFontWeight(this, 600)
                    setTextColor(ContextCompat.getColor(context, R.color.G_7))
                    textSize = 20f
                    setPadding(
                        DensityUtil.dpToPx(16),
                        DensityUtil.dpToPx(1 * 24),
                        0,
                        DensityUtil.dpToPx(12)
                    )
                })

                2 -> AccountViewHolder(inflater.inflate(R.layout.calendar_eas_account_item)).apply {
                    // Tapping the "add account" entry sends a handle call with no argument. Any
                    // other row sends its index, so the first real account sends 0.
                    setOnItemClickListener {
                        LogHelper.log("pos: ${it.index}", "CalendarEasAccountListView.kt", "invoke", 123)
                        if (it.type == ACCOUNT_TYPE_MORE) {
                            getViewModel().handle(490063)
                        } else {
                            getViewModel().handle(490071, Variant.ofInt(it.index))
                        }
                    }
                    // A non-empty relogin text means the status chip shows it, and the tap then
                    // sends the account id. Otherwise the chip shows the unauthorized text, and
                    // the tap sends no argument.
                    onStatusClickListener = {
                        LogHelper.log("pos: ${it.index}", "CalendarEasAccountListView.kt", "invoke", 134)
                        if (it.relogin_txt.isNotEmpty()) {
                            getViewModel().handle(490068, Variant.ofString(it.accountId))
                        } else {
                            getViewModel().handle(490069)
                        }
                    }
                }

                3 -> SyncViewHolder(inflater.inflate(R.layout.calendar_sync_to_other_item)).apply {
                    onClickListener = {
                        LogRouter.log(
                            6, LogTag.getDefault().getName(), "click sync to other", null,
                            "CalendarEasAccountListView.kt", "invoke", 146
                        )
                        getViewModel().handle(490070)
                    }
                }

                else -> throw IllegalStateException("unknown viewType: $viewType")
            }
        }
    }

    /**
     * Settings-list spacing: 20dp above the first row and above the first row of every section
     * after the first. zipWithNext pairs each section with the next, so only sections from the
     * second on are checked. With [[0], [1, 2, 3]], positions 0 and 1 get 20dp. RecyclerView adds
     * these offsets to those of the other decorations.
     */
    private val sectionSpacingDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Views being removed have no adapter position, so they get no offset from this
            // decoration.
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            if (position == 0) {
                outRect.set(0, DensityUtil.dpToPx(20), 0, 0)
                return
            }
            val withTopBlank = sectionItemIndices.zipWithNext().any { pair ->
                pair.second.firstOrNull() == position
            }
            if (withTopBlank) {
                outRect.set(0, DensityUtil.dpToPx(20), 0, 0)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    /**
     * Sends the tapped settings entry's index to the view model. The click listener in setupViews
     * calls this once any permission check has passed.
     */
    private fun selectAccount(index: Int) {
        getViewModel().handle(490064, Variant.ofInt(index))
    }

    /**
     * Backs the calendar settings list; updateSettingItems replaces its data with the flattened
     * rows of every section.
     */
    private val localSettingAdapter = object : LayoutBindableAdapter<Variant>(mutableListOf()) {
        private var onItemClickListener: ((item: Variant) -> Unit)? = null

        fun setOnItemClickListener(click: (item: Variant) -> Unit) {
            onItemClickListener = click
        }

        // the first item of a section is its main switch, the others are sub switches
        override fun getItemViewType(position: Int): Int {
            return if (sectionItemIndices.any { it.firstOrNull() == position }) 1 else 2
        }

        override fun createItem(
            inflater: LayoutBindableAdapter.ItemInflater,
            viewType: Int
        ): BindableViewHolder<Variant> {
            val holder = when (viewType) {
                1 -> SwitchViewHolder(inflater.inflate(R.layout.calendar_local_setting_switch_item))
                else -> SubSwitchViewHolder(inflater.inflate(R.layout.calendar_local_setting_sub_switch_item))
            }
            // The holder's listener reads the adapter's listener only when clicked, so a listener
            // set later in setupViews still reaches holders created earlier.
            holder.onItemClickListener = { item ->
                onItemClickListener?.invoke(item)
            }
            return holder
        }
    }

    /**
     * Adds 12dp above a row that starts a section or follows a section's last row; at a section
     * boundary both hold. With [[0, 1], [2]], position 2 gets 12dp, and sectionSpacingDecoration
     * adds its own 20dp on top. Position 0 and views being removed get none.
     */
    private val topSpacingDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position <= 0) {
                outRect.set(0, 0, 0, 0)
                return
            }
            val closeToSection =
                sectionItemIndices.any { it.contains(position) && !it.contains(position - 1) || !it.contains(position) && it.contains(position - 1) }
            if (closeToSection) {
                outRect.set(0, DensityUtil.dpToPx(12), 0, 0)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    /**
     * Draws a 1dp line along the bottom of each visible settings row, inset 32dp from the left and
     * 16dp from the right, using a Paint left at its defaults.
     */
    private val dividerDecoration = object : RecyclerView.ItemDecoration() {

        private val paint by lazy {
            Paint()
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            val childCount = parent.childCount
            val parentWidth = parent.width
            for (i in 0 until childCount) {
                val view = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(view)
                // The last row has nothing below it, so it gets no divider. A view being removed
                // reports -1, and the section check below then skips it.
                if (position + 1 >= localSettingAdapter.itemCount) {
                    continue
                }
                // a divider only between two items of the same section
                val itemNearby =
                    sectionItemIndices.any { it.contains(position) && it.contains(position + 1) }
                if (!itemNearby) {
                    continue
                }
                canvas.drawRect(
                    DensityUtil.dpToPx(32f),
                    view.bottom - DensityUtil.dpToPx(1f),
                    parentWidth - DensityUtil.dpToPx(16f),
                    view.bottom.toFloat(),
                    paint
                )
            }
        }
    }

    /**
     * Shared base of the two settings rows; createItem sets the listener on every holder it
     * creates.
     */
    private abstract class BaseVariantViewHolder(itemView: View) :
        BindableViewHolder<Variant>(itemView) {
        var onItemClickListener: ((item: Variant) -> Unit)? = null
    }

    /**
     * Main switch of a section: shows the entry's name and its current on state from the
     * view-model map.
     */
    private class SwitchViewHolder(itemView: View) : BaseVariantViewHolder(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            val name = item.asMap()[490040L].asString()
            val switchOn =
                item.asMap()[490042L].asBoolean()
            itemView.findViewById<WCATextView>(R.id.switchTitleTv).setText(name)
            itemView.findViewById<WCASwitchButton>(R.id.switchCb).isChecked = switchOn
            itemView.findViewById<WCASwitchButton>(R.id.switchCb)
                .setOnCheckedChangeInterceptor(object : ViewInterceptListener {
                    override fun shouldIntercept(view: View, desiredState: Boolean): Boolean {
                        onItemClickListener?.invoke(item)
                        return true
                    }
                })
            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                item.asMap()["top_corner"].asInt(),
                item.asMap()["top_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt()
            )
        }
    }

    /**
     * Sub switch in a section; unlike the main switch, it also sets the title's checked state to
     * the switch value.
     */
    private class SubSwitchViewHolder(itemView: View) : BaseVariantViewHolder(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            val name = item.asMap()[490040L].asString()
            val switchOn =
                item.asMap()[490042L].asBoolean()
            itemView.findViewById<WCACheckedTextView>(R.id.subSwitchTitleTv).setText(name)
            itemView.findViewById<WCASwitchButton>(R.id.subSwitchCb).isChecked = switchOn
            itemView.findViewById<WCACheckedTextView>(R.id.subSwitchTitleTv).isChecked = switchOn
            itemView.findViewById<WCASwitchButton>(R.id.subSwitchCb)
                .setOnCheckedChangeInterceptor(object : ViewInterceptListener {
                    override fun shouldIntercept(view: View, desiredState: Boolean): Boolean {
                        onItemClickListener?.invoke(item)
                        return true
                    }
                })
            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                item.asMap()["top_corner"].asInt(),
                item.asMap()["top_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt()
            )
        }
    }

    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(21)

    /**
     * The view tree must be inflated before setupViews runs, because setupViews looks up its child
     * views by id.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        setupViews()
    }

    private fun setupViews() {
        // The account list has no item animator, so each full notifyDataSetChanged redraws at
        // once.
        findViewById<RecyclerView>(R.id.easAccountRv).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
            itemAnimator = null
            adapter = easAccountAdapter
        }

        findViewById<WCACollapsedAppBar>(R.id.headerView).apply {
            setBackAction {
                getActivity().finish()
            }
        }

        // Every settings row reports its own index, taken from the map, which selectAccount passes
        // on. A non-zero index needs no permission check.
        localSettingAdapter.setOnItemClickListener { item ->
            val index = item.asMap()[490039L].asInt()
            if (index != 0) {
                selectAccount(index)
                return@setOnItemClickListener
            }
            // the first entry needs the system calendar permission unless it is already on
            if (item.asMap()
                    .getBoolean(490042L) || CalendarSettings.hasCalendarPermission()
            ) {
                selectAccount(index)
                return@setOnItemClickListener
            }
            // With no permission handler set, the tap is dropped; nothing is sent to the view
            // model.
            val requestPermissionExecution =
                this.requestPermissionExecution ?: return@setOnItemClickListener
            // The permission result always goes to the view model, granted or not, and the entry
            // is selected only after a grant.
            requestPermissionExecution { permissionGranted ->
                getViewModel().handle(
                    490067,
                    Variant.ofBoolean(permissionGranted)
                )
                if (permissionGranted) {
                    selectAccount(index)
                }
            }
        }
        // Decorations are added before the adapter, so the first layout already has the section
        // spacing and dividers.
        findViewById<RecyclerView>(R.id.localCalendarSettingRv).apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = null
            addItemDecoration(topSpacingDecoration)
            addItemDecoration(dividerDecoration)
            addItemDecoration(sectionSpacingDecoration)
            adapter = localSettingAdapter
        }
        // Last step of setup: the view model learns whether calendar permission is already
        // granted.
        getViewModel().handle(
            490066,
            Variant.ofBoolean(CalendarSettings.hasCalendarPermission())
        )
    }

    @Suppress("UNUSED")
    @VMProperty(name = 490012)
    fun updateUI(data: Variant.Map) {
        // Sets the screen title and the account-section title, then rebuilds the footer. The
        // refresh at the end makes the new texts visible.
        findViewById<WCACollapsedAppBar>(R.id.headerView).setTitle(data.getString(490031L))
        thirdAccountEntryTitle.title = data.getString(490032L)
        val footerHint = data.getString(490034L)
        val syncToOtherText = data.getString(490035L)
        // The footer is cleared first, so repeated updates replace the hint and sync rows instead
        // of appending more of them.
        footerItems.clear()
        footerItems.add(TitleItem(footerHint))
        footerItems.add(SyncItem(syncToOtherText))
        refreshEasAccountItems()
    }

    @Suppress("UNUSED")
    @VMProperty(name = 490015)
    fun showAuthorizeDialog(value: Variant.Map) {
        LogRouter.log(
            6, LogTag.getDefault().getName(), "LoadingView showAuthorizeDialog: $value", null,
            "CalendarEasAccountListView.kt", "showAuthorizeDialog", 332
        )
        // Opens the URL from the map in any app that handles browsable links. If the start fails,
        // for instance when no app can handle the intent, the exception is caught and only logged.
        val authUrl = value.getString(490051L)
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(authUrl)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogHelper.log("当前手机未安装浏览器", "CalendarEasAccountListView.kt", "showAuthorizeDialog", 340)
        }
    }

    @Suppress("UNUSED")
    @VMProperty(name = 490014)
    fun updateSettingItems(sectionData: Variant.List) {
        LogRouter.log(
            6, LogTag.getDefault().getName(), "showSettingItems $sectionData", null,
            "CalendarEasAccountListView.kt", "updateSettingItems", 347
        )
        // The old section indices are cleared before the rebuild, and setData comes only after all
        // of them are recomputed. The view types and decorations then see indices that match the
        // new rows.
        sectionItemIndices.clear()
        val items = mutableListOf<Variant>()
        var index = 0
        sectionData.forEach { section ->
            val indices = mutableListOf<Int>()
            val sectionItems = section.asList()
            sectionItems.forEachIndexed { i, item ->
                when {
                    // Corner rule per section: the first of several rows rounds its top by 8dp,
                    // the last of several rounds its bottom, a single row rounds both, and middle
                    // rows get none. For a section of three rows this gives (8, 0), (0, 0), (0, 8)
                    // in dp.
                    i == 0 && i != sectionItems.sizeDeprecated() - 1 -> {
                        item.asMap()["top_corner"] = DensityUtil.dpToPx(8)
                        item.asMap()["bottom_corner"] = 0
                    }

                    i == sectionItems.sizeDeprecated() - 1 && i != 0 -> {
                        item.asMap()["top_corner"] = 0
                        item.asMap()["bottom_corner"] = DensityUtil.dpToPx(8)
                    }

                    i == 0 && i == sectionItems.sizeDeprecated() - 1 -> {
                        item.asMap()["top_corner"] = DensityUtil.dpToPx(8)
                        item.asMap()["bottom_corner"] = DensityUtil.dpToPx(8)
                    }

                    else -> {
                        item.asMap()["top_corner"] = 0
                        item.asMap()["bottom_corner"] = 0
                    }
                }
                // Each copy is taken after its corner entries are written, so the copy carries
                // them; the incoming maps are also changed.
                items += item.copy()
                // index runs on across sections, so each stored position matches the row's place
                // in the flat data given to the adapter.
                indices += index
                index += 1
            }
            sectionItemIndices += indices
        }
        localSettingAdapter.setData(items)
    }

    @Suppress("UNUSED")
    @VMProperty(name = 490009)
    fun getEasAccountList(data: Variant.List) {
        LogRouter.log(
            6, LogTag.getDefault().getName(), "begin", null,
            "CalendarEasAccountListView.kt", "getEasAccountList", 380
        )
        // Builds the account rows: the "add account" entry first, then one row per account, so all
        // of them together read as one rounded block.
        val easAccountItemArrayList = arrayListOf<ListItem>()
        // 手动添加eas账号与增加第三方账号的入口项
        val addAccountBtnText = context.getString(R.string.calendar_eas_add_account_btn_text)
        val easAccountItem = EasAccountItem(
            accountName = addAccountBtnText,
            accountId = "",
            type = ACCOUNT_TYPE_MORE,
            top_corner = DensityUtil.dpToPx(8),
            bottom_corner = if (data.isEmpty()) DensityUtil.dpToPx(8) else 0
        )
        easAccountItemArrayList.add(AccountListItem(easAccountItem))
        // Each account's corners are zeroed and only the last gets an 8dp bottom. With two
        // accounts, the block reads: entry (8, 0), first account (0, 0), second account (0, 8).
        data.forEachIndexed { i, easAccount ->
            easAccount.asMap()["top_corner"] = DensityUtil.dpToPx(0)
            easAccount.asMap()["bottom_corner"] = DensityUtil.dpToPx(0)
            if (i == data.size - 1) {
                easAccount.asMap()["bottom_corner"] = DensityUtil.dpToPx(8)
            }
            val accountItemInfo = easAccount.asMap()
            val accountName = accountItemInfo.getString(490020L)
            val accountId = accountItemInfo.getString(490019L)
            LogRouter.log(
                6, LogTag.getDefault().getName(), "accountName: $accountName, accountId: $accountId", null,
                "CalendarEasAccountListView.kt", "getEasAccountList", 403
            )
            // The loop index i becomes the row's index, which is sent back on tap.
            val account =
                EasAccountItem(accountItemInfo, i)
            easAccountItemArrayList.add(AccountListItem(account))
        }
        // The stored rows are replaced as a whole, then the display is rebuilt from them.
        easAccountItems.clear()
        easAccountItems.addAll(easAccountItemArrayList)
        refreshEasAccountItems()
    }

    @Suppress("UNUSED")
    @VMProperty(name = 490010)
    fun showAddSucDialog() {
        LogRouter.log(
            6, LogTag.getDefault().getName(), "begin", null,
            "CalendarEasAccountListView.kt", "showAddSucDialog", 413
        )
        val toastText = context.getString(
            R.string.calendar_eas_add_account_suc_text
        )
        WmToast.makeText(context, toastText, 1).show()
    }

    @Suppress("UNUSED")
    @VMProperty(name = 490016)
    fun showTencentVerifyDialog(params: Variant.Map) {
        LogRouter.log(
            6, LogTag.getDefault().getName(), "begin", null,
            "CalendarEasAccountListView.kt", "showTencentVerifyDialog", 423
        )
        val dialog = WmDialog(context)
        dialog.show { }
    }

    @Suppress("UNUSED")
    @VMProperty(name = 490011)
    fun setThirdAccountEntryVisibility(params: Variant) {
        // Hiding the entry removes the account-section title and every account row together; the
        // footer stays.
        thirdAccountEntryVisible = params.asBoolean()
        refreshEasAccountItems()
    }

    /**
     * The display always keeps this order: title, then accounts (when the entry is visible), then
     * footer. The whole list changes, so the adapter is told to reload everything.
     */
    private fun refreshEasAccountItems() {
        displayItems.clear()
        if (thirdAccountEntryVisible) {
            displayItems.add(thirdAccountEntryTitle)
            displayItems.addAll(easAccountItems)
        }
        displayItems.addAll(footerItems)
        easAccountAdapter.notifyDataSetChanged()
    }

    /**
     * Title and footer-hint rows share this holder; the root view is the text view built in
     * createItem.
     */
    private class TitleViewHolder(itemView: View) : BindableViewHolder<ListItem>(itemView) {
        override fun onBindItem(position: Int, item: ListItem) {
            item as TitleItem
            ((itemView as TextView)).text = item.title
        }
    }

    /**
     * Tapping anywhere on the row runs onClickListener, which createItem sets before any bind.
     */
    private class SyncViewHolder(itemView: View) : BindableViewHolder<ListItem>(itemView) {
        var onClickListener: (() -> Unit)? = null

        override fun onBindItem(position: Int, item: ListItem) {
            item as SyncItem
            itemView.findViewById<TextView>(R.id.titleTv).setText(item.title)
            itemView.setOnClickListener {
                onClickListener?.invoke()
            }
        }
    }

    /**
     * One account row, or the "add account" entry, which has its own look.
     */
    class AccountViewHolder(itemView: View) : BindableViewHolder<ListItem>(itemView) {

        /**
         * The name's original colors, read once from the layout. A recycled holder once bound to
         * the "add account" entry, which tints the name, gets them back when it binds a normal
         * account.
         */
        private val defaultNameTextColors =
            itemView.findViewById<TextView>(R.id.easAccountNameTv).textColors

        private var onItemClickListener: ((EasAccountItem) -> Unit)? = null

        fun setOnItemClickListener(click: (EasAccountItem) -> Unit) {
            onItemClickListener = click
        }

        var onStatusClickListener: ((EasAccountItem) -> Unit)? = null

        override fun onBindItem(position: Int, item: ListItem) {
            val accountItem = (item as AccountListItem).accountItem
            itemView.findViewById<TextView>(R.id.easAccountNameTv).text = accountItem.accountName
            // Views are recycled, so each branch resets everything the other branch sets: icon
            // size and tint, name color, arrow visibility and the status chip.
            if (accountItem.type == ACCOUNT_TYPE_MORE) {
                itemView.findViewById<ImageView>(R.id.accountIcon)
                    .setImageResource(R.drawable.wca_icon_tianjia)
                itemView.findViewById<ImageView>(R.id.accountIcon)
                    .setWidth(DensityUtil.dpToPx(16))
                itemView.findViewById<ImageView>(R.id.accountIcon)
                    .setHeight(DensityUtil.dpToPx(16))
                itemView.findViewById<ImageView>(R.id.accountIcon)
                    .setColorFilter(ContextCompat.getColor(itemView.context, R.color.C_3))
                itemView.findViewById<TextView>(R.id.easAccountNameTv)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.C_3))
                itemView.findViewById<ImageView>(R.id.rightNext).visibility = View.INVISIBLE
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.accountIcon).clearColorFilter()
                itemView.findViewById<TextView>(R.id.easAccountNameTv).setTextColor(defaultNameTextColors)
                itemView.findViewById<ImageView>(R.id.rightNext).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.accountIcon)
                    .setWidth(DensityUtil.dpToPx(28))
                itemView.findViewById<ImageView>(R.id.accountIcon)
                    .setHeight(DensityUtil.dpToPx(28))
                itemView.findViewById<ImageView>(R.id.accountIcon)
                    .setImageDrawable(getAccountIcon(itemView.context, accountItem.accountType))
                // The status chip appears only when there is relogin or unauthorized text, and the
                // relogin text wins when both exist.
                if (accountItem.relogin_txt.isEmpty() && accountItem.unauthorized_txt.isEmpty()) {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).visibility = View.GONE
                } else {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.statusText).text =
                        if (accountItem.relogin_txt.isNotEmpty()) accountItem.relogin_txt else accountItem.unauthorized_txt
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox)
                        .setOnClickListener {
                            onStatusClickListener?.invoke(accountItem)
                        }
                }
            }
            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                accountItem.top_corner,
                accountItem.top_corner,
                accountItem.bottom_corner,
                accountItem.bottom_corner,
            )
        }

        /**
         * A row tap passes the bound account to the listener set in createItem, which chooses the
         * view-model call.
         */
        override fun onItemClick(position: Int, item: ListItem) {
            LogRouter.log(
                6, LogTag.getDefault().getName(), "onSingleTap: $position", null,
                "CalendarEasAccountListView.kt", "onSingleTap", 515
            )
            onItemClickListener?.invoke((item as AccountListItem).accountItem)
        }
    }

    companion object {
        // type of the "add account" entry at the top of the account list
        private const val ACCOUNT_TYPE_MORE = 10001
    }

}
