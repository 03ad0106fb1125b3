package com.tencent.wemeet.sdk.upgrade

import com.tencent.wemeet.module.calendar.view.widget.CalendarPackageUpgradeView

/**
 * The package upgrade view of the meeting screens is the calendar's: the same view model props
 * (download progress, the update alerts), notification and update dialog.
 */
typealias PackageUpgradeView = CalendarPackageUpgradeView
