package com.tencent.wemeet.sdk.map

import com.tencent.wemeet.sdk.R

/** The POI list while a search runs. */
class PoiLoadingView : ListState.StateView(R.layout.item_map_poi_loading)

/** The POI list when a search found nothing. */
class PoiEmptyView : ListState.StateView(R.layout.item_map_poi_empty)

/** The footer while the next page loads. */
class PoiLoadingMoreView : ListState.StateView(R.layout.item_map_poi_loading_more)

/** The footer after the last page; it carries the description the view model sends (tvDescription). */
class PoiNoMoreView : ListState.StateView(R.layout.item_map_poi_no_more)
