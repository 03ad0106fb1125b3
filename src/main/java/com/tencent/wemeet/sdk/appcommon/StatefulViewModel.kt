/*
 * Wraps a view model that lives in native code behind a Long handle, so Kotlin UI code can send
 * actions to it, bind to its property changes and drive its lifecycle. The handle is built in the
 * init block from the runtime's view model provider and stays non-zero until destroy releases it.
 * Every native call passes that handle, and a zero handle marks the object as destroyed. The
 * lifecycle runs create, attached, detached, then destroy, and an attach flag throws
 * IllegalAttachStateException when that order is broken. Typed property handlers are wrapped into
 * the untyped PropChangedHandler before reaching native code, and calls from native code are
 * routed back through ids kept in a NativeCallbacks table.
 */
package com.tencent.wemeet.sdk.appcommon

import android.app.Dialog

import com.tencent.wemeet.sdk.appcommon.define.RProp
import com.tencent.wemeet.sdk.appcommon.internal.NativeCallback
import com.tencent.wemeet.sdk.appcommon.internal.NativeCallbacks
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.pooling.SimpleVariantPool
import com.tencent.wemeet.sdk.util.ResourceMonitor
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor is protected, so instances come from the companion's create. Constructing an
 * instance also builds its native side in the init block, so each new instance owns a native
 * handle.
 */
open class StatefulViewModel protected constructor(
    private val runtime: ModuleRuntime,
    val viewModelType: Int
) : ResourceMonitor.ResourceTracker {
    /**
     * Taken from the shared counter at creation, so the first view model gets 0 and the next gets
     * 1. It is declared above the init block, so it is already set when ResourceMonitor.onOpen
     * runs.
     */
    override val resourceId: Int = sResourceId.getAndIncrement()

    /**
     * Thrown by attached, detached and setUpdateRouterParams when they are called out of lifecycle
     * order.
     */
    class IllegalAttachStateException(override val message: String = "") : RuntimeException()

    /**
     * Assigned only in init and set back to 0 only in destroy. A value of 0 is the only marker of
     * the destroyed state that destroyed, isDestroyed and checkState read.
     */
    private var nativeRef: Long
    private val viewModelCallHandlers = NativeCallbacks<ViewModelCallHandler>()
    internal val destroyed: Boolean
        get() {
            return nativeRef == 0L
        }

    var attached: Boolean = false
        private set

    /**
     * Returns true while the native handle is live. handle and bindProp act on the result, while
     * the other callers ignore it and go on to the native call.
     */
    private fun checkState(): Boolean {
        return !isDestroyed
    }

    protected val isDestroyed: Boolean
        get() {
            return nativeRef == 0L
        }

    private fun reportDestroyed(msg: String) {
        LogRouter.writeLog(
            4, LogTag.Companion.defaultTag().tagName(), "view model ${this} has already destroyed: $msg", null,
            "StatefulViewModel.kt", "reportDestroyed", 115
        )
    }

    /**
     * Sends a user action to the native view model. On a destroyed instance the call is logged and
     * dropped instead of throwing, so the action never reaches native code.
     */
    fun handle(
        action: Int, params: Variant = Variant.NULLPTR
    ) {
        if (!checkState()) {
            reportDestroyed("handle: action = $action, params = $params")
            return
        }
        LogRouter.writeLog(
            6, LogTag.Companion.defaultTag().tagName(),
            "UserAction.VMHandle  module=${runtime.getModuleName()} viewModelType=$viewModelType action=$action", null,
            "StatefulViewModel.kt", "handle", 124
        )
        // params defaults to Variant.NULLPTR, so an action with no parameters still passes that
        // Variant's native pointer.
        this.nativeHandle(this.nativeRef, action, params.nativePtr())
    }

    /**
     * Shorthand of handle(action, Variant(map))
     */
    fun handle(action: Int, params: Variant.Map) {
        this.handle(action, params.variant)
    }

    /**
     * Shorthand of handle(action, Variant(list))
     */
    fun handle(action: Int, params: Variant.List) {
        this.handle(action, params.variant)
    }

    /**
     * Shorthand of handle(action, Variant(primitive))
     */
    fun handle(action: Int, params: Variant.Primitive) {
        this.handle(action, params.variant)
    }

    fun bindAlertUI(handler: UIAlertHandler) {
        this.checkState()
        this.nativeBindAlertUI(this.nativeRef, handler)
    }

    fun bindLoadingUI(handler: UILoadingHandler) {
        this.checkState()
        this.nativeBindLoadingUI(this.nativeRef, handler)
    }

    /**
     * Cached copy written by setVisible; visible() reads native state instead of this field.
     */
    internal var visible: Boolean = false

    /**
     * Pushes the flag to native code first, then caches it and notifies the global listener, so
     * the listener already sees the new value in the visible field.
     */
    fun setVisible(visible: Boolean) {
        this.checkState()
        this.nativeSetVisible(this.nativeRef, visible)
        this.visible = visible
        globalLifecycleListener?.onViewModelVisibilityChanged(this)
    }

    fun visible(): Boolean {
        this.checkState()
        return this.nativeVisible(this.nativeRef)
    }


    fun bindToastUI(handler: UIAlertHandler) {
        this.checkState()
        this.nativeBindToastUI(this.nativeRef, handler)
    }

    fun bindStateful(handler: MapPropChangedHandler) {
        this.bindProp(RProp.kStateful, handler)
    }

    internal fun bindChildrenView(handler: ListPropChangedHandler) {
        this.bindProp(RProp.kContributesChildrenView, handler)
    }

    internal fun bindUpdateItemView(handler: MapPropChangedHandler) {
        this.bindProp(RProp.kUpdateItemView, handler)
    }

    /**
     * All typed bindProp overloads end up here. A destroyed instance logs and skips the binding,
     * and the Boolean returned by nativeBindProp is not used.
     */
    fun bindProp(propName: Int, handler: PropChangedHandler) {
        if (!this.checkState()) {
            reportDestroyed("bindProp: propName = $propName, handler = $handler")
            return
        }
        nativeBindProp(this.nativeRef, propName, handler)
    }

    /**
     * After the lambda returns, both Variants are handed back to SimpleVariantPool. The lambda
     * should therefore copy whatever it needs instead of keeping the objects.
     */
    fun bindProp(
        propName: Int, handler: (newValue: Variant, oldValue: Variant) -> Unit
    ) {
        this.bindProp(propName, object : PropChangedHandler {
            override fun handlePropChanged(newValue: Variant, oldValue: Variant) {
                handler.invoke(newValue, oldValue)
                SimpleVariantPool.recycle(newValue)
                SimpleVariantPool.recycle(oldValue)
            }
        })
    }

    fun bindProp(propName: Int, handler: PrimitivePropChangedHandler) {
        this.bindProp(propName, wrapPrimitivePropHandler(handler))
    }

    fun bindProp(propName: Int, handler: MapPropChangedHandler) {
        this.bindProp(propName, wrapMapPropHandler(handler))
    }

    fun bindProp(propName: Int, handler: ListPropChangedHandler) {
        this.bindProp(propName, wrapListPropHandler(handler))
    }

    /**
     * Stores the handler in the callback table and gives native code only the resulting id and the
     * prop. onNativeViewModelCall later uses that id to find this handler again.
     */
    internal fun bindViewModelCall(propName: Int, handler: ViewModelCallHandler) {
        val id = viewModelCallHandlers.bind(handler)
        nativeBindViewModelCall(nativeRef, id, propName)
    }

    @Suppress("unused")
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    private fun onNativeViewModelCall(id: Int, params: Variant) {
        viewModelCallHandlers.get(id).handleViewModelCall(params, object : ViewModelCall {
            override fun returns(result: Variant) {
                nativeReturnsViewModelCall(nativeRef, id, result)
            }
        })
    }

    @Suppress("INACCESSIBLE_TYPE")
    internal val internalScopeRef = AtomicReference<Any?>()

    /**
     * Converts both raw Variants to primitives before calling the typed handler. The map and list
     * wrappers below do the same with asMap and asList.
     */
    private fun wrapPrimitivePropHandler(handler: PrimitivePropChangedHandler): PropChangedHandler {
        return object : PropChangedHandler {
            override fun handlePropChanged(newValue: Variant, oldValue: Variant) {
                handler.handlePropChanged(newValue.asPrimitive(), oldValue.asPrimitive())
            }
        }
    }

    private fun wrapMapPropHandler(handler: MapPropChangedHandler): PropChangedHandler {
        return object : PropChangedHandler {
            override fun handlePropChanged(newValue: Variant, oldValue: Variant) {
                handler.handlePropChanged(newValue.asMap(), oldValue.asMap())
            }
        }
    }

    private fun wrapListPropHandler(handler: ListPropChangedHandler): PropChangedHandler {
        return object : PropChangedHandler {
            override fun handlePropChanged(newValue: Variant, oldValue: Variant) {
                handler.handlePropChanged(newValue.asList(), oldValue.asList())
            }
        }
    }

    /**
     * Safe to call more than once, because the nonzero check makes later calls do nothing. dispose
     * runs first, while the handle is still valid, then the native side is released, and only
     * afterwards is the handle zeroed and the monitors and listeners told.
     */
    internal fun destroy() {
        if (0L != nativeRef) {
            this.dispose()
            this.nativeRelease(nativeRef)
            this.nativeRef = 0L
            ResourceMonitor.onClose(this)
            globalLifecycleListener?.onViewModelDestroyed(this)
            // Iterates over an array copy, so a listener that removes itself inside onDestroy does
            // not disturb the loop.
            listeners?.toTypedArray()?.forEach { it.onDestroy(this) }
        }
    }

    /**
     * Reports finalization to ResourceMonitor. If the instance was never destroyed, it logs that
     * and runs destroy so the native side is still released.
     */
    protected fun finalize() {
        ResourceMonitor.onFinalize(this)
        if (0L != nativeRef) {
            LogRouter.writeLog(
                3, LogTag.Companion.defaultTag().tagName(), "view model does not destroy", null,
                "StatefulViewModel.kt", "finalize", 277
            )
            LogRouter.writeLog(
                6, LogTag.Companion.defaultTag().tagName(),
                "VMStatus.VMDisposed controller:? view:? module:${runtime.getModuleName()} viewModelType:$viewModelType state:dispose",
                null, "StatefulViewModel.kt", "finalize", 278
            )
            destroy()
        }
    }

    fun interface PropChangedHandler {
        fun handlePropChanged(newValue: Variant, oldValue: Variant)
    }

    fun interface PrimitivePropChangedHandler {
        fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive)
    }

    fun interface MapPropChangedHandler {
        fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map)
    }

    fun interface ListPropChangedHandler {
        fun handlePropChanged(newValue: Variant.List, oldValue: Variant.List)
    }

    /**
     * For type 3 in a module named x this yields a string like VM@1b6d3586(module=x, type=3),
     * where the hex part is hashCode.
     */
    override fun toString(): String = "VM@${Integer.toHexString(this.hashCode())}(module=${runtime.getModuleName()}, type=${viewModelType})"

    /**
     * Marks the instance attached, informs native code, then notifies the global listener and then
     * each instance listener. Calling it twice without a detached in between throws.
     */
    internal fun attached(params: Variant) {
        this.checkState()
        if (attached) {
            throw IllegalAttachStateException("vm is already attached, type = ${viewModelType} ")
        }
        // The flag is set before the native call and the callbacks run, so a second attached call
        // made from inside a callback throws.
        attached = true
        LogRouter.writeLog(
            6, LogTag.Companion.defaultTag().tagName(),
            "VMStatus.VMAttached controller:? view:? module:${runtime.getModuleName()} viewModelType:$viewModelType state:attach",
            null, "StatefulViewModel.kt", "attached\$wmp_release", 293
        )
        nativeDidAttached(nativeRef, params.nativeRef) // 在attached callback之前调用
        globalLifecycleListener?.onViewModelAttached(this)
        listeners?.toTypedArray()?.forEach { it.onAttached(this) }
    }

    @Deprecated(
        message = "DO NOT USE THIS METHOD!",
        replaceWith = ReplaceWith("")
    )
    fun thisMethodIsOnlyForLegacyCodeAttached(params: Variant) {
        this.attached(params)
    }

    /**
     * Mirror of attached: it requires the attached state, clears the flag, informs native code,
     * then notifies listeners in the same order.
     */
    internal fun detached() {
        this.checkState()
        if (!attached) {
            throw IllegalAttachStateException("vm is not attached, type = $viewModelType ")
        }
        attached = false
        nativeDidDetached(this.nativeRef)
        globalLifecycleListener?.onViewModelDetached(this)
        listeners?.toTypedArray()?.forEach { it.onDetached(this) }
    }

    /**
     * Runs detached and then destroy. If the view model was never attached, detached throws and
     * destroy does not run.
     */
    @Deprecated("DO NOT USE THIS METHOD!")
    fun thisMethodIsOnlyForLegacyCodeDetachedAndDestroy() {
        this.detached()
        this.destroy()
    }

    internal fun resume() {
        this.checkState()
        this.nativeResume(this.nativeRef)
    }

    internal fun pause() {
        this.checkState()
        this.nativePause(this.nativeRef)
    }

    internal fun stop() {
        this.checkState()
        this.nativeStop(this.nativeRef)
    }

    /**
     * Called from destroy before nativeRelease, while the handle is still non-zero.
     */
    internal fun dispose() {
        this.checkState()
        this.nativeDispose(this.nativeRef)
    }

    /**
     * onDestroy has an empty default, so implementers must supply only onAttached and onDetached.
     */
    interface LifecycleCallback {
        fun onAttached(vm: StatefulViewModel)

        fun onDestroy(vm: StatefulViewModel) {}

        fun onDetached(vm: StatefulViewModel)
    }

    /**
     * Created on the first addLifecycleListener call and null until then. The ?. chains in
     * destroy, attached and detached treat null as having no listeners.
     */
    private var listeners: ArrayList<LifecycleCallback>? = null

    /// 监听 vm 的生命周期
    fun addLifecycleListener(l: LifecycleCallback) {
        (listeners ?: ArrayList<LifecycleCallback>().also { listeners = it }).add(l)
    }

    /**
     * Removing a listener that was never added, or removing one before any listener exists, does
     * nothing.
     */
    fun removeLifecycleListener(l: LifecycleCallback) {
        listeners?.remove(l)
    }

    private inline fun fireLifecycleEvent(f: (LifecycleCallback) -> Any?) {
        listeners?.toTypedArray()?.forEach { f(it) }
    }

    /**
     * Valid only between attached and detached; at any other time it throws
     * IllegalAttachStateException.
     */
    internal fun setUpdateRouterParams(param: Variant) {
        this.checkState()
        if (!this.attached) {
            throw IllegalAttachStateException("vm is not attached, type = $viewModelType ")
        }
        nativeSetUpdateRouterParams(nativeRef, param.nativeRef)
    }

    private external fun nativeSetUpdateRouterParams(viewModelRef: Long, param: Long)

    private external fun nativeStop(viewModelRef: Long)
    private external fun nativePause(viewModelRef: Long)
    private external fun nativeResume(viewModelRef: Long)
    private external fun nativeDispose(viewModelRef: Long)
    private external fun nativeRelease(viewModelRef: Long)
    private external fun nativeDidAttached(viewModelRef: Long, params: Long)
    private external fun nativeDidDetached(viewModelRef: Long)
    private external fun nativeHandle(viewModelRef: Long, action: Int, params: Long)
    private external fun nativeBindAlertUI(viewModelRef: Long, alertUIHandler: UIAlertHandler)
    private external fun nativeBindLoadingUI(
        viewModelRef: Long, loadingUIHandler: UILoadingHandler
    )

    private external fun nativeBindProp(
        viewModelRef: Long, propName: Int, handler: PropChangedHandler
    ): Boolean

    private external fun nativeBindViewModelCall(viewModelRef: Long, id: Int, propName: Int)

    private external fun nativeReturnsViewModelCall(viewModelRef: Long, id: Int, result: Variant)


    private external fun nativeSetVisible(viewModelRef: Long, visible: Boolean)
    private external fun nativeVisible(viewModelRef: Long): Boolean

    private external fun nativeBindToastUI(viewModelRef: Long, handler: UIAlertHandler)

    companion object {
        internal val globalLifecycleListener: GlobalLifecycleListener? = null

        // The only shown factory for instances. The native view model is built as part of this
        // constructor call.
        internal fun create(runtime: ModuleRuntime, type: Int): StatefulViewModel {
            return StatefulViewModel(runtime, type)
        }

        // The init callback runs before attached, so any bindings it makes are in place when
        // native code learns of the attach. The attach parameters are a map with router_params set
        // to 0L.
        fun createApplicationViewModel(initAppVm: (StatefulViewModel) -> Unit): StatefulViewModel {
            val model = create(ModuleRuntime.app, 1)
            initAppVm(model)
            model.attached(Variant.ofMap("router_params" to 0L).variant)
            return model
        }

        const val PROP_STATEFUL = "stateful"
        const val PROP_STATE = "state"
        const val PROP_DATA = "data"

        // Shared by every instance. AtomicInteger keeps ids unique even when view models are
        // created on different threads.
        private val sResourceId: AtomicInteger = AtomicInteger()

        private const val TAG = "StatefulViewModel"
    }


    /**
     * Handed to native code by bindAlertUI and bindToastUI. onBuild receives the parameters as a
     * map plus a callback handle that defaults to 0L, and it may return null.
     */
    abstract class UIAlertHandler {
        abstract fun onBuild(param: Variant.Map, callback: Long = 0L): Dialog?
    }

    /**
     * Handed to native code by bindLoadingUI, which calls onShow with a map of parameters and
     * onHide with none.
     */
    abstract class UILoadingHandler {
        abstract fun onShow(param: Variant.Map): Boolean

        abstract fun onHide(): Boolean
    }

    interface GlobalLifecycleListener {
        fun onViewModelCreated(vm: StatefulViewModel)
        fun onViewModelAttached(vm: StatefulViewModel)
        fun onViewModelDetached(vm: StatefulViewModel)
        fun onViewModelDestroyed(vm: StatefulViewModel)
        fun onViewModelVisibilityChanged(vm: StatefulViewModel)
    }

    /**
     * Given to a ViewModelCallHandler so it can send its result back. returns forwards the result
     * to native code under the call's id.
     */
    interface ViewModelCall {
        fun returns(result: Variant)
    }

    /**
     * Registered through bindViewModelCall, and as a NativeCallback it is stored in the
     * NativeCallbacks table by id.
     */
    interface ViewModelCallHandler : NativeCallback {
        @Throws(IllegalAccessException::class, InvocationTargetException::class)
        fun handleViewModelCall(params: Variant, call: ViewModelCall)
    }


    /**
     * Runs after the property initializers declared above it, so resourceId, the handler table and
     * the listener field all exist before ResourceMonitor.onOpen receives this object. If
     * buildViewModel returns 0, the instance starts out in the destroyed state.
     */
    init {
        ResourceMonitor.onOpen(this)

        nativeRef = this.runtime.getViewModelProvider().buildViewModel(this.viewModelType)
        globalLifecycleListener?.onViewModelCreated(this)
    }
}
