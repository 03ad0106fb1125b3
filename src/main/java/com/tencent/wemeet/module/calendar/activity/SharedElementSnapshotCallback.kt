/*
 * Sets a shared element to full opacity before the framework captures its transition snapshot.
 */
package com.tencent.wemeet.module.calendar.activity

import android.app.SharedElementCallback
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcelable
import android.view.View

class SharedElementSnapshotCallback: SharedElementCallback() {

    override fun onCaptureSharedElementSnapshot(
        sharedElement: View?,
        viewToGlobalMatrix: Matrix?,
        screenBounds: RectF?
    ): Parcelable {
        // The alpha stays at 1 afterwards and is not restored.
        sharedElement?.alpha = 1f
        return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds)
    }
}
