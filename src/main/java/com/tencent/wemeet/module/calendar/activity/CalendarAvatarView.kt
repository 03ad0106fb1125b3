/*
 * Binds an avatar screen to a StatefulViewModel. View-model properties push UI strings, menu
 * visibility and avatar URLs into the view, and taps go back through handle(). The UI strings are
 * stored in the shared PickerConfig object, and showActionSheet later reads its button labels from
 * there. The camera and gallery buttons start activities on the sheet's host activity with request
 * codes 1 and 2, so that activity receives the photo. The camera path also leaves its target file
 * and URI in PickerConfig.
 */
package com.tencent.wemeet.module.calendar.activity

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2.OnButtonClickListener
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.fileprovider.WeMeetFileProvider
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.File

@WemeetModule(name = "calendar")
class CalendarAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override val viewModelType: Int get() = 28

    /**
     * Applies the UI-data map: the title goes to the header, and five labels go to PickerConfig
     * for the action sheet. Every call sets the click listeners again, replacing the earlier ones,
     * so repeated updates do not stack handlers.
     */
    @VMProperty(name = 400011)
    fun onUiData(data: Variant) {
        LogRouter.log(7, LogTag.Companion.default.name, data.toString(), null, "CalendarAvatarActivity.kt", "onUiData", 204)
        val map = data.asMap()
        val title = map[400019L].asString()
        PickerConfig.cancelStr =
            map[400020L].asString()
        PickerConfig.selectStr =
            map[400021L].asString()
        PickerConfig.takePictureStr =
            map[400022L].asString()
        PickerConfig.saveStr =
            map[400025L].asString()
        PickerConfig.deleteStr =
            map[400024L].asString()
        findViewById<TextView>(R.id.titleTv).text = title
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            getActivity().onBackPressed()
        }
        findViewById<ImageView>(R.id.moreIv).setOnClickListener {
            // The more button only reports the tap to the view model; the sheet itself is shown
            // only from onMenuVisibilityChanged.
            getViewModel()
                .handle(400036)

        }

    }

    /**
     * True builds and shows the sheet. False dismisses the sheet found for this view, or does
     * nothing if none is found.
     */
    @VMProperty(name = 400009)
    fun onMenuVisibilityChanged(visible: Variant) {
        LogRouter.log(7, LogTag.Companion.default.name, visible.toString(), null, "CalendarAvatarActivity.kt", "onMenuVisibilityChanged", 232)
        if (visible.asBoolean()) {
            showActionSheet()
        } else {
            val actionSheet = ActionSheetController.findActionSheet(this)
            actionSheet?.dismissAnimated()
        }
    }

    /**
     * The default URL is the main request and the current URL is a thumbnail request; Glide can
     * show the thumbnail first and then replaces it with the main image.
     */
    @VMProperty(name = 400010)
    fun onAvatarUrl(data: Variant.Map) {
        LogRouter.log(7, LogTag.Companion.default.name, data.toString(), null, "CalendarAvatarActivity.kt", "onAvatarUrl", 244)

        val currentAvatarUrl =
            data[400014L].asString()
        val defaultAvatarUrl =
            data[400015L].asString()
        Glide.with(this)
            .load(defaultAvatarUrl)
            .thumbnail(Glide.with(this).load(currentAvatarUrl))
            .into(findViewById<ImageView>(R.id.avatarIv))
    }

    /**
     * Does nothing if no sheet is found for this view. The buttons appear in the order camera,
     * gallery, cancel, and the sheet-wide listener dismisses the sheet on a button click.
     */
    private fun showActionSheet() {
        ActionSheetController.findActionSheet(this)?.let {
            it.addButton(
                PickerConfig.takePictureStr,
                0, 0, 0, CameraCaptureListener(it, this)
            )
            it.addButton(
                PickerConfig.selectStr,
                0, 0, 0, GalleryPickListener(it, this)
            )
            it.setOnButtonClickListener(DismissListener(it))
            it.addCancelButton(PickerConfig.cancelStr)
            it.showAnimated()
        }
    }

    /**
     * Reports the camera choice to the view model, then prepares an empty cache file, turns it
     * into a content URI through the file provider and starts the camera with request code 1. Any
     * exception is printed, and the camera is then not started.
     */
    private class CameraCaptureListener(private val actionSheet: ActionSheet2,private val avatarView:CalendarAvatarView) : OnButtonClickListener {
        override fun onClick(
            contentView: View?,
            index: Int,
            item: ActionSheet2.ActionSheetItem?
        ) {
            avatarView.getViewModel()
                .handle(400034)
            try {
                // The millisecond suffix gives each capture its own file name.
                PickerConfig.cropFile = File( avatarView.context.cacheDir,"avatar_cache_${System.currentTimeMillis()}.jpg")
                if (!PickerConfig.cropFile!!.exists()) {
                    PickerConfig.cropFile!!.createNewFile()
                }
                PickerConfig.photoUri =
                    WeMeetFileProvider.getUri( avatarView.context, PickerConfig.cropFile!!)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // With EXTRA_OUTPUT, the camera writes the full image into that file instead of
                // returning it in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, PickerConfig.photoUri)
                ActivityCompat.startActivityForResult(actionSheet.activity, intent, 1, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Reports the gallery choice, then opens a picker over external images with request code 2;
     * the chosen URI comes back in the host activity's result.
     */
    private class GalleryPickListener(private val actionSheet: ActionSheet2,private val avatarView:CalendarAvatarView) :
        OnButtonClickListener {
        override fun onClick(
            contentView: View?,
            index: Int,
            item: ActionSheet2.ActionSheetItem?
        ) {
            avatarView.getViewModel()
                .handle(400033)
            val intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            actionSheet.activity.startActivityForResult(intent, 2)
        }
    }

    /**
     * Closes the sheet; it is installed as the sheet-wide click listener.
     */
    private class DismissListener(private val actionSheet: ActionSheet2) : OnButtonClickListener {
        override fun onClick(
            contentView: View?,
            index: Int,
            item: ActionSheet2.ActionSheetItem?
        ) {
            actionSheet.dismissAnimated()
        }

    }

}
