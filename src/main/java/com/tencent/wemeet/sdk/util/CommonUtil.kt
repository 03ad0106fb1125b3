/*
 * Helpers for share sheets and app icons. createActionSheetItem fills a ShareActionSheet item from
 * the caller's label, id, enabled flag and appendId. getAppDrawable loads another installed
 * package's icon through the package manager; when that package is not found it logs the error and
 * returns null.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object CommonUtil {

    private var provider: ImageLoaderMarker = object : ImageLoaderMarker {}

    fun createActionSheetItem(
        label: String,
        id: Int,
        enable: Boolean,
        appendId: Int
    ): ShareActionSheet.ActionSheetItem {
        // The description is always empty; the caller supplies the other fields.
        return ShareActionSheet.ActionSheetItem().apply {
            this.label = label
            this.id = id
            enabled = enable
            description = ""
            this.appendId = appendId
        }
    }

    /**
     * Returns null for a null or empty package name without querying the package manager.
     */
    fun getAppDrawable(context: Context, packageName: String?): Drawable? {
        var drawable: Drawable? = null
        // isNullOrEmpty also smart-casts packageName to a non-null String inside the block, which
        // both package-manager calls need.
        if (!packageName.isNullOrEmpty()) {
            try {
                // Only NameNotFoundException is caught; it is logged and null returned, while
                // other exceptions reach the caller.
                val applicationInfo: ApplicationInfo = context.packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
                // The icon id belongs to the other package, so it must be resolved against that
                // package's own Resources; the caller's context resources would look up an
                // unrelated or missing entry.
                val resourcesForApplication: Resources =
                    context.packageManager.getResourcesForApplication(packageName)
                drawable = resourcesForApplication.getDrawableForDensity(
                    applicationInfo.icon,
                    0,
                    null
                )
            } catch (e: PackageManager.NameNotFoundException) {
                LogRouter.log(
                    3,
                    LogTag.Default.name,
                    "getAppDrawable error: ${e.message}",
                    null,
                    "CommonUtil.kt",
                    "getAppDrawable",
                    53
                )
            }
        }
        // Still null when the name is empty or when the catch ran before the assignment.
        return drawable
    }
}
