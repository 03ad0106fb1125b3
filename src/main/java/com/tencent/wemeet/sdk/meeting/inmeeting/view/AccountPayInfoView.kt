/*
 * Shows a user's paid-plan status: personal plan details, organization details, a list of pay
 * items and an expiry-detail dialog. The bound view model pushes data into the @VMProperty
 * callbacks 70011 to 70017, and the view sends user actions back through handle() using the
 * ACTION_ codes. Inflation builds the list adapter and hides the whole view; onBindPayInfo or
 * onBindOrgInfo makes it visible again. The renew button's text comes from showRenewBtn, roleType
 * and payType, which separate callbacks set, so each refresh uses whatever the others stored last.
 * Pay data is fetched again on attach and on every activity resume while a view model is attached.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.setRightCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.account.view.WebImageView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.dialog.ExpireInfoDialog
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3.ListInflater
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.util.time.TimeUtil
import java.util.Date

/**
 * 账号付费信息展示 View
 */
@WemeetModule(name = "app")
class AccountPayInfoView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    MVVMView<StatefulViewModel> {

    /**
     * Set by onReceivePayInfo. For an owner, true makes refreshRenewButton show the upgrade string
     * and false shows the renew string.
     */
    private var showRenewBtn = false
    /**
     * Set by onReceiveRoleType. Only ROLE_TYPE_OWNER (1) gets the upgrade or renew text; any other
     * value gets the check text.
     */
    private var roleType = 0
    /**
     * Written only by isOrgInfoVisible, so it changes when an org push arrives. It affects the
     * button text only at the next refreshRenewButton call.
     */
    private var payType = 0

    @VMProperty(name = 70011)
    fun onBindTitle(data: Variant.Map) {
        // The header is in the hosting activity's layout, not in this view. The safe calls skip
        // both settings when that layout has no such header.
        getActivity().findViewById<HeaderView>(R.id.accountInfoHeaderView)?.setMiddleText(data.getString("title"))
        getActivity().findViewById<HeaderView>(R.id.accountInfoHeaderView)?.setMiddleTextColor(data.getString("title_color").toColorOrDefault())
    }

    @VMProperty(name = 70012)
    fun onBindPayInfo(data: Variant.Map) {
        // Needed because initRecyclerView hides the view at inflation.
        this.visibility = View.VISIBLE
        // bindAccountInfo's click listener keeps this map and reads upgrade_btn_tag only when the
        // button is clicked.
        bindAccountInfo(data.copy())
        // The list is tagged with the top-level "type" and replaces the current items. Whichever
        // of onBindPayInfo or onBindOrgInfo runs last decides the list.
        bindPayItems(data.get("item_list").asList().copy(), data.getInt("type"))
    }

    @VMProperty(name = 70013)
    fun onBindDetailInfo(data: Variant.Map) {
        // Each push builds a new dialog and overwrites expireInfoDialog, so the field holds only
        // the latest one.
        expireInfoDialog = ExpireInfoDialog(context)
        expireInfoDialog?.apply {
            setLeftTitle(data.getString("title"))
            setContentType(data.getInt("type"))
            onBindExpireList(data.get("item_list").asList())
            // The dialog's monthly-pay click is passed to the view model as
            // ACTION_BUY_MONTHLY_BTN_CLICKED with no arguments.
            tvExpireItemPayMonthlyClickListener = {
                this@AccountPayInfoView.getViewModel().handle(ACTION_BUY_MONTHLY_BTN_CLICKED)
            }
            show()
        }
    }

    override val viewModelType: Int
        get() = 53

    /**
     * Sent as "from" in every upgrade-click payload. Listeners read it when clicked, so a
     * setActionFrom call affects clicks made after it, even on rows that are already bound.
     */
    private var actionFrom = 1

    fun setActionFrom(from: Int) {
        actionFrom = from
    }

    /**
     * ITEM_TYPE_ACCOUNT_INFO is the only view type the adapter accepts. PAY_ values are compared
     * with the pushed "type", and ACTION_ values are codes passed to handle().
     */
    companion object {
        private const val ITEM_TYPE_ACCOUNT_INFO = 2

        private const val ROLE_TYPE_OWNER = 1

        private const val PAY_TYPE_FREE = 0
        private const val PAY_TYPE_PROFESSIONAL = 1
        private const val PAY_TYPE_ENTERPRISE = 2
        private const val PAY_TYPE_QCLOUD = 11
        private const val PAY_ENTERPRISE_FREE = 15
        private const val PAY_EDUCATION_FREE = 16

        private const val ACTION_FETCH_PAY_TYPE = 0
        private const val ACTION_CLICK_UPGRADE = 1
        private const val ACTION_CLICK_RENEW = 2
        private const val ACTION_BUY_MONTHLY_BTN_CLICKED = 4
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Runs the first fetch once a view model exists; later fetches are made on resume.
        vm.handle(ACTION_FETCH_PAY_TYPE)
    }

    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        // A resume that arrives before attach does not fetch, because onViewModelAttached already
        // makes the first request.
        super.onActivityLifecycleEvent(event)
        // 页面恢复时重新拉取付费信息
        if (event == Lifecycle.Event.ON_RESUME && isViewModelAttached()) {
            getViewModel().handle(ACTION_FETCH_PAY_TYPE)
        }
    }

    @VMProperty(name = 70014)
    fun onBindOrgInfo(data: Variant.Map) {
        this.visibility = View.VISIBLE
        bindOrgInfo(data.copy())
        bindPayItems(data.get("item_list").asList().copy(), data.getInt("type"))
    }

    @VMProperty(name = 70015)
    fun onReceivePayInfo(data: Variant.Map) {
        Logger.log(6, "Log", "on receive pay info:$data", null, "AccountPayInfoView.kt", "onReceivePayInfo", 128)
        // A null result from parseTime makes showRenewBtn false. Otherwise the remaining
        // milliseconds are passed on: for example, endTime 1_000_000 and now 400_000 pass 600_000
        // to isNearExpiry.
        val endTime = TimeUtil.parseTime(data.getString("end_time"))
        val now = Date().time
        showRenewBtn = endTime?.let { TimeUtil.isNearExpiry(it - now) } ?: false
        Logger.log(6, "Log", "showRenewBtn:$showRenewBtn", null, "AccountPayInfoView.kt", "onReceivePayInfo", 135)
        refreshRenewButton()
    }

    @VMProperty(name = 70016)
    fun onReceiveRoleType(type: Variant) {
        Logger.log(6, "Log", "onReceiveRoleType:$type", null, "AccountPayInfoView.kt", "onReceiveRoleType", 141)
        // The button is refreshed at once with the new role and the last stored showRenewBtn and
        // payType.
        roleType = type.asInt()
        refreshRenewButton()
    }

    /*
    * 隐藏部分版本的续费入口
    * */
    @VMProperty(name = 70017)
    fun onReceiveCorpType(type: Variant) {
        Logger.log(6, "Log", "onReceiveCorpType:$type", null, "AccountPayInfoView.kt", "onReceiveCorpType", 148)
        // Corp types "8", "9" or empty hide the renew button, and any other string shows it. Only
        // visibility changes here; the text comes from refreshRenewButton and the click listener
        // from bindOrgInfo.
        val corpType = type.asString()
        findViewById<Button>(R.id.btnAccountInfoRenew).apply {
            visibility = if (corpType == "8" || corpType == "9" || corpType.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }


    /**
     * Examples: roleType 1, payType 2 and showRenewBtn true give the upgrade string; roleType 1
     * with payType 15 always gives the check string; roleType 0 gives the check string whatever
     * the other two values are.
     */
    private fun refreshRenewButton() {
        findViewById<Button>(R.id.btnAccountInfoRenew).apply {
            text = if (roleType == ROLE_TYPE_OWNER && payType != PAY_ENTERPRISE_FREE) {
                if (showRenewBtn) {
                    this@AccountPayInfoView.getActivity().getString(R.string.profile_pay_info_btn_upgrade)
                } else {
                    this@AccountPayInfoView.getActivity().getString(R.string.profile_pay_info_btn_renew)
                }
            } else {
                this@AccountPayInfoView.getActivity().getString(R.string.profile_pay_info_btn_check)
            }
        }
    }

    /**
     * Assigned in onFinishInflate. Any bindPayItems call before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: ListAdapter3<AccountInfoItem>

    private var expireInfoDialog: ExpireInfoDialog? = null

    private fun bindAccountInfo(data: Variant.Map) {
        val tvAccountInfoContent = findViewById<TextView>(R.id.tvAccountInfoContent)
        tvAccountInfoContent.text = data.getString("desc")
        // Colors come from strings through toColorOrDefault, so a missing or bad color string
        // falls back to that extension's default.
        tvAccountInfoContent.setTextColor(data.getString("desc_color").toColorOrDefault())
        // The question-mark icon appears on the right only when detail_btn_visibility is true;
        // resource 0 clears that slot.
        tvAccountInfoContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, if(data.getBoolean("detail_btn_visibility")) R.drawable.ic_question_mark else 0, 0)
        // The description is hidden for the professional type (1) and shown for every other type.
        if(data.getInt("type") == PAY_TYPE_PROFESSIONAL){
            findViewById<TextView>(R.id.tvAccountInfoContent).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvAccountInfoContent).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btnAccountInfoUpgrade).apply {
            text = data.getString("upgrade_btn_text")
            // An empty upgrade_btn_text hides the button.
            if (text == "") {
                visibility = View.GONE
            }
        }
        // The tag is read from the captured map at click time and sent with actionFrom as {"tag",
        // "from"}.
        findViewById<Button>(R.id.btnAccountInfoUpgrade).setOnClickListener {
            this@AccountPayInfoView.getViewModel().handle(
                ACTION_CLICK_UPGRADE,
                Variant.ofMap("tag" to data.getInt("upgrade_btn_tag"), "from" to actionFrom)
            )
        }

        // Only free (0) and professional (1) get a local icon. Other types pass resource 0, so no
        // icon is shown.
        findViewById<ImageView>(R.id.tvAccountInfoType).setImageResource(
            when (data.getInt("type")) {
                PAY_TYPE_FREE -> R.drawable.icon_profile_free
                PAY_TYPE_PROFESSIONAL -> R.drawable.icon_profile_profession
                else -> 0
            }
        )
        // setBackgroundResource(0) removes the background for types other than 0 and 1.
        findViewById<View>(R.id.llAccountTypeItem).setBackgroundResource(
            when (data.getInt("type")) {
                PAY_TYPE_FREE -> R.drawable.bg_setting_account_free
                PAY_TYPE_PROFESSIONAL -> R.drawable.bg_setting_account_professional
                else -> 0
            }
        )
        findViewById<View>(R.id.llAccountTypeItem).visibility = View.VISIBLE
    }

    /**
     * The click listener is attached once per holder. It reads the holder's item when clicked, so
     * the tag sent belongs to whatever item is bound at that moment.
     */
    private inner class AccountInfoViewHolder(itemView: View) : ListViewHolder<AccountInfoItem>(itemView) {
        init {
            itemView.findViewById<Button>(R.id.btnAccountInfoUpgrade).setOnClickListener {
                this@AccountPayInfoView.getViewModel().handle(
                    ACTION_CLICK_UPGRADE,
                    Variant.ofMap("tag" to item.buttonTag, "from" to actionFrom)
                )
            }
        }

        override fun onBind(position: Int, item: AccountInfoItem) {
            itemView.findViewById<TextView>(R.id.tvAccountInfoLabel).apply {
                text = item.title
            }
            itemView.findViewById<TextView>(R.id.tvAccountInfoLabel).setTextColor(item.titleColor)
            itemView.findViewById<TextView>(R.id.tvAccountInfoContent).apply {
                text = item.content
            }
            itemView.findViewById<TextView>(R.id.tvAccountInfoContent).setTextColor(item.contentColor)
            itemView.findViewById<Button>(R.id.btnAccountInfoUpgrade).apply {
                text = item.buttonTitle
            }

            itemView.findViewById<Button>(R.id.btnAccountInfoUpgrade).apply {
                // Visibility follows buttonVisible, which bindPayItems derives from a non-empty
                // btn_title.
                visibility = if (item.buttonVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // Only type 1 (professional) sets a background here. item.type is the same for every
            // row of one list.
            if (item.type == 1) {
                itemView.setBackgroundResource(R.drawable.bg_account_info_profession)
            }

            // 去除内容右侧的（?）图标
            itemView.findViewById<TextView>(R.id.tvAccountInfoContent).setRightCompoundDrawablesWithIntrinsicBounds(0)
        }
    }

    /**
     * Shared by bindPayItems, which refills it in place, and the adapter's getItemViewType, which
     * indexes it by position.
     */
    private var items = mutableListOf<AccountInfoItem>()

    /**
     * Each entry of list must be a map. Missing keys produce whatever defaults Variant returns.
     */
    private fun bindPayItems(list: Variant.List, type: Int) {
        items.clear()

        list.forEach {
            val item = it.asMap()
            items.add(AccountInfoItem().apply {
                this.type = type
                this.title = item.getString("title")
                this.titleColor = item.getString("title_color").toColorOrDefault()
                this.content = item.getString("content")
                this.contentColor = item.getString("content_color").toColorOrDefault()
                this.buttonTitle = item.getString("btn_title")
                // For example, btn_title "" gives buttonVisible false, and onBind then hides the
                // row button.
                this.buttonVisible = this.buttonTitle.isNotEmpty()
                this.buttonTag = item.getInt("btn_tag")
                this.contentClickable = item.getBoolean("content_is_clickable")
            })
        }
        // The same list instance is passed on every call after clear() and refill.
        mAdapter.submitList(items)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The adapter has to be built after inflation because it looks up the rvAccountInfoList
        // child.
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mAdapter = object : ListAdapter3<AccountInfoItem>() {
            override fun createViewHolder(inflater: ListInflater, viewType: Int): ListViewHolder<AccountInfoItem> =
                when (viewType) {
                    // Every item made in bindPayItems uses the default itemType 2. Any other view
                    // type throws.
                    ITEM_TYPE_ACCOUNT_INFO -> AccountInfoViewHolder(inflater.inflate(R.layout.item_account_info))
                    else -> throw IllegalArgumentException("unknown itemType,itemType must be one of [ITEM_TYPE_ACCOUNT_INFO_TYPE,ITEM_TYPE_ACCOUNT_INFO]")
                }

            override fun getItemViewType(position: Int): Int = items[position].itemType
        }
        findViewById<RecyclerView>(R.id.rvAccountInfoList).apply {
            adapter = this@AccountPayInfoView.mAdapter
            layoutManager = LinearLayoutManager(this.context)
        }
        // Starts hidden until a pay or org push arrives.
        this.visibility = View.GONE
    }

    /**
     * equals and hashCode use only itemType, so two items with the default itemType are equal
     * whatever their titles or content.
     */
    class AccountInfoItem(val itemType: Int = ITEM_TYPE_ACCOUNT_INFO) {
        var type: Int = 0
        var title: String = ""
        var titleColor: Int = 0
        var content: String = ""
        var contentColor: Int = 0
        var buttonTitle: String = ""
        var buttonVisible: Boolean = false
        var buttonTag: Int = 0
        var contentClickable: Boolean = false

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AccountInfoItem) return false
            if (itemType != other.itemType) return false
            return true
        }

        override fun hashCode(): Int {
            return itemType
        }
        override fun toString(): String {
            return "AccountInfoItem(itemType=$itemType)"
        }
    }

    /**
     * It also stores the "type" into payType before returning. Example: type 3 returns false,
     * hides the org row and leaves payType at 3.
     */
    fun isOrgInfoVisible(data:Variant.Map):Boolean{
        payType = data.getInt("type")
        return payType == PAY_TYPE_FREE ||
                payType == PAY_TYPE_PROFESSIONAL ||
                payType == PAY_TYPE_ENTERPRISE ||
                payType == PAY_TYPE_QCLOUD ||
                payType == PAY_ENTERPRISE_FREE ||
                payType == PAY_EDUCATION_FREE
    }

    /**
     * 优先使用下发的图标和背景 URL，为空时使用本地资源
     * */
    private fun bindOrgInfo(map:Variant.Map){
        val llOrgTypeItem = findViewById<View>(R.id.llOrgTypeItem)
        // Called first so payType is updated before anything else reads it.
        llOrgTypeItem.visibility = if (isOrgInfoVisible(map)) View.VISIBLE else View.GONE

        val ivMeetingVersionType = findViewById<WebImageView>(R.id.ivMeetingVersionType)
        val payTagIconUrl = map.getString("pay_tag_icon_url")
        // A non-empty URL takes priority; otherwise a local icon is chosen by type, and an unknown
        // type gives 0.
        if (payTagIconUrl.isNotEmpty()) {
            ivMeetingVersionType.setImageUrl(payTagIconUrl)
        } else {
            ivMeetingVersionType.setImageResource(getPayTypeIcon(map.getInt("type")))
        }

        val tvMeetingUserOrgName = findViewById<TextView>(R.id.tvMeetingUserOrgName)
        tvMeetingUserOrgName.text = map.getString("crop_name_text")
        tvMeetingUserOrgName.setTextColor(map.getString("crop_name_text_color").toColorOrDefault())

        val btnAccountInfoRenew = findViewById<Button>(R.id.btnAccountInfoRenew)
        // Renew clicks send ACTION_CLICK_RENEW with no payload. The listener exists only after the
        // first org bind.
        btnAccountInfoRenew.setOnClickListener {
            this@AccountPayInfoView.getViewModel().handle(ACTION_CLICK_RENEW)
        }
        val iVmeetingOrgBg = findViewById<WebImageView>(R.id.iVmeetingOrgBg)
        // Local backgrounds exist for types 2, 11, 15 and 16. Free, professional and unknown types
        // get 0.
        val resultBg = when(map.getInt("type")){
            PAY_TYPE_ENTERPRISE-> R.drawable.bg_setting_account_enterprise
            PAY_TYPE_QCLOUD-> R.drawable.bg_setting_account_commercial_version
            PAY_ENTERPRISE_FREE-> R.drawable.bg_setting_account_enterprise
            PAY_EDUCATION_FREE->R.drawable.bg_setting_account_education
            else ->0
        }
        val payTagBgUrl = map.getString("pay_tag_backgroud_url")
        // As with the icon, a non-empty background URL takes priority over the local resource.
        if (payTagBgUrl.isNotEmpty()) {
            iVmeetingOrgBg.setImageUrl(payTagBgUrl)
        } else {
            iVmeetingOrgBg.setImageResource(resultBg)
        }
    }


    /**
     * Known pay types map to icons. An unknown type throws inside the try, is caught, printed and
     * returned as 0.
     */
    private fun getPayTypeIcon(payType:Int):Int{
        return try{
            val result = when(payType){
                PAY_TYPE_FREE-> R.drawable.icon_profile_free
                PAY_TYPE_PROFESSIONAL-> R.drawable.icon_profile_profession
                PAY_TYPE_ENTERPRISE-> R.drawable.icon_profile_enterprise
                PAY_TYPE_QCLOUD-> R.drawable.icon_profile_team
                PAY_ENTERPRISE_FREE-> R.drawable.icon_profile_enterprise_free
                PAY_EDUCATION_FREE-> R.drawable.icon_profile_education
                else -> throw IllegalArgumentException("unknown PayType")
            }
            result
        }catch (e:Exception){
            e.printStackTrace()
            0
        }
    }
}
