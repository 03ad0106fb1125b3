package com.tencent.wemeet.sdk.map

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter

/**
 * The places found around the map centre or for a keyword: name (keyword highlighted), distance,
 * address, and a mark on the chosen one.
 */
class PoiListAdapter : SimpleBindableAdapter<PoiItemInfo>({ PoiViewHolder(it) }, R.layout.item_map_poi) {

    class PoiViewHolder(itemView: View) : BindableViewHolder<PoiItemInfo>(itemView) {
        private val nameView = itemView.findViewById<TextView>(R.id.tvPoiName)
        private val distanceView = itemView.findViewById<TextView>(R.id.tvPoiDistance)
        private val addressView = itemView.findViewById<TextView>(R.id.tvPoiAddress)
        private val checkedView = itemView.findViewById<ImageView>(R.id.ivPoiChecked)

        override fun onBindItem(position: Int, item: PoiItemInfo) {
            nameView.text = item.highlightName ?: item.data.name
            addressView.text = item.data.details
            // An unknown distance (-1) shows nothing; below 1 km it is in metres.
            distanceView.text = when {
                item.distance < 0 -> ""
                item.distance < 1000 -> itemView.context.getString(R.string.map_poi_distance_m, item.distance.toInt())
                else -> itemView.context.getString(R.string.map_poi_distance_km, item.distance / 1000)
            }
            checkedView.visibility = if (item.checked) View.VISIBLE else View.INVISIBLE
        }
    }
}
