/*
 * Carries one place result between components as a Parcelable. writeToParcel and
 * PoiInfoCreator.readFromParcel must use the same field order, and CREATOR exposes the creator
 * where Android looks for it.
 */
package com.tencent.wemeet.sdk.map

import android.os.Parcel
import android.os.Parcelable
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

data class PoiInfo(
    val id: String,
    val name: String,
    val details: String,
    val latLng: LatLng?,
    private val city: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The order is id, name, details, latLng, city, and readFromParcel reads back in exactly this
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(details)
        // latLng may be null; readParcelable then gives null back.
        parcel.writeParcelable(latLng, flags)
        parcel.writeString(city)
    }

    class PoiInfoCreator : Parcelable.Creator<PoiInfo> {
        override fun createFromParcel(parcel: Parcel) = readFromParcel(parcel)

        override fun newArray(size: Int) = createArray(size)

        /**
         * Each !! throws if a string slot reads back as null.
         */
        fun readFromParcel(parcel: Parcel): PoiInfo {
            return PoiInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(PoiInfo::class.java.classLoader),
                parcel.readString()!!
            )
        }

        fun createArray(size: Int): Array<PoiInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PoiInfo> = PoiInfoCreator()
    }
}
