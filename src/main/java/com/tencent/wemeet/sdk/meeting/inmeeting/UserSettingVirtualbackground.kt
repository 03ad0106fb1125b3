/*
 * Runs a screen that lists virtual background tiles in a one-row grid inside a horizontal scroll
 * view and forwards each choice, as a Variant map, to the VbgPicSettingView. Tapping an ordinary
 * tile calls setBkg, the delete button calls deleteBkg, and an add tile asks for storage
 * permission, opens the system image picker and passes the chosen file to addBkg in
 * onActivityResult. Thumbnails are decoded on the IO dispatcher, rotated by their EXIF orientation
 * and kept in a cache keyed by file path. Scroll callbacks work out which tile indices are on
 * screen and time how long each stays visible; indices released after more than a second are
 * queued and sent to the view in batches of five through sendBkgList. The grid, adapter and click
 * listeners are only set up on the first window focus, so the layout and scroll code depend on
 * that call having run.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Debug
import android.provider.MediaStore
import android.util.AndroidRuntimeException
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.ktextensions.setStatusBarColor
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.view.CustomHorizontalScrollView
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.PackageUtil
import com.tencent.wemeet.sdk.util.ScopedStorageHelper
import com.tencent.wemeet.sdk.util.ActivityLifecycleTracker
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.logging.ExceptionLogger
import com.tencent.wemeet.sdk.util.logging.Logger

import java.io.FileNotFoundException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as its own scroll listener and coroutine scope: the adapter launches thumbnail loads in
 * this scope, and onDestroy cancels them all. layoutId defaults to the virtual background layout
 * and is handed to the base class through getLayoutResId.
 */
class UserSettingVirtualbackground(private val layoutId: Int =
                                           R.layout.activity_user_setting_virtual_background) : BaseActivity(),  CustomHorizontalScrollView.OnScrollChangeListener, CoroutineScope
{
    companion object {}

    // Position of the tile tapped last; the delete action reads the item at this index and
    // updateScrollLayout scrolls to it. A delete sets it back to 0.
    private var selectedIndex: Int = 0
    // Stays null until the first window focus, which is also the test that keeps the one-time
    // setup in onWindowFocusChanged from running twice.
    private var gridView: GridView? = null
    private var adapter: VirtualBackgroundAdapter? = null
    // screenWidth, itemWidth, contentWidth and itemCount are filled by updateGridLayout and read
    // by onScrollChanged. For example, at density 2 with 10 items, itemWidth is 148 px and
    // contentWidth is 1480 px.
    private var screenWidth = 0
    private var itemWidth = 0
    private var contentWidth = 0
    private var itemCount = 0
    // Together with lastPosition, this holds the visible index range last seen by
    // updatePreloadRange, so later calls can compare against it.
    private var firstPosition = 0
    // Set only once the picker has started, so the next onResume keeps the visible-tile
    // bookkeeping rather than queuing every visible index for release.
    private var awaitingActivityResult = false

    // The getter runs only when a coroutine is launched, and by then scope has been initialised,
    // even though it is declared below.
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope = MainScope()
    private val items = ArrayList<VirtualBackgroundItem>()
    private val activity = this

    override fun getLayoutResId() = layoutId
    // Replaces the contents in place, so the adapter keeps the same list reference and
    // notifyDataSetChanged is enough. Widths are recalculated first so that the grid has the right
    // size for the new count.
    fun setItems(dataList: ArrayList<VirtualBackgroundItem>) {
        items.clear()
        items.addAll(dataList)
        updateGridLayout()
        adapter?.notifyDataSetChanged()
    }

    fun setSelectedIndex(index : Int) {
        selectedIndex = index
    }

    fun getActivity(): UserSettingVirtualbackground {
        return activity
    }

    // The adapter reads and fills this map by file path. Only loadImage adds entries.
    fun getImageCache(): HashMap<String, Bitmap> {
        return imageCache
    }

    override fun onPreInit(savedInstanceState: Bundle?) {
        // Registers with the tracker before the base class runs its own pre-init.
        ActivityLifecycleTracker.register(this)
        super.onPreInit(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        setStatusBarColor(android.R.color.transparent)
        // Passing true here is undone by restoreStatusBar, which passes false in onDestroy.
        ScreenUtil.setStatusBarMode(this, true)

        // 横屏调整控件适配
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout()
        }
    }

    // Handles the delete, done and back controls, whose listeners are attached in
    // onWindowFocusChanged.
    override fun onClick(v: View) {
        QAPMActionInstrumentation.onClickEventEnter(v, this);
        when (v.id) {
            R.id.UserSelectPannelDone -> finish()
            R.id.UserSelectPannelDel -> {
                // Sends any queued released indices before the delete request, so that they reach
                // the view ahead of it.
                flushReleasedItems()
                val userFaceBeautySetting = findViewById<VbgPicSettingView>(R.id.activityUserFaceBeauty)
                // Every field comes from the currently selected item, and its position is sent as
                // index.
                userFaceBeautySetting.deleteBkg(Variant.CREATOR.ofMap(
                        "is_video" to items[selectedIndex].isVideo,
                        "is_selected" to items[selectedIndex].isSelected,
                        "type" to items[selectedIndex].type,
                        "text" to items[selectedIndex].text,
                        "path" to items[selectedIndex].path,
                        "index" to selectedIndex
                ))
                selectedIndex = 0
            }
            R.id.backIv -> onBackPressed()
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    private fun restoreStatusBar() {
        ScreenUtil.setStatusBarMode(this, false)
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name);
        super.onResume()
        Logger.log(7, "Log", "debug=${Debug.isDebuggerConnected()}", null, "UserSettingVirtualbackground.kt", "onResume", 206)
        // On return from the image picker, the flag is cleared and nothing else changes. On any
        // other resume, every index in visibleIndices is queued for release and the visibility
        // timestamps are dropped.
        if (awaitingActivityResult) {
            awaitingActivityResult = false
            QAPMAppInstrumentation.activityResumeEndIns();
        } else {
            releaseVisibleItems()
            QAPMAppInstrumentation.activityResumeEndIns();
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
        restoreStatusBar()

        ActivityLifecycleTracker.unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Queues the tiles that have been visible for more than a second and sends everything
        // pending before the screen goes to the background.
        flushReleasedItems()
    }

    // Full screen under a transparent status bar, which stays shown.
    override fun hasCustomStatusBar(): Boolean { return false }

    override fun isStatusBarTransparent(): Boolean { return true }

    override fun shouldShowStatusBar(): Boolean { return true }

    // Setup order matters here: the grid reference has to exist before updateGridLayout can size
    // it, and the adapter has to exist before updateScrollLayout scrolls to the selected tile.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus && hasFocus && gridView == null) {
            gridView = findViewById(R.id.grid)
            updateGridLayout()

            setupAdapter()

            updateScrollLayout()
            findViewById<TextView>(R.id.UserSelectPannelDel).setOnClickListener(this)
            findViewById<TextView>(R.id.UserSelectPannelDone).setOnClickListener(this)
            findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        }
    }

    // Only request code 1024, which is sent by onItemClick, is handled, and resultCode is not
    // examined. If Data or its uri is null, the !! throws, the catch logs the exception and no
    // background is added.
    override fun onActivityResult(requestCode: Int, resultCode: Int, Data: Intent?) {
        Logger.log(6, "Log", "isScopedStorageMode:${ScopedStorageHelper.isScopedStorageMode()} isScopedStorageMode:${ScopedStorageHelper.isScopedStorageRequired()}", null, "UserSettingVirtualbackground.kt", "onActivityResult", 244)


        when (requestCode) {
            1024 -> {
                var mSelectImage: Uri? = null
                var testCursor: Cursor? = null
                try {
                    mSelectImage = Data?.data
                    // If the resolver gives no cursor, the uri's own path is used as the file
                    // path. Otherwise the dataColumnName column of the first row supplies it.
                    testCursor = activity.contentResolver.query(mSelectImage!!, null, null, null, null)
                    val mImagePathFromSD: String
                    Logger.log(6, "Log", "virtual background choose selectedImageUri = ${mSelectImage.path}", null, "UserSettingVirtualbackground.kt", "onActivityResult", 252)
                    if (testCursor == null) {
                        mImagePathFromSD = mSelectImage.path!!
                    } else {
                        testCursor.moveToFirst()
                        val idx = testCursor.getColumnIndex(dataColumnName)
                        mImagePathFromSD = testCursor.getString(idx)
                    }

                    Logger.log(6, "Log", "virtual background choose img successfully!! exception = $mImagePathFromSD", null, "UserSettingVirtualbackground.kt", "onActivityResult", 260)
                    val userFaceBeautySetting = findViewById<VbgPicSettingView>(R.id.activityUserFaceBeauty)
                    // The picked image is sent as a selected type 4 item whose index equals the
                    // current list size, the position just past the last tile. For example, with 6
                    // tiles the index is 6.
                    userFaceBeautySetting.addBkg(Variant.CREATOR.ofMap(
                            "is_video" to false,
                            "is_selected" to true,
                            "type" to 4,
                            "text" to "",
                            "path" to mImagePathFromSD,
                            "index" to items.size
                    ))
                } catch (e: Exception) {
                    Logger.log(3, "Log", "virtual background choose img failed!! exception = $e", null, "UserSettingVirtualbackground.kt", "onActivityResult", 271);
                } finally {
                    // Runs whether the pick succeeded or threw, so the cursor is always closed.
                    testCursor?.close()
                }


            }
        }
    }

    private fun setupAdapter() {
        // The adapter wraps the same items list that setItems changes in place.
        adapter = VirtualBackgroundAdapter(activity, items)
        gridView?.adapter = adapter
        findViewById<CustomHorizontalScrollView>(R.id.scroll_grid).setOnScrollChangeListener(this)
    }

    // Scrolls until the selected tile's left edge reaches the viewport start, at 74 dp per tile.
    // For example, at density 3 and index 4 that is 222 × 4 = 888 px. setAutoSmooth(true) makes
    // the resulting scroll callback rebuild the whole visible set in updatePreloadRange.
    fun updateScrollLayout() {
        val mScrollWidth = (74 * activity.resources.displayMetrics.density).toInt()
        findViewById<CustomHorizontalScrollView>(R.id.scroll_grid).setAutoSmooth(true)
        findViewById<CustomHorizontalScrollView>(R.id.scroll_grid).smoothScrollTo(mScrollWidth*selectedIndex, 0)
    }

    fun onItemClick(position: Int, tvImage: ImageView) {
        selectedIndex = position
        // Type 8 tiles open the image picker once storage permission is granted. Every other type
        // updates the delete button and applies the background through setBkg.
        if (items[position].type == 8) {
            val appName = PackageUtil.getAppName(this)
            val rationale: String = getString(R.string.permission_storage_rationale, appName)
            val settings: String = getString(R.string.permission_storage_settings)
            val permiss = "android.permission-group.STORAGE"
            requestPermission(permiss, "", rationale, settings, "", "", false, object : BaseActivity.PermissionCallback {
                override fun onPermissionGranted(permission: String) {
                    val intent = Intent(Intent.ACTION_PICK, null)
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        // The flag is set only after startActivityForResult returns normally. If
                        // the picker cannot be started, the exception is logged and the flag stays
                        // false.
                        startActivityForResult(intent, 1024)
                        awaitingActivityResult = true
                        return
                    } catch (e: ActivityNotFoundException) {
                        ExceptionLogger.log(e, e.toString(), "UserSettingVirtualbackground.kt", "onGranted", 319)
                    } catch (e: AndroidRuntimeException) {
                        ExceptionLogger.log(e, e.toString(), "UserSettingVirtualbackground.kt", "onGranted", 321)
                    }

                }
            })
        } else {
            // Tiles at positions 0 to 4 hide the delete button, and later positions show it.
            if (position > 4) {
                findViewById<TextView>(R.id.UserSelectPannelDel).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.UserSelectPannelDel).visibility = View.INVISIBLE
            }
            val userFaceBeautySetting = findViewById<VbgPicSettingView>(R.id.activityUserFaceBeauty)
            userFaceBeautySetting.setBkg(Variant.CREATOR.ofMap(
                    "is_video" to items[position].isVideo,
                    "is_selected" to items[position].isSelected,
                    "type" to items[position].type,
                    "text" to items[position].text,
                    "path" to items[position].path,
                    "index" to position
            ))
        }
    }

    // Gives the grid the full contentWidth so that the enclosing scroll view scrolls it, uses one
    // column per item so it stays a single row, and sets a 70 dp column inside each 74 dp slot.
    // The local itemWidth on the following lines shadows the field.
    private fun updateGridLayout() {
        val display = activity.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        itemWidth = (74 * metrics.density).toInt()
        contentWidth = (items.size * itemWidth)
        itemCount = items.size
        val width = contentWidth
        val itemWidth = (70 * metrics.density).toInt()

        val params = LinearLayout.LayoutParams(
                width,
                LinearLayout.LayoutParams.MATCH_PARENT)

        gridView?.layoutParams = params
        gridView?.columnWidth = itemWidth
        gridView?.horizontalSpacing = 5
        gridView?.stretchMode = GridView.NO_STRETCH
        gridView?.numColumns = items.size

        // When the list starts at the first tile or fits on screen, lastScrollX is reset so that
        // onScrollChanged(0) is not dropped as a repeat, and the auto-smooth flag makes it rebuild
        // the visible set.
        if (selectedIndex == 0 || contentWidth <= screenWidth) {
            findViewById<CustomHorizontalScrollView>(R.id.scroll_grid).setAutoSmooth(true)
            lastScrollX = -1
            onScrollChanged(0)
        }
    }

    // The portrait branch uses a 78 dp panel, a 45 dp top margin for back and 16 dp side margins.
    // The apply blocks change the existing params objects, and assigning them back makes the views
    // use the change.
    private fun applyConfigurationLayout(newConfig: Configuration) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout()

        } else {
            findViewById<RelativeLayout>(R.id.UserSelectPannel).layoutParams.height = DensityUtil.dp2px(78f)
            findViewById<RelativeLayout>(R.id.UserSelectPannel).layoutParams = findViewById<RelativeLayout>(R.id.UserSelectPannel).layoutParams
            var paramsBack = findViewById<ImageView>(R.id.backIv).layoutParams
            paramsBack = (paramsBack as ViewGroup.MarginLayoutParams).apply { topMargin = DensityUtil.dp2px(45f); leftMargin = 0 }
            findViewById<ImageView>(R.id.backIv).layoutParams = paramsBack
            val spaceWidth = DensityUtil.dp2px(16f)
            var paramsSwitch = findViewById<RelativeLayout>(R.id.user_vbg_setting_control_switch).layoutParams
            paramsSwitch = (paramsSwitch as ViewGroup.MarginLayoutParams).apply { rightMargin = spaceWidth }
            findViewById<RelativeLayout>(R.id.user_vbg_setting_control_switch).layoutParams = findViewById<RelativeLayout>(R.id.user_vbg_setting_control_switch).layoutParams
            var paramsDone = findViewById<TextView>(R.id.UserSelectPannelDone).layoutParams
            paramsDone = (paramsDone as ViewGroup.MarginLayoutParams).apply { rightMargin = spaceWidth }
            findViewById<TextView>(R.id.UserSelectPannelDone).layoutParams = findViewById<TextView>(R.id.UserSelectPannelDone).layoutParams
            var paramsDel = findViewById<TextView>(R.id.UserSelectPannelDel).layoutParams
            paramsDel = (paramsDel as ViewGroup.MarginLayoutParams).apply { leftMargin = spaceWidth }
            findViewById<TextView>(R.id.UserSelectPannelDel).layoutParams = findViewById<TextView>(R.id.UserSelectPannelDel).layoutParams
        }
    }

    // Plain mutable record for one tile. Its fields are copied into the Variant maps sent to the
    // settings view.
    class VirtualBackgroundItem {
        var isVideo: Boolean = false
        var type: Int = 0
        var text: String = ""
        var path: String = ""
        var isSelected: Boolean = false
        var hasNewHint: Boolean = false
    }

    // Inner class so that it can reach the activity's views, image cache and coroutine scope.
    // getView calls onItemClick on the outer class.
    inner class VirtualBackgroundAdapter(private val context: Context, private val items: List<VirtualBackgroundItem>) : BaseAdapter() {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Turns the EXIF orientation tag into 90, 180 or 270 degrees. Any other value, such as
         * normal or a mirrored orientation, and any read error give 0.
         */
        fun getPictureDegree(path: String): Int {
            var degree = 0
            try {
                val exifInterface = ExifInterface(path)
                val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                }
            } catch (e: Exception) {
                Logger.log(7, "Log", "readPictureDegree e=$e", null, "UserSettingVirtualbackground.kt", "readPictureDegree", 368)
                e.printStackTrace()
            }

            return degree
        }

        /**
         * Returns a rotated copy and recycles the input bitmap, so callers must use only the
         * returned bitmap. If allocation fails with OutOfMemoryError, the unrotated input is
         * returned and not recycled.
         */
        fun rotaingBitmap(angle: Int, bitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle.toFloat())
            var resizedBitmap: Bitmap? = null
            try {
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            } catch (e: OutOfMemoryError) {
                Logger.log(7, "Log", "rotaingBitmap exception=$e", null, "UserSettingVirtualbackground.kt", "rotaingBitmap", 384)
            }

            if (resizedBitmap == null) {
                resizedBitmap = bitmap
            }
            if (bitmap != resizedBitmap) {
                bitmap.recycle()
            }
            return resizedBitmap
        }

        /**
         * The first decode only reads the image size. The larger of the two integer ratios then
         * becomes inSampleSize. For example, a 2048×1536 file with 512×512 requested gives ratios
         * 4 and 3, so 4 is used. An unreadable file leaves outWidth at -1, the ratios become 0,
         * the sample size stays 1 and the second decode returns null.
         */
        fun decodeSampledBitmap(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(filePath, options)

                var sampleSize = 1
                val outWidth = options.outWidth
                val outHeight = options.outHeight
                val widthSample = outWidth / reqWidth
                val heightSample = outHeight / reqHeight

                if (widthSample >= heightSample && widthSample > 1) {
                    sampleSize = widthSample
                } else if (widthSample < heightSample && heightSample > 1) {
                    sampleSize = heightSample
                }
                options.inSampleSize = sampleSize
                options.inJustDecodeBounds = false
                bitmap = BitmapFactory.decodeFile(filePath, options)
            } catch (e: Exception) {
                Logger.log(7, "Log", "decodePhoto loaded=$e", null, "UserSettingVirtualbackground.kt", "decodePhoto", 418)
            }

            return bitmap
        }

        /**
         * On a cache miss, the placeholder is shown at once while decoding and rotation run on the
         * IO dispatcher. The coroutine then resumes on the main thread to store the bitmap and set
         * it, or to show the placeholder again if decoding failed.
         */
        private fun loadImage(imageView: ImageView, path: String) {

            if (getImageCache().containsKey(path)) {
                imageView.setImageBitmap(getImageCache()[path])
                Logger.log(7, "Log", "mImageCache catched=$path", null, "UserSettingVirtualbackground.kt", "loadImg", 426)
            } else {
                imageView.setImageResource(R.drawable.icon_image_normal)
                launch(Dispatchers.Main) {
                    var bitmap: Bitmap? = null
                    withContext(Dispatchers.IO) {
                        try {
                            bitmap = decodeSampledBitmap(path, 512, 512)
                            if (bitmap != null) {
                                val angle = getPictureDegree(path)
                                if (angle != 0) {
                                    Logger.log(7, "Log", "image loaded degree=$angle", null, "UserSettingVirtualbackground.kt", "invokeSuspend", 437)
                                    bitmap = rotaingBitmap(angle, bitmap!!)
                                }
                            }

                        } catch (ie: FileNotFoundException) {
                            Logger.log(7, "Log", "mImageCache loaded=$ie", null, "UserSettingVirtualbackground.kt", "invokeSuspend", 442)
                            ie.printStackTrace()
                        } catch (ie: Exception) {
                            Logger.log(7, "Log", "mImageCache loaded=$ie", null, "UserSettingVirtualbackground.kt", "invokeSuspend", 445)
                            ie.printStackTrace()
                        }

                    }
                    if (bitmap != null) {
                        getImageCache()[path] = bitmap!!
                        imageView.setImageBitmap(getImageCache()[path])
                        Logger.log(7, "Log", "mImageCache loaded=$path", null, "UserSettingVirtualbackground.kt", "invokeSuspend", 452)
                    } else {
                        imageView.setImageResource(R.drawable.icon_image_normal)
                        Logger.log(7, "Log", "mImageCache loaded failed=$path", null, "UserSettingVirtualbackground.kt", "invokeSuspend", 455)
                    }
                    // Runs after every load, successful or not, so the strip scrolls back to the
                    // selected tile once thumbnails arrive.
                    updateScrollLayout()
                }
            }
        }

        /**
         * Inflates a fresh item view on every call and does not use convertView. Positions 0 and 1
         * show the icon_bg_none drawable with their text, a type 8 item in the last position shows
         * the add icon, and every other tile loads its image from its path.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wemeet_select_virtual_background_item, null)
            val image = view.findViewById<View>(R.id.itemImage) as ImageView
            val itemText = view.findViewById<View>(R.id.itemImageTxt) as TextView
            val selector = view.findViewById<View>(R.id.itemSelector)
            val newHint = view.findViewById<View>(R.id.itemNewHint) as ImageView

            itemText.visibility = View.GONE
            if (0 == position || 1 == position) {
                image.setImageResource(R.drawable.icon_bg_none)
                itemText.text = items[position].text
                itemText.visibility = View.VISIBLE
            } else if (position == items.size - 1 && 8 == items[position].type) {
                image.setImageResource(R.drawable.icon_add_normal)
            } else {
                loadImage(image, items[position].path)
            }

            // When the selected item is type 4 or 5, the delete button on the outer activity is
            // shown; any other selected type hides it.
            if (items[position].isSelected) {
                selector.setBackgroundResource(R.drawable.selected_bkg)
                if (items[position].type == 4 || items[position].type == 5) {
                    this@UserSettingVirtualbackground.findViewById<TextView>(R.id.UserSelectPannelDel).visibility = View.VISIBLE
                } else {
                    this@UserSettingVirtualbackground.findViewById<TextView>(R.id.UserSelectPannelDel).visibility = View.INVISIBLE
                }
            } else {
                selector.setBackgroundResource(0)
            }

            if (items[position].hasNewHint) {
                newHint.visibility = View.VISIBLE
            } else {
                newHint.visibility = View.GONE
            }

            // A tap on the tile or on its label both go to onItemClick with the same position.
            view.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    QAPMActionInstrumentation.onClickEventEnter(v, this);
                    onItemClick(position, image)
                    QAPMActionInstrumentation.onClickEventExit();
                }
            })

            itemText.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    QAPMActionInstrumentation.onClickEventEnter(v, this);
                    onItemClick(position, image)
                    QAPMActionInstrumentation.onClickEventExit();
                }
            })

            return view
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Each lifecycle and key override from here to onCreate only reports timing to the
        // performance monitor around the base call.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name);
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name);
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name);
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns();
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this);
    }

    // Counts a tile as visible when more than half of it is on screen. Example: itemWidth 148,
    // screenWidth 1080, contentWidth 1480, itemCount 10, l 200. firstIndex is 200/148 = 1, and the
    // remainder 52 is under 74 so it stays 1. lastX is 1280 and 1280 % 148 = 96, which is over 74,
    // so lastIndex is 8 and the range is 1 to 8.
    override fun onScrollChanged(l: Int) {
        if (l == lastScrollX) {
            return
        }
        lastScrollX = l
        if (itemWidth == 0) {
            return
        }
        var firstIndex = l / itemWidth
        firstIndex += if (l % itemWidth < itemWidth / 2) 0 else 1
        val lastX = l + screenWidth
        var lastIndex: Int
        if (lastX < contentWidth) {
            lastIndex = if (lastX % itemWidth > itemWidth / 2) lastX / itemWidth else lastX / itemWidth - 1

        } else {
            lastIndex = itemCount - 1
        }
        // A first index at or past itemCount - 1 is replaced by 0, and a negative last index is
        // raised to 0.
        updatePreloadRange(if (firstIndex >= itemCount - 1) 0 else firstIndex, if (lastIndex < 0) 0 else lastIndex)
    }

    // Starts at -1 so the first real scroll value, including 0, is never treated as a repeat.
    private var lastScrollX = -1
    // A value of -1 marks that no range has been recorded yet, which updatePreloadRange treats as
    // the first call.
    private var lastPosition = -1

    // pendingIds holds released indices waiting to be sent; visibleSince maps an index to the
    // millisecond time it became visible; visibleIndices is the set of indices currently counted
    // as on screen.
    private val pendingIds = ArrayList<Int>()
    private val visibleSince = HashMap<Int, Long>()
    private val visibleIndices = HashSet<Int>()
    private val imageCache = HashMap<String, Bitmap>()
    // After a programmatic scroll (auto-smooth set), the visible set is rebuilt: tracked indices
    // outside first..last are released, then the whole range is marked afresh. Otherwise only the
    // two edges are compared with the stored range, and each changed edge handles just the one
    // index next to the new edge.
    private fun updatePreloadRange(first: Int, last: Int) {

        if (findViewById<CustomHorizontalScrollView>(R.id.scroll_grid).isAutoSmooth()) {
            findViewById<CustomHorizontalScrollView>(R.id.scroll_grid).setAutoSmooth(false)
            val lastKeys = ArrayList(visibleSince.keys)
            for ( k in lastKeys ) {
                if (!(first <= k && last >= k)) {
                    releaseItem(k, true)
                }
            }
            visibleSince.clear()
            visibleIndices.clear()
            if (first <= last) {
                for (j in first..last) {
                    markVisible(j)
                }
            }
        }
        // The first call records the range and queues every visible index, which also clears the
        // timestamps.
        if (lastPosition == -1) {
            // 第一次预加载
            releaseVisibleItems()
            firstPosition = first
            lastPosition = last
            return
        }

        if (first != firstPosition) {
            if (first < firstPosition) {
                // 回复一个
                markVisible(first)
            } else if (first > firstPosition) {
                // 删除一个
                releaseItem(first - 1, true)
            }
            firstPosition = first
        }
        if (last != lastPosition) {
            if (last < lastPosition) {
                // 删除一个
                releaseItem(last + 1, true)
            } else if (last > lastPosition) {
                // 回复一个
                markVisible(last)
            }
            lastPosition = last
        }
    }

    // Clears the timestamps but keeps visibleIndices. A later call can therefore queue the same
    // indices again.
    private fun releaseVisibleItems() {
        for (item in visibleIndices) {
            queueRelease(item)
        }
        visibleSince.clear()
    }
    // Indices outside 0..itemCount-1 are ignored. Marking an index that is already visible
    // restarts its timer.
    private fun markVisible(index: Int) {
        if (index in 0..(itemCount - 1)) {
            visibleSince[index] = System.currentTimeMillis()
            visibleIndices.add(index)
        }
    }
    // An index is queued only when it has been visible for more than 1000 ms, and only then is its
    // timestamp removed. With removeInVisible set, it also leaves visibleIndices whether or not it
    // was queued.
    private fun releaseItem(index: Int, removeInVisible: Boolean) {
        if (index in 0..(itemCount - 1)) {
            val since = visibleSince[index]
            if (since != null && System.currentTimeMillis() - since > 1000) {
                // 仅在可见时长超过 1 s 时才处理
                queueRelease(index)
                visibleSince.remove(index)
            }
            if (removeInVisible) {
                visibleIndices.remove(index)
            }
        }
    }
    // Calls releaseItem with false, so indices queued here stay in visibleIndices, and then sends
    // whatever is pending, even a batch of fewer than five.
    private fun flushReleasedItems() {
        val lastKeys = ArrayList(visibleSince.keys)
        for ( k in lastKeys ) {
            releaseItem(k, false)
        }
        flushPendingIds()
    }

    // The fifth queued index triggers a send. Smaller batches wait for flushReleasedItems or for
    // more indices to arrive.
    private fun queueRelease(item: Int) {
        pendingIds.add(item)
        if (pendingIds.size >= 5) {
            flushPendingIds()
        }
    }

    // Copies the queued indices in order into a Variant list, sends it to the settings view, and
    // only then clears the queue.
    private fun flushPendingIds() {
        if (pendingIds.isEmpty()) return
        val list = Variant.CREATOR.newList()
        pendingIds.forEach { list.add(it) }
        findViewById<VbgPicSettingView>(R.id.activityUserFaceBeauty).sendBkgList(list)
        pendingIds.clear()
    }

    // Name of the cursor column that onActivityResult reads to get the picked image's file path.
    final val dataColumnName: String
        get() {
            return "_data"
        }

    // The landscape layout uses a 65 dp panel, a 10 dp top margin for back, and 45 dp side margins
    // for back, the switch, done and delete.
    private fun applyLandscapeLayout() {
        findViewById<RelativeLayout>(R.id.UserSelectPannel).layoutParams.height = DensityUtil.dp2px(65f)
        findViewById<RelativeLayout>(R.id.UserSelectPannel).layoutParams = findViewById<RelativeLayout>(R.id.UserSelectPannel).layoutParams
        val px = DensityUtil.dp2px(45f)
        var paramsBack = findViewById<ImageView>(R.id.backIv).layoutParams
        paramsBack = (paramsBack as ViewGroup.MarginLayoutParams).apply { topMargin = DensityUtil.dp2px(10f); leftMargin = px }
        findViewById<ImageView>(R.id.backIv).layoutParams = paramsBack
        var paramsSwitch = findViewById<RelativeLayout>(R.id.user_vbg_setting_control_switch).layoutParams
        paramsSwitch = (paramsSwitch as ViewGroup.MarginLayoutParams).apply { rightMargin = px }
        findViewById<RelativeLayout>(R.id.user_vbg_setting_control_switch).layoutParams = findViewById<RelativeLayout>(R.id.user_vbg_setting_control_switch).layoutParams
        var paramsDone = findViewById<TextView>(R.id.UserSelectPannelDone).layoutParams
        paramsDone = (paramsDone as ViewGroup.MarginLayoutParams).apply { rightMargin = px }
        findViewById<TextView>(R.id.UserSelectPannelDone).layoutParams = findViewById<TextView>(R.id.UserSelectPannelDone).layoutParams
        var paramsDel = findViewById<TextView>(R.id.UserSelectPannelDel).layoutParams
        paramsDel = (paramsDel as ViewGroup.MarginLayoutParams).apply { leftMargin = px }
        findViewById<TextView>(R.id.UserSelectPannelDel).layoutParams = findViewById<TextView>(R.id.UserSelectPannelDel).layoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the landscape or portrait margins again after every configuration change.
        applyConfigurationLayout(newConfig)
    }
}
