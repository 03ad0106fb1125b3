/*
 * Lets the user pick one account entry, corporate or personal, from a list passed in through the
 * hosting activity's intent extras, and hands the choice to the view model. onFinishInflate turns
 * the extras into CorpInfo records plus login context (auth codes, phone, area, mode, source),
 * builds an AccountAdapter over that list and wires the confirm button. The adapter owns the
 * selection index and moves the highlight between rows. onClick reads the choice back through
 * getSelectedCorp and sends it, with the stored context, in one map to viewModel.handle. The
 * view-model-bound methods only update the title, subtitle and confirm button.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.view.CommonProgressButton
import com.tencent.wemeet.sdk.account.view.TwoLineText
import com.tencent.wemeet.sdk.account.view.WebImageView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel

/**
 * 账号选择页
 *
 */
@WemeetModule(name = "calendar_login")
open class AccountSelectionView constructor(
    context: Context, attrs: AttributeSet
) : ConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {

    override val viewModelType get() = 13

    /**
     * 获取授权码
     */
    private var authCode: String? = null
    /**
     * Read from is_register without a has() check, so the extras must carry it; it is sent back
     * unchanged in the confirm payload.
     */
    private var isRegister: Boolean = false

    /**
     * 加载适配器
     */
    private lateinit var mAdapter: AccountAdapter

    /**
     * 企业信息类
     *
     * @param name 名称
     * @param icon logo地址
     * @param title 第一行文本
     * @param desc 第二行文本
     * @param cid 企业id
     * @param uid 账号id
     * @param isRecommend 是否recommend账号
     * @param identityType 身份类型
     * @param payTag 付费应用权益标签
     * @param payTagUrl 付费应用标签url
     * @param accoutStatusDesc 账号系统状态描述
     * @param payTagName 付费应用标签名称
     * @param isLogined 是否已经登录过
     * @param accountStatusTextColor 账号系统状态文本色值
     * @param accountStatusBgColor 账号系统状态背景色值
     * @param accountStatusStrokeColor 账号系统状态边框色值
     * @param accountStatusAlpha 账号系统状态透明度
     */
    private data class CorpInfo(
        val name: String,
        val icon: String,
        val title: String,
        val desc: String,
        val cid: String,
        val uid: String,
        val isRecommend: Boolean,
        val identityType: Int,
        val payTag: Int,
        val payTagUrl: String,
        val accoutStatusDesc: String,
        val payTagName: String,
        val isLogined: Boolean,
        val accountStatusTextColor: String,
        val accountStatusBgColor: String,
        val accountStatusStrokeColor: String,
        val accountStatusAlpha: Double
    )

    /**
     * Preselected corp id from the extras, or empty when absent; it is handed to the adapter to
     * override its default selection.
     */
    private var selectedCorpId: String = ""
    private var registerAuthCode: String = ""
    private var area = ""
    private var phone = ""
    /**
     * loginMode defaults to 0 and from defaults to 2 when the extras omit them; both are sent with
     * the confirm payload.
     */
    private var loginMode: Long = 0
    private var from: Long = 0

    /**
     * 页面标题
     * @param[title]页面标题
     */
    @VMProperty(name = 140149)
    fun onBindTextTitle(title: String) = findViewById<TextView>(R.id.tvTitle).run {
        text = title
    }

    /**
     * 页面摘要
     * @param[subtitle]页面摘要
     */
    @VMProperty(name = 140150)
    fun onBindTextSubtitle(subtitle: String) = findViewById<TextView>(R.id.tvSubtitle).run {
        text = subtitle
    }

    /**
     * 绑定确定按钮文本
     *
     * @param[text]确定按钮文本
     */
    @VMProperty(name = 140152)
    fun onBindBtnConfirmText(text: String) {
        // Each binding looks the button up again with findViewById instead of holding a reference.
        findViewById<CommonProgressButton>(R.id.btnConfirm).run {
            setText(text)
        }
    }

    /**
     * 绑定确定按钮进度
     *
     * @param[enable]是否显示进度
     */
    @VMProperty(name = 140153)
    fun onBindBtnConfirmInProgress(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).run {
            setProgressEnable(enable)
        }
    }

    /**
     * 绑定确定按钮是否可用
     *
     * @param[enable]是否可用
     */
    @VMProperty(name = 140154)
    fun onBindBtnConfirmEnable(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).run {
            isEnabled = enable
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<HeaderView>(R.id.headerView).apply {
            setLeftIcon(R.drawable.wca_icon_shanjiantou_zuo, R.string.abt_common_back)
            setLeftClickListener {
                activity.finish()
            }
        }
        // When there are no extras, params is null, the list stays empty and every field keeps its
        // default, so the adapter shows no rows and nothing is selected.
        val params = activity.intent?.extras?.toVariant()
        val data: MutableList<CorpInfo> = mutableListOf()
        LogRouter.log(7, LogTag.Companion.defaultTag.name, "onFinishInflate hasParams: ${params != null}", null,
            "AccountSelectionView.kt", "onFinishInflate", 84)
        params?.let { it ->
            authCode = it.getString("auth_code")
            selectedCorpId = if (it.has("selected_corp_id")) it.getString("selected_corp_id") else ""
            // corp_detail is read without a has() check and each entry is treated as a map; keys
            // read directly must be present, while optional keys fall back to defaults such as
            // payTag -1, empty strings and alpha 1.0.
            it.get("corp_detail").asList().forEach { i ->
                i.asMap().let {
                    data.add(CorpInfo(
                        it.getString("corp_name"),
                        it.getString("corp_icon"),
                        it.getString("corp_title"),
                        it.getString("corp_desc"),
                        it.getString("corp_id"),
                        if (it.has("uid")) it.getString("uid") else "",
                        it.getBoolean("is_recommend"),
                        it.getInt("identity_type"),
                        if (it.has("pay_tag")) it.getInt("pay_tag") else -1,
                        if (it.has("pay_tag_url")) it.getString("pay_tag_url") else "",
                        if (it.has("account_status_desc")) it.getString("account_status_desc") else "",
                        it.getString("pay_tag_name"),
                        it.getBoolean("is_logined"),
                        if (it.has("account_status_color")) it.getString("account_status_color") else "",
                        if (it.has("account_status_bg_color")) it.getString("account_status_bg_color") else "",
                        if (it.has("account_status_stroke_color")) it.getString("account_status_stroke_color") else "",
                        if (it.has("account_status_alpha")) it.getDouble("account_status_alpha") else 1.0
                    ))
                }
            }
            isRegister = it.getBoolean("is_register")
            registerAuthCode = if (it.has("register_auth_code")) it.getString("register_auth_code") else ""
            phone = if (it.has("phone")) it.getString("phone") else ""
            area = if (it.has("area")) it.getString("area") else ""
            loginMode = if (it.has("login_mode")) it.getInteger("login_mode") else 0
            from = if (it.has("from")) it.getInteger("from").toLong() else 2
        }
        // setCorpId runs after construction so that a matching preselected id replaces the
        // first-recommended default computed in the adapter's initializer.
        mAdapter = AccountAdapter(data)
        mAdapter.setCorpId(selectedCorpId)
        findViewById<RecyclerView>(R.id.rvAccountList).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvAccountList).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<CommonProgressButton>(R.id.btnConfirm).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnConfirm -> {
                val params: Variant.Map
                // Guards against a click arriving before onFinishInflate has created the adapter.
                val selectedCorp = if(this::mAdapter.isInitialized) {
                    mAdapter.getSelectedCorp()
                } else {
                    null
                }
                // With no selection, for example an empty list or no recommended entry, only
                // identity_type 1 is sent and corp_id is left out.
                if (selectedCorp != null) {
                    params = Variant.ofMap(
                        "identity_type" to selectedCorp.identityType,
                        "corp_id" to selectedCorp.cid
                    )
                } else {
                    params = Variant.ofMap(
                        "identity_type" to 1
                    )
                }
                // A missing auth_code extra is sent as an empty string rather than null.
                params["auth_code"] = authCode ?: ""
                params["is_register"] = isRegister
                params["phone"] = phone
                params["area"] = area
                params["register_auth_code"] = registerAuthCode
                params["login_mode"] = loginMode
                params["from"] = from
                viewModel.handle(1, params)
            }
        }
    }

    /**
     * 账号选择适配器
     *
     * @param data 公司列表
     */
    private class AccountAdapter(private val data: List<CorpInfo>) :
        RecyclerView.Adapter<AccountViewHolder>() {
        /**
         * Defaults to the index of the first recommended entry. If none is recommended, takeWhile
         * consumes the whole list and the index equals data.size, which getSelectedCorp turns into
         * null. For example, flags [false, true, true] give 1, while [false, false] give 2.
         */
        private var selectedPosition = data.takeWhile { !it.isRecommend }.size
        private var corpId: String = ""

        fun setCorpId(corpId: String) {
            this.corpId = corpId
            val index = data.indexOfFirst { it.cid == corpId }
            // An empty id or one not in the list keeps the default selection; if several entries
            // share the id, the first match wins.
            if (corpId.isNotEmpty() && index >= 0) selectedPosition = index
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ) = AccountViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.item_account_crop, parent, false)
        )

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * For identity type 2 the tag image ends up hidden. Any other type shows the personal tag
         * drawable and gives the frame the personal background. payTag is only written to the log.
         */
        private fun fillPayTagByType(identityType: Int, payTag: Int, holder: AccountViewHolder) {
            LogRouter.log(7, LogTag.Companion.defaultTag.name, "$payTag", null,
                "AccountSelectionView.kt", "fillPayTagByType", 197)
            if (identityType == 2) {
                holder.payTagImageView.visibility = View.VISIBLE
                holder.payTagImageView.visibility = View.GONE
            } else {
                holder.payTagImageView.setImageResource(R.drawable.list_pay_tag_personal_whole)
                holder.frameView.run {
                    setBackgroundResource(R.drawable.bg_personal_normal)
                }
            }
        }

        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            holder.apply {
                // The item view's tag records the position the view was last fully bound to. A
                // rebind of the same position skips the content setup and only refreshes the
                // highlight below. onViewRecycled clears the tag so a reused holder is filled
                // again.
                if (this.itemView.tag != position) {
                    this.itemView.tag = position
                    data[position].run {
                        /**
                         * 根据身份类型，动态调整页面文本
                         */
                        if (identityType == 2) {
                            logoView.setImageUrl(icon)
                            titleAndInfoView.setMFirstColor(
                                androidx.core.content.ContextCompat.getColor(
                                    itemLayout.context, R.color.account_select_company_item_first_color
                                )
                            )
                            // The second line is set only when both title and desc are non-empty;
                            // otherwise only the first line is set.
                            if (title.isNotEmpty() && desc.isNotEmpty()) {
                                titleAndInfoView.setFirstText(title)
                                titleAndInfoView.setSecondText(desc)
                            } else {
                                titleAndInfoView.setFirstText(title)
                            }
                        } else {
                            titleAndInfoView.setMFirstColor(
                                androidx.core.content.ContextCompat.getColor(
                                    itemLayout.context, R.color.account_select_personal_item_first_color
                                )
                            )
                            logoView.setImageResource(R.drawable.login_head_default)
                            if (title.isNotEmpty() && desc.isNotEmpty()) {
                                titleAndInfoView.setFirstText(title)
                                titleAndInfoView.setSecondText(desc)
                            } else {
                                titleAndInfoView.setFirstText(title)
                            }
                        }
                        // A non-empty status description shows the badge, tints its background
                        // from the three color strings and dims the frame by accountStatusAlpha.
                        // The cast requires the badge background in the item layout to be a
                        // GradientDrawable. Otherwise the frame goes back to full opacity, which
                        // reused holders need.
                        if (accoutStatusDesc.isNotEmpty()) {
                            accountStatusView.visibility = View.VISIBLE
                            accountStatusView.text = accoutStatusDesc
                            val gd = accountStatusView.background as GradientDrawable
                            gd.setColor(ColorUtil2.parseColor(accountStatusBgColor))
                            gd.setStroke(1, ColorUtil2.parseColor(accountStatusStrokeColor))
                            accountStatusView.setTextColor(ColorUtil2.parseColor(accountStatusTextColor))
                            frameView.run {
                                alpha = accountStatusAlpha.toFloat()
                            }
                        } else {
                            frameView.run {
                                alpha = 1.0f
                            }
                            accountStatusView.visibility = View.GONE
                        }
                        fillPayTagByType(identityType, payTag, holder)
                        // The listener captures this bind's position. The tapped row is
                        // highlighted directly, and the old row is notified with payload false,
                        // which the payload overload applies as a plain deselect without a full
                        // rebind.
                        itemView.setOnClickListener { view ->
                            if (selectedPosition != position) {
                                val lastPosition = selectedPosition
                                selectedPosition = position
                                holder.frameContainerView.isSelected = true
                                notifyItemChanged(lastPosition, false)
                            }
                        }
                        //如果上次预选的企业ID，则选中对应坑位
                        if (!corpId.isNullOrEmpty() && corpId == cid && selectedPosition == data.size) {
                            selectedPosition = position
                        }
                        // Rows that have never been logged into show the red dot.
                        val visibility: Int = if (isLogined) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        redDotView.setVisibility(visibility)
                    }
                }
                // Runs on every bind, including those that skip the content setup, so each row
                // always reflects the current selectedPosition.
                this.frameContainerView.isSelected = selectedPosition == position
            }
        }

        /**
         * 处理Payload
         */
        override fun onBindViewHolder(holder: AccountViewHolder, position: Int, payloads: MutableList<Any>) {
            // Only the first payload is read, and a non-Boolean payload clears the highlight.
            // Empty payloads fall through to the base class, which calls the two-argument full
            // bind.
            if (payloads.isNotEmpty()) {
                val isSelected = payloads.first() as? Boolean
                holder.frameContainerView.isSelected = isSelected ?: false
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        /**
         * Returns 0 for identity type 2 and 1 otherwise; onCreateViewHolder inflates the same
         * layout for both types.
         */
        override fun getItemViewType(position: Int): Int {
            return if (data[position].identityType == 2) {
                0
            } else {
                1
            }
        }

        /**
         * Clearing the tag forces the next bind to refill the row, and cancelling the logo load
         * keeps a late image from landing in a reused holder.
         */
        override fun onViewRecycled(holder: AccountViewHolder) {
            super.onViewRecycled(holder)
            holder.itemView.tag = null
            holder.logoView.cancelLoad()
        }

        /**
         * 获取选中的公司账号
         *
         * @return 返回当前选中的公司账号
         */
        fun getSelectedCorp() = data.getOrNull(selectedPosition)
    }

    /**
     * 账号选择 ViewHolder
     *
     * @param view 对应的 view
     */
    private class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder so the bind methods can reach them directly.
         * frameContainerView carries the selected state, and frameView takes the alpha and the
         * personal background.
         */
        val logoView: WebImageView = view.findViewById(R.id.ivLogo)
        val accountStatusView: TextView = view.findViewById(R.id.tvAccountStatus)
        val titleAndInfoView: TwoLineText = view.findViewById(R.id.tvTitleAndInfo)
        val redDotView: View = view.findViewById(R.id.redDot)
        val payTagImageView: ImageView = view.findViewById(R.id.payTagImg)
        val frameView: View = view.findViewById(R.id.frame)
        val itemLayout: ConstraintLayout = view.findViewById(R.id.item_account_layout)
        val frameContainerView: View = view.findViewById(R.id.frame_container)
    }

}
