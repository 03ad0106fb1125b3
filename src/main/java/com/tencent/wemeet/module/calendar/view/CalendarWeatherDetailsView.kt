/*
 * Shows a weather details page: a header with a title, a block for today's weather, and a vertical
 * list of the coming days. The view model pushes values through the @VMProperty methods.
 * updateTitle and updateTodayWeather write straight into child views. updateRecentWeatherList
 * hands a copy of each incoming item to a lazily built adapter, which is diffed by the date key.
 * The RecyclerView is wired to that same adapter in onFinishInflate, and when the view model
 * detaches, every item the adapter holds goes back to SimpleVariantPool.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.WeatherIconMapper
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.pooling.SimpleVariantPool
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter

/**
 * 日历模块-天气详情页
 */
@WemeetModule(name = "calendar")
class CalendarWeatherDetailsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMStatefulView {
    /**
     * The adapter is built on first access, whether that comes from onFinishInflate or from
     * updateRecentWeatherList, so both always use the same instance.
     */
    private val adapterLazy = lazy {
        WeatherAdapterFactory.createAdapter()
    }

    /**
     * 天气适配器工厂
     */
    private object WeatherAdapterFactory {
        /**
         * Each row is inflated from calendar_weather_details_item and wrapped in a
         * WeatherItemViewHolder by the nested factory.
         */
        fun createAdapter(): SimpleBindableAdapter<Variant> {
            return SimpleBindableAdapter(
                viewHolderCreator = WeatherViewHolderFactory::createViewHolder, // 再委托给专门的ViewHolder工厂
                layoutId = R.layout.calendar_weather_details_item
            )
        }

        private object WeatherViewHolderFactory {
            fun createViewHolder(view: View): BindableViewHolder<Variant> {
                return WeatherItemViewHolder(view)
            }
        }
    }

    /**
     * A single callback instance is reused for every list update.
     */
    private val diffCallback = WeatherDiffCallback()

    /**
     * 天气项ViewHolder
     */
    class WeatherItemViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        // Reads every field from the item's map on each bind. The temperatures get a degree sign
        // appended, so a value of "30" shows as "30°".
        override fun onBindItem(position: Int, item: Variant) {
            val data = item.asMap()
            itemView.findViewById<TextView>(R.id.tvWeek).text = data.getString(860033L) // 星期
            itemView.findViewById<TextView>(R.id.tvMonthDay).text = data.getString(860034L) // 日期
            itemView.findViewById<TextView>(R.id.tvMaxTemp).text =
                "${data.getString(860028L)}°" // 最高温度
            itemView.findViewById<TextView>(R.id.tvMinTemp).text =
                "${data.getString(860029L)}°" // 最低温度
            val ivWeather = itemView.findViewById<ImageView>(R.id.ivIcon)
            // 设置天气图标
            val weatherType = data.getString(860031L)
            // The icon is picked from the weather-type string by WeatherIconMapper, using the
            // row's own context.
            WeatherIconMapper.setWeatherIcon(itemView.context, weatherType, ivWeather)
        }
    }

    /**
     * 差异回调
     */
    class WeatherDiffCallback : BindableAdapter.DiffCallback<Variant> {
        /**
         * Two rows count as the same item when their date strings match, so a refresh covering the
         * same days updates those rows in place instead of removing and inserting them.
         */
        override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem.asMap().getString(860034L) == newItem.asMap().getString(860034L) // 按日期匹配
        }

        override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            // Relies on Variant's equals. When it reports a difference, the matched row is
            // rebound.
            return oldItem == newItem
        }
    }

    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(27)

    /**
     * 初始化
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // 初始化所有点击事件
        val cHeaderView = findViewById<HeaderView>(R.id.headerView)
        cHeaderView.setLeftClickListener {
            // The header's left button closes the hosting activity.
            getActivity().finish()
        }
        // 初始化列表
        findViewById<RecyclerView>(R.id.rvWeather).setHasFixedSize(true)
        // Vertical and not reversed, so the first item in the data is at the top.
        findViewById<RecyclerView>(R.id.rvWeather).layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        // Reading the adapter here creates it if no list update has arrived yet.
        findViewById<RecyclerView>(R.id.rvWeather).adapter = adapter
    }

    override fun onViewModelDetached() {
        // 先调用父类方法完成其他清理工作
        super.onViewModelDetached()
        // 回收所有列表数据
        adapter.data.forEach {
            // These items are the copies made in updateRecentWeatherList, not the view model's own
            // variants.
            SimpleVariantPool.recycle(it)
        }
    }

    /**
     * 更新标题栏
     */
    @VMProperty(name = 860009)
    fun updateTitle(title: Variant) {
        findViewById<HeaderView>(R.id.headerView).setMiddleText(title.asString())
    }

    /**
     * 更新今日天气
     */
    @VMProperty(name = 860010)
    fun updateTodayWeather(weather: Variant.Map) {
        findViewById<TextView>(R.id.tvTemp).text = weather.getString(860014L)
        findViewById<TextView>(R.id.tvMonthDayWeek).text = weather.getString(860022L)
        findViewById<TextView>(R.id.tvWeather).text = weather.getString(860013L)
        // The two values are joined by a tilde with a Celsius sign after them, so values 18 and 26
        // give "18~26℃".
        findViewById<TextView>(R.id.tvTempRange).text =
            "${weather.getString(860015L)}~${weather.getString(860016L)}℃"
        findViewById<TextView>(R.id.tvWindSpeed).text = weather.getString(860017L)
        // 设置天气图标
        val weatherType = weather.getString(860018L)
        WeatherIconMapper.setWeatherIcon(context, weatherType, findViewById<ImageView>(R.id.ivWeather))
    }

    /**
     * 更新近期天气列表
     */
    @VMProperty(name = 860011)
    fun updateRecentWeatherList(weatherList: Variant.List) {
        // Each element is copied before it reaches the adapter, so the adapter keeps its own
        // items, which onViewModelDetached later recycles. Rows are matched by date through
        // diffCallback.
        adapter.updateData(weatherList.map { it.copy().variant }.toList(), diffCallback)
    }

    private val adapter: SimpleBindableAdapter<Variant>
        get() = adapterLazy.value
}
