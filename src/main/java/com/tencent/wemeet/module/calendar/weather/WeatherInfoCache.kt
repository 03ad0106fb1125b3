/*
 * Keeps at most one WeatherInfo per calendar day, keyed by date, for lookups by year, month and
 * day.
 */
package com.tencent.wemeet.module.calendar.weather

class WeatherInfoCache {
    private val weatherInfos = mutableMapOf<Int, WeatherInfo>()

    /**
     * Replaces the whole cache; a later entry on the same day overwrites an earlier one.
     */
    fun loadAll(weatherInfoList:List<WeatherInfo>){
        weatherInfos.clear()
        weatherInfoList.forEach {
            val key = toKey(it.year,it.month,it.day)
            weatherInfos[key] = it
        }
    }

    fun getWeatherInfo(year:Int,month:Int,day:Int):WeatherInfo?{
        val key = toKey(year,month,day)
        return weatherInfos[key]
    }

    /**
     * Month and day stay below 100, so keys never collide; for example, 7, 11, 30 gives 70000 +
     * 1100 + 30 = 71130.
     */
    private fun toKey(year:Int,month:Int,day:Int):Int{
        return year * 10000 + month * 100 + day
    }
}
