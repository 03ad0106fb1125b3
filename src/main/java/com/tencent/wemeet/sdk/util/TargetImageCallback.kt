package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import com.tencent.wemeet.sdk.base.widget.CircularImageLoader

/**
 * Shows a loaded bitmap in the target's ImageView. Failures are not handled here, so the
 * placeholder stays.
 */
internal class TargetImageCallback(
    private val target: ImagePlaceholder,
    private val circular: Boolean, private val animate: Boolean
) : SimpleImageLoader.ImageCallback() {
    override fun onSuccess(req: SimpleImageLoader.ImageRequest, bitmap: Bitmap) {
        // A -> B load request arrived, but A -> B done later than B -> C, bitmap B is actually outdated, drop it for better ux
        if (target is UniqueImageTarget) {
            if (req.key != target.uniqueId) return
        }

        // cancel the later showing default placeholder job if not done yet
        SimpleImageLoader.cancelPlaceHolderJob(target.imageView)
        // Only the circular path animates.
        if (circular) {
            CircularImageLoader.setCircularBitmap(target.imageView, bitmap, animate)
        } else {
            target.imageView.setImageBitmap(bitmap)
        }
    }
}
