/*
 * Shows face-beauty and filter controls and passes user input to a StatefulViewModel through
 * numbered handle calls, while @VMProperty methods push state back into the widgets. The view
 * model fills the two horizontal lists through updateWeightBeautyInfo. The selected type, level,
 * default flag and tab flags are kept in fields, and they drive both list highlighting and slider
 * setup. updateBeautyFilterVersion chooses between a single-slider lite layout and a fuller layout
 * with beauty and filter tabs. Beauty and filter levels are stored on a 0 to 10 scale and
 * multiplied up to each slider's max, and onLayout records slider geometry once so
 * positionSeekText can place the value label above the thumb.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter as LoggerWrapper
import com.tencent.wemeet.sdk.view.CheckBoxUtils
import kotlinx.android.synthetic.main.ai_settings_fragment.view.*

@WemeetModule(name = "app")
class AiSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener,
    MVVMView<StatefulViewModel> {

    // One row in the beauty or filter list. show_type 1 marks a beauty row and 2 a filter row,
    // which picks the icon table, the type-0 label and the click action in the adapter.
    // updateWeightBeautyInfo builds every row with level 0.
    data class BeautyListItemInfo(
            val type: Long,
            val max_value: Int,
            val min_value: Int,
            val title: String,
            var level: Int, //当前美颜参数等级
            var show_type: Int, //显示类型 1显示美颜 2显示滤镜
    )

    //底部美颜和滤镜列表对应的数据
    private lateinit var beautyList: ArrayList<BeautyListItemInfo>
    // Both lists are assigned only in updateWeightBeautyInfo, so reading either one before that
    // call throws UninitializedPropertyAccessException.
    private lateinit var filterList: ArrayList<BeautyListItemInfo>

    private var cameraFrontFlag = true

    // Holds the icon, label and clickable container of one cell, looked up once per inflated view
    // so that binding does not search the view tree again.
    inner class BeautyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView
        val label: TextView
        val layout: LinearLayout

        init {
            icon = view.findViewById(R.id.iv_beauty_list_pic)
            label = view.findViewById(R.id.tv_beauty_list_txt)
            layout = view.findViewById(R.id.ll_beauty_list_layout)
        }
    }

    // Both lists use this adapter. As an inner class it reads the outer fields beautyType,
    // filterType, isBeautyTab and isDefaultValue while binding, so code that changes them must
    // notify the adapter before the highlight moves.
    inner class BeautyListAdapter : RecyclerView.Adapter<BeautyViewHolder>() {

        /**
         * Empty until setData hands over the view model's list, so the list can be laid out before
         * that data arrives.
         */
        private var data: List<BeautyListItemInfo> = emptyList()
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the cell itself.
         */
        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
        ): BeautyViewHolder {
            val view =
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.beauty_list_item_layout, parent, false)
            return BeautyViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        fun setData(dataList: List<BeautyListItemInfo>) {
            data = dataList
            notifyDataSetChanged()
        }

        /**
         * Beauty icons keyed by row type. A type outside 0 to 22 falls back to user_nature_beauty
         * in onBindViewHolder.
         */
        private val beautyIconMap = mapOf(
                0 to R.drawable.user_beauty_reset,
                1 to R.drawable.user_nature_beauty,
                2 to R.drawable.user_beauty_whitness,
                3 to R.drawable.user_beauty_ruddy,
                4 to R.drawable.user_beauty_eye_scale,
                5 to R.drawable.user_beauty_face_slim,
                6 to R.drawable.user_beauty_face_beauty,
                7 to R.drawable.user_beauty_face_v,
                8 to R.drawable.user_beauty_chin,
                9 to R.drawable.user_beauty_face_short,
                10 to R.drawable.user_beauty_nose_slim,
                11 to R.drawable.user_beauty_eye_lighten,
                12 to R.drawable.user_beauty_tooth_whiten,
                13 to R.drawable.user_beauty_wrinkle_remove,
                14 to R.drawable.user_beauty_pounch_remove,
                15 to R.drawable.user_beauty_smile_line_remove,
                16 to R.drawable.user_beauty_fore_head,
                17 to R.drawable.user_beauty_eye_distance,
                18 to R.drawable.user_beauty_eye_angle,
                19 to R.drawable.user_beauty_mouth_shape,
                20 to R.drawable.user_beauty_nose_wing,
                21 to R.drawable.user_beauty_nose_position,
                22 to R.drawable.user_beauty_lips_thickness
        )

        /**
         * Filter icons keyed by row type. Unknown types fall back to filter_normal.
         */
        private val filterIconMap = mapOf(
                0 to R.drawable.filter_origin,
                1 to R.drawable.filter_normal,
                2 to R.drawable.filter_yinghong,
                3 to R.drawable.filter_yunshang,
                4 to R.drawable.filter_chunzhen,
                5 to R.drawable.filter_bailan,
                6 to R.drawable.filter_yuanqi,
                7 to R.drawable.filter_chaotuo,
                8 to R.drawable.filter_xiangfen,
                9 to R.drawable.filter_white,
                10 to R.drawable.filter_langman,
                11 to R.drawable.filter_qingxin,
                12 to R.drawable.filter_weimei,
                13 to R.drawable.filter_fennen,
                14 to R.drawable.filter_huaijiu,
                15 to R.drawable.filter_landiao,
                16 to R.drawable.filter_qingliang,
                17 to R.drawable.filter_rixi
        )

        override fun onBindViewHolder(holder: BeautyViewHolder, position: Int) {
            val b = data.get(position)
            // type arrives as a Long. The Int copy is used for the map lookups and the type-0
            // checks, while the click and colour checks compare the Long directly.
            val type = b.type.toInt()
            val res =
                if (b.show_type == 1) {
                    val beautyRes = beautyIconMap[type] ?: R.drawable.user_nature_beauty
                    // Beauty row 0 has a separate icon while the view model reports default
                    // values, so the same cell looks different in the two states.
                    if (type == 0 && isDefaultValue)
                        R.drawable.user_beauty_reset_has_default
                    else
                        beautyRes
                } else {
                    filterIconMap[type] ?: R.drawable.filter_normal
                }
            holder.icon.setImageResource(res)
            // Rows of type 0 ignore their title and show a fixed string, one for beauty rows and
            // another for filter rows.
            if (type != 0) {
                holder.label.text = b.title
            } else {
                if (b.show_type == 1) {
                    holder.label.text = resources.getString(R.string.user_beauty_effect_reset)
                } else {
                    holder.label.text = resources.getString(R.string.user_filter_effect_none)
                }
            }
            // The listener captures this bind's row b. Recycled cells get a new listener on each
            // bind, so a tap always acts on the row currently shown.
            holder.layout.setOnClickListener {
                if (b.show_type == 1) {
                    // Tapping beauty row 0 sends action 23 only when values are not already
                    // default, so a repeat tap does nothing. Other beauty rows store beautyType
                    // locally before sending action 18, so the highlight moves without waiting for
                    // the view model.
                    if (b.type == 0L) {
                        if (!isDefaultValue) {
                            val args = Variant.newMap()
                            this@AiSettingsView.getViewModel()
                                .handle(23, args)
                        }
                    } else {
                        val args = Variant.newMap()
                        args.set("beauty_current_type", b.type)
                        args.set("is_user_action", true)
                        beautyType = b.type
                        this@AiSettingsView.getViewModel()
                            .handle(18, args)
                    }
                    // Redraws every beauty cell so the previous selection loses its highlight
                    // colour.
                    weightAdapter.notifyDataSetChanged()
                } else {
                    // Filter taps always send action 16 with is_user_action true, row 0 included,
                    // and record filterType first for the same immediate highlight.
                    val args = Variant.newMap()
                    args.set("filter_current_type", b.type)
                    args.set("is_user_action", true)
                    filterType = b.type
                    this@AiSettingsView.getViewModel()
                        .handle(16, args)
                    filterAdapter.notifyDataSetChanged()
                }
            }
            // Colour rules are checked in order: the selected type on the current tab is wm_b10,
            // beauty row 0 at defaults is grey, and everything else is white. beautyType is only
            // ever assigned 1, a nonzero row type, or a nonzero value from
            // updateWeightBeautyLevel, so beauty row 0 only takes the grey or white branch.
            // Example: on the beauty tab with beautyType 1 and defaults on, row 1 is wm_b10 and
            // row 0 is grey.
            if (beautyType == b.type && isBeautyTab) {
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.wm_b10))
            } else if (filterType == b.type && !isBeautyTab) {
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.wm_b10))
            } else if (isBeautyTab && type == 0 && isDefaultValue) {
                // 回到无美颜、缺省时，"重置"字体灰色不可点击
                holder.label.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
            } else {
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    // Both adapters are created in onFinishInflate, and view model callbacks that notify them
    // depend on that having run.
    private lateinit var weightAdapter: BeautyListAdapter
    private lateinit var filterAdapter: BeautyListAdapter
    // The selected beauty type, sent with every beauty slider change. updateWeightBeautyLevel maps
    // type 0 to 1, so this never holds 0.
    private var beautyType: Long = 1 //默认自然磨皮
    // The selected filter type. Type 0 makes the filter slider invisible in updateTabVisibility
    // and updateFilterLevel.
    private var filterType: Long = 1 //默认第一个非原图滤镜
    // This field and the four after it are filled on the first onLayout and read by
    // positionSeekText. They stay 0 until then, so label positions are only meaningful after the
    // first layout.
    private var seekTextWidth = 0
    private var seekBarLeft = 0f
    private var seekBarWidth = 0f
    private var beautySeekMax = 0f
    private var filterSeekMax = 0f
    // Lets onLayout measure only on its first pass. Later size changes do not refresh the stored
    // geometry.
    private var layoutDone = false
    // The lite slider value, applied as raw progress without scaling.
    private var liteBeautyLevel = 50 //默认50
    // The beauty and filter levels are on a 0 to 10 scale and are multiplied by slider max / 10
    // when applied.
    private var weightBeautyLevel = 6
    private var filterLevel = 5
    // The view model's filter_slider_hidden, kept for the filter tab when it is shown later.
    private var filterSliderHidden = false
    // Mirrors the view model's default-values flag. It picks row 0's icon and grey label, and it
    // blocks row 0 taps.
    private var isDefaultValue = true
    // The active tab of the full layout. It decides what applyBeautyLevel sends and which slider
    // and list are shown.
    private var isBeautyTab = true
    // The last switch state from the view model, compared in onWeightBeautyOpenOrClose so the
    // checkbox is only touched when the state changes.
    private var totalSwitchOpen = true
    // When false, updateTabVisibility hides both tab labels and shows only the beauty list.
    private var showFilterTab = true

    // The synthetic view properties such as rv_beauty_list resolve only after inflation, so all
    // wiring happens here. The filter list starts hidden because isBeautyTab starts true.
    override fun onFinishInflate() {
        super.onFinishInflate()
        weightAdapter = BeautyListAdapter()
        rv_beauty_list.setAdapter(weightAdapter)
        rv_beauty_list.setLayoutManager(
            LinearLayoutManager(this@AiSettingsView.getContext(), LinearLayoutManager.HORIZONTAL, false))

        filterAdapter = BeautyListAdapter()
        rv_filter_list.setAdapter(filterAdapter)
        rv_filter_list.setLayoutManager(
            LinearLayoutManager(this@AiSettingsView.getContext(), LinearLayoutManager.HORIZONTAL, false))
        rv_filter_list.visibility = View.GONE

        // Clicks within 1000 ms of the previous one are dropped, so rapid taps send action 20
        // once.
        iv_switch_camera.setOnThrottleClickListener(1000) {
            val args = Variant.newMap()
            args.set("is_need_report", true)
            this@AiSettingsView.getViewModel()
                .handle(20, args)
        }

        // These three views are handled in onClick below.
        beauty_lite_reset.setOnClickListener(this)
        tvBeginTimeLabel.setOnClickListener(this)
        tvBeginFilterLabel.setOnClickListener(this)

        // Each checked change is sent as a boolean Variant with action 21.
        CheckBoxUtils.setOnCheckedChangeListener(cbTotalSwitch, object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val variant = Variant.ofBoolean(isChecked)
                this@AiSettingsView.getViewModel()
                    .handle(21, variant)
            }
        })

    }

    /*******************ViewModel 回调**********************/

    @VMProperty(name = 90060)
    fun updateCamera(cameraID: String) {
        // Only a host activity that implements BeautyHost switches camera; otherwise the update is
        // dropped. updateMirrorHorizSwitch follows the same rule.
        val activity = getActivity()
        if (activity is BeautyHost) {
            activity.switchCamera(cameraID)
        }
    }

    @VMProperty(name = 90059)
    fun updateLiteBeautyLevel(level: Int) {
        LoggerWrapper.log(6, "Log", "level = $level", null, "UserFaceBeautyActivity.kt",
            "updateLiteBeautyLevel", 87)
        // Stored as well as applied, so the first onLayout can restore it if this call arrives
        // before layout.
        liteBeautyLevel = level
        seekBeautyLevel_simple.progress = level
    }

    @VMProperty(name = 90065)
    fun updateMirrorHorizSwitch(bMirror: Boolean) {
        val activity = getActivity()
        if (activity is BeautyHost) {
            activity.setMirror(bMirror)
        }
    }
    @VMProperty(name = 90071)
    fun updateCameraFrontFlag(isFront: Boolean) {
        cameraFrontFlag = isFront
    }

    @VMProperty(name = 90074)
    fun updateBeautyFilterVersion(lite: Boolean) {

        // Switches between the lite and full layouts. Only the full layout sends action 24 and
        // shows the total switch. onLayout reads isLitVersion on its first pass to choose which
        // slider to measure.
        isLitVersion = lite
        if (isLitVersion) {
            in_beauty_version_lite_layout.visibility = View.VISIBLE
            in_beauty_version_weight_layout.visibility = View.GONE
        } else {
            in_beauty_version_lite_layout.visibility = View.GONE
            in_beauty_version_weight_layout.visibility = View.VISIBLE
            this@AiSettingsView.getViewModel().handle(24)
        }
        tvTotalSwitch.visibility = if (isLitVersion) View.GONE else View.VISIBLE
        cbTotalSwitch.visibility = if (isLitVersion) View.GONE else View.VISIBLE
    }

    @VMProperty(name = 90070)
    fun updateWeightBeautyInfo(data: Variant.Map) {
        // Each call rebuilds both lists from scratch. max_value and min_value arrive as doubles
        // and are truncated to Int.
        beautyList = ArrayList<BeautyListItemInfo>()
        var beautyInfoMap = data
        for (ele in beautyInfoMap.get("beauty_list").asList()) {
            val item = ele.asMap()
            beautyList.add(BeautyListItemInfo(
                    item.getInteger("type"),
                    item.getDouble("max_value").toInt(),
                    item.getDouble("min_value").toInt(),
                    item.getString("title"),
                    0,
                    1
            ))
        }
        weightAdapter.setData(beautyList)

        filterList = ArrayList<BeautyListItemInfo>()
        for (ele in beautyInfoMap.get("filter_list").asList()) {
            val item = ele.asMap()
            filterList.add(BeautyListItemInfo(
                    item.getInteger("type"),
                    item.getDouble("max_value").toInt(),
                    item.getDouble("min_value").toInt(),
                    item.getString("title"),
                    0,
                    2
            ))
        }
        filterAdapter.setData(filterList)

        // A missing is_beauty_switch_show counts as true, so the filter tab stays.
        showFilterTab = if (beautyInfoMap.has("is_beauty_switch_show")) {
            beautyInfoMap.getBoolean("is_beauty_switch_show")
        } else true
        LoggerWrapper.log(6, "Log", "mShowFilterTab = $showFilterTab", null, "UserFaceBeautyActivity.kt",
            "updateWeightBeautyInfo", 150)
        // Applies the tab flag at once, which also resets slider visibility and progress for the
        // current tab.
        updateTabVisibility()
    }

    @VMProperty(name = 90069)
    fun updateWeightBeautyLevel(data: Variant.Map) {
        // A map without beauty_current_level is ignored completely, including its type.
        var type = data.getInteger("beauty_current_type").toInt()
        if (!data.has("beauty_current_level")) {
            return
        }
        var level = data.getDouble("beauty_current_level").toInt()
        // Scales the level to the slider with integer arithmetic. With a max of 100, level 7 gives
        // 70. With a max of 15, level 7 gives 105 / 10 = 10.
        var progress = level * seekBeautyLevel.max / 10
        LoggerWrapper.log(6, "Log", "type = $type  level = $level", null, "UserFaceBeautyActivity.kt",
            "updateWeightBeautyLevel", 161)
        // Type 0 becomes 1, so beautyType never points at the type-0 row.
        beautyType = if (type == 0) 1L else type.toLong()
        weightBeautyLevel = level
        // Off the beauty tab only the stored values change, and updateTabVisibility applies them
        // when the beauty tab is shown.
        if (isBeautyTab) {
            seekBeautyLevel.progress = progress
            seekBeautyLevel.visibility = View.VISIBLE
            weightAdapter.notifyDataSetChanged()
        }
    }

    @VMProperty(name = 90067)
    fun updateFilterLevel(data: Variant.Map) {
        var type = data.getInteger("filter_current_type").toInt()
        var progress = 0
        var show = true
        if (!data.has("filter_current_level")) {
            return
        }
        var level = data.getDouble("filter_current_level").toInt()
        var progressVisible = View.VISIBLE
        // A missing filter_slider_hidden means the slider is shown.
        show = if (data.has("filter_slider_hidden")) !data.getBoolean("filter_slider_hidden") else true
        // 原图滤镜或滑动条被隐藏时不显示滑动条
        val hidden = !show || type == 0
        if (hidden) {
            progressVisible = View.INVISIBLE
        }
        LoggerWrapper.log(6, "Log", "type = $type  level = $level  show = $hidden", null,
            "UserFaceBeautyActivity.kt", "updateFilterLevel", 178)
        filterType = type.toLong()
        filterLevel = level
        filterSliderHidden = !show
        // On the beauty tab only the stored type, level and hidden flag change; updateTabVisibility
        // applies them to the filter slider when that tab is shown.
        if (!isBeautyTab) {
            seekFilterLevel.visibility = progressVisible
            // Uses the same 0 to 10 scaling as the beauty slider.
            progress = (level * seekFilterLevel.max / 10)
            seekFilterLevel.progress = progress
            filterAdapter.notifyDataSetChanged()
        }
    }

    @VMProperty(name = 90072)
    fun onWeightBeautyOpenOrClose(data: Variant.Map) {
        val isopen = data.get("is_switch_on").asBoolean()
        LoggerWrapper.log(6, "Log",
            "isopen = $isopen  mTotalSwitchIsOpen =  $totalSwitchOpen  cbTotalSwitch = ${cbTotalSwitch.isChecked}",
            null, "UserFaceBeautyActivity.kt", "onWeightBeautyOpenOrClose", 194)
        // Only a changed state touches the checkbox, and the state is recorded first.
        if (totalSwitchOpen != isopen) {
            totalSwitchOpen = isopen
            CheckBoxUtils.setChecked(cbTotalSwitch, isopen, false)
        }
    }

    @VMProperty(name = 90076)
    fun onWeightBeautyIsUseDefaultValue(isDefault: Boolean) {
        LoggerWrapper.log(6, "Log", "isdefault = $isDefault", null, "UserFaceBeautyActivity.kt",
            "onWeightBeautyIsUseDefaultValue", 203)
        // Only cell 0 depends on this flag, so only it is rebound. On the filter tab nothing
        // redraws until updateTabVisibility notifies the beauty adapter.
        isDefaultValue = isDefault
        if (isBeautyTab) {
            weightAdapter.notifyItemChanged(0)
        }
    }

    // Sends the raw slider progress as the level for beautyType with action 19. The value is not
    // divided back to the 0 to 10 scale.
    fun setWeightBeautyTypeAndLevel(progress: Int) {
        val args = Variant.newMap()
        args.set("beauty_current_type", beautyType)
        args.set("beauty_current_level", progress.toDouble())
        LoggerWrapper.log(6, "Log", "mWeightBeautyType = $beautyType  level = $progress", null,
            "UserFaceBeautyActivity.kt", "setWeightBeautyTypeAndLevel", 214)
        this@AiSettingsView.getViewModel().handle(19, args)
    }

    /*******************UI处理*********************/
    fun refreshState() {
        // Sends action 0 with no arguments.
        getViewModel().handle(0)
    }

    private var isLitVersion = false
    // The lite path sends the progress as a plain Int Variant with action 7, while the full layout
    // sends maps.
    fun setFaceBeauty(progress: Int) {
        getViewModel().handle(7,
            Variant.ofInt(progress))
    }

    // Sends the raw filter progress for filterType with action 17.
    fun setFilterTypeAndLevel(progress: Int) {
        val args = Variant.newMap()
        args.set("filter_current_type", filterType)
        args.set("filter_current_level", progress.toDouble())
        LoggerWrapper.log(6, "Log", "setFilterTypeAndLevel level = $progress  type = $filterType", null,
            "UserFaceBeautyActivity.kt", "setFilterTypeAndLevel", 222)
        this@AiSettingsView.getViewModel().handle(17, args)
    }

    // Slider left and width are only known after layout, so measurement waits for the first
    // onLayout. Because it runs once, later layouts do not move labels that updateSeekText has
    // already positioned.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        //layout完成后才能获取left、width等
        if (!layoutDone) {
            LoggerWrapper.log(6, "Log", "onlayout", null, "UserFaceBeautyActivity.kt", "onLayout", 264)
            layoutDone = true
            if (isLitVersion) {
                // Math.abs guards the step size in positionSeekText against a negative max.
                beautySeekMax = Math.abs(seekBeautyLevel_simple.max.toFloat())
                seekBarWidth = seekBeautyLevel_simple.width.toFloat()
                seekBarLeft = seekBeautyLevel_simple.left.toFloat()
                seekTextWidth = seek_text_simple.width
                seek_text_simple.text = liteBeautyLevel.toString()
                positionSeekText(seek_text_simple, liteBeautyLevel)
                seekBeautyLevel_simple.progress = liteBeautyLevel
            } else {
                beautySeekMax = Math.abs(seekBeautyLevel.max.toFloat())
                filterSeekMax = Math.abs(seekFilterLevel.max.toFloat())
                seekBarWidth = seekBeautyLevel.width.toFloat()
                seekBarLeft = seekBeautyLevel.left.toFloat()
                seekTextWidth = seek_text.width
                seek_text.text = weightBeautyLevel.toString()
                positionSeekText(seek_text, weightBeautyLevel)
                val progress = weightBeautyLevel * seekBeautyLevel.max / 10
                seekBeautyLevel.progress = progress
            }
        }
    }

    // Centres the label over the thumb with x = seekBarLeft - seekTextWidth / 2 + padding + step *
    // level, where step is (width - 2 * padding) / max. Example: left 100, width 648, label 40
    // wide, padding 24 px, max 100 and level 50 give step 6 and x = 100 - 20 + 24 + 300 = 404.
    // seekTextWidth / 2 uses integer division.
    fun positionSeekText(seekText: TextView, level: Int) {
        //左边距左边seekbar的间距
        val seekBarPadding = DensityUtil.dp2px(16f)
        var width = seekBarWidth
        var left = seekBarLeft
        var count = level
        var newWidth = 0f
        //滤镜等级从1开始，位置需减一
        if (isLitVersion) {
            newWidth = (width - seekBarPadding * 2) / beautySeekMax
            left = left - seekTextWidth / 2 + seekBarPadding
            seekText.x = left + newWidth * count
        } else if (!isBeautyTab) {
            newWidth = (width - seekBarPadding * 2) / filterSeekMax
            left = left - seekTextWidth / 2 + seekBarPadding
            // On the filter tab the level is reduced by one before it is multiplied.
            // setSeekTextVisibility adds one to the filter progress, so the two offsets cancel
            // out.
            seekText.x = left + newWidth * (count - 1)
        } else {
            newWidth = (width - seekBarPadding * 2) / beautySeekMax
            left = left - seekTextWidth / 2 + seekBarPadding
            seekText.x = left + newWidth * count
        }
    }

    // The tab labels only flip isBeautyTab and redraw, sending nothing to the view model. The lite
    // reset sends action 23 every time, unlike list row 0, which checks isDefaultValue.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.beauty_lite_reset -> {
                val args = Variant.newMap()
                this@AiSettingsView.getViewModel()
                    .handle(23, args)
            }
            R.id.tvBeginTimeLabel -> {
                isBeautyTab = true
                updateTabVisibility()
            }
            R.id.tvBeginFilterLabel -> {
                isBeautyTab = false
                updateTabVisibility()
            }
        }
    }

    // Redraws the tab widgets from stored fields only, so it is safe to repeat after inflation.
    // When showFilterTab is false it returns early and leaves isBeautyTab as it was.
    fun updateTabVisibility() {
        if (!showFilterTab) {
            beautyTips.visibility = View.GONE
            filterTips.visibility = View.GONE
            tvBeginTimeLabel.visibility = View.GONE
            tvBeginFilterLabel.visibility = View.GONE
            tvOnlyBeautyLabel.visibility = View.VISIBLE
            seekBeautyLevel.visibility = View.VISIBLE
            seekFilterLevel.visibility = View.GONE
            val progress = weightBeautyLevel * seekBeautyLevel.max / 10
            seekBeautyLevel.progress = progress
            rv_filter_list.visibility = View.GONE
            rv_beauty_list.visibility = View.VISIBLE
            return
        }
        LoggerWrapper.log(6, "Log", "handleShowBeautyOrFilter misbeauty = $isBeautyTab", null,
            "UserFaceBeautyActivity.kt", "handleShowBeautyOrFilter", 333)
        if (isBeautyTab) {
            seekBeautyLevel.visibility = View.VISIBLE
            seekFilterLevel.visibility = View.GONE
            val progress = weightBeautyLevel * seekBeautyLevel.max / 10
            seekBeautyLevel.progress = progress
            weightAdapter.notifyDataSetChanged()
        } else {
            seekBeautyLevel.visibility = View.GONE
            // Filter type 0 is the original image with no level, and the view model may hide the
            // slider; either way it is hidden but keeps its space.
            seekFilterLevel.visibility = if (filterType == 0L || filterSliderHidden) View.INVISIBLE else View.VISIBLE
            filterAdapter.notifyDataSetChanged()
            val progress = filterLevel * seekFilterLevel.max / 10
            seekFilterLevel.progress = progress
        }
        // INVISIBLE rather than GONE keeps the tips' space, so switching tabs does not shift the
        // layout.
        beautyTips.visibility =
            if (isBeautyTab) View.VISIBLE else View.INVISIBLE
        filterTips.visibility =
            if (isBeautyTab) View.INVISIBLE else View.VISIBLE
        // The inactive tab label is dimmed to half opacity.
        tvBeginTimeLabel.alpha = if (isBeautyTab) 1.0f else 0.5f
        tvBeginFilterLabel.alpha = if (isBeautyTab) 0.5f else 1.0f
        tvOnlyBeautyLabel.visibility = View.GONE
        rv_beauty_list.visibility = if (isBeautyTab) View.VISIBLE else View.GONE
        rv_filter_list.visibility = if (isBeautyTab) View.GONE else View.VISIBLE
    }

    // Routes a slider value: the lite beauty slider goes to action 7, the full beauty slider to
    // action 19, and the filter tab to action 17. isLitVersion is only consulted on the beauty
    // tab.
    fun applyBeautyLevel(level: Int) {
        if (isBeautyTab) {
            if (!isLitVersion) {
                setWeightBeautyTypeAndLevel(level)
            } else {
                setFaceBeauty(level)
            }
        } else {
            setFilterTypeAndLevel(level)
        }
    }

    fun updateSeekText(level: Int) {
        var level_s = level.toString()
        if (!isLitVersion) {
            seek_text.text = level.toString()
            positionSeekText(seek_text, level)
        } else {
            seek_text_simple.text = level_s
            positionSeekText(seek_text_simple, level)
        }
    }

    // Sets both labels' visibility whatever the layout, then repositions the label in use from the
    // current progress.
    fun setSeekTextVisibility(visibility: Int) {
        seek_text.visibility = visibility
        seek_text_simple.visibility = visibility
        if (isLitVersion) {
            updateSeekText(seekBeautyLevel_simple.progress)
        } else {
            if (isBeautyTab) {
                updateSeekText(seekBeautyLevel.progress)
            } else {
                // Example: filter progress 4 gives updateSeekText(5), so the label reads "5".
                // positionSeekText then places it at step 4.
                updateSeekText(seekFilterLevel.progress + 1)
            }
        }
        // When the label is hidden in the full layout on the beauty tab, the current type and
        // progress are sent once more with action 25. Here beautyType goes out as an Int, whereas
        // setWeightBeautyTypeAndLevel sends it as a Long.
        if (!isLitVersion && visibility == View.INVISIBLE && isBeautyTab) {
            //隐藏时刷新一次美颜值
            val args = Variant.newMap()
            args.set("beauty_current_type", beautyType.toInt())
            args.set("beauty_current_level", seekBeautyLevel.progress.toDouble())
            this@AiSettingsView.getViewModel()
                .handle(25, args)
        }
    }

    override val viewModelType: Int
        get() = 51
}
