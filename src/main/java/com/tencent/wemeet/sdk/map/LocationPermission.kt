/*
 * Requests the location permission group through BaseActivity's tip-wrapped request, and runs
 * after only when permission is granted and location services are on. The callback shares the
 * local flag shown: onPrompt and onComplete set it, and the grant and deny reports to ExploreStats
 * read it.
 */
package com.tencent.wemeet.sdk.map

import android.Manifest
import android.app.Activity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.location.LocationUtil
import com.tencent.wemeet.sdk.util.ExploreStats
import com.tencent.wemeet.sdk.util.PackageUtil

object LocationPermission {
    /**
     * activity must be a BaseActivity, because it is cast to one here, and the service dialog
     * takes it as one.
     */
    fun requestLocationPermission(
        activity: Activity,
        title: String,
        rationaleContent: String,
        settingContent: String,
        source: Int,
        after: () -> Unit
    ) {
        // Starts false and stays false unless the request calls onPrompt or onComplete before the
        // grant or denial arrives.
        var shown = false
        val usageTitle = activity.getString(R.string.location_permission_usage_title)
        val usageDesc = activity.getString(
            R.string.location_permission_usage_desc,
            PackageUtil.getAppName(activity)
        )
        (activity as BaseActivity).requestPermissionWithTips(
            usageTitle,
            usageDesc,
            Manifest.permission_group.LOCATION,
            title, rationaleContent, settingContent, "", "", false,
            object : BaseActivity.PermissionCallback {
                override fun onPrompt() {
                    shown = true
                }

                override fun onPermissionGranted(permission: String) {
                    // compareTo(false) turns the flag into a number, 1 when shown is true and 0
                    // when false; the trailing 0 marks a grant.
                    ExploreStats.reportLocationGuidanceExplore(source, shown.compareTo(false), 0)
                    // With permission granted but location services off, the service dialog is
                    // shown and after is not called from here.
                    if (!LocationUtil.isLocationServiceEnabled()) {
                        LocationUtil.showLocationServiceDialog(source, activity)
                    } else {
                        after()
                    }
                }

                override fun onPermissionDenied(permission: String, never_ask: Boolean) {
                    // Reports 0 only when no prompt was shown and never_ask is true; any other
                    // denial reports 1, with the trailing 1 marking a denial.
                    ExploreStats.reportLocationGuidanceExplore(
                        source,
                        if (!shown && never_ask) 0 else 1,
                        1
                    )
                }

                override fun onComplete() {
                    shown = true
                }

                // Flag 0 is reported as 2, and any other flag as 1.
                override fun onDialogAction(flag: Int) {
                    ExploreStats
                        .reportLocationGuidanceExplore(source, 1, if (flag == 0) 2 else 1)
                }
            })
    }
}
