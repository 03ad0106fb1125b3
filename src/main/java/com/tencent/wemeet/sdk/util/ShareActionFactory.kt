package com.tencent.wemeet.sdk.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet

/**
 * Builds the channel items of a share sheet.
 */
object ShareActionFactory {

    /** An item showing [label] over [iconRes]; [action] is what the click listener keys on. */
    fun createItem(label: String, iconRes: Int, enabled: Boolean, action: Int): ShareActionSheet.ActionSheetItem =
        ShareActionSheet.ActionSheetItem().apply {
            this.label = label
            id = iconRes
            this.enabled = enabled
            appendId = action
        }

    /** The installed package [packageName], or null when it is not installed. */
    fun getInstalledPackageInfo(context: Context, packageName: String): PackageInfo? = try {
        context.packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
