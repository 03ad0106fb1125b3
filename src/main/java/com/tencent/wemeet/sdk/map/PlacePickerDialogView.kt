/*
 * Shows a map with a fixed center pin beside a paged list of nearby places, and passes what the
 * user does to a view model as numeric commands. Taps, list paging, item picks and each settled
 * camera position go out through getViewModel().handle with Variant payloads. The view model
 * answers through the @VMProperty methods, which fill the header, keyword, list, loading states
 * and camera. The description string is written when a load completes and read when the list binds
 * its state views. Setup runs at inflation, before any view model is attached, and activity
 * lifecycle events are passed on to the map view.
 */
package com.tencent.wemeet.sdk.map

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.ext.dp
import com.tencent.wemeet.sdk.location.LocationInfo
import com.tencent.wemeet.sdk.location.LocationObserver
import com.tencent.wemeet.sdk.location.LocationService
import com.tencent.wemeet.sdk.util.AppBarStateChangeListener
import com.tencent.wemeet.uicomponent.IconFontHelper
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.getIconDrawable

/**
 * 地址选择器视图
 *
 */
@WemeetModule(name = "app")
class PlacePickerDialogView constructor(
    context: Context, attrs: AttributeSet
) : ConstraintLayout(context, attrs), MVVMStatefulView {
    override val viewModelMetadata: ViewModelMetadata get() = ViewModelMetadata(13)
    /**
     * Assigned in setupMap during onFinishInflate; reading it before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tencentMap: TencentMap
    /**
     * Camera moves from the view model and the location button go through this tracker, and its
     * settle callback drives the pin bounce; it is released on detach.
     */
    private val cameraTracker = CameraChangeDetector()
    private val locationService: LocationService = LocationService
    /**
     * Installed as the map's location source and added as a service observer in setupMap; it is
     * removed only on ON_DESTROY.
     */
    private val locationSource = LocationSourceAdapter(LocationMapper())
    /**
     * One-shot observer: it removes itself on its first fix, so each button tap recenters and
     * reports the position once more. With a cached fix the tap runs it directly and then
     * registers it again, so the next fresh fix moves the camera a second time.
     */
    private val locationListener = object : LocationObserver {
        override fun onLocation(location: LocationInfo) {
            locationService.removeObserver(this)
            cameraTracker.moveTo(location.latitude, location.longitude)
            sendMapPosition(location.latitude, location.longitude)
        }
    }
    /**
     * Holds the deferred location request from setupMap; removeCallbacksAndMessages(null) clears
     * everything it has queued.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Wraps PoiListAdapter with loading, empty and paging state views, so data indexes and adapter
     * positions are converted through toAdapterPosition.
     */
    private val poiAdapter = ListState(PoiListAdapter())
    private val animators = mutableListOf<Animator>()
    /**
     * Empty until the first updateLoadingComplete; the bind listener reads whatever value is
     * current when a state view is bound.
     */
    private var description: String = ""

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Views are found here because children exist only after inflation; the list and header
        // are wired before the map.
        setupViews()
        setupMap()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // The request is sent only when fine location is already granted; otherwise attaching
        // sends nothing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getViewModel().handle(220069)
        }
    }

    private fun setupViews() {
        // AppBarLayout init
        (findViewById<AppBarLayout>(R.id.appBarLayout).layoutParams as CoordinatorLayout.LayoutParams).behavior =
            AppBarLayout.Behavior().apply {
                // Refuses drags that start on the app bar itself.
                setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
                })
            }

        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout,
                state: AppBarStateChangeListener.State
            ) {
                // Only the fully collapsed and fully expanded states swap the panel icon;
                // intermediate offsets leave it as it is.
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    findViewById<IconView>(R.id.ivPanel).setIcon(70)
                } else if (state == AppBarStateChangeListener.State.EXPANDED) {
                    findViewById<IconView>(R.id.ivPanel).setIcon(39)
                }
            }
        })

        // header
        val headerView = findViewById<HeaderView>(R.id.headerView)
        headerView.setPadding(16.dp, 6.dp, 16.dp, 6.dp)
        // Temporary handler: initUiData later replaces both the left view and this listener.
        headerView.setLeftClickListener(View.OnClickListener {
            getViewModel().handle(220063)
        })
        headerView.setRightTextClickLister(View.OnClickListener {
            getViewModel().handle(220062)
        })

        findViewById<ImageView>(R.id.btnLocation).setOnClickListener {
            // A cached fix, if present, is applied at once to the map dot and the camera; the
            // observer and the fresh request then follow up with a newer fix.
            locationService.getLocation()?.let {
                locationSource.onLocation(it)
                locationListener.onLocation(it)
            }
            locationService.addObserver(locationListener)
            locationService.requestLocation(false)
        }
        poiAdapter.setOnLoadMoreListener(object : EndlessScrollListener.OnLoadMoreListener {
            override fun onLoadMore() {
                getViewModel().handle(220064)
            }
        })
        (poiAdapter.innerAdapter() as PoiListAdapter).setOnItemClickListener(object : BindableAdapter.OnItemClickListener<PoiItemInfo> {
            override fun onItemClick(index: Int, item: PoiItemInfo) {
                // The view model gets the raw data index, while scrolling needs the adapter
                // position that ListState maps it to.
                val position = poiAdapter.toAdapterPosition(index)
                ensurePoiVisible(position)
                getViewModel().handle(220065, Variant.ofAny(index))
            }
        })
        poiAdapter.setBindListener(object : ListState.PoiBindListener {
            override fun bind(view: View) {
                val tv = view.findViewById<TextView>(R.id.tvDescription)
                // Fills the state view's description with the text saved by updateLoadingComplete.
                tv.text = description
            }
        })
        poiAdapter.setStateViews(PoiLoadingView(), PoiEmptyView(), PoiLoadingMoreView(), PoiNoMoreView())
        val rvPoi = findViewById<RecyclerView>(R.id.rvPoi)
        rvPoi.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // With no item animator, replacing the list data redraws rows without change animations.
        rvPoi.itemAnimator = null
        rvPoi.setHasFixedSize(true)
        rvPoi.adapter = poiAdapter

        // search view
        findViewById<LinearLayout>(R.id.searchView).setOnClickListener {
            // The search tap sends command 220067 with key 220076 set to true.
            val map = Variant.ofLongMap(220076L to true)
            getViewModel().handle(220067, map)
        }
    }

    /**
     * 确保POI物品可见性
     * @param index 索引
     * */
    private fun ensurePoiVisible(index: Int) {
        val rvPoi = findViewById<RecyclerView>(R.id.rvPoi)
        val layoutManager = rvPoi.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // 如果POI项目不在可见范围内，将其滚动到该位置
        if (index < firstVisibleItemPosition || index > lastVisibleItemPosition) {
            rvPoi.smoothScrollToPosition(index)
        }
    }

    private fun setupMap() {
        tencentMap = findViewById<TextureMapView>(R.id.mapView).map
        tencentMap.uiSettings.setRotateGesturesEnabled(false)
        tencentMap.uiSettings.setLogoPosition(
            0,
            intArrayOf(16.dp, 6.dp)
        )
        tencentMap.uiSettings.setScaleViewPositionWithMargin(
            0, -1, 32.dp, -1, -1
        )
        tencentMap.setLocationSource(locationSource)
        tencentMap.setMyLocationEnabled(true)
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.icon(BitmapDescriptorFactory.fromBitmap(IconFontHelper.getIconDrawable(
            context, 14
        )!!.toBitmap(14.dp, 14.dp)))
        myLocationStyle.strokeWidth(0)
        myLocationStyle.myLocationType(2)
        tencentMap.setMyLocationStyle(myLocationStyle)
        // The zoom is set before any fix arrives, so later camera moves keep this level unless the
        // tracker changes it.
        tencentMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        // The map is handed over before the listener is registered, so the tracker can watch the
        // camera from the first callback.
        cameraTracker.setMap(tencentMap)
        cameraTracker.setOnCameraChangedListener(object : CameraChangeDetector.OnCameraChangedListener {
            override fun onCameraIdle(position: CameraPosition, moving: Boolean) {
                // Only a camera settled after a user's move bounces the pin and reports its
                // target, so a drag sends one position, not one per frame.
                if (moving) {
                    startPinAnimation()
                    sendMapPosition(position.target.latitude, position.target.longitude)
                }
            }
        })

        locationService.addObserver(locationSource)
        // A cached fix is pushed to the map dot straight away; the fresh request is posted to run
        // after the current main-thread work. returnMyLocation and ON_DESTROY cancel it if it is
        // still queued.
        locationService.getLocation()?.also {
            locationSource.onLocation(it)
        }
        mainHandler.post {
            locationService.requestLocation(false)
        }
    }

    /**
     * Coordinates go out as strings from Double.toString, so 39.9 is sent as "39.9" under keys
     * 220071 and 220072.
     */
    private fun sendMapPosition(latitude: Double, longitude: Double) {
        val data = Variant.ofLongMap(
            220071L to latitude.toString(),
            220072L to longitude.toString()
        )
        getViewModel().handle(220066, data)
    }

    override fun onDetachedFromWindow() {
        // Only the tracker and pin animation are stopped here; the map view itself is torn down on
        // ON_DESTROY.
        super.onDetachedFromWindow()
        cameraTracker.release()
        cancelAnimators()
    }

    @VMProperty(name = 220016)
    fun initUiData(data: Variant.Map) {
        val headerView = findViewById<HeaderView>(R.id.headerView)
        // Replaces the left view and the earlier listener, so the left button now finishes the
        // activity instead of sending 220063.
        headerView.setLeftView(View.inflate(headerView.context, R.layout.dialog_left_view, null))
        headerView.setLeftClickListener(View.OnClickListener {
            getActivity().finish()
        })
        headerView.setRightText(data.getString(220038L))
        headerView.setRightTextSize(13f)
        headerView.setRightTextBackground(R.drawable.bg_btn_header)
        headerView.setRightTextTypeface(Typeface.DEFAULT_BOLD)
        headerView.setRightTextColor(ContextCompat.getColor(headerView.context, R.color.G_1))

        // search view
        findViewById<TextView>(R.id.etKeyword).hint = data.getString(220039L)

    }

    @VMProperty(name = 220009)
    fun updateSearchKeyword(data: Variant) {
        findViewById<TextView>(R.id.etKeyword).text = data.asString()
    }

    @VMProperty(name = 220017)
    fun updatePoiSearchResult(data: Variant.Map) {
        // If either reference coordinate fails to parse, the reference location becomes null, and
        // that null is passed to map2PoiItemInfo.
        val lat = data.getString(220044L).toDoubleOrNull()
        val lng = data.getString(220045L).toDoubleOrNull()
        val location = if (lat != null && lng != null) LatLng(lat, lng) else null
        val poiList = data.get(220043L).asList()
        val result = poiList.map { variant ->
            val item = variant
            val latLng = LatLng(
                item.getString(220031L).toDouble(),
                item.getString(220032L).toDouble()
            )
            // An invalid related-title entry becomes an empty string, not a missing value.
            val relatedTitle = if (item.get(220027L).isValid()) item.get(220027L).asString()
            else ""
            PoiInfo(
                relatedTitle,
                item.getString(220028L),
                item.getString(220029L),
                latLng,
                item.getString(220030L)
            )
        }.toList()
        val sortedResult = result.map2PoiItemInfo(location)
        // Raw item i's checked flag is written to element i of the converted list, so
        // map2PoiItemInfo must return at least as many items as the raw list.
        poiList.forEachIndexed { index, variant ->
            val item = variant.asMap()
            sortedResult[index].checked = item.getBoolean(220033L)
        }
        (poiAdapter.innerAdapter() as PoiListAdapter).setData(sortedResult)
    }

    @VMProperty(name = 220010)
    fun updateLoading() {
        poiAdapter.showLoading()
    }

    @VMProperty(name = 220018)
    fun updateLoadingComplete(data: Variant.Map) {
        val reset = data.getBoolean(220049L)
        val last = data.getBoolean(220050L)
        // Stored before onLoadingComplete so that any state view bound during that call shows the
        // new text. The last flag is inverted into a has-more flag: last=true passes false.
        description = data.getString(220051L)
        poiAdapter.onLoadingComplete(reset, !last)
    }

    @VMProperty(name = 220011)
    fun updateLoadingMore() {
        poiAdapter.showLoadingMore()
    }

    @VMProperty(name = 220019)
    fun updateLoadingMoreComplete(data: Variant.Map) {
        val last = data.getBoolean(220055L)
        // Same inversion as the first page: last=true passes false, so no further load-more is
        // offered.
        poiAdapter.onLoadingMoreComplete(!last)
    }

    @VMProperty(name = 220013)
    fun scrollToTop() {
        // 滚动定位到POI地址列表顶部
        findViewById<RecyclerView>(R.id.rvPoi).scrollToPosition(0)
    }

    @VMProperty(name = 220014)
    fun updateMapPos(data: Variant.Map) {
        val lat = data.getString(220022L).toDouble()
        val lon = data.getString(220023L).toDouble()
        cameraTracker.moveTo(lat, lon)
    }

    @VMProperty(name = 220012)
    fun returnMyLocation() {
        // Drops the still-queued request from setupMap, and anything else on this handler, then
        // runs the location button's own path.
        mainHandler.removeCallbacksAndMessages(null)
        findViewById<ImageView>(R.id.btnLocation).performClick()
    }

    private fun startPinAnimation() {
        // Any running bounce is cancelled first, so quick successive settles restart the bounce
        // and the list holds at most one animator.
        cancelAnimators()
        animators += ObjectAnimator.ofFloat(
            findViewById<IconView>(R.id.ivLocationPin), "translationY", 0f, (-12f).dp, 0f
        ).apply {
            // Over 600 ms at constant speed the pin rises 12 units and drops back to zero.
            duration = 600
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun cancelAnimators() {
        animators.forEach {
            it.cancel()
        }
        animators.clear()
    }

    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        super.onActivityLifecycleEvent(event)
        // ON_CREATE and ON_ANY fall through to the empty branch.
        when (event) {
            Lifecycle.Event.ON_START -> {
                findViewById<TextureMapView>(R.id.mapView).onStart()
            }

            Lifecycle.Event.ON_RESUME -> {
                findViewById<TextureMapView>(R.id.mapView).onResume()
            }

            Lifecycle.Event.ON_PAUSE -> {
                findViewById<TextureMapView>(R.id.mapView).onPause()
            }

            Lifecycle.Event.ON_STOP -> {
                findViewById<TextureMapView>(R.id.mapView).onStop()
            }

            Lifecycle.Event.ON_DESTROY -> {
                findViewById<TextureMapView>(R.id.mapView).onDestroy()
                // Both observers and the queued request are cleared here, because the location
                // service can outlive this view.
                locationService.removeObserver(locationSource)
                locationService.removeObserver(locationListener)
                mainHandler.removeCallbacksAndMessages(null)
            }

            else -> {
            }
        }
    }
}
