/*
 * Renders a profile page inside a ConstraintLayout and turns its taps into numbered commands for
 * the attached StatefulViewModel. Data flows one way. The view model pushes maps into the
 * VMProperty-annotated methods, which fill the header, the personal meeting code row, two
 * practice-center cards and a bottom menu list. Taps flow back through onClick and the menu click
 * lambda as viewModel.handle calls. Child views are looked up once and kept by getCachedView.
 * Image views whose local file is not yet on disk wait in two lists, tagged with their URL, until
 * onBindUIConfigImageLoadSuccess reports a downloaded path for that URL.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.account.view.WebImageView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.ui.Dimens
import com.tencent.wemeet.sdk.auth3.AuthController
import com.tencent.wemeet.sdk.meeting.SelfAvatarView
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.HelpCenterActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.MeetingCodeHelper
import com.tencent.wemeet.sdk.meeting.inmeeting.view.AccountPayInfoView
import com.tencent.wemeet.sdk.meeting.premeeting.login.view.MenuView
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.ImageTarget
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.setMarginEnd
import com.tencent.wemeet.sdk.view.setMarginRight

/**
 * The only constructor takes an AttributeSet, so the view is created by layout inflation, which
 * calls onFinishInflate once the children exist.
 */
@WemeetModule(name = "app")
class ProfileView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), View.OnClickListener,
    MVVMView<StatefulViewModel> {


    override val viewModelType: Int get() = 44

    /**
     * Written only by onBindProfile. It is read at click time, so the menu's WeChat row uses
     * whatever value the view model pushed last.
     */
    private var isWeChatBound = false
    /**
     * Rebuilt from empty on every bindMenuItems call and passed to MenuView, so it holds only the
     * rows of the latest list.
     */
    private val menuItems = mutableListOf<MenuView.MenuItem>()
    /**
     * Views waiting for a static image, each tagged with the URL it waits for. bindPracticeCenter
     * clears and refills the list, and onBindUIConfigImageLoadSuccess scans it.
     */
    private val staticImageViews = arrayListOf<ImageView>()
    /**
     * Icon views waiting for a dynamic icon, tagged with icon_dynamic_url. The same clear, fill
     * and scan cycle as staticImageViews applies.
     */
    private val iconImageViews = arrayListOf<ImageView>()

    @Suppress("NestedBlockDepth")
    override fun onClick(v: View) {
        // Dispatches on the tapped view's id, and ids with no branch do nothing. The avatar and
        // the name row send the same command. clRecommend sends command 6, the same command as
        // menu cell type 4.
        when (v.id) {
            R.id.btnProfileLogout -> {
                // 退出登录
                viewModel.handle(13)
            }
            R.id.clProfileNameItem, R.id.ivProfileAvatar -> {
                // 进入个人资料
                viewModel.handle(1)
            }
            R.id.tvProfileNickname -> viewModel.handle(15)
            R.id.clPersonalMeetingCode -> {
                viewModel.handle(21)
            }
            R.id.btnSwitchIdentity -> {
                viewModel.handle(22)
            }
            R.id.clPracticeCenter -> {
                viewModel.handle(23)
            }
            R.id.clRecommend -> {
                viewModel.handle(6)
            }
        }
    }

    /**
     * Runs after the children are inflated, so the ids that bindClickListeners looks up already
     * exist in the hierarchy.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindClickListeners()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Command 0 is sent as soon as the view model attaches, before any user action.
        vm.handle(0)
    }

    /**
     * Each header, button and pmi section is bound only when its key is present. The two lists are
     * read without a check. Visibility of the personal meeting code row follows the presence of
     * "pmi", so an update without that key hides a row that an earlier update showed.
     */
    @VMProperty(name = 420270)
    fun onBindUIData(data: Variant.Map) {
        // 头部个人信息
        data.getMap("header")?.let { bindHeader(it) }

        // 登出按钮样式
        data.getMap("logout_btn")?.let { bindLogoutButton(it) }

        // 个人meetingID按钮样式
        data.getMap("pmi")?.let { bindPersonalMeetingCode(it) }

        // 实验中心
        bindPracticeCenter(data.get("practice_center_list").asList().copy())

        // 底部列表
        bindMenuItems(data.get("list").asList())

        // 个人meetingID按钮显隐
        getCachedView(R.id.clPersonalMeetingCode).visibility = if (data.has("pmi")) View.VISIBLE else View.GONE

        // 切换账号按钮样式
        data.getMap("switch_identity_btn")?.let { bindSwitchIdentity(it) }
    }

    /**
     * Only stores the flag. Nothing is redrawn here.
     */
    @VMProperty(name = 420257)
    fun onBindProfile(data: Variant.Map) {
        isWeChatBound = data.getBoolean("is_bind_wechat")
    }


    // 设置切换账号按钮显隐逻辑
    @VMProperty(name = 1200010)
    fun onBindSwitchIdentityBtnVisible(visible: Boolean) {
        //1、 设置切换按钮显隐
        getCachedView(R.id.btnSwitchIdentity).visibility = if (visible) View.VISIBLE else View.GONE
        //2、箭头与切换按钮显隐一致
        getCachedView(R.id.switchArrow).visibility= getCachedView(R.id.btnSwitchIdentity).visibility
    }

    // 背景图片 icon 图片加载结果回调
    @VMProperty(name = 420272)
    fun onBindUIConfigImageLoadSuccess(data: Variant.Map) {
        // The map pairs a remote url with the local file path it was saved to. Both must be
        // non-blank, or the result is logged and dropped.
        val url = data.getString("url")
        val path = data.getString("path")
        if (url.isBlank() || path.isBlank()) {
            Logger.log(3, "Log", "image load result wrong url:" + url + " path:" + path, null,
                "ProfileView.kt", "onBindUIConfigImageLoadSuccess", 121)
            return
        }

        val loader = DelegatingImageLoader.engine

        // Every waiting view whose tag equals the url is loaded, so one result fills all views
        // that wait on the same URL. Views stay in the lists afterwards, and unlike the first load
        // in bindPracticeCenterItem, no placeholder drawable is given.
        staticImageViews.forEach {
            if (it.tag == url) {
                loader.loadImage(activity.application, "file://$path", ImageTarget(it, 0))
            }
        }

        iconImageViews.forEach {
            if (it.tag == url) {
                loader.loadImage(activity.application, "file://$path", ImageTarget(it, 0))
            }
        }

    }

    /**
     * The title, badge, code text and colour are set first. MeetingCodeHelper.bindView then gets
     * the same map and TextView, so whatever it sets on that view lands after these values.
     */
    private fun bindPersonalMeetingCode( codeData: Variant.Map) {
        (getCachedView(R.id.tvPersonalMeetingCodeTitle) as TextView).apply {
            text = codeData.getString("title")
        }

        // tip_icon picks the badge: 1 shows new_version, 2 shows pim_free, and 0 or any other
        // value hides the badge.
        when (codeData.getInt("tip_icon")) {
            1 -> getCachedView(R.id.ivNewVersion).apply {
                visibility = View.VISIBLE
                (getCachedView(R.id.ivNewVersion) as ImageView).apply {
                    setImageResource(R.drawable.new_version)
                }
            }
            2 -> getCachedView(R.id.ivNewVersion).apply {
                visibility = View.VISIBLE
                (getCachedView(R.id.ivNewVersion) as ImageView).apply {
                    setImageResource(R.drawable.pim_free)
                }
            }
            0 -> getCachedView(R.id.ivNewVersion).apply {
                visibility = View.GONE
            }
            else -> getCachedView(R.id.ivNewVersion).apply {
                visibility = View.GONE
            }
        }

        (getCachedView(R.id.tvPersonalMeetingCode) as TextView).apply {
            text = codeData.getString("text")
            setTextColor(codeData.getString("text_color").toColorOrDefault())
        }

        MeetingCodeHelper.bindView(getCachedView(R.id.tvPersonalMeetingCode) as TextView, codeData)

        // can_click only toggles isClickable. The throttled listener stays attached, and the row's
        // visibility is decided separately in onBindUIData.
        getCachedView(R.id.clPersonalMeetingCode).isClickable = codeData.getBoolean("can_click")
    }

    /**
     * One can_click flag drives three views: the right arrow's visibility and the enabled state of
     * the name row and the avatar, both of which route to the same onClick command.
     */
    private fun bindHeader(header: Variant.Map) {
        (getCachedView(R.id.tvProfileNickname) as TextView).apply {
            text = header.getString("nick_name")
            setTextColor(header.getString("nick_name_color").toColorOrDefault())
            // Called right after the text changes but before a new layout pass, so it measures the
            // width left by the previous layout.
            resizeNicknameIfNeeded()
            isEnabled = header.getBoolean("nick_name_can_click")
        }

        getCachedView(R.id.ivProfileRightArrow).apply {
            visibility = if (header.getBoolean("can_click")) View.VISIBLE else View.GONE
        }

        getCachedView(R.id.clProfileNameItem).apply {
            isEnabled = header.getBoolean("can_click")
        }

        (getCachedView(R.id.ivProfileAvatar) as SelfAvatarView).apply {
            isEnabled = header.getBoolean("can_click")
        }

        (getCachedView(R.id.tvCorpName) as TextView).apply {
            visibility = if (header.getBoolean("corp_name_visible")) View.VISIBLE else View.GONE
            text = header.getString("corp_name")
            setTextColor(header.getString("corp_name_color").toColorOrDefault())
        }

        Logger.log(6, "Log", "pay_tag_visible = ${header.getBoolean("pay_tag_visible")}", null,
            "ProfileView.kt", "onBindHeader", 172)
        (getCachedView(R.id.aivProfileCardInfo) as? AccountPayInfoView)?.setActionFrom(0)

        // bindPayTag reads pay_tag_visible again and also resets the name row's background on
        // every call.
        bindPayTag(header)
    }

    /**
     * Only items with config_id 1 or 2 are bound, to the practice-center and recommend cards.
     * Other ids are ignored. The waiting-image lists are cleared first, so only views from this
     * list can take later download results.
     */
    private fun bindPracticeCenter(list: Variant.List) {
        Logger.log(6, "Log", list.toString(), null, "ProfileView.kt", "onBindPracticeCenter", 182)
        // With two or more items the parting line is shown. setMiddleItemPadding runs next and
        // hides it again when both cards use style 1.
        if (list.sizeDeprecated() > 1) {
            getCachedView(R.id.vPartingLine).apply {
                visibility = View.VISIBLE
            }
        }

        setMiddleItemPadding(list)

        staticImageViews.clear()
        iconImageViews.clear()

        // bindPracticeCenterItem makes each matched card visible. A card whose config_id is
        // missing from the list keeps the visibility it already had.
        list.forEach { item ->
            val map = item.asMap()
            val configId = map.getInteger("config_id")
            val styleId = map.getInteger("item_ui_style")

            if (configId == 1L) {
                //实验中心
                val practiceCenterView = getCachedView(R.id.clPracticeCenter)
                bindPracticeCenterItem(styleId, map, practiceCenterView)

            } else if (configId == 2L) {
                //为您推荐
                val recommendView = getCachedView(R.id.clRecommend)
                bindPracticeCenterItem(styleId, map, recommendView)
            }
        }
    }

    /**
     * Padding is given in left, top, right, bottom order, and only style-1 cards are adjusted.
     * Example: if both cards use style 1, the practice center gets 4/7 dp and the recommend card
     * 7/4 dp top/bottom, so the gap between them sums to 14 dp with no line. A lone style-1
     * practice card gets 4/14 dp, and a lone recommend card gets 14/4 dp. With no style-1 card,
     * padding is left as it is.
     */
    private fun setMiddleItemPadding(param: Variant.List) {
        var oneStyle = false
        var hasPracticeCenterOfOne = false
        var hasRecommendOfOne = false
        param.forEach { item ->
            val map = item.asMap()
            val styleId = map.getInteger("item_ui_style")
            // Recomputed for each item, so each flag depends only on that item's own style.
            oneStyle = styleId == 1L
            val configId = map.getInteger("config_id")

            if (configId == 1L && oneStyle) {
                hasPracticeCenterOfOne = true
            } else if (configId == 2L && oneStyle) {
                hasRecommendOfOne = true
            }
        }

        val dp16 = Dimens.dp(16)
        val dp14 = Dimens.dp(14)
        val dp4 = Dimens.dp(4)
        val dp7 = Dimens.dp(7)
        if (hasPracticeCenterOfOne && hasRecommendOfOne) {
            getCachedView(R.id.vPartingLine).apply {
                visibility = View.GONE
            }
            getCachedView(R.id.clPracticeCenter).setPadding(dp16, dp4, dp16, dp7)
            getCachedView(R.id.clRecommend).setPadding(dp16, dp7, dp16, dp4)
        } else if (hasPracticeCenterOfOne) {
            getCachedView(R.id.clPracticeCenter).setPadding(dp16, dp4, dp16, dp14)
        } else if (hasRecommendOfOne) {
            getCachedView(R.id.clRecommend).setPadding(dp16, dp14, dp16, dp4)
        }
    }

    /**
     * The name row background is reset to white before the early return, so a team-edition
     * background from an earlier bind does not stay when the tag is hidden or changes.
     */
    private fun bindPayTag(header: Variant.Map) {
        val payTagVisible = header.getBoolean("pay_tag_visible")

        getCachedView(R.id.ivPayTagType).apply {
            visibility = if (payTagVisible) View.VISIBLE else View.GONE
        }

        val payTag = header.getInt("pay_tag")
        (getCachedView(R.id.clProfileNameItem) as ConstraintLayout).apply {
            setBackgroundColor(Color.WHITE)
        }

        if (!payTagVisible) {
            return
        }
        // pay_tag 2 and 11 use bundled drawables, and 11 also swaps the name row background. Any
        // other value loads pay_tag_icon as a URL into the WebImageView.
        when (payTag) {
            2 -> {
                (getCachedView(R.id.ivPayTagType) as WebImageView).apply {
                    setImageResource(R.drawable.ic_profile_account_enterprise)
                }
            }
            11 -> {
                // 团队版
                (getCachedView(R.id.clProfileNameItem) as ConstraintLayout).apply {
                    setBackgroundResource(R.drawable.bg_team_edition)
                }
                (getCachedView(R.id.ivPayTagType) as WebImageView).apply {
                    setImageResource(R.drawable.team_edition)
                }
            }
            else -> {
                (getCachedView(R.id.ivPayTagType) as WebImageView).apply {
                    setImageUrl(header.getString("pay_tag_icon"))
                }
            }
        }
    }

    /**
     * Switches the nickname to the 16dp dimension once it takes up more than 60% of the screen
     * width. Example: on a 1080 px screen the threshold is 432 px of free space. A 700 px view
     * leaves 380 px and is resized, while a 600 px view leaves 480 px and keeps its size. This
     * method never sets the size back.
     */
    private fun resizeNicknameIfNeeded() {
        val screenWidth = AppGlobals.application.resources.displayMetrics.widthPixels
        val textViewWidth = getCachedView(R.id.tvProfileNickname).width
        Logger.log(6, "Log", "tvProfileNickname width = $textViewWidth,Screen width = $screenWidth", null,
            "ProfileView.kt", "resizeSPIfNeeded", 258)
        if (screenWidth - textViewWidth < (screenWidth * 0.4)) {
            (getCachedView(R.id.tvProfileNickname) as TextView).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dimen(R.dimen.textSize16dp).toFloat())
            }
        }
    }

    // 底部列表
    private fun bindMenuItems(list: Variant.List) {
        // Clears and rebuilds menuItems from a copy of the list, so rows from an earlier bind do
        // not carry over. MenuView gets the same list instance every time.
        menuItems.clear()
        list.copy().forEach {
            addMenuItem(it.asMap())
        }
        val menuView = getCachedView(R.id.rvProfileItems) as MenuView
        menuView.setMenuItems(menuItems)
        // cellType holds the item's cell_type, so dispatch is keyed on it. Disabled items do
        // nothing. Each value matches a branch in at most one of the three when blocks below.
        menuView.itemOnClickListener = { index, item ->
            when (item.cellType) {
                1 -> if (item.enabled) viewModel.handle(3)
                2 -> if (item.enabled) viewModel.handle(4)
                // Cell type 3 acts only while isWeChatBound is false. It starts a WeChat login and
                // forwards the returned auth code to the view model as command 14 in an auth_code
                // map.
                3 -> if (!isWeChatBound && item.enabled) {
                    // 绑定微信
                    AuthController.withView(this@ProfileView).wechatLogin().subscribe {
                        viewModel.handle(
                            14,
                            Variant.ofMap("auth_code" to it.authCode)
                        )
                    }
                }
                4 -> if (item.enabled) viewModel.handle(6)//分享到外部
                5 -> if (item.enabled) viewModel.handle(7)
                6 -> if (item.enabled) viewModel.handle(8)
                7 -> if (item.enabled) viewModel.handle(11)

                // Cell type 10 only opens the item's URL in the web page. Cell type 18 opens it
                // the same way and also sends command 25.
                10 -> if (item.enabled) {
                    openMenuItem(item, activity)
                }

                11 -> if (item.enabled) viewModel.handle(23)
                9 -> {
                    if (item.enabled) {
                        // findViewById on menuView with its own id returns menuView itself, so
                        // index is used as a child position inside it. The as? cast does nothing
                        // when that child is not a CheckUpdateView.
                        viewModel.handle(17)
                        //关闭新版标签
                        (menuView.findViewById<MenuView>(R.id.rvProfileItems).getChildAt(index) as? CheckUpdateView)?.hideNewTag()
                    }
                }
            }

            when (item.cellType) {
                8 -> {//问题反馈
                    if (item.enabled) {
                        // Cell type 12 below sends the same command 18 but opens its URL in
                        // HelpCenterActivity instead.
                        viewModel.handle(18)
                        // url carries the item's "url" field. A null value skips opening the
                        // page.
                        item.url?.let {
                            GestureUIWebViewActivity.openPage(activity, it, true)
                        }
                    }
                }
            }


            when (item.cellType) {
                18 -> {
                    if (item.enabled) {
                        openMenuItem(item, activity)
                        viewModel.handle(25)
                    }
                }
                19 -> {
                    if (item.enabled) {
                        viewModel.handle(26)
                    }
                }
                20 ->
                    if (item.enabled) {
                        viewModel.handle(27)
                    }
                12 -> {
                    if (item.enabled) {
                        // 进入帮助中心
                        viewModel.handle(18);
                        item.url?.let {
                            // Started by name: the help center's web-view base is built apart from this view.
                            val intent = Intent(activity, HelpCenterActivity::class.java)
                            intent.putExtra("docs_list_url", it)
                            intent.putExtra("subject", item.title)
                            intent.putExtra("show_sub_title", false)
                            intent.putExtra("useWebTitle", true)
                            intent.putExtra("only_fix_first_page_title", true)
                            // Started for a result with request code 10003, so the host activity's
                            // onActivityResult receives the outcome.
                            activity.startActivityForResult(intent, 10003)
                        }
                    }
                }
            }
        }
    }

    companion object {}

    /**
     * Passes the item's title with its url. Only a null url is skipped. addMenuItem stores an
     * empty string when the key is absent, and that empty value is still passed on.
     */
    private fun openMenuItem(item: MenuView.MenuItem, activity: Activity) {
        item.url?.let {
            GestureUIWebViewActivity.openPage(
                activity,
                it,
                true,
                item.title.toString()
            )
        }
    }


    private fun addMenuItem(item: Variant.Map) {
        // Maps cell_type to a MenuItem kind. 0 becomes kind 1, a row built with no fields set. 9
        // becomes kind 2, the check-update row. Every other value becomes kind 0, a full row.
        // Example: cell_type 12 gives kind 0 with viewId profile_item_helpcenter.
        when (if (item.getInt("cell_type") == 0) 1 else if (item.getInt("cell_type") == 9) 2 else 0) { // 处理客户端检查更新类型，缺省值 0
            0 -> {
                val menuItem = MenuView.MenuItem(0)
                menuItem.cellType = item.getInt("cell_type")
                menuItem.title = item.getString("title")
                menuItem.description = if (item.has("text")) item.getString("text") else ""
                // text_color is applied only when present and non-empty. Otherwise MenuItem keeps
                // its own default colour.
                if (item.has("text_color") && !item.getString("text_color").isNullOrEmpty()) {
                    menuItem.textColor = item.getString("text_color").toColorOrDefault()
                }
                menuItem.showRedDot = item.getBoolean("red_dot")
                // Optional keys that are absent leave MenuItem's defaults in place, so a sparse
                // map still yields a row.
                if (item.has("is_new")) {
                    menuItem.showNewBadge = item.getBoolean("is_new")
                }
                menuItem.enabled = item.getBoolean("can_click")
                // The "url" field is stored in url, and the menu click handlers open it from
                // there.
                menuItem.url = if (item.has("url")) item.getString("url") else ""
                if (item.has("red_dot_path")) {
                    menuItem.redDotPath = item.getString("red_dot_path")
                }
                if (item.has("tip_icon")) {
                    menuItem.labelType = item.getInteger("tip_icon")
                }
                // Cell types with no entry, such as 11 or 18 to 20, get viewId 0.
                menuItem.viewId = when (menuItem.cellType) {
                    1 -> R.id.profile_item_phone
                    2 -> R.id.profile_item_email
                    3 -> R.id.profile_item_wechat
                    4 -> R.id.profile_item_sharetoother
                    5 -> R.id.profile_item_password
                    6 -> R.id.profile_item_settings
                    7 -> R.id.profile_item_aboutus
                    8 -> R.id.profile_item_feedback
                    10 -> R.id.profile_item_tucao
                    12 -> R.id.profile_item_helpcenter
                    13 -> R.id.profile_item_webaccount_center
                    15 -> R.id.profile_item_personal_meetingid
                    else -> 0
                }
                menuItems.add(menuItem)
            }

            1 -> {
                menuItems.add(MenuView.MenuItem(1))
            }

            // The check-update row reads fewer keys than kind 0: no new badge, url, red-dot path
            // or tip icon, and its viewId is fixed.
            2 -> {
                val menuItem = MenuView.MenuItem(2)
                menuItem.cellType = item.getInt("cell_type")
                menuItem.title = item.getString("title")
                menuItem.description = if (item.has("text")) item.getString("text") else ""
                if (item.has("text_color") && !item.getString("text_color").isNullOrEmpty()) {
                    menuItem.textColor = item.getString("text_color").toColorOrDefault()
                }
                menuItem.showRedDot = item.getBoolean("red_dot")
                menuItem.enabled = item.getBoolean("can_click")
                menuItem.viewId = R.id.profile_item_checkupgrade

                menuItems.add(menuItem)
            }
        }
    }

    /**
     * Style 1 shows a full background image with white text, and style 2 shows a small icon with a
     * lab badge. Any other style sets only the texts and visibility. For each image, a non-blank
     * local path is loaded at once with a default placeholder. A blank path tags the view with its
     * url and queues it for onBindUIConfigImageLoadSuccess.
     */
    private fun bindPracticeCenterItem(styleId: Long, item: Variant.Map, subView: View) {
        subView.visibility = View.VISIBLE
        val bgImg = subView.findViewById<ImageView>(R.id.bgImg)
        val ivIcon = subView.findViewById<ImageView>(R.id.ivIcon)
        val ivLab = subView.findViewById<ImageView>(R.id.ivLab)
        val tvTitle = subView.findViewById<TextView>(R.id.tvTitle)
        val tvDesc = subView.findViewById<TextView>(R.id.tvDesc)
        val tvAction = subView.findViewById<TextView>(R.id.tvAction)

        tvTitle.text = item.getString("title")
        tvDesc.text = item.getString("description")
        tvAction.text = item.getString("btnTitle")

        val iconUrl = if (item.has("icon_url")) item.getString("icon_url") else ""
        val iconDynamicUrl = if (item.has("icon_dynamic_url")) item.getString("icon_dynamic_url") else ""
        val imgLocalPath = if (item.has("path")) item.getString("path") else ""
        val imgDynamicLocalPath = if (item.has("dynamic_path")) item.getString("dynamic_path") else ""

        if (styleId == 1L) {
            ivLab.visibility = View.GONE
            ivIcon.visibility = View.GONE
            bgImg.visibility = View.VISIBLE

            if (imgLocalPath.isBlank()) {
                bgImg.tag = iconUrl
                staticImageViews.add(bgImg)
            } else {
                DelegatingImageLoader.engine.loadImage(activity.application, "file://$imgLocalPath", ImageTarget(bgImg, R.drawable.item_default_bg))
            }
            tvTitle.setTextColor(ContextCompat.getColor(context,R.color.white))
            tvDesc.setTextColor(ContextCompat.getColor(context,R.color.white))
            tvAction.setTextColor(ContextCompat.getColor(context,R.color.white))
            tvAction.setBackgroundResource(R.drawable.bg_profile_practice_center_text_bg_round)
            // 动态设置按钮的外边距
            tvAction.setMarginEnd(DensityUtil.dp(12f))
            tvAction.setMarginRight(DensityUtil.dp(12f))
            subView.background = null

        } else if (styleId == 2L) {
            val labId = item.getInteger("tip_icon")

            // tip_icon 1 and 2 share the hot badge and 3 uses the new badge. Any other value
            // leaves ivLab's earlier image as it was.
            if (labId == 1L || labId == 2L) {
                ivLab.setImageResource(R.drawable.lab_hot_en)
            } else if (labId == 3L) {
                ivLab.setImageResource(R.drawable.lab_new)
            }

            // The dynamic icon is used only when icon_dynamic_url is non-empty and icon_type is 2.
            // A missing icon_type reads as -1, so the static icon path is taken.
            val icon_type = if (item.has("icon_type")) item.getInteger("icon_type") else -1L
            if (iconDynamicUrl.isNotEmpty() && icon_type == 2L) {
                if (imgDynamicLocalPath.isBlank()) {
                    ivIcon.tag = iconDynamicUrl
                    iconImageViews.add(ivIcon)
                } else {
                    DelegatingImageLoader.engine.loadImage(activity.application, "file://$imgDynamicLocalPath", ImageTarget(ivIcon, R.drawable.icon_default_bg))
                }
            } else {
                if (imgLocalPath.isBlank()) {
                    ivIcon.tag = iconUrl
                    staticImageViews.add(ivIcon)
                } else {
                    DelegatingImageLoader.engine.loadImage(activity.application, "file://$imgLocalPath", ImageTarget(ivIcon, R.drawable.icon_default_bg))
                }
            }
        }
    }

    /**
     * Every listener goes through the throttled helper to onClick. An id listed here does
     * something only if onClick has a branch for it.
     */
    private fun bindClickListeners() {
        getCachedView(R.id.btnProfileLogout).setOnThrottleClickListener(this)
        getCachedView(R.id.ivProfileAvatar).setOnThrottleClickListener(this)
        getCachedView(R.id.clProfileNameItem).setOnThrottleClickListener(this)
        getCachedView(R.id.tvProfileNickname).setOnThrottleClickListener(this)
        getCachedView(R.id.clPersonalMeetingCode).setOnThrottleClickListener(this)
        getCachedView(R.id.btnSwitchIdentity).setOnThrottleClickListener (this)
        getCachedView(R.id.clPracticeCenter).setOnThrottleClickListener(this)
        getCachedView(R.id.clRecommend).setOnThrottleClickListener  (this)
    }

    private fun bindLogoutButton(button: Variant.Map) {
        (getCachedView(R.id.btnProfileLogout) as Button).apply {
            text = button.getString("title")
        }
    }
    /************** 切换身份按钮逻辑 begin *************/
    private fun bindSwitchIdentity(button: Variant.Map) {
        (getCachedView(R.id.btnSwitchIdentity) as Button).apply {
            text = button.getString("title")
            visibility = if (button.getBoolean("visible")) View.VISIBLE else View.GONE
        }
        (getCachedView(R.id.newAccountText) as TextView).apply {
            text = button.getString("sub_title")
        }
        // The arrow copies the button's visibility after it is set, the same rule as
        // onBindSwitchIdentityBtnVisible. Whichever of the two runs last decides.
        getCachedView(R.id.switchArrow).visibility=   getCachedView(R.id.btnSwitchIdentity).visibility
    }
    /************** 切换身份按钮逻辑 end *************/

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Each id is looked up once and kept, so later calls return the stored view even if the
     * hierarchy changes. The lookup starts at this layout, so ids must belong to its descendants.
     */
    fun getCachedView(id: Int): View = viewCache.getOrPut(id) { findViewById<View>(id) }
}
