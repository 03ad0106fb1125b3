/*
 * Shows a dialog for choosing where audio plays: Bluetooth, headset, earphone or speaker. Each
 * choice is a label plus an image that is visible when selected and invisible otherwise. Every
 * setter finds its views with findViewById and the !! operator, so setContentView must inflate a
 * layout holding those ids first, or the call throws. Each row's label and image pass clicks to
 * the caller's listener with this dialog and which set to 0, so each row needs its own listener to
 * tell choices apart.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.wemeet.sdk.R

class SpeakerSelectDialog(ctx: Context, themeResId: Int) : CustomDialog(ctx, themeResId) {

    /**
     * Gives the base class the color resource for the dialog background.
     */
    override fun getBackgroundColorId(): Int {
        return R.color.dialog_gaussian_blur_background
    }

    override fun setContentView(layoutResID: Int) {
        // Runs first so the views exist before they are looked up below.
        super.setContentView(layoutResID)
        val view: TextView = findViewById<TextView>(R.id.tvDialogTitle)!!
        view.visibility = View.GONE
        val textView: TextView = findViewById<TextView>(R.id.tvFeatureDescription)!!
        // Lets a description longer than its TextView scroll inside it instead of being cut off.
        textView.movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * Does not call super, so outside taps are handled only by this click on the content root.
     * Passing false attaches nothing, and it does not remove a listener added by an earlier true
     * call.
     */
    override fun setCanceledOnTouchOutside(bCancel: Boolean) {
        val view = findViewById<View>(android.R.id.content)
        if (bCancel && view != null) {
            view.setOnClickListener { dismiss() }
        }
    }

    /**
     * Hides the bottom bar and both of its buttons, leaving the device rows as the only way to
     * respond.
     */
    fun setNoBottomButton() {
        val llDialogBottom: LinearLayout = findViewById<LinearLayout>(R.id.llDialogBottom)!!
        llDialogBottom.visibility = View.GONE
        val btnNegative: Button = findViewById<Button>(R.id.btnNegative)!!
        btnNegative.visibility = View.GONE
        val btnPositive: Button = findViewById<Button>(R.id.btnPositive)!!
        btnPositive.visibility = View.GONE
    }

    /**
     * Sets three labels at once without touching selection marks or listeners; the per-device
     * setters below overwrite the same labels.
     */
    fun setDeviceText(blueToothText: String, headsetText: String, speakerText: String) {
        val txtBlueTooth: TextView = findViewById<TextView>(R.id.txtBlueTooth)!!
        txtBlueTooth.text = blueToothText
        val txtHeadset: TextView = findViewById<TextView>(R.id.txtHeadset)!!
        txtHeadset.text = headsetText
        val txtSpeaker: TextView = findViewById<TextView>(R.id.txtSpeaker)!!
        txtSpeaker.text = speakerText
    }

    /**
     * The Bluetooth row is never hidden, even when the text is empty.
     */
    fun setBluetooth(text: String, select: Boolean, listener: DialogInterface.OnClickListener) {
        val txtBlueTooth: TextView = findViewById<TextView>(R.id.txtBlueTooth)!!
        txtBlueTooth.text = text

        if (select) {
            val imgBluetooth: ImageView = findViewById<ImageView>(R.id.imgBluetooth)!!
            imgBluetooth.visibility = View.VISIBLE
        } else {
            val imgBluetooth: ImageView = findViewById<ImageView>(R.id.imgBluetooth)!!
            // INVISIBLE keeps the image's space, so selected and unselected rows stay the same
            // width.
            imgBluetooth.visibility = View.INVISIBLE
        }

        // Label and image share one action, so a tap on either reports the same choice.
        findViewById<TextView>(R.id.txtBlueTooth)!!.setOnClickListener { listener.onClick(this, 0) }
        findViewById<ImageView>(R.id.imgBluetooth)!!.setOnClickListener { listener.onClick(this, 0) }
    }

    /**
     * Empty text hides the headset container and its children with GONE and attaches no listeners.
     * Listeners from an earlier call with non-empty text stay in place.
     */
    fun setHeadset(text: String, select: Boolean, listener: DialogInterface.OnClickListener) {
        if (text.isEmpty()) {
            val headSet: RelativeLayout = findViewById<RelativeLayout>(R.id.headSet)!!
            headSet.visibility = View.GONE
            val txtHeadset: TextView = findViewById<TextView>(R.id.txtHeadset)!!
            txtHeadset.visibility = View.GONE
            val imgHeadset: ImageView = findViewById<ImageView>(R.id.imgHeadset)!!
            imgHeadset.visibility = View.GONE
        } else {
            val headSet: RelativeLayout = findViewById<RelativeLayout>(R.id.headSet)!!
            // Shows the row again, because an earlier call with empty text may have hidden it.
            headSet.visibility = View.VISIBLE
            val txtHeadset: TextView = findViewById<TextView>(R.id.txtHeadset)!!
            txtHeadset.visibility = View.VISIBLE
            txtHeadset.text = text

            if (select) {
                val imgHeadset: ImageView = findViewById<ImageView>(R.id.imgHeadset)!!
                imgHeadset.visibility = View.VISIBLE
            } else {
                val imgHeadset: ImageView = findViewById<ImageView>(R.id.imgHeadset)!!
                imgHeadset.visibility = View.INVISIBLE
            }

            // Adds the listener only when the row is shown; each call replaces the views' previous
            // click listeners.
            findViewById<TextView>(R.id.txtHeadset)!!.setOnClickListener {
                listener.onClick(
                    this,
                    0
                )
            }
            findViewById<ImageView>(R.id.imgHeadset)!!.setOnClickListener {
                listener.onClick(
                    this,
                    0
                )
            }
        }
    }

    /**
     * Works like setHeadset for the earphone row: empty text removes the row from the layout, and
     * any other text shows it with a label, a selection mark and listeners.
     */
    fun setEarphone(text: String, select: Boolean, listener: DialogInterface.OnClickListener) {
        if (text.isEmpty()) {
            val earPhone: RelativeLayout = findViewById<RelativeLayout>(R.id.earPhone)!!
            earPhone.visibility = View.GONE
            val txtEarPhone: TextView = findViewById<TextView>(R.id.txtEarPhone)!!
            txtEarPhone.visibility = View.GONE
            val imgEarPhone: ImageView = findViewById<ImageView>(R.id.imgEarPhone)!!
            imgEarPhone.visibility = View.GONE
        } else {
            val earPhone: RelativeLayout = findViewById<RelativeLayout>(R.id.earPhone)!!
            // Restores visibility in case an earlier empty-text call hid this row.
            earPhone.visibility = View.VISIBLE
            val txtEarPhone: TextView = findViewById<TextView>(R.id.txtEarPhone)!!
            txtEarPhone.visibility = View.VISIBLE
            txtEarPhone.text = text

            if (select) {
                val imgEarPhone: ImageView = findViewById<ImageView>(R.id.imgEarPhone)!!
                imgEarPhone.visibility = View.VISIBLE
            } else {
                val imgEarPhone: ImageView = findViewById<ImageView>(R.id.imgEarPhone)!!
                imgEarPhone.visibility = View.INVISIBLE
            }

            findViewById<TextView>(R.id.txtEarPhone)!!.setOnClickListener {
                listener.onClick(
                    this,
                    0
                )
            }
            findViewById<ImageView>(R.id.imgEarPhone)!!.setOnClickListener {
                listener.onClick(
                    this,
                    0
                )
            }
        }
    }

    /**
     * Like setBluetooth, this row is always shown; only its label, selection mark and listeners
     * change.
     */
    fun setSpeaker(text: String, select: Boolean, listener: DialogInterface.OnClickListener) {
        val txtSpeaker: TextView = findViewById<TextView>(R.id.txtSpeaker)!!
        txtSpeaker.text = text

        if (select) {
            val imgSpeaker: ImageView = findViewById<ImageView>(R.id.imgSpeaker)!!
            imgSpeaker.visibility = View.VISIBLE
        } else {
            val imgSpeaker: ImageView = findViewById<ImageView>(R.id.imgSpeaker)!!
            imgSpeaker.visibility = View.INVISIBLE
        }

        findViewById<TextView>(R.id.txtSpeaker)!!.setOnClickListener {
            listener.onClick(
                this,
                0
            )
        }
        // The image forwards clicks too, so tapping the selection mark picks the speaker just as
        // the label does.
        findViewById<ImageView>(R.id.imgSpeaker)!!.setOnClickListener {
            listener.onClick(
                this,
                0
            )
        }
    }
}
