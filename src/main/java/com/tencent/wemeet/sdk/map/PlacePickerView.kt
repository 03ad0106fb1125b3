/*
 * Shows a map with a fixed centre pin above a collapsible list of points of interest, and passes
 * user actions to the view model as numeric handle codes. The view model answers through the
 * VMProperty methods, which fill the list and drive its loading, load-more and empty states. When
 * a user gesture on the map settles, the pin bounces and the new map centre is reported. Tapping
 * the location button recentres on the device location and reports it in the same way. Host
 * activity lifecycle events are forwarded to the map view, and ON_DESTROY removes the location
 * observers and any pending handler posts.
 */
package com.tencent.wemeet.sdk.map

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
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
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.location.LocationApi
import com.tencent.wemeet.sdk.location.LocationInfo
import com.tencent.wemeet.sdk.location.LocationObserver
import com.tencent.wemeet.sdk.location.LocationService
import com.tencent.wemeet.sdk.util.AppBarStateChangeListener
import com.tencent.wemeet.uicomponent.DrawableResIdProvider
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.InsetsHelper
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import com.tencent.wemeet.uicomponent.getDrawable

@WemeetModule(name = "app")
class PlacePickerView : ConstraintLayout, MVVMStatefulView {

    /**
     * Assigned in initMap during onFinishInflate, so any use before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tencentMap: TencentMap
    /**
     * Moves the camera and reports when it goes idle, with a flag for whether a user gesture
     * caused the move; the listener set in initMap acts only on that flag.
     */
    private val mapCameraController = CameraChangeDetector()
    private val locationProvider: LocationApi = LocationService
    /**
     * Serves as the map's location source for the my-location marker and, from initMap on, as an
     * observer of the location provider.
     */
    private val locationSource = LocationSourceAdapter(LocationMapper())
    /**
     * One-shot: the observer removes itself on its first delivery, so later updates do not keep
     * recentring the camera. Each delivery also reports the new centre, because moveTo alone does
     * not trigger the gesture-only reporting path.
     */
    private val locationListener = object : LocationObserver {
        override fun onLocation(location: LocationInfo) {
            locationProvider.removeObserver(this)
            mapCameraController.moveTo(location.latitude, location.longitude)
            reportMapCenter(location.latitude, location.longitude)
        }
    }
    /**
     * Main-thread handler that holds the deferred initial location request; returnMyLocation and
     * ON_DESTROY clear it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Wraps PoiListAdapter and adds state rows, so its positions can differ from the inner
     * adapter's; toAdapterPosition converts between them.
     */
    private val poiAdapter = ListState(PoiListAdapter())
    /**
     * Pin animators started so far, kept so they can be cancelled on the next start or on detach.
     */
    private val animators = mutableListOf<Animator>()
    /**
     * Empty until updateLoadingComplete first sets it; the bind listener reads it when a
     * description row binds.
     */
    private var descriptionText: String = ""

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(13)

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
        initMap()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Sends 240070 only when fine location is already granted; otherwise the attach does
        // nothing more.
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.handle(240070)
        }
    }

    private fun initViews() {
        InsetsHelper.applyInsetPadding(findViewById<RecyclerView>(R.id.rvPoi))
        (activity as AppCompatActivity).lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                dispatchLifecycleEvent(event)
            }
        })

        // Installs a fresh behavior through the layout params so the drag callback controls
        // dragging of the app bar.
        val behavior = AppBarLayout.Behavior()
        behavior.setDragCallback(AppBarDragCallback())
        val layoutParams =
            findViewById<AppBarLayout>(R.id.appBarLayout).layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = behavior
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                // Only the fully collapsed and fully expanded states swap the panel icon;
                // intermediate states leave it unchanged.
                when (state) {
                    State.COLLAPSED -> {
                        findViewById<IconView>(R.id.ivPanel).setIcon(194)
                    }
                    State.EXPANDED -> {
                        findViewById<IconView>(R.id.ivPanel).setIcon(101)
                    }
                    else -> {}
                }
            }

        })
        findViewById<WCAAppBar>(R.id.headerLayout).setSubmitAction {
            viewModel.handle(240063)
        }
        findViewById<WCAAppBar>(R.id.headerLayout).setBackAction {
            viewModel.handle(240064)
        }

        findViewById<ImageView>(R.id.btnLocation).setOnClickListener {
            // When a cached fix exists, the map marker and the camera jump to it right away. The
            // listener is then registered and a fresh fix requested, so the camera can move twice:
            // once to the cached point and again when the new fix arrives.
            val myLocation = locationProvider.getLocation()
            if (myLocation != null) {
                locationSource.onLocation(myLocation)
                locationListener.onLocation(myLocation)
            }
            locationProvider.addObserver(locationListener)
            locationProvider.requestLocation(false)
        }

        poiAdapter.setOnLoadMoreListener(object : EndlessScrollListener.OnLoadMoreListener {
            override fun onLoadMore() {
                viewModel.handle(240065)
            }
        })
        (poiAdapter.innerAdapter() as PoiListAdapter).setOnItemClickListener(object :
            BindableAdapter.OnItemClickListener<PoiItemInfo> {
            // position is the inner adapter's index; it is converted only for scrolling, and the
            // view model receives the raw index.
            override fun onItemClick(position: Int, item: PoiItemInfo) {
                ensurePositionVisible(poiAdapter.toAdapterPosition(position))
                viewModel.handle(
                    240066,
                    Variant.ofAny(position)
                )
            }
        })
        // Fills each description row with the text from the most recent load completion.
        poiAdapter.setBindListener(object : ListState.PoiBindListener {
            override fun bind(item: View) {
                val tv = item.findViewById<WCATextView>(R.id.tvDescription)
                tv.text = descriptionText
            }
        })
        poiAdapter.setStateViews(
            PoiLoadingView(),
            PoiEmptyView(),
            PoiLoadingMoreView(),
            PoiNoMoreView()
        )
        findViewById<RecyclerView>(R.id.rvPoi).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Null item animator turns off change animations when items rebind, such as when their
        // checked state updates.
        findViewById<RecyclerView>(R.id.rvPoi).itemAnimator = null
        findViewById<RecyclerView>(R.id.rvPoi).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvPoi).adapter = poiAdapter

        findViewById<LinearLayout>(R.id.searchView).setOnClickListener {
            // Search tap sends a one-entry map with key 240077 set to true.
            val data = Variant.ofLongMap(
                240077L to true
            )
            viewModel.handle(240068, data)
        }
    }

    // Scrolls only when the position is outside the visible range
    private fun ensurePositionVisible(position: Int) {
        val lm = findViewById<RecyclerView>(R.id.rvPoi).layoutManager as LinearLayoutManager
        // Only completely visible items count, so a half-visible item still scrolls. Example: with
        // first=2 and last=6, position 7 scrolls and position 4 does not. If no item is completely
        // visible, both are -1 and any position of 0 or more scrolls.
        val first = lm.findFirstCompletelyVisibleItemPosition()
        val last = lm.findLastCompletelyVisibleItemPosition()
        if (position < first || position > last) {
            findViewById<RecyclerView>(R.id.rvPoi).smoothScrollToPosition(position)
        }
    }

    private fun initMap() {
        tencentMap = findViewById<TextureMapView>(R.id.mapView).map

        // Rotation is off, so the map stays north-up.
        tencentMap.uiSettings.isRotateGesturesEnabled = false
        tencentMap.uiSettings.setLogoPosition(
            0,
            intArrayOf(
                DensityUtil.dp(16),
                DensityUtil.dp(6)
            )
        )
        tencentMap.uiSettings.setScaleViewPositionWithMargin(
            0,
            -1,
            DensityUtil.dp(32),
            -1,
            -1
        )

        tencentMap.setLocationSource(locationSource)
        tencentMap.isMyLocationEnabled = true
        val myLocationStyle = MyLocationStyle()
        // The !! throws if the provider returns no drawable for 33; the icon is rasterised to 14dp
        // square.
        val myLocation = DrawableResIdProvider.getDrawable(
            context,
            33
        )
        myLocationStyle.icon(
            BitmapDescriptorFactory.fromBitmap(
                myLocation!!.toBitmap(
                    DensityUtil.dp(14),
                    DensityUtil.dp(14)
                )
            )
        )
        myLocationStyle.myLocationType(2)
        tencentMap.setMyLocationStyle(myLocationStyle)

        // Starting zoom is 15, set before any location arrives.
        tencentMap.moveCamera(CameraUpdateFactory.zoomTo(15f))

        // Reports touch down and up on the map to the host, which must be a PlacePickerActivity or
        // the cast throws. Returning false lets the map handle the gesture itself.
        tencentMap.addTencentMapGestureListener(object : NoOpMapGestureListener() {
            override fun onDown(x: Float, y: Float): Boolean {
                (activity as PlacePickerActivity).onScrollDirectionChanged(false)
                return false
            }

            override fun onUp(x: Float, y: Float): Boolean {
                (activity as PlacePickerActivity).onScrollDirectionChanged(true)
                return false
            }
        })
        // The map must be set before the camera listener and before any moveTo call.
        mapCameraController.setMap(tencentMap)
        mapCameraController.setOnCameraChangedListener(object :
            CameraChangeDetector.OnCameraChangedListener {
            override fun onCameraIdle(cameraPosition: CameraPosition, isUserGesture: Boolean) {
                // Non-gesture idles, as reported by the detector, produce no bounce and no report
                // here.
                if (isUserGesture) {
                    startPinAnimation()
                    reportMapCenter(cameraPosition.target.latitude, cameraPosition.target.longitude)
                }
            }
        })
        // Applies any cached location at once, then posts the fresh request so it runs after the
        // current message; returnMyLocation can drop that post before it runs.
        locationProvider.addObserver(locationSource)
        locationProvider.getLocation()?.let(locationSource::onLocation)
        handler.post { locationProvider.requestLocation(false) }
    }

    private fun reportMapCenter(latitude: Double, longitude: Double) {
        // Coordinates are sent as decimal strings under separate keys.
        val data = Variant.ofLongMap(
            240072L to latitude.toString(),
            240073L to longitude.toString()
        )
        viewModel.handle(240067, data)
    }

    override fun onDetachedFromWindow() {
        // Detach only releases the camera detector and the pin animations; the map view is
        // destroyed and observers are removed on ON_DESTROY.
        super.onDetachedFromWindow()
        mapCameraController.release()
        cancelPinAnimations()
    }

    private fun dispatchLifecycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> findViewById<TextureMapView>(R.id.mapView).onStart()
            Lifecycle.Event.ON_RESUME -> findViewById<TextureMapView>(R.id.mapView).onResume()
            Lifecycle.Event.ON_PAUSE -> findViewById<TextureMapView>(R.id.mapView).onPause()
            Lifecycle.Event.ON_STOP -> findViewById<TextureMapView>(R.id.mapView).onStop()
            Lifecycle.Event.ON_DESTROY -> {
                // Destroys the map, removes both location observers and drops pending posts,
                // including an unsent initial request.
                findViewById<TextureMapView>(R.id.mapView).onDestroy()
                locationProvider.removeObserver(locationSource)
                locationProvider.removeObserver(locationListener)
                handler.removeCallbacksAndMessages(null)
            }
            else -> {}
        }
    }

    @VMProperty(name = 240016)
    fun initUiData(data: Variant.Map) {
        findViewById<TextView>(R.id.etKeyword).hint =
            data.getString(240040L)
    }

    @VMProperty(name = 240009)
    fun updateSearchKeyword(data: Variant) {
        findViewById<TextView>(R.id.etKeyword).text =
            data.asString()
    }

    @VMProperty(name = 240017)
    fun updatePoiSearchResult(data: Variant.Map) {
        // Both values must parse as doubles, otherwise cachedCamera is null; for example, "abc" in
        // either key gives null.
        val posInfo = data.getString(240045L).toDoubleOrNull()
        val negInfo = data.getString(240046L).toDoubleOrNull()
        val cachedCamera = if (posInfo != null && negInfo != null) {
            LatLng(posInfo, negInfo)
        } else {
            null
        }
        val poiList = data.get(240044L).asList()
        val poiInfos = poiList.map {
            val poi = it
            // A POI whose coordinates fail to parse keeps a null LatLng rather than being dropped.
            val pos = poi.getString(240031L).toDoubleOrNull()
            val neg = poi.getString(240032L).toDoubleOrNull()
            val latLng = if (pos != null && neg != null) {
                LatLng(pos, neg)
            } else {
                null
            }
            PoiInfo(
                if (poi.get(240027L).isValid()) {
                    poi.get(240027L).asString()
                } else {
                    ""
                },
                poi.getString(240028L),
                poi.getString(240029L),
                latLng,
                poi.getString(240030L)
            )
        }.toList()
        val poiItems = poiInfos.map2PoiItemInfo(cachedCamera)
        // checked is set by index. This relies on map2PoiItemInfo returning one item per input,
        // in the same order.
        poiList.forEachIndexed { index, info ->
            poiItems[index].checked = info.asMap().getBoolean(240033L)
        }
        (poiAdapter.innerAdapter() as PoiListAdapter).setData(poiItems)
    }

    @VMProperty(name = 240010)
    fun updateLoading() {
        poiAdapter.showLoading()
    }

    @VMProperty(name = 240018)
    fun updateLoadingComplete(data: Variant.Map) {
        val hasMore = data.getBoolean(240051L)
        // isEmpty is negated, so the adapter receives whether there is data, together with
        // hasMore.
        val isEmpty = data.getBoolean(240050L)
        val description = data.getString(240052L)
        descriptionText = description
        poiAdapter.onLoadingComplete(hasMore, !isEmpty)
    }

    @VMProperty(name = 240011)
    fun updateLoadingMore() {
        poiAdapter.showLoadingMore()
    }

    @VMProperty(name = 240019)
    fun updateLoadingMoreComplete(data: Variant.Map) {
        // The flag decides whether further loading is offered or the no-more row is shown.
        poiAdapter.onLoadingMoreComplete(data.getBoolean(240056L))
    }

    @VMProperty(name = 240013)
    fun scrollToTop() {
        // Jumps without animation, unlike the smooth scroll in ensurePositionVisible.
        findViewById<RecyclerView>(R.id.rvPoi).scrollToPosition(0)
    }

    @VMProperty(name = 240014)
    fun updateMapPos(data: Variant.Map) {
        // If either coordinate fails to parse, the camera stays where it is.
        val pos = data.getString(240022L).toDoubleOrNull()
        val neg = data.getString(240023L).toDoubleOrNull()
        if (pos != null && neg != null) {
            mapCameraController.moveTo(pos, neg)
        }
    }

    @VMProperty(name = 240012)
    fun returnMyLocation() {
        // Dropping pending posts cancels the deferred initial request. The simulated click then
        // runs the same path as a real tap on the location button.
        handler.removeCallbacksAndMessages(null)
        findViewById<ImageView>(R.id.btnLocation).performClick()
    }

    private fun startPinAnimation() {
        // Cancels earlier bounces first, so rapid idles do not stack. The pin rises 12dp and
        // returns over 600ms at linear speed, 300ms each way.
        cancelPinAnimations()
        ObjectAnimator.ofFloat(
            findViewById<IconView>(R.id.ivLocationPin),
            "translationY",
            0f,
            DensityUtil.dp(-12f).toFloat(),
            0f
        ).apply {
            duration = 600
            interpolator = LinearInterpolator()
            start()
            animators.add(this)
        }
    }

    private fun cancelPinAnimations() {
        // Cancels each stored animator and then empties the list.
        animators.forEach { it.cancel() }
        animators.clear()
    }

}
