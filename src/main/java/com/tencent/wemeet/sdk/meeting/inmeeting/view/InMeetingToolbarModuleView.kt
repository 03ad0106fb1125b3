/*
 * Builds the bottom toolbar from the child items the view model pushes. When five or fewer items
 * are visible they all sit in this row; when more are visible, the first four stay in the row and
 * the rest move into a SweetSheet drawer opened by the more icon. onChildrenViewChanged rebuilds
 * both lists, addChildViews places the row items, and refreshSheetOverflow hands the drawer its
 * items. The sheet exists only between window attach and detach, so the overflow list is kept in a
 * field and reapplied when the sheet is created. Annotated property handlers react to view model
 * changes such as role switches, action blocking, media permission requests and the meeting end
 * prompt.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import com.tencent.wemeet.ktextensions.isPermissionGranted
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.LayoutTemplateStub
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.ExtensionViewItem
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMViewGroupWithTemplateView
import com.tencent.wemeet.sdk.appcommon.mvvm.RetainRemovedDescendantViewGroup
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.applyPropertiesToViews
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.asViewGroup
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.toViews
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.base.widget.actionsheet2.ActionSheetParams
import com.tencent.wemeet.sdk.base.widget.actionsheet2.SweetSheet
import com.tencent.wemeet.sdk.event.CloudRecordEvent
import com.tencent.wemeet.sdk.event.PermissionResultEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.helper.InMeetingHelper
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationManager
import com.tencent.wemeet.sdk.permission.PermissionCallback
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 会议内底部模块的子模块通过 MoreIconView 内抽屉来进行排版，并且可以点击来收起抽屉
 */
@WemeetModule(name = "app")
class InMeetingToolbarModuleView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, style: Int = 0) :
    LinearLayout(ctx, attrs, style),
    MVVMViewGroupWithTemplateView<InMeetingToolbarModuleView>,
    RetainRemovedDescendantViewGroup {

    companion object

    /**
     * mMediaRoomJoined: 是否加入音视频房间
     * mRequestingOpenMedia： 是否在请求开启音视频
     */
    private var mediaRoomJoined = false

    /**
     * 请求打开语音权限，通知ViewModel，语音初始化完成
     */
    private var requestingOpenMedia = false

    /**
     * Created in setupViewpager on each window attach and set back to null by releaseSheet on
     * detach, so every use goes through a null-safe call.
     */
    private var sweetSheet: SweetSheet? = null

    /**
     * 外部回调
     */
    private var callback: InMeetingToolbarModuleView.Callback? = null

    /**
     * 当前显示在 ToolBar 的第一级节点
     */
    private var childViews: List<View> = listOf()

    /**
     * 当前显示在 MoreIconView 抽屉的节点
     */
    private var overflowViews: List<View> = listOf()

    /**
     * Lazy, so the same listener instance is added on attach and removed on detach; when an
     * animation run by the activity's manager ends, the drawer is dismissed.
     */
    private val animatorCallback by lazy {
        object : AnimationManager.AnimationListener {
            override fun onAnimationEnd(animation: AnimationManager) {
                super.onAnimationEnd(animation)
                sweetSheet?.dismiss()
            }
        }
    }

    /**
     * Read from the hosting activity on every access; the cast throws unless this view lives in an
     * InMeetingActivity.
     */
    private val animationManager: AnimationManager
        get() = (getActivity() as InMeetingActivity).animationManager

    fun setCallback(cb: InMeetingToolbarModuleView.Callback) {
        callback = cb
    }

    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata.of(11)

    /**
     * Rebuilds the toolbar from scratch on every call. Old row items are removed and the drawer is
     * cleared first, then every new view is detached from its current parent, because addView
     * throws for a view that still has one.
     */
    override fun onChildrenViewChanged(childrenItems: List<ExtensionViewItem>) {
        Logger.log(6, "Log", childrenItems.toString(), null, "InMeetingToolbarModuleView.kt", "onChildrenViewChanged", 95)

        childrenItems.applyPropertiesToViews()

        Logger.log(6, "Log", "$childViews, ${this.sweetSheet}", null, "InMeetingToolbarModuleView.kt", "onChildrenViewChanged", 97)
        // 1. 清除旧 View
        childViews.forEach { removeView(it) }
        // The row items were removed just above; this empties the drawer so no view is left in two
        // places.
        sweetSheet?.clear()

        // 2. 收集当前所有层级 View
        var views: Collection<View> = childrenItems.toViews()
        // A duplicate view would otherwise be added twice; toSet keeps the first occurrence in
        // order, so [a, b, a] becomes [a, b].
        if (views.size != views.toSet().size) {
            Logger.log(1, "Log", "size not equal", null, "InMeetingToolbarModuleView.kt", "onChildrenViewChanged", 103)
            views = views.toSet()
        }
        // 从原父布局中移除
        views.forEach { if (it.parent != null) (it.parent as? ViewGroup)?.removeView(it) }

        // 3. 将抽屉层级按 visibility 分成两个 List
        val (visibleChildren, invisibleChildren) = views.partition { it.visible }

        //  4. 用于设置 背景透明 + View 位置分布
        if (visibleChildren.size <= 5) {
            // Five or fewer visible items all fit in the row, so the more icon is hidden; for
            // example, 5 visible and 2 invisible items give a row of 7 views and an empty drawer.
            findViewById<MoreIconView>(R.id.more_icon_view).visible = false
            overflowViews = listOf() // 同步清空抽屉状态
            childViews = visibleChildren + invisibleChildren
            childViews.forEach {
                // Clears any drawer background a view was given in an earlier rebuild when it was
                // an overflow item.
                it.background = null
            }
        } else {
            // With more than five visible items, four stay in the row beside the more icon; for
            // example, 7 visible and 1 invisible give a row of 5 views and a drawer holding the
            // last 3 visible items.
            childViews = visibleChildren.take(4) + invisibleChildren
            childViews.forEach {
                it.background = null
            }
            // List subtraction removes the row items; because duplicates were dropped above, this
            // leaves exactly the visible items from index four on, in order.
            overflowViews = visibleChildren - childViews
            overflowViews.forEach {
                // Drawer items get the sheet item background, which the other branch clears again
                // if they later return to the row.
                it.background = context.getDrawable(R.drawable.vp_sheet_item_bg)
            }
        }

        // 5. 添加子 View
        addChildViews(childViews)
        // 超过 5 个可见节点时显示 MoreIconView
        if (visibleChildren.size > 5) {
            // Shown only after the row views are added; the branch for five or fewer visible items
            // hides it instead.
            findViewById<MoreIconView>(R.id.more_icon_view).visible = true
        }
        // Pushes the new overflow list to the drawer; if the sheet does not exist yet, the list
        // waits in overflowViews until setupViewpager applies it.
        refreshSheetOverflow()
    }

    /**
     * 添加子 view 时，第二个子 view 保持在末尾
     */
    private fun addChildViews(views: List<View>) {
        runWithSecondChildDetached {
            // Every item gets the layout params of the template stub, so all row items share one
            // layout rule.
            views.forEach { addView(it, childViewLayoutTemplate.layoutParams) }
        }
    }

    /**
     * Removes the child at index 1, runs block, then appends that child again at the end, so views
     * added by block land before it. block runs only when there are at least two children.
     */
    private fun runWithSecondChildDetached(block: () -> Unit) {
        if (childCount > 1) {
            val secondChild = asViewGroup.getChildAt(1)
            asViewGroup.removeView(secondChild)
            block()
            asViewGroup.addView(secondChild)
        }
    }

    /**
     * Looked up by id on each access; it supplies the layout params used in addChildViews.
     */
    override val childViewLayoutTemplate: LayoutTemplateStub
        get() = findViewById(R.id.toolbarItemViewStub)

    @VMProperty(name = 230125)
    fun onRoleChanged(map: Variant.Map) {
        //角色切换时，重新刷新底部模块
        Logger.log(6, "Log", map.toString(), null, "InMeetingToolbarModuleView.kt", "onRoleChanged", 149)
        // A role change carries a new item list under data_source, which goes through the same
        // rebuild as onChildrenViewChanged.
        val info = map.get("data_source").asList()
        onChildrenViewChanged(ExtensionViewItem.from(this, info))

        // 角色变更后 MoreIconView 抽屉内数据可能变化
        refreshSheetOverflow()
    }

    /**
     * Marks the media room as joined, which lets onMediaNotAccessible request permissions and
     * setAnimationHidden take effect; the animation is hidden at this moment.
     */
    fun onMediaRoomJoined() {
        mediaRoomJoined = true
        animationManager.isHidden = true
    }

    @VMProperty(name = 230135)
    fun onBlockAllAction(needBlock: Boolean) {
        Logger.log(6, "Log", needBlock.toString(), null, "InMeetingToolbarModuleView.kt", "onBlockAllAction", 161)
        // Blocking disables every descendant view, not only the direct children, and unblocking
        // enables them all again; this layout keeps its own enabled state.
        setChildrenEnabled(this, !needBlock)
    }

    /**
     * Walks the tree depth first, recursing into each child that is a ViewGroup.
     */
    private fun setChildrenEnabled(group: ViewGroup, enabled: Boolean) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            child.isEnabled = enabled
            if (child is ViewGroup) {
                setChildrenEnabled(child, enabled)
            }
        }
    }

    @VMProperty(name = 230070)
    fun onMediaNotAccessible(data: Variant.Map) {
        // Requests that arrive before the media room is joined are dropped, not queued.
        if (!mediaRoomJoined) {
            Logger.log(6, "Log", "not joined media room", null, "InMeetingToolbarModuleView.kt", "onMediaNotAccessible", 187)
            return
        }
        // Set before the request so the granted callback can tell that a request is pending; both
        // callbacks clear it.
        requestingOpenMedia = true
        requestMediaPermission(data)
    }

    private fun requestMediaPermission(data: Variant.Map) {
        // When the action key is missing, 0 is used; the value is passed on in the
        // PermissionResultEvent.
        val action = if (data.has("action")) data.getInt("action") else 0
        (getActivity() as BaseActivity).requestPermission(object : PermissionCallback(this, data, 25, 24) {
            override fun onPermissionGranted(permission: String) {
                Logger.log(6, "Log", "onGranted permission $permission", null, "InMeetingToolbarModuleView.kt", "onPermissionGranted", 203)
                Logger.log(6, "Log", "mRequestingOpenMedia = $requestingOpenMedia, mMediaRoomJoined = $mediaRoomJoined", null, "InMeetingToolbarModuleView.kt", "onPermissionGranted", 204)
                // The result is broadcast and reported to the view model only while a request is
                // pending or the room is joined.
                if (requestingOpenMedia || mediaRoomJoined) {
                    Logger.log(6, "Log", "onGranted granted=  ${getActivity().isPermissionGranted(permission)}", null, "InMeetingToolbarModuleView.kt", "onPermissionGranted", 206)
                    EventBus.getDefault().post(PermissionResultEvent(permission, action))
                    getViewModel().handle(26)
                    requestingOpenMedia = false
                }
            }

            // A denial always clears the pending flag and reports with the same command as a
            // grant, adding the rationale flag as a boolean.
            override fun onPermissionDenied(permission: String, rationale: Boolean) {
                Logger.log(6, "Log", "rationale permission $permission", null, "InMeetingToolbarModuleView.kt", "onPermissionDenied", 214)
                requestingOpenMedia = false
                getViewModel().handle(26, Variant.ofBoolean(rationale))
            }
        })
    }

    /**
     * Everything set up here is undone in onDetachedFromWindow: the sheet is created here and
     * released there, the helper is initialised here and released there, and the animation
     * listener is added here and removed there.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 点击控制沙弹窗收起和展开
        findViewById<MoreIconView>(R.id.more_icon_view).setOnThrottleClickListener { sweetSheet?.toggle() }
        setupViewpager()

        InMeetingHelper.init(context, this, findViewById<MoreIconView>(R.id.more_icon_view))

        animationManager.addListener(animatorCallback)
    }

    /**
     * 刷新 MoreIconView 抽屉内的节点
     */
    private fun refreshSheetOverflow() {
        sweetSheet?.setItems(overflowViews)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Because the sheet is released here and recreated on attach, a view that is attached
        // again starts with a fresh sheet.
        releaseSheet()
        InMeetingHelper.release()

        animationManager.removeListener(animatorCallback)
    }

    private fun releaseSheet() {
        // Items are cleared before the sheet is released and the reference is dropped.
        sweetSheet?.clear()
        sweetSheet?.release()
        sweetSheet = null
    }

    private fun setupViewpager() {
        Logger.log(6, "Log", parent.javaClass.toString(), null, "InMeetingToolbarModuleView.kt", "setupViewpager", 249)
        // 抽屉挂载在父布局上
        val layout = parent as RelativeLayout
        sweetSheet = SweetSheet(layout)
        sweetSheet!!.apply {
            setConfig(ActionSheetParams(this@InMeetingToolbarModuleView).apply { setCancelable(false) })
            setListener(object : SweetSheet.ActionSheetListener {
                override fun onExpanded() {
                    // Callbacks can arrive after detach, so they return early without touching the
                    // icon or the view model.
                    if (!isAttachedToWindow) {
                        return
                    }
                    // On expand, the icon switches to the spread drawable, the view model gets 29
                    // with tips_type 18, and ToggleEvent(true) is posted; onFolded mirrors this
                    // with the fold drawable, 30 and false.
                    findViewById<MoreIconView>(R.id.more_icon_view).setTopIcon(R.drawable.toolbar_icon_more_spread)
                    getViewModel().handle(
                        29,
                        Variant.ofMap("tips_type" to 18)
                    )
                    postToolbarExpanded(true)
                }

                override fun onFolded() {
                    if (!isAttachedToWindow) {
                        return
                    }
                    findViewById<MoreIconView>(R.id.more_icon_view).setTopIcon(R.drawable.toolbar_icon_more_fold)
                    getViewModel().handle(
                        30,
                        Variant.ofMap("tips_type" to 18)
                    )
                    postToolbarExpanded(false)
                }
            })
            // Shown right after setup; items are added below only if an earlier rebuild has
            // already filled overflowViews.
            show()
        }

        if (overflowViews.isNotEmpty()) {
            sweetSheet?.setItems(overflowViews)
        }
    }

    @VMProperty(name = 230133)
    fun dismissSweetSheet() {
        sweetSheet?.dismiss()
    }

    fun requestExpand() {
        getViewModel().handle(19)
    }

    fun requestCollapse() {
        getViewModel().handle(20)
    }

    fun requestDismissMore() {
        getViewModel().handle(16)
    }

    @VMProperty(name = 230065)
    fun onDisposeMeetingFlagUpdate(dispose: Boolean) {
        // Forwarded only when a callback has been set through setCallback.
        callback?.onFlagChanged(dispose)
    }

    @VMProperty(name = 230064)
    fun onShowMeetingEndAlert(params: Variant.Map) {
        // Nothing is shown if the helper returns null.
        ActionSheetHelper.create(this)?.apply {
            // The dialog can outlive the view model, so every call goes through this check; once
            // the view model is detached, the call is skipped and logged.
            val viewModelOrNull: () -> StatefulViewModel? = {
                if (isViewModelAttached()) {
                    getViewModel()
                } else {
                    Logger.log(1, "Log", "vm is destroyed while showing hangup dialog", null, "InMeetingToolbarModuleView.kt", "invoke", 320)
                    null
                }
            }

            val list = params.get("items").asList()
            var handled = false

            // 按顺序动态添加 button
            for (i in 0 until list.sizeDeprecated()) {
                val item = list.get(i).asMap().copy()
                // Buttons follow the order of the items; destructive items pass 1 instead of 0 in
                // the third argument.
                addButton(
                    item.getString("title"),
                    0, if (item.getBoolean("destructive")) 1 else 0, 0,
                    // 按钮事件只处理一次
                    ActionSheet2.OnButtonClickListener { _, _, _ ->
                        if (!handled) {
                            // Only the first click counts: it sends 23 and then 22 with the chosen
                            // item, and sets handled so that later clicks and the dismiss listener
                            // skip.
                            viewModelOrNull()?.handle(23, item)
                            viewModelOrNull()?.handle(22, item)
                            clearPending()
                            handled = true
                        }
                    }
                )
            }
            // Any button click also closes the dialog with an animation.
            setOnButtonClickListener { _, _, _ -> dismissAnimated() }
            setOnDialogDismissListener {
                // A dismissal with no button chosen still reports 23, without an item; handled is
                // then reset to false.
                if (!handled) {
                    viewModelOrNull()?.handle(23)
                }
                handled = false
            }

            if (params.has("title")) {
                setMainTitle(params.getString("title"))
            }
            // The cancel button is added after all item buttons, so it comes last.
            addCancelButton(R.string.cancel)
            showAnimated()
        }
    }

    private fun clearPending() {
    }

    @VMProperty(name = 230115)
    fun onShowNewTagInMoreButton(show: Boolean) {
        findViewById<MoreIconView>(R.id.more_icon_view).showNewTag = show
    }

    @VMProperty(name = 230132)
    fun onShowUnreadInfo(count: Int) {
        findViewById<MoreIconView>(R.id.more_icon_view).unreadCount = count
    }

    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        super.onActivityLifecycleEvent(event)
        // Forwards each activity lifecycle event to the helper initialised in onAttachedToWindow.
        InMeetingHelper.onLifecycle(context, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        InMeetingHelper.onConfigChanged()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Registered only while a view model is attached and unregistered on detach; EventBus
        // throws if the same subscriber registers twice, so the two calls must stay paired.
        EventBus.getDefault().register(this)
        getViewModel().handle(52, Variant.ofInt(5));
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached();
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; a cloud record event asks the view model to collapse the
     * toolbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloudRecordLeaveImmersiveMode(event: CloudRecordEvent) {
        Logger.log(6, "Log", event.toString(), null, "InMeetingToolbarModuleView.kt", "onCloudRecordLeaveImmersiveMode", 410)
        requestCollapse()
    }

    /**
     * 会议释放标记变化回调
     */
    interface Callback {
        fun onFlagChanged(flag: Boolean)
    }

    fun setAnimationHidden(hidden: Boolean) {
        // Ignored until onMediaRoomJoined has run.
        if (mediaRoomJoined) {
            animationManager.isHidden = hidden
        }
    }

    fun postToolbarExpanded(open: Boolean) {
        // The sheet listener calls this with true on expand and false on fold.
        EventBus.getDefault().post(ToggleEvent(open))
    }

    /**
     * Carries whether the drawer is open.
     */
    class ToggleEvent(val open: Boolean)
}
