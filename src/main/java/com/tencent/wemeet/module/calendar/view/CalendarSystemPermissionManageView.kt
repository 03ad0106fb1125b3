/*
 * Shows a settings list of permission rows and keeps each row's grant state in sync with the
 * system, using a view model that talks to this view only through numbered properties and handle
 * calls. The view model pushes header strings into updateUiTitle, row maps into updateListItems
 * and a list of permission ids into requestPermissionStatus; that last one answers with a single
 * handle(820033, ...) batch of states. Tapping a row sends handle(820032, id), and
 * requestPermission (property 820010) then opens notification settings, app settings or a
 * permission request. The resumePending flag links showPermissionDialog to
 * onActivityLifecycleEvent, so returning from app settings sends handle(820034).
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendarevent.R as CalendarEventR
import com.tencent.wemeet.sdk.R as SdkR
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.ktextensions.isPermissionGranted
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.PackageUtil
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar
import kotlinx.android.synthetic.main.calendar_system_permission_item.view.*

@WemeetModule("calendar")
class CalendarSystemPermissionManageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMStatefulView {

    // 预览模式开关
    private val previewMode = true

    // 列表适配器
    private val permissionAdapter = SimpleBindableAdapter(
        { ItemViewHolder(it) },
        R.layout.calendar_system_permission_item
    )

    // 分割线
    private val dividerDecoration = DividerDecoration()

    // 是否需要在resume之后通知光擎调用动作（检查权限状态）
    private var resumePending = false

    // A new ViewModelMetadata(32) is built on every read of this getter; nothing is cached.
    override val viewModelMetadata: ViewModelMetadata get() = ViewModelMetadata(32)

    // Runs once the layout is inflated, so the header and settingRv can be found by id; the
    // adapter and divider are the instances held in the fields above.
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        findViewById<WCACollapsedAppBar>(R.id.headerView).setBackAction {
            getActivity().finish()
        }
        findViewById<RecyclerView>(R.id.settingRv).setHasFixedSize(true)
        // With no item animator, rows replaced by permissionAdapter.setData are redrawn in place
        // rather than animated.
        findViewById<RecyclerView>(R.id.settingRv).itemAnimator = null
        findViewById<RecyclerView>(R.id.settingRv).addItemDecoration(dividerDecoration)
        findViewById<RecyclerView>(R.id.settingRv).adapter = permissionAdapter
    }

    // Only ON_RESUME is handled; every other lifecycle event falls through to the empty else
    // branch.
    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        super.onActivityLifecycleEvent(event)
        when (event) {
            // 用户从权限申请弹窗跳转到系统设置之后，修改权限然后回到app。此时触发onResume，通知光擎检查权限状态，反馈给UI
            Lifecycle.Event.ON_RESUME -> {
                // The flag is cleared before sending 820034, so one trip to app settings causes
                // one recheck, and resumes from any other screen send nothing.
                if (resumePending) {
                    resumePending = false
                    getViewModel().handle(820034)
                }
            }
            else -> {}
        }
    }

    /**
     * 初始化数据
     */
    @VMProperty(name = 820012)
    fun updateUiTitle(data: Variant.Map) {
        // Reads the header, tips and button texts from keys 820023, 820024 and 820025 of the
        // pushed map.
        findViewById<WCACollapsedAppBar>(R.id.headerView).setTitle(data.getString(820023))
        findViewById<TextView>(R.id.tipsTitleTv).text = data.getString(820024)
        findViewById<TextView>(R.id.goSettingTv).text = data.getString(820025)
        // Each call installs a new click listener that replaces the previous one, so repeated
        // pushes never stack handlers.
        findViewById<TextView>(R.id.goSettingTv).setOnClickListener {
            getViewModel().handle(820035)
        }
    }

    /**
     * 更新列表数据
     */
    @VMProperty(name = 820009)
    fun updateListItems(items: Variant.List) {
        // Each incoming map is given pixel radii under top_corner and bottom_corner, so the rows
        // form one rounded card. For 3 items, index 0 gets top 8dp and bottom 0, index 1 gets 0
        // and 0, and index 2 gets top 0 and bottom 8dp. A single item gets 8dp on both. An empty
        // list hands setData an empty list.
        val permissionSettingItems = mutableListOf<Variant>()
        // The first two branches require more than one item and the third requires exactly one, so
        // every index matches exactly one branch.
        for ((order, permissionSettingV) in items.withIndex()) {
            // 如果是第一个，且不是最后一个，只设置top圆角
            if (order == 0 && order != items.sizeDeprecated() - 1) {
                permissionSettingV.asMap().set(
                    "top_corner",
                    DensityUtil.dp(8)
                )
                permissionSettingV.asMap().set(
                    "bottom_corner",
                    0
                )
            } else if (order == items.sizeDeprecated() - 1 && order != 0) {
                // 非第一个，且是最后一个，只设置bottom圆角
                permissionSettingV.asMap().set(
                    "top_corner",
                    0
                )
                permissionSettingV.asMap().set(
                    "bottom_corner",
                    DensityUtil.dp(8)
                )
            } else if (order == 0 && order == items.sizeDeprecated() - 1) {
                // 既是第一个，也是最后一个，设置所有圆角
                permissionSettingV.asMap().set(
                    "top_corner",
                    DensityUtil.dp(8)
                )
                permissionSettingV.asMap().set(
                    "bottom_corner",
                    DensityUtil.dp(8)
                )
            } else {
                permissionSettingV.asMap()
                    .set("top_corner", 0)
                permissionSettingV.asMap()
                    .set("bottom_corner", 0)
            }

            // The radii are written into the pushed map before copy() is taken, so the adapter
            // receives the decorated values; ItemViewHolder reads them back when binding.
            permissionSettingItems += permissionSettingV.copy()
        }
        // The whole list is replaced in one call, and the divider reads the new itemCount when it
        // next draws.
        permissionAdapter.setData(permissionSettingItems)
    }


    /**
     * 更新列表权限状态
     *
     * @param data 权限状态Id列表
     */
    @VMProperty(name = 820011)
    fun requestPermissionStatus(data: Variant.List) {
        // Builds one map per requested id, holding the id under 820037 and its state under 820038,
        // and sends all of them in a single handle call once the loop ends. An unknown id throws
        // inside the loop, so nothing from that batch is sent.
        val permissionSettingItemStatesV = Variant.newList()
        for (it in data) {
            val permissionStatusId = it.asInt()
            val permissionSettingItemState = Variant.ofMap()
            permissionSettingItemState.set(
                820037L,
                permissionStatusId
            )
            // States from getPermissionState are 0 when granted, 2 when shouldShowRationale is
            // true and 1 otherwise. Notifications only ever give 0 or 1. The calendar row checks
            // the single READ_CALENDAR permission, while the other rows pass permission-group
            // names.
            when (permissionStatusId) {
                // 日历
                0 -> permissionSettingItemState.set(
                    820038L,
                    getPermissionState("android.permission.READ_CALENDAR")
                )

                // 定位
                1 -> permissionSettingItemState.set(
                    820038L,
                    getPermissionState("android.permission-group.LOCATION")
                )

                // 麦克风
                2 -> permissionSettingItemState.set(
                    820038L,
                    getPermissionState("android.permission-group.MICROPHONE")
                )

                // 存储
                3 -> permissionSettingItemState.set(
                    820038L,
                    if (Build.VERSION.SDK_INT >= 29) 3 else {
                        // On SDK 29 and above the storage row reports a fixed 3 without asking the
                        // activity; below that it uses getPermissionState.
                        getPermissionState("android.permission-group.STORAGE")
                    }
                )

                // 通知
                4 -> permissionSettingItemState.set(
                    820038L,
                    if (NotificationUtil.hasNotificationPermission()) 0 else 1
                )

                // 相机
                5 -> permissionSettingItemState.set(
                    820038L,
                    getPermissionState("android.permission-group.CAMERA")
                )

                else -> throw IllegalArgumentException("Unknown permissionStatusId: $permissionStatusId")

            }
            // The raw variant of the map is what is added to the outgoing list.
            permissionSettingItemStatesV.add(permissionSettingItemState.variant)
        }
        getViewModel().handle(820033, permissionSettingItemStatesV)

    }

    /**
     * 根据权限的id类别，给对应权限授权的时候需要展示的文案
     * @param permissionStatusIdV：权限id
     */
    @VMProperty(name = 820010)
    fun requestPermission(permissionStatusIdV: Variant) {

        // Chooses the strings and the permission for one id. Fields left unset stay as empty
        // strings; for example, additionMessage is filled only for location. permName is the app
        // name, which is formatted into the rationale and usage texts.
        val permissionStatusId = permissionStatusIdV.asInt()
        val permName = PackageUtil.getAppName(context)

        // 需要提示的文案
        var permRationaleMessage = ""
        var buttonText = ""

        // 权限用途的标题、内容
        var permissionTitle = ""
        var permissionMessage = ""

        // 需要请求的权限
        var permission = ""

        // 特定权限额外需要的提示文案
        var additionMessage = ""

        // 根据权限类别获取对应的文案
        when (permissionStatusId) {
            // 获取日历
            0 -> {
                permRationaleMessage =
                    context.getString(R.string.qrcode_use_calendar_permission_setting_rationale, permName)
                buttonText = context.getString(R.string.qrcode_use_calendar_permission_setting)
                permissionTitle = context.getString(SdkR.string.calendar_permission_usage_title)
                permissionMessage =
                    context.getString(SdkR.string.calendar_permission_usage_desc, permName)
                // The calendar request passes the permission-group name, while
                // requestPermissionStatus checks READ_CALENDAR.
                permission = "android.permission-group.CALENDAR"

            }

            // 定位
            1 -> {
                permRationaleMessage = context.getString(
                    R.string.calendar_weather_permission_location_rationale,
                    permName
                )
                buttonText =
                    context.getString(R.string.calendar_weather_permission_location_settings)
                // The location case is the only one whose extra title comes from the calendarevent
                // module's resources.
                additionMessage =
                    context.getString(CalendarEventR.string.calendar_weather_permission_location_title)
                permissionTitle = context.getString(SdkR.string.location_permission_usage_title)
                permissionMessage = context.getString(
                    SdkR.string.location_permission_usage_desc,
                    permName
                )
                permission = "android.permission-group.LOCATION"


            }

            // 麦克风
            2 -> {
                permRationaleMessage = context.getString(
                    CalendarEventR.string.calendar_asr_permission_mic_rationale,
                    permName
                )
                buttonText = context.getString(CalendarEventR.string.calendar_asr_permission_mic_settings)
                permissionTitle = context.getString(SdkR.string.microphone_permission_usage_title)
                permissionMessage =
                    context.getString(SdkR.string.microphone_permission_usage_desc, permName)
                permission = "android.permission-group.MICROPHONE"

            }

            // 存储
            3 -> {
                permRationaleMessage = context.getString(
                    SdkR.string.permission_storage_rationale,
                    permName
                )
                buttonText = context.getString(SdkR.string.permission_storage_settings)
                permissionTitle = context.getString(SdkR.string.storage_permission_usage_title)
                permissionMessage =
                    context.getString(SdkR.string.storage_permission_usage_desc, permName)
                permission = "android.permission-group.STORAGE"

            }

            // 相机
            5 -> {
                permRationaleMessage = context.getString(
                    SdkR.string.permission_camera_rationale,
                    permName
                )
                buttonText = context.getString(SdkR.string.permission_camera_settings)
                permissionTitle = context.getString(SdkR.string.camera_permission_usage_title)
                permissionMessage =
                    context.getString(SdkR.string.camera_permission_usage_desc, permName)
                permission = "android.permission-group.CAMERA"

            }

            // 通知
            4 -> {
                // Notifications skip showPermissionDialog entirely, so resumePending stays unset
                // and returning from notification settings does not trigger the 820034 recheck.
                NotificationUtil.openNotificationSettings(context)
                return

            }

            else -> {
                // Ids outside 0 to 5 throw before any dialog or settings screen is shown.
                throw IllegalArgumentException("Unknown permissionStatusId: $permissionStatusId")
            }
        }
        // Named arguments keep the six string parameters in the right slots, since all of them are
        // String and a swapped pair would still compile.
        showPermissionDialog(
            permissionTitle = permissionTitle,
            permissionMessage = permissionMessage,
            permission = permission,
            permRationaleMessage = permRationaleMessage,
            buttonText = buttonText,
            additionMessage = additionMessage
        )
    }

    /**
     * 显示权限用途弹窗
     * @param permissionTitle：权限用途的标题
     * @param permissionMessage：权限用途的文案
     * @param permission：需要申请的权限
     * @param permRationaleMessage：没有权限的时候，跳转到系统设置的报错文案
     * @param buttonText：dialog中用户用来跳转到系统设置的按钮文案
     * @param additionMessage：权限分类的补充标题文案
     */
    private fun showPermissionDialog(
        permissionTitle: String,
        permissionMessage: String,
        permission: String,
        permRationaleMessage: String,
        buttonText: String,
        additionMessage: String
    ) {
        // 预览模式开启时，走单独逻辑
        if (previewMode) {
            // 标记该次跳转系统设置是由用户点击触发的
            resumePending = true
            // 用户点击事件，跳转手机系统设置
            AppUtil.openOwnAppSettings()
            // In this branch the function returns right after opening app settings, and the state
            // refresh comes later from the ON_RESUME handler through resumePending.
            return
        }
        // 全量逻辑
        // 判断用户是否已经拥有该权限
        val permissionGranted = (getActivity() as BaseActivity).isPermissionGranted(permission)
        // 跳转手机系统设置
        if (permissionGranted) {
            // An already granted permission goes straight to app settings, and this path does not
            // set resumePending.
            AppUtil.openOwnAppSettings()
        } else {
            // 进行权限申请
            (getActivity() as BaseActivity).requestPermissionWithTips(
                permissionTitle,
                permissionMessage,
                permission,
                additionMessage,
                permRationaleMessage,
                buttonText,
                "",
                "",
                false,
                object : BaseActivity.PermissionCallback {
                    // Both a grant and a denial send 820034, so the list is rechecked whatever the
                    // user chose.
                    override fun onPermissionGranted(permission: String) {
                        this@CalendarSystemPermissionManageView.getViewModel().handle(820034)
                    }

                    override fun onPermissionDenied(
                        permission: String,
                        permanentlyDenied: Boolean
                    ) {
                        this@CalendarSystemPermissionManageView.getViewModel().handle(820034)
                    }

                    // Prompt, dialog action and completion callbacks do nothing here.
                    override fun onPrompt() {}

                    override fun onDialogAction(index: Int) {}

                    override fun onComplete() {}

                }
            )
        }

    }


    /**
     * 获取权限的申请状态
     *
     * @return 权限状态码：已授权为0，可再次申请为2，否则为1
     */
    private fun getPermissionState(permission: String): Int {

        // 获取目前的权限状态
        val permState = (getActivity() as BaseActivity).isPermissionGranted(permission)

        // Granted is checked first, so a granted permission always yields 0 whatever
        // shouldShowRationale would say.
        if (permState) {
            // A granted permission gives 0 without consulting shouldShowRationale.
            return 0
        } else if ((getActivity() as BaseActivity).shouldShowRationale(permission)) {
            return 2
        }

        // 1 covers a denied permission for which shouldShowRationale is false.
        return 1
    }

    // Binds a row from the map given to setData: keys 820016, 820017 and 820018 fill the title,
    // subtitle and status text, and top_corner and bottom_corner come from updateListItems.
    private inner class ItemViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, itemData: Variant) {
            val dataMap = itemData.asMap()

            itemView.tvTitle.setText(dataMap.getString(820016L))

            itemView.tvSubTitle.setText(dataMap.getString(820017L))

            // The cast below needs the item layout's root to be a RoundCornerConstraintLayout; any
            // other root throws ClassCastException while binding. The top value is passed for the
            // first two radii and the bottom value for the last two.
            itemView.tvStatusText.setText(dataMap.getString(820018L))

            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                itemData.asMap().get("top_corner")
                    .asInt(),
                itemData.asMap().get("top_corner")
                    .asInt(),
                itemData.asMap()
                    .get("bottom_corner").asInt(),
                itemData.asMap()
                    .get("bottom_corner").asInt()
            )
        }

        /**
         * The permission id is read from key 820015 of the row map and sent to the view model as
         * event 820032; this view does not start the request itself.
         */
        override fun onItemClick(position: Int, itemData: Variant) {
            super.onItemClick(position, itemData)
            // 获取权限类型
            val permissionStatusId =
                itemData.asMap().getInt(820015L)
            // 事件上报
            this@CalendarSystemPermissionManageView.getViewModel().handle(
                820032,
                Variant.ofAny(permissionStatusId)
            )
        }
    }

    private inner class DividerDecoration : RecyclerView.ItemDecoration() {
        /**
         * The Paint is created on first use, inside the first onDraw, and then reused for every
         * divider.
         */
        private val paintLazy = lazy {
            Paint().apply {
                isAntiAlias = true
                isDither = true
                color = 0x0A00145C
            }
        }

        private val paint by paintLazy

        /**
         * Because this is onDraw and not onDrawOver, the lines are painted before the children, so
         * they show only where a row's own background leaves them visible.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            val childCount = parent.childCount
            val width = parent.width
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                // 最后一项下方不绘制分割线
                if (position < (permissionAdapter.itemCount - 1)) {
                    // Draws a 1dp strip along the bottom edge of each attached child except the
                    // last adapter position. It is inset 32dp from the left and 16dp from the
                    // right; in a 360dp wide list it spans 32dp to 344dp.
                    c.drawRect(
                        DensityUtil.dp(32f).toFloat(),
                        child.bottom - DensityUtil.dp(1f).toFloat(),
                        width - DensityUtil.dp(16f).toFloat(),
                        child.bottom.toFloat(),
                        paint
                    )
                }

            }
        }
    }

}
