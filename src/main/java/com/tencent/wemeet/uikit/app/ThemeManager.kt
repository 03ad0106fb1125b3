/*
 * Process-wide theme registry. It keeps the Application, the image loader, registered ThemeAware
 * objects and loaders, and it answers style and component queries by calling a Service. init must
 * run before application or imageLoader is read, because reading a lateinit property earlier
 * throws. When service is null, no call is made and each query returns its result object
 * unchanged.
 */
package com.tencent.wemeet.uikit.app

import android.app.Application
import android.text.TextUtils
import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.uikit.loader.api.LoaderApi
import com.tencent.wemeet.uikit.loader.api.NinePatchLoaderApi

object ThemeManager {

    lateinit var application: Application

    private var service: Service? = null

    /**
     * Holds registered objects strongly until unregisterView; ThemeAware removes itself on window
     * detach.
     */
    private val views = mutableListOf<ThemeAware>()

    lateinit var imageLoader: NinePatchLoaderApi

    private val loaders = mutableListOf<LoaderApi>()

    private val themes = mutableListOf<Theme>()

    /**
     * Starts with id "default" and can only be reassigned inside this object.
     */
    var defaultTheme: Theme = Theme("default", "default")
        private set

    /**
     * Lets callers run before init without throwing; TextViewUtil falls back to system resources
     * when this is null.
     */
    fun applicationOrNull(): Application? = if (::application.isInitialized) application else null

    fun init(app: Application, loader: NinePatchLoaderApi) {
        this.application = app
        imageLoader = loader
    }

    /**
     * Optional keys are sent only when set. For example, getComponentData("x") sends only
     * component_id, while adding imageId "y" also sends image_id.
     */
    fun getComponentData(component: String, imageId: String = "", componentType: Int = 0): Variant.Map {
        val args = Variant.CREATOR.newMap()
        val result = Variant.CREATOR.newMap()

        args.set("component_id", component)
        if (!TextUtils.isEmpty(imageId)) {
            args.set("image_id", imageId)
        }
        if (componentType != 0) {
            args.set("component_type", componentType)
        }

        service?.call(3, args, result)

        return result
    }

    fun getStyle(style: String): String? {
        val rvt = Variant.CREATOR.ofString("").variant
        service?.call(2, Variant.CREATOR.ofString(style).variant, rvt)
        return rvt.asString()
    }

    fun registerView(view: ThemeAware) {
        // A list allows duplicates. An object registered twice stays listed after one
        // unregisterView, because remove drops only the first match.
        views.add(view)
    }

    fun unregisterView(view: ThemeAware) {
        views.remove(view)
    }

    fun registerLoader(loader: LoaderApi) {
        loaders.add(loader)
    }
}
