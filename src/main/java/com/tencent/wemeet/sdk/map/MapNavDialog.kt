/*
 * Shows a bottom sheet where the user picks a map app (Google, Baidu, AMap or Tencent), then
 * passes the stored address and optional coordinates to MapNavigator. show() is the entry point:
 * it returns early if a sheet tagged dialog_map_nav is already visible, hides the topmost bottom
 * sheet, then adds a new instance built through the three-argument constructor. The place lives
 * only in the fragment arguments and is read back through getters, so requireArguments() throws if
 * the no-arg constructor is used without arguments. Each map button logs a statistic and calls
 * navigate(), which dismisses the sheet and shows a toast when the launch throws.
 */
package com.tencent.wemeet.sdk.map

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment as BaseDialogFragment
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout

class MapNavDialog() : BaseBottomSheetFragment() {

    // Kept in the arguments, so the fragment that Android rebuilds with no arguments after a
    // rotation or a process restore still has the place.
    constructor(address: String, latitude: Double?, longitude: Double?) : this() {
        arguments = Bundle().apply {
            putString(ARG_ADDRESS, address)
            putSerializable(ARG_LATITUDE, latitude)
            putSerializable(ARG_LONGITUDE, longitude)
        }
    }

    /**
     * Falls back to an empty string when the key is missing, so navigate() always has a non-null
     * address to pass on.
     */
    private val address: String get() = requireArguments().getString(ARG_ADDRESS, "")
    /**
     * The boxed Double is stored as a Serializable; a null put in by the constructor reads back as
     * null, which selects the address-only branch in navigate().
     */
    private val latitude: Double? get() = requireArguments().getSerializable(ARG_LATITUDE) as Double?
    private val longitude: Double? get() = requireArguments().getSerializable(ARG_LONGITUDE) as Double?

    companion object {
        fun show(
            bottomSheetHost: BaseDialogFragment.BottomSheetHost,
            address: String,
            latitude: Double?,
            longitude: Double?,
            dismissListener: BaseBottomSheetFragment.Callback,
        ) {
            // Do nothing if this dialog is already showing
            bottomSheetHost.getBaseActivity().supportFragmentManager.findFragmentByTag("dialog_map_nav")
                ?.let { it as? BaseDialogFragment }
                ?.dialog
                ?.takeIf { it.isShowing }?.let { return }

            // Hide the topmost dialog if it is a bottom sheet
            bottomSheetHost.getBaseActivity().supportFragmentManager.fragments
                .lastOrNull { it is BaseDialogFragment }.let { it as? BaseBottomSheetFragment }?.dialog?.hide()

            // The tag must match the one looked up above, or the already-showing check never finds
            // this sheet.
            bottomSheetHost.getBaseActivity().supportFragmentManager.beginTransaction()
                .add(
                    MapNavDialog(address, latitude, longitude).also {
                        it.setCallback(dismissListener)
                    },
                    "dialog_map_nav",
                )
                .commit()
        }

        private const val ARG_ADDRESS = "address"
        private const val ARG_LATITUDE = "latitude"
        private const val ARG_LONGITUDE = "longitude"
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(
            R.layout.select_map_nav_dialog, container, true
        )
    }

    override fun getFixedHeight(): Int {
        view!!.apply {
            // A height of zero means no layout pass has run yet; measure(0, 0) passes UNSPECIFIED
            // specs, so the view reports its natural size instead of zero.
            if (measuredHeight == 0) measure(0, 0)
            return measuredHeight
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Statistics.stat("schedule_detail_null_openmap_null_null_explore")
        // Each platform button sends the same click event with its own map_type value before
        // navigating.
        requireView().findViewById<TextView>(R.id.layoutGoogle).setOnClickListener {
            Statistics.stat(
                "schedule_detail_null_mapselect_openbutton_null_click",
                mapOf("map_type" to "4"),
            )
            navigate(MapPlatform.GOOGLE)
        }
        requireView().findViewById<TextView>(R.id.layoutBaidu).setOnClickListener {
            Statistics.stat(
                "schedule_detail_null_mapselect_openbutton_null_click",
                mapOf("map_type" to "1"),
            )
            navigate(MapPlatform.BAIDU)
        }
        requireView().findViewById<TextView>(R.id.layoutAMap).setOnClickListener {
            Statistics.stat(
                "schedule_detail_null_mapselect_openbutton_null_click",
                mapOf("map_type" to "3"),
            )
            navigate(MapPlatform.AMAP)
        }
        requireView().findViewById<TextView>(R.id.layoutTencent).setOnClickListener {
            Statistics.stat(
                "schedule_detail_null_mapselect_openbutton_null_click",
                mapOf("map_type" to "2"),
            )
            navigate(MapPlatform.TENCENT)
        }
        requireView().findViewById<RoundCornerConstraintLayout>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Every sheet index gets a transparent background, so only the inflated layout's own drawing
     * shows.
     */
    override fun getSheetBackground(index: Int): Drawable {
        return ColorDrawable(android.graphics.Color.TRANSPARENT)
    }

    private fun navigate(platform: MapPlatform) {
        // Dismissed before launching, so the sheet closes whether the map app opens or the toast
        // appears.
        dismiss()
        // Copied to locals because the properties are custom getters, which Kotlin cannot
        // smart-cast after a null check.
        val latitude = this.latitude
        val longitude = this.longitude
        try {
            // Driving directions need both coordinates; with latitude 39.9 and longitude null, for
            // example, only the address is shown.
            if (latitude != null && longitude != null) {
                MapNavigator.startNavigation(
                    requireContext(),
                    address,
                    latitude,
                    longitude,
                    TravelMode.DRIVING,
                    platform
                )
            } else {
                MapNavigator.showAddressOnMap(requireContext(), address, platform)
            }
        } catch (e: Exception) {
            // Any exception from either launch call, not only a missing app, ends in the
            // not-installed toast.
            showMapNotInstalled(platform)
        }
    }

    private fun showMapNotInstalled(platform: MapPlatform) {
        Statistics.stat("schedule_detail_null_notfindmap_null_null_explore")
        // Used as an expression, this when must cover every MapPlatform case, so a new platform
        // needs a branch here.
        val platformName = when (platform) {
            MapPlatform.BAIDU -> getString(R.string.select_map_nav_baidu)
            MapPlatform.TENCENT -> getString(R.string.select_map_nav_tencent)
            MapPlatform.AMAP -> getString(R.string.select_map_nav_amap)
            MapPlatform.GOOGLE -> getString(R.string.select_map_nav_google)
        }
        // The platform's display name is substituted into the format string, e.g. the Baidu label
        // for MapPlatform.BAIDU.
        WmToast.makeText(
            requireContext(),
            String.format(getString(R.string.no_map_app_installed), platformName)
        ).show()
    }
}
