/*
 * Maps weather condition code strings to drawable resources through one fixed lookup table. Codes
 * are matched as exact strings, with no parsing or trimming. setWeatherIcon always puts some image
 * on the view. getIconResource leaves the handling of a missing code to its caller.
 */
package com.tencent.wemeet.module.calendar.view.widget

import android.content.Context
import android.widget.ImageView
import com.tencent.wemeet.module.calendar.R

object WeatherIconMapper {
    /**
     * Built once, when the object is first used, and never changed afterwards. The trailing
     * comments give the meaning of each entry. Each key appears only once, so every code has
     * exactly one icon.
     */
    private val iconByCode = mapOf(
        "1000" to R.drawable.weather_ic_unknown,//未知
        "1001" to R.drawable.wca_icon_qing,//晴天
        "1002" to R.drawable.wca_icon_duoyun,//多云
        "1003" to R.drawable.wca_icon_yin,//阴天
        "2000" to R.drawable.wca_icon_yu,//雨
        "2001" to R.drawable.wca_icon_zhenyu,//阵雨
        "2002" to R.drawable.wca_icon_leizhenyu,//雷阵雨
        "2003" to R.drawable.wca_icon_leizhenyupanyoubingbao,//雷阵雨并伴有冰雹
        "2004" to R.drawable.wca_icon_yugaxue,//雨夹雪
        "2005" to R.drawable.wca_icon_xiaoyu,//小雨
        "2006" to R.drawable.wca_icon_zhongyu,//中雨
        "2007" to R.drawable.wca_icon_taiyu,//大雨
        "2008" to R.drawable.wca_icon_boyu,//暴雨
        "2009" to R.drawable.wca_icon_taiboyu,//大暴雨
        "2010" to R.drawable.wca_icon_tetaiboyu,//特大暴雨
        "2011" to R.drawable.wca_icon_xiaodaozhongyu,//小到中雨
        "2012" to R.drawable.wca_icon_zhongdaotaiyu,//中到大雨
        "2013" to R.drawable.wca_icon_taidaoboyu,//大到暴雨
        "2014" to R.drawable.wca_icon_boyudaotaiboyu,//暴雨到大暴雨
        "2015" to R.drawable.wca_icon_taiboyudaotetaiboyu,//大暴雨到特大暴雨
        "2016" to R.drawable.wca_icon_dongyu,//冻雨
        "3000" to R.drawable.wca_icon_xue,//雪
        "3001" to R.drawable.wca_icon_zhenxue,//阵雪
        "3002" to R.drawable.wca_icon_xiaoxue,//小雪
        "3003" to R.drawable.wca_icon_zhongxue,//中雪
        "3004" to R.drawable.wca_icon_taixue,//大雪
        "3005" to R.drawable.wca_icon_boxue,//暴雪
        "3006" to R.drawable.wca_icon_xiaodaozhongxue,//小到中雪
        "3007" to R.drawable.wca_icon_zhongdaotaixue,//中到大雪
        "3008" to R.drawable.wca_icon_taidaoboxue,//大到暴雪.
        "4000" to R.drawable.wca_icon_fuchen,//浮尘
        "4001" to R.drawable.wca_icon_yangsuo,//扬沙
        "4002" to R.drawable.wca_icon_suochenbo,//沙尘暴
        "4003" to R.drawable.wca_icon_jiangsuochenbo,//强沙尘暴
        "5000" to R.drawable.wca_icon_wu,//雾
        "5001" to R.drawable.wca_icon_taiwu,//大雾
        "5002" to R.drawable.wca_icon_nongwu,//浓雾
        "5003" to R.drawable.wca_icon_jiangnongwu,//强浓雾
        "6000" to R.drawable.wca_icon_mai,//霾
        "6001" to R.drawable.wca_icon_zhongzhaimai,//中度霾
        "6002" to R.drawable.wca_icon_tongzhaimai,//重度霾
        "6003" to R.drawable.wca_icon_yantongmai,//严重霾
        "6004" to R.drawable.wca_icon_tejiangnongwu,//特强浓雾
    )

    fun setWeatherIcon(context: Context, code: String, imageView: ImageView) {
        // An unmapped code falls back to weather_ic_unknown, the same icon that "1000" maps to.
        // For example, "9999" and "1000" look the same on screen.
        imageView.setImageResource(iconByCode[code] ?: R.drawable.weather_ic_unknown)
    }

    fun getIconResource(code: String): Int? {
        // Returns null instead of the fallback for an unmapped code, so a caller can tell a
        // missing code apart from "1000".
        return iconByCode[code]
    }
}
