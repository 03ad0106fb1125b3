/*
 * Wraps a platform LayoutInflater so that views it inflates are reported to registered
 * InflateListener objects. The four inflate overloads delegate to the innermost non-observable
 * inflater through onViewInflation, which keeps a stack of inflation roots and tells listeners
 * about each finished tree. Factories installed on that base inflater are replaced by
 * ObservableFactory objects bound to this instance, which send fully qualified class names through
 * dispatchViewCreation so single created views are also reported. The creatingView flag and the
 * root stack are shared mutable state tying nested inflations to the outer one, so an instance is
 * meant for one thread at a time. wrapContext hands out a context whose inflater service is one of
 * these.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.tencent.wemeet.ktextensions.getViewTreeChildren
import java.lang.reflect.Field
import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList
import org.xmlpull.v1.XmlPullParser

class ObservableLayoutInflater : LayoutInflater {
    companion object {
        private val sClassPrefixList = arrayOf("android.widget.", "android.webkit.", "android.app.")

        /**
         * Reflective handle on LayoutInflater's private mFactory field, looked up once on first
         * use; it lets a factory be replaced even after one has been set.
         */
        private val fieldFactory: Field by lazy {
            LayoutInflater::class.java.getDeclaredField("mFactory").apply { isAccessible = true }
        }
        private val fieldFactory2: Field by lazy {
            LayoutInflater::class.java.getDeclaredField("mFactory2").apply { isAccessible = true }
        }

        /**
         * Unwraps nested ObservableLayoutInflater instances recursively down to the first plain
         * inflater, so a wrapper built around another wrapper still delegates straight to the
         * platform one and never chains through observers.
         */
        internal fun LayoutInflater.getBaseInflater(): LayoutInflater = when (this) {
            is ObservableLayoutInflater -> baseInflater.getBaseInflater()
            else -> this
        }

        /**
         * Writes the field directly, bypassing the public setter; reflection failures are rethrown
         * unchecked so a missing field fails loudly.
         */
        private fun LayoutInflater.forceSetFactory(factory: LayoutInflater.Factory?): Unit =
            try {
                fieldFactory[this] = factory
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        private fun LayoutInflater.forceSetFactory2(factory: LayoutInflater.Factory2?): Unit =
            try {
                fieldFactory2[this] = factory
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        /**
         * Each wrapper keeps one lazily created inflater, so repeated lookups for
         * LAYOUT_INFLATER_SERVICE return the same instance and the same listeners. It is built
         * from baseContext so that the lookup does not come back to this wrapper, over a clone in
         * this context, so baseContext's own inflater keeps its factories and listeners.
         */
        fun wrapContext(context: Context?): ContextWrapper {
            return object : ContextWrapper(context) {
                private val layoutInflater: ObservableLayoutInflater by lazy {
                    ObservableLayoutInflater(
                        (baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).cloneInContext(this),
                        this
                    )
                }

                /**
                 * Only the inflater service is intercepted; every other service lookup goes to the
                 * wrapped context.
                 */
                override fun getSystemService(name: String): Any? = when (name) {
                    Context.LAYOUT_INFLATER_SERVICE -> layoutInflater
                    else -> super.getSystemService(name)
                }
            }
        }
    }

    /**
     * onViewCreated fires per single created view with the innermost inflation root;
     * onViewTreeInflated fires once per inflate call, with inflateOnViewCreating true when the
     * inflate happened while a view was being created.
     */
    interface InflateListener {
        fun onViewCreated(child: View, root: ViewGroup?)
        fun onViewTreeInflated(view: View, root: ViewGroup?, inflateOnViewCreating: Boolean)
    }

    private val baseInflater: LayoutInflater
    /**
     * True only while a view is being created, so an inflate triggered from inside that creation
     * is treated as nested.
     */
    private var creatingView = false

    private val listeners = CopyOnWriteArrayList<InflateListener>()
    /**
     * Holds the root of every inflate call in progress; the top is the root handed to
     * onViewCreated, and null is pushed for root-less inflation.
     */
    private var inflationRootViews = Stack<ViewGroup?>()

    private val currentRootView
        get() = if (inflationRootViews.empty()) null else inflationRootViews.peek()

    /**
     * Rebinds any factory already on the base inflater to this instance. Precondition: such a
     * factory must be one of the ObservableFactory classes below, otherwise the cast throws
     * ClassCastException. The base inflater is mutated, so an earlier wrapper around the same base
     * stops receiving factory callbacks.
     */
    constructor(systemInflater: LayoutInflater, context: Context?) : super(context) {
        baseInflater = systemInflater.getBaseInflater()
        if (baseInflater.factory != null) {
            (baseInflater.factory as ObservableFactory<*>).let {
                baseInflater.forceSetFactory(it.clone(this) as LayoutInflater.Factory)
            }
        }
        if (baseInflater.factory2 != null) {
            (baseInflater.factory2 as ObservableFactory<*>).let {
                baseInflater.forceSetFactory2(it.clone(this) as LayoutInflater.Factory2)
            }
        }
    }

    /**
     * Used by cloneInContext: systemInflater is a fresh clone of the base. The listener list is
     * copied once, so listeners added later to either inflater are not shared. The factories the
     * clone carried over are rebound to the new wrapper.
     */
    private constructor(systemInflater: LayoutInflater, original: ObservableLayoutInflater, newContext: Context?)
            : super(original, newContext) {
        baseInflater = systemInflater
        listeners.addAll(original.listeners)
        if (systemInflater.factory != null) {
            (systemInflater.factory as ObservableFactory<*>).let {
                baseInflater.forceSetFactory(it.clone(this) as LayoutInflater.Factory)
            }
        }

        if (systemInflater.factory2 != null) {
            (systemInflater.factory2 as ObservableFactory<*>).let {
                baseInflater.forceSetFactory2(it.clone(this) as LayoutInflater.Factory2)
            }
        }
    }

    override fun cloneInContext(newContext: Context?): LayoutInflater {
        // Clones the plain base inflater, not this wrapper, then wraps the clone so the new
        // context gets its own observed inflater.
        val inflater = baseInflater.cloneInContext(newContext)
        return ObservableLayoutInflater(
            inflater,
            this,
            newContext
        )
    }

    fun addListener(listener: InflateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: InflateListener) {
        listeners.remove(listener)
    }

    override fun inflate(parser: XmlPullParser?, root: ViewGroup?): View {
        return onViewInflation(root) {
            baseInflater.inflate(
                parser,
                root
            )
        }
    }

    override fun inflate(resource: Int, root: ViewGroup?): View {
        return onViewInflation(root) {
            baseInflater.inflate(
                resource,
                root
            )
        }
    }

    override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View {
        return onViewInflation(root) {
            baseInflater.inflate(
                resource,
                root,
                attachToRoot
            )
        }
    }

    override fun inflate(parser: XmlPullParser?, root: ViewGroup?, attachToRoot: Boolean): View {
        return onViewInflation(root) {
            baseInflater.inflate(
                parser,
                root,
                attachToRoot
            )
        }
    }

    /**
     * With no existing factory the new one is simply wrapped. Otherwise the old one is cleared and
     * merged with the new one, which is tried first and falls back to the old, so both stay
     * active.
     */
    override fun setFactory(factory: LayoutInflater.Factory) {
        if (baseInflater.factory == null) {
            baseInflater.factory = FactoryWrapper(this, factory)
        } else {
            val factory1 = baseInflater.factory
            // Cleared so that LayoutInflater does not merge the old factory by itself
            baseInflater.forceSetFactory(null)

            baseInflater.factory = FactoryMerger(
                this,
                factory,
                null,
                factory1,
                baseInflater.factory2
            )
        }
        // Also records the factory on this instance, so getFactory on the wrapper returns what the
        // caller set.
        super.setFactory(factory)
    }

    override fun setFilter(filter: LayoutInflater.Filter?) {
        // Same filter instance: nothing to forward, so both inflaters are left as they are.
        if (filter === this.filter) {
            return
        }
        baseInflater.filter = filter
        super.setFilter(filter)
    }


    /**
     * The new Factory2 serves both roles in the merger, acting as the plain and the Factory2
     * entry, ahead of whatever factories the base already had.
     */
    override fun setFactory2(factory: LayoutInflater.Factory2) {
        val factory1 = baseInflater.factory
        if (factory1 == null) {
            baseInflater.factory2 = FactoryWrapper2(this, factory)
        } else {
            baseInflater.forceSetFactory(null)
            baseInflater.factory2 = FactoryMerger(
                this,
                factory,
                factory,
                factory1,
                baseInflater.factory2
            )
        }
        super.setFactory2(factory)
    }

    /**
     * Both overloads create the view the same way, ignoring parent, and report it against the
     * current inflation root.
     */
    override fun onCreateView(name: String, attrs: AttributeSet?): View? {
        creatingView = true
        val view = onCreateViewInner(name, attrs)
        creatingView = false
        view?.let { child ->
            for (listener in listeners) {
                listener.onViewCreated(child, currentRootView)
            }
        }
        return view
    }

    override fun onCreateView(parent: View?, name: String, attrs: AttributeSet?): View? {
        creatingView = true
        val view = onCreateViewInner(name, attrs)
        creatingView = false
        view?.let { child ->
            for (listener in listeners) {
                listener.onViewCreated(child, currentRootView)
            }
        }
        return view
    }

    /**
     * The local copy of creatingView is read before action runs, so the push and the pop are
     * decided together. Nested inflates started during view creation leave the root stack
     * untouched.
     */
    private fun onViewInflation(root: ViewGroup?, action: () -> View): View {
        val creatingView = creatingView
        if (!creatingView) {
            inflationRootViews.push(root)
        }
        val view = action()
        if (!creatingView) {
            inflationRootViews.pop()
        }
        // When attached to the root, the root itself is returned; report its last child instead
        val inflatedView = if (view === root && !creatingView) {
            view.getChildAt(view.childCount - 1)
        } else {
            view
        }
        // ViewStubs in the new tree are pointed at this inflater, so layouts they inflate later
        // are observed too.
        inflatedView.getViewTreeChildren().forEach { child ->
            if (child is ViewStub) {
                child.setLayoutInflater(this)
            }
        }
        for (listener in listeners) {
            listener.onViewTreeInflated(
                inflatedView,
                root,
                creatingView
            )
        }
        return view
    }

    /**
     * Same bookkeeping as onCreateView, used by the factories; a null result is returned without
     * notifying anyone.
     */
    private fun <T : View?> dispatchViewCreation(viewCreator: () -> T): T? {
        creatingView = true
        val view = viewCreator()
        creatingView = false
        if (view == null) {
            return null
        }

        for (listener in listeners) {
            listener.onViewCreated(view, currentRootView)
        }

        return view
    }

    /**
     * A bare name such as "TextView" is tried as "android.widget.TextView", then
     * "android.webkit.TextView", then "android.app.TextView". A ClassNotFoundException or a null
     * view moves on to the next prefix, and if none works the superclass's own onCreateView
     * decides.
     */
    private fun onCreateViewInner(name: String, attrs: AttributeSet?): View? {
        for (prefix in sClassPrefixList) {
            try {
                return createViewByBaseInflater(name, prefix, attrs) ?: continue
            } catch (e: ClassNotFoundException) {
            }
        }
        return super.onCreateView(name, attrs)
    }

    private fun createViewByBaseInflater(name: String, prefix: String?, attrs: AttributeSet?): View? =
        baseInflater.createView(name, prefix, attrs)

    /**
     * Implemented by every factory this class installs, so the constructors can rebind an existing
     * factory to a new inflater without knowing its concrete type.
     */
    private interface ObservableFactory<T> {
        var inflater: ObservableLayoutInflater
        fun clone(inflater: ObservableLayoutInflater): T
    }

    private open class FactoryWrapper(
        inflater: ObservableLayoutInflater,
        val baseFactory: LayoutInflater.Factory
    ) : LayoutInflater.Factory, ObservableFactory<FactoryWrapper> {
        override var inflater: ObservableLayoutInflater = inflater

        /**
         * A name containing a dot is a full class name; it is built directly by the base inflater
         * with no prefix and reported to listeners. Other names go to the wrapped factory, whose
         * views are not reported here.
         */
        override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
            if (name.indexOf('.') >= 0) {
                inflater.dispatchViewCreation { inflater.createViewByBaseInflater(name, null, attrs) }
            } else {
                baseFactory.onCreateView(name, context, attrs)
            }

        override fun clone(inflater: ObservableLayoutInflater): FactoryWrapper =
            FactoryWrapper(inflater, baseFactory)
    }

    private class FactoryWrapper2(
        inflater: ObservableLayoutInflater,
        val baseFactory2: LayoutInflater.Factory2
    ) : FactoryWrapper(inflater, baseFactory2), LayoutInflater.Factory2 {

        /**
         * Same rule as the plain overload, but the parent is passed on to the wrapped Factory2.
         */
        override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
            if (name.indexOf('.') >= 0) {
                inflater.dispatchViewCreation { inflater.createViewByBaseInflater(name, null, attrs) }
            } else {
                baseFactory2.onCreateView(parent, name, context, attrs)
            }

        override fun clone(inflater: ObservableLayoutInflater): FactoryWrapper2 =
            FactoryWrapper2(inflater, baseFactory2)
    }

    /**
     * mF1 and mF12 are the newer factory and mF2 and mF22 the older one; for each, the Factory2
     * entry is used when present. The first non-null view wins.
     */
    private class FactoryMerger(
        inflater: ObservableLayoutInflater,
        private val mF1: LayoutInflater.Factory,
        private val mF12: LayoutInflater.Factory2?,
        private val mF2: LayoutInflater.Factory,
        private val mF22: LayoutInflater.Factory2?
    ) : LayoutInflater.Factory2, ObservableFactory<FactoryMerger> {
        override var inflater: ObservableLayoutInflater = inflater

        override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
            if (name.indexOf('.') >= 0) {
                inflater.dispatchViewCreation { inflater.createViewByBaseInflater(name, null, attrs) }
            } else {
                mF1.onCreateView(name, context, attrs)
                    ?: mF2.onCreateView(name, context, attrs)
            }


        /**
         * A null from the newer factory falls through to the older one; a null from both tells the
         * inflater to create the view itself.
         */
        override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
            if (name.indexOf('.') >= 0) {
                return inflater.dispatchViewCreation { inflater.createViewByBaseInflater(name, null, attrs) }
            }
            val view = if (mF12 != null) {
                mF12.onCreateView(parent, name, context, attrs)
            } else {
                mF1.onCreateView(name, context, attrs)
            }
            if (view != null) {
                return view
            }
            return if (mF22 != null) {
                mF22.onCreateView(parent, name, context, attrs)
            } else {
                mF2.onCreateView(name, context, attrs)
            }
        }

        /**
         * Shares the same four factories and only changes which inflater receives the creation
         * reports.
         */
        override fun clone(inflater: ObservableLayoutInflater): FactoryMerger = FactoryMerger(
            inflater,
            mF1,
            mF12,
            mF2,
            mF22
        )
    }
}
