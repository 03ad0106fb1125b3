/*
 * Shows a list of capacity cards with a title and a confirm button, driven by a view model. The
 * host sends card data in through updateCards. The view model answers through the VMProperty
 * handlers, which rebuild the rows, move the selection highlight, set the texts and record
 * background URLs for each position. Taps on rows and on the button go back to the view model as
 * handle calls. The selected-card result is passed to whichever host callback is registered.
 * onFinishInflate must run before the list handlers, because they use the adapter it installs.
 */
package com.tencent.wemeet.sdk.giftcard

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.util.Util
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.glide.GlideApp
import java.nio.ByteBuffer
import java.security.MessageDigest

@WemeetModule(name = "app")
class CapacityCardListView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, style: Int = 0) : LinearLayout(ctx, attrs, style), MVVMView<StatefulViewModel> {

    override val viewModelType: Int = 176

    /**
     * Host hooks set through the setters below; while one is null, the matching branch of
     * onSelectedCardIdUpdate does nothing.
     */
    private var selectCardCallback: ((cardId: String, cardMeta: Variant) -> Unit)? = null
    private var clearCardCallback: (() -> Unit)? = null

    private fun selectCard(position: Int) {
        getViewModel().handle(770046, Variant.ofInt(position))
    }

    private fun clearCard() {
        getViewModel().handle(770047)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The confirm button sends the same request as clearCard, with no argument.
        findViewById<Button>(R.id.confirm).setOnClickListener {
            clearCard()
        }

        findViewById<RecyclerView>(R.id.cardList)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            // getAdapterCasted later casts back to this exact adapter type, so installing a
            // different adapter here would make that cast fail.
            it.adapter = SimpleBindableAdapter<HolderData>({ itemView: View -> CardViewHolder(itemView) }, R.layout.item_capacity_card)
            it.setHasFixedSize(true)
        }
    }

    fun setSelectCardCallback(cb: (cardId: String, cardMeta: Variant) -> Unit) {
        selectCardCallback = cb
    }

    fun setClearCardCallback(cb: () -> Unit) {
        clearCardCallback = cb
    }

    /**
     * Packs the card list into one map, adding the selected card only when one is given, and hands
     * it to the view model; nothing is returned here.
     */
    fun updateCards(items: Variant.List, selectedCard: Variant?) {
        val args = Variant.newMap()
        args[770052L] = items
        if (selectedCard != null) args[770051L] = selectedCard

        getViewModel().handle(770048, args)
    }

    @VMProperty(name = 770011)
    fun onSelectedCardIdUpdate(result: Variant) {
        // A valid result supplies the card id and metadata to the select callback; any invalid
        // result goes to the clear callback instead.
        if (result.isValid()) {
            val map = result.asMap()
            val cardId = map.getString(770028L)
            val cardMeta = map[770029L].copy()

            selectCardCallback?.invoke(cardId, cardMeta)
        } else {
            clearCardCallback?.invoke()
        }
    }

    @VMProperty(name = 770014)
    fun onButtonTextUpdate(data: Variant.Map) {
        val contents = data.getString(770038L)

        findViewById<Button>(R.id.confirm).apply {
            this.text = contents
        }
    }

    @VMProperty(name = 770012)
    fun onCardListTitleUpdate(text: String) {
        findViewById<TextView>(R.id.title).apply {
            this.text = text
        }
    }

    @VMProperty(name = 770013)
    fun onCapacityCardBackgroundLoaded(data: Variant.Map) {
        val position = data.getInt(770033L)
        val url = data.getString(770034L)

        // append replaces an earlier URL for the same position. Notifying only that row makes its
        // holder rebind, and loadBackground then reads the URL.
        capacityBackgrounds.append(position, url)
        getAdapterCasted().notifyItemChanged(position)
    }

    /**
     * Row position to highlight; -1 matches no position, so no row shows the tick or border.
     */
    private var selectedIndex = -1

    private fun getAdapterCasted() = findViewById<RecyclerView>(R.id.cardList).adapter as SimpleBindableAdapter<HolderData>

    /**
     * Background URLs keyed by row position, filled by onCapacityCardBackgroundLoaded and read
     * when a row binds.
     */
    private val capacityBackgrounds: SparseArray<String> = SparseArray()

    @VMProperty(name = 770009)
    fun onCardListUiUpdate(list: Variant.List) {
        // Each entry becomes one HolderData row in the same order, so a row's position equals its
        // index in the incoming list.
        getAdapterCasted().setData(list.map { one ->
            val map = one
            HolderData(
                    capacity = map.getInt(770022L),
                    titleMain = map.getString(770019L),
                    titleSub = map.getString(770020L),
                    source = map.getString(770021L),
                    willExpireSoon = map.getBoolean(770023L)
            )
        })
    }

    @VMProperty(name = 770010)
    fun onSelectIndexChange(index: Int) {
        selectedIndex = index
        // Every row is rebound because both the old and the new selected rows must change, and
        // only the new index is known here.
        getAdapterCasted().notifyDataSetChanged()
    }

    private data class HolderData(val capacity: Int,
                                  val titleMain: String,
                                  val titleSub: String,
                                  val source: String,
                                  val willExpireSoon: Boolean)

    private inner class CardViewHolder(itemView: View) : ListViewHolder<HolderData>(itemView) {
        override fun onBind(position: Int, item: HolderData) {
            // Selection is read from selectedIndex at bind time, which is why onSelectIndexChange
            // rebinds every row.
            val selected = position == selectedIndex

            itemView.findViewById<ImageView>(R.id.capacityItemSelectedTick).apply {
                this.visibility = toVisibility(selected)
            }

            itemView.findViewById<View>(R.id.capacityItemSelectedBorder).apply {
                this.visibility = toVisibility(selected)
            }

            itemView.findViewById<TextView>(R.id.capacityItemTipWillExpireSoon).apply {
                this.visibility = toVisibility(item.willExpireSoon)
            }

            itemView.findViewById<TextView>(R.id.capacityItemCardName).apply {
                this.text = item.titleMain
            }

            itemView.findViewById<TextView>(R.id.capacityItemCardDesc).apply {
                this.text = item.titleSub
            }

            itemView.findViewById<TextView>(R.id.capacityItemSource).apply {
                this.text = item.source
            }

            bindCapacity(item)

            loadBackground(position)
        }

        override fun onItemClick(position: Int, item: HolderData) {
            // A tap on a card reports its position to the view model as the selected card.
            selectCard(position)
        }

        /**
         * Capacities 500, 1000 and 2000 have artwork and show the image. Any other value, such as
         * 750, maps to 0, so the image is cleared and hidden and the text view shows "750 "
         * instead.
         */
        private fun bindCapacity(item: HolderData) {
            val capacity = item.capacity
            val capacityImgRes = when (capacity) {
                500 -> R.drawable.capacity_card_item_capacity_text_500
                1000 -> R.drawable.capacity_card_item_capacity_text_1000
                2000 -> R.drawable.capacity_card_item_capacity_text_2000
                else -> 0
            }
            val isCapacityInWhiteList = capacityImgRes > 0

            itemView.findViewById<TextView>(R.id.capacityItemCapacityText).apply {
                this.text = if (isCapacityInWhiteList) null else item.capacity.toString() + " "
                this.visibility = toVisibility(!isCapacityInWhiteList)
            }

            itemView.findViewById<ImageView>(R.id.capacityItemCapacityImg).apply {
                setImageResource(capacityImgRes)
                this.visibility = toVisibility(isCapacityInWhiteList)
            }
        }

        /**
         * A null bitmap shows the default upper background and clears the custom image; a real
         * bitmap hides the default and shows the image.
         */
        private fun bindBackground(bitmap: Bitmap?) {
            val visible = bitmap == null
            itemView.findViewById<View>(R.id.capacityItemBgUpperDefaultBg).visibility = toVisibility(visible)
            itemView.findViewById<ImageView>(R.id.capacityItemBgUpperCustomizedImg).setImageBitmap(bitmap)
        }

        private fun loadBackground(position: Int) {
            // Resetting first stops a recycled holder from showing the previous row's image while
            // a new one loads, or when this row has no URL.
            bindBackground(null)

            // Positions without a URL give null here, so no image request is made and the default
            // background stays.
            capacityBackgrounds.get(position, null)?.let {
                GlideApp.with(itemView)
                        .asBitmap()
                        .load(it)
                        .transform(CutBottomTransformation())
                        .into(object : ImageViewTarget<Bitmap>(itemView.findViewById<ImageView>(R.id.capacityItemBgUpperCustomizedImg)) {
                            // Only a non-null bitmap is bound; a null resource leaves the row as
                            // it currently is.
                            override fun setResource(resource: Bitmap?) {
                                if (resource != null) {
                                    bindBackground(resource)
                                }
                            }
                        })
            }
        }

        fun toVisibility(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
    }

    // 按固定比例裁掉图片底部
    private class CutBottomTransformation : BitmapTransformation() {
        companion object {
            /**
             * ID_BYTES goes into the disk cache key, so cached output of this transformation is
             * kept apart from that of other transformations.
             */
            private const val ID = "com.tencent.wemeet.app.giftcard.CutBottomTransformation"
            private val ID_BYTES = ID.toByteArray(Key.CHARSET)
        }

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Fraction of the output height, at most the bitmap's, cut from the bottom. For outHeight
            // 1000 the trim is 46.51, truncated to 46, leaving a 954 px tall bitmap anchored at the
            // top. The same literal is used in hashCode and updateDiskCacheKey, so all three must
            // change together.
            val height = minOf(outHeight, toTransform.height)
            val trim = height * 0.046511627906976744186046511627907f
            return Bitmap.createBitmap(toTransform, 0, 0, minOf(outWidth, toTransform.width), height - trim.toInt())
        }

        /**
         * Every instance is equal because the transformation has no parameters; this pairs with
         * the constant hashCode for cache matching.
         */
        override fun equals(other: Any?): Boolean {
            return other is CutBottomTransformation
        }

        override fun hashCode(): Int {
            return Util.hashCode(2052687608, Util.hashCode(0.046511627906976744186046511627907f))
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(ID_BYTES)
            // The trim fraction is written as 4 bytes after the id, so the disk cache key changes
            // if the fraction changes.
            messageDigest.update(ByteBuffer.allocate(4).putFloat(0.046511627906976744186046511627907f).array())
        }
    }
}
