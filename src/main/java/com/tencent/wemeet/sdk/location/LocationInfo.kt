/*
 * Immutable snapshot of one position fix. LocationService's parseLocation builds it from a Variant
 * map, and every nullable field is null when the map lacks that field's key.
 */
package com.tencent.wemeet.sdk.location

/** 地理位置信息 */
data class LocationInfo(
    val provider: String,

    val latitude: Double,

    val longitude: Double,

    /** 精度 */
    val accuracy: Float?,

    /** 方位角 */
    val bearing: Float?,

    val areaStat: Int?,

    /**
     * country
     */
    val nation: String?,

    val province: String?,

    val city: String?,

    val district: String?,

    val cityCode: String?,

    val town: String?,

    val village: String?,

    val streetNo: String?,

    val street: String?,

    val name: String?,

    val address: String?
) {
    /**
     * Overrides the generated text so it is labelled Location instead of LocationInfo, while still
     * listing all 17 properties in declaration order.
     */
    override fun toString(): String =
        "Location(provider=$provider, latitude=$latitude, longitude=$longitude, accuracy=$accuracy" +
            ", bearing=$bearing, areaStat=$areaStat, nation=$nation, province=$province, city=$city" +
            ", district=$district, cityCode=$cityCode, town=$town, village=$village, streetNo=$streetNo" +
            ", street=$street, name=$name, address=$address)"
}
