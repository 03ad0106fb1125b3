/*
 * Wraps a natively allocated variant value (null, boolean, string, integer, double, list or map)
 * in a Kotlin object that holds its native pointer, and adds typed views over it. The companion
 * object builds variants from Kotlin values, recursing through nested maps and lists, and also
 * acts as the Parcelable creator. Primitive, Map and List each hold a Variant and pass reads and
 * writes to external native methods. Before doing so they check that the view has not been reset
 * to the shared NULLPTR sentinel, which happens when the view goes back to its pool. Parcel,
 * Bundle and plain Kotlin conversions branch on the type code from type() and recurse into nested
 * lists and maps.
 */
package com.tencent.wemeet.sdk.appcommon

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.tencent.wemeet.sdk.appcommon.jni.NativeObject
import com.tencent.wemeet.sdk.appcommon.jni.NativeObjectFinalizer
import com.tencent.wemeet.sdk.appcommon.pooling.PoolingObject
import com.tencent.wemeet.sdk.appcommon.pooling.SimpleVariantPool
import com.tencent.wemeet.sdk.appcommon.pooling.SubVariantPool
import com.tencent.wemeet.sdk.os.LogCounter
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Lets callers name the map iterator's entry type without the nesting; it is the element type that
 * iterating a Map yields.
 */
typealias MapEntry = Variant.VariantMapIterator.MapEntry

/**
 * nativeRef is the address of the native value, and 0 means no value (nullptr). shouldReleasePtr
 * is passed to NativeObject together with variantFinalizer. The init block also uses it to choose
 * looperMessageId.
 */
class Variant(
    internal var nativeRef: Long = 0L,
    shouldReleasePtr: Boolean = false
) : NativeObject(nativeRef, shouldReleasePtr, variantFinalizer), Parcelable, PoolingObject {

    /**
     * The companion object is also the Parcelable.Creator, so Android calls createFromParcel and
     * newArray here to rebuild a Variant read from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Variant> {

        private const val TAG = "Variant"

        @Retention(AnnotationRetention.RUNTIME)
        annotation class VariantType

        /**
         * These type codes are what nativeType() returns. They also index TYPE_NAMES and form the
         * tag that writeToParcel writes first.
         */
        const val TYPE_NULL: Int = 0
        const val TYPE_BOOLEAN: Int = 1
        const val TYPE_STRING: Int = 2
        /**
         * TYPE_WSTRING and TYPE_PTR have no branch in the Parcel code, so a Parcel round trip
         * turns them into an empty variant. unwrap() throws IllegalArgumentException on them, and
         * toBundle throws UnsupportedOperationException.
         */
        const val TYPE_WSTRING: Int = 3
        const val TYPE_INTEGER: Int = 4
        const val TYPE_DOUBLE: Int = 5
        const val TYPE_PTR: Int = 6
        const val TYPE_LIST: Int = 7
        const val TYPE_MAP: Int = 8

        /**
         * 将一个 native Variant 包装成 kotlin Variant
         */
        @JvmStatic
        private fun fromNative(
            nativePtr: Long,
            isHeapVariant: Boolean,
        ): Variant {
            // Wraps a pointer that already exists, so no native memory is allocated here. The
            // Variant object comes from SimpleVariantPool, the same pool that
            // VariantSubclass.onBackToPool returns variants to.
            return SimpleVariantPool.obtain(
                nativePtr,
                isHeapVariant,
            )
        }

        /**
         * 创建一个值为null的变量
         */
        fun empty(): Variant {
            // Not pooled: this builds a new Variant that wraps a freshly created native null
            // value, with shouldReleasePtr set to true.
            return Variant(nativeNewEmpty(), true)
        }

        /**
         * 调用 [String.format] 格式化，并返回结果, 等效于
         *
         * ```kotlin
         * Variant.ofString(String.format(format, *args))
         * ```
         */
        fun format(format: String, vararg args: Any?): Primitive {
            // String.format without a Locale uses the device's default locale, so the resulting
            // text (for example decimal separators) can differ between devices.
            return ofString(String.format(format, *args))
        }

        fun ofBoolean(value: Boolean): Primitive {
            // Each of-factory creates a new native value and gets a Primitive view for it from
            // SubVariantPool, passing true as the second argument. Int and Long values reach
            // separate native constructors.
            return SubVariantPool.obtainPrimitive(nativeNewBoolean(value), true)
        }

        fun ofInt(value: Int): Primitive {
            return SubVariantPool.obtainPrimitive(nativeNewInt(value), true)
        }

        fun ofInteger(value: Long): Primitive {
            return SubVariantPool.obtainPrimitive(nativeNewInteger(value), true)
        }

        fun ofDouble(value: Double): Primitive {
            return SubVariantPool.obtainPrimitive(nativeNewDouble(value), true)
        }

        fun ofString(str: String): Primitive {
            return SubVariantPool.obtainPrimitive(nativeNewString(str), true)
        }

        fun newList(): List {
            // Creates an empty native list and returns a pooled List view over it. The Map factory
            // below works the same way.
            return SubVariantPool.obtainList(nativeNewArray(), true)
        }

        fun newMap(): Map {
            return SubVariantPool.obtainMap(nativeNewMap(), true)
        }

        /**
         * Each ofPair returns a one-entry Map built through the matching setter. For example,
         * ofPair("id", 3) goes through set(String, Int) and stores key "id".
         */
        fun ofPair(key: String, value: Boolean) = newMap().also { it[key] = value }
        fun ofPair(key: String, value: Long) = newMap().also { it[key] = value }
        fun ofPair(key: String, value: Int) = newMap().also { it[key] = value }
        fun ofPair(key: String, value: String) = newMap().also { it[key] = value }

        /**
         * 创建一个Dictionary/Map类型的变量，并将 map 里的数据填入这个变量
         *
         * 注意：map 里的 value 不能是null，否则会抛出 NullPointerException 异常；
         * value 的类型不支持时会抛出 IllegalArgumentException 异常
         */
        fun ofMap(map: kotlin.collections.Map<String, Any?>): Map {
            // Entries are processed in the source map's iteration order, each through put(Map,
            // Any, Any), so nested Kotlin maps and lists are converted recursively. A null value
            // makes the !! throw, and entries processed before it stay in the new native map.
            return newMap().also {
                for ((key, value) in map) {
                    put(it, key, value!!)
                }
            }
        }

        /**
         * Vararg form of ofMap. Pairs are inserted in argument order, and a null second component
         * throws NullPointerException.
         */
        fun ofMap(vararg pairs: Pair<String, Any?>): Map = newMap().also {
            pairs.forEach { p -> put(it, p.first, p.second!!) }
        }


        /**
         * Long keys are stored as their decimal string by put. For example, key 42L becomes "42",
         * so it can be read back with either get(42L) or get("42").
         */
        fun ofLongMap(map: kotlin.collections.Map<Long, Any?>): Map {
            return newMap().also {
                for ((key, value) in map) {
                    put(it, key, value!!)
                }
            }
        }

        fun ofLongMap(vararg pairs: Pair<Long, Any?>): Map = newMap().also {
            pairs.forEach { p -> put(it, p.first, p.second!!) }
        }

        /**
         * The no-argument form only creates an empty Map, exactly as newMap() does.
         */
        fun ofMap(): Map {
            return newMap()
        }

        /**
         * 创建一个List类型的变量，并将 list 里的数据填入这个变量
         *
         * 注意：list 里不能包含null，否则会抛出 NullPointerException 异常
         */
        fun ofList(list: kotlin.collections.List<Any?>): List {
            // Each item is appended in order through put(List, Any), so nested Kotlin lists and
            // maps become native lists and maps.
            return newList().also {
                for (item in list) {
                    put(it, item!!)
                }
            }
        }

        /**
         * 自动根据对象实例的类型构造对应的 Variant 类型
         *
         * 仅支持解析 Boolean、Int、Long、Double、String、List、Dictionary
         *     见 Map、List 的解析规则
         */
        fun ofAny(any: Any): Variant {
            // Dispatches on runtime type and returns the Variant underneath the Primitive, Map or
            // List view. The cast of a Kotlin Map to String keys is unchecked, so the keys are
            // only checked later in put, which accepts String and Long keys.
            when (any) {
                is Boolean -> return ofBoolean(any).variant
                is Int -> return ofInt(any).variant
                is Long -> return ofInteger(any).variant
                is Double -> return ofDouble(any).variant
                is String -> return ofString(any).variant
                is kotlin.collections.Map<*, *> -> return ofMap(any as kotlin.collections.Map<String, Any>).variant
                is kotlin.collections.List<*> -> return ofList(any).variant
                else -> throw IllegalArgumentException("Cannot convert to variant: $any")
            }
        }

        /**
         * 根据 value 的类型将其插入到 variant 变量里
         *
         * key 只允许是 String 或 Long，不支持的类型会抛出 IllegalArgumentException 异常
         */
        private fun put(variant: Map, anyKey: Any, value: Any) {
            // String keys pass through unchanged and Long keys become decimal strings. Any other
            // key type throws IllegalArgumentException; this includes Int, because a boxed Int is
            // not a Long.
            val key = when (anyKey) {
                is String -> anyKey
                is Long -> anyKey.toString()
                else -> throw IllegalArgumentException("key class: ${anyKey.javaClass} is not allowed")
            }

            // The Variant.Map and Variant.List branches come before the general Kotlin Map and
            // List branches. Variant.List is itself a MutableList, so this order stores it as one
            // native value instead of rebuilding it element by element.
            when (value) {
                is Boolean -> variant[key] = value
                is Int -> variant[key] = value
                is Double -> variant[key] = value
                is Long -> variant[key] = value
                is String -> variant[key] = value
                is Map /*Variant*/ -> variant[key] = value
                is kotlin.collections.Map<*, *> -> variant[key] =
                    ofMap(value as kotlin.collections.Map<String, *>)

                is List/*Variant*/ -> variant[key] = value
                is kotlin.collections.List<*> -> variant[key] =
                    ofList(value)

                else -> throw IllegalArgumentException("Cannot put type ${value.javaClass} into Variant")
            }
        }

        /**
         * 与上面一样，插入 list
         */
        private fun put(variant: List, value: Any) {
            // Uses the same dispatch as the map form but appends instead of setting by key. An Int
            // goes through nativeAddInt and a Long through nativeAddInteger.
            when (value) {
                is Boolean -> variant.add(value)
                is Int -> variant.add(value)
                is Double -> variant.add(value)
                is Long -> variant.add(value)
                is String -> variant.add(value)
                is Map /*Variant*/ -> variant.add(value)
                is List /*Variant*/ -> variant.add(value)
                is kotlin.collections.List<*> -> variant.add(ofList(value))
                is kotlin.collections.Map<*, *> -> variant.add(ofMap(value as kotlin.collections.Map<String, *>))
                else -> throw IllegalArgumentException("Cannot put type ${value.javaClass} into Variant")
            }
        }

        /**
         * 释放 native Variant 的 finalizer
         */
        private val variantFinalizer = object : NativeObjectFinalizer {
            // This finalizer is handed to NativeObject in the Variant constructor. It frees the
            // native value at the given address by calling nativeRelease.
            override fun release(pointer: Long) {
                nativeRelease(pointer)
            }
        }

        /**
         * Each native constructor returns the address of a newly allocated native value. The
         * factories above wrap that address with the release flag set to true.
         */
        @JvmStatic
        protected external fun nativeNewEmpty(): Long

        @JvmStatic
        protected external fun nativeNewBoolean(value: Boolean): Long

        @JvmStatic
        protected external fun nativeNewInt(value: Int): Long

        @JvmStatic
        protected external fun nativeNewInteger(value: Long): Long

        @JvmStatic
        protected external fun nativeNewDouble(value: Double): Long

        @JvmStatic
        protected external fun nativeNewString(value: String): Long

        @JvmStatic
        protected external fun nativeNewArray(): Long

        @JvmStatic
        protected external fun nativeNewMap(): Long

        @JvmStatic
        protected external fun nativeRelease(nativeRef: Long)

        /**
         * Turns a type code into its name, for example 7 gives "TYPE_LIST". Codes outside 0..8,
         * including negative ones, give "UNKNOWN".
         */
        fun typeToString(type: Int): String {
            if (type in TYPE_NAMES.indices) {
                return TYPE_NAMES[type]
            }
            return "UNKNOWN"
        }

        // Parcelable 实现

        override fun createFromParcel(parcel: Parcel): Variant {
            // Reads the type tag written by writeToParcel, then reads the payload in the same
            // order. A list or map reads a count and then that many nested Parcelable variants,
            // with each map value preceded by its key string.
            val parcelableType: Int = parcel.readInt()
            return when (parcelableType) {
                TYPE_BOOLEAN -> ofBoolean(parcel.readByte() != 0.toByte()).variant
                TYPE_STRING -> ofString(parcel.readString()!!).variant
                TYPE_INTEGER -> ofInteger(parcel.readLong()).variant
                TYPE_DOUBLE -> ofDouble(parcel.readDouble()).variant
                TYPE_LIST -> {
                    val size = parcel.readInt()
                    val list = newList()
                    for (i in 0 until size) {
                        // readParcelable comes back through this creator for every element, so
                        // nested lists and maps are rebuilt recursively. The !! throws if an
                        // element was read back as null.
                        list.add(parcel.readParcelable<Variant>(Variant::class.java.classLoader)!!)
                    }
                    list.variant
                }

                TYPE_MAP -> {
                    val size = parcel.readInt()
                    val map = newMap()
                    for (i in 0 until size) {
                        map[parcel.readString()!!] = parcel.readParcelable<Variant>(Variant::class.java.classLoader)!!
                    }
                    map.variant
                }

                else -> empty()
            }
        }


        /**
         * Parcelable.Creator requires this method; it returns an array of nulls with the requested
         * length.
         */
        override fun newArray(size: Int): Array<Variant?> {
            return arrayOfNulls(size)
        }

        /**
         * Indexed by the TYPE_ constants, so the order of these names must match the values 0 to
         * 8.
         */
        private val TYPE_NAMES: Array<String> = arrayOf(
            "TYPE_NULL",
            "TYPE_BOOLEAN",
            "TYPE_STRING",
            "TYPE_WSTRING",
            "TYPE_INTEGER",
            "TYPE_DOUBLE",
            "TYPE_PTR",
            "TYPE_LIST",
            "TYPE_MAP"
        )

        /**
         * This overload, for a plain Variant, runs the action directly without checking the
         * receiver.
         */
        private fun <R> checkASyncCalling(variant: Variant, action: (variant: Variant) -> R): R {
            return action(variant)
        }

        /**
         * This overload, for views, throws IllegalStateException when the view's variant is the
         * shared NULLPTR object that onBackToPool assigns. The test is identity (===), so a
         * different Variant that also holds a zero pointer passes.
         */
        private fun <V : VariantSubclass, R> checkASyncCalling(
            subclass: V,
            action: (subclass: V) -> R
        ): R {
            if (subclass.variant === NULLPTR) {
                throw IllegalStateException(
                    "the current variant is nullPtr, did you touch the object after its recycle?"
                )
            }
            return action(subclass)
        }

        /**
         * Same identity check as the view overload of checkASyncCalling. Getters call this one and
         * setters call the other, and the two behave the same.
         */
        private fun <V : VariantSubclass, R> checkValue(
            subclass: V,
            action: (subclass: V) -> R
        ): R {
            if (subclass.variant === NULLPTR) {
                throw IllegalStateException(
                    "the current variant is nullPtr, did you touch the object after its recycle?"
                )
            }
            return action(subclass)
        }

        const val SIMPLE_VARIANT_POOL_SIZE = 200
        const val SUB_VARIANT_POOL_SIZE = 50

        const val ALLOW_ASYNC_CALLING: Long = -1

        /**
         * Sentinel Variant with a zero pointer. VariantSubclass.onBackToPool assigns it to views
         * that are returned to the pool, and both guard helpers compare against it by identity.
         */
        val NULLPTR = Variant(0L, true)

        /**
         * A single shared native null value, created when the companion object is initialised.
         */
        val EMPTY = empty()


        /**
         * 允许直接使用 [Intent.putExtra] 存入 [VariantSubclass]
         * 相当于 Intent 里存入一个共享的 Variant [VariantSubclass.variant]
         * 因此使用 [Intent.getParcelableExtra] 将取出一个 Variant, 而不是取出一个 [VariantSubclass]
         */
        fun Intent.putExtra(key: String, value: VariantSubclass): Intent {
            // Variant implements Parcelable, so this call resolves to the platform
            // putExtra(String, Parcelable) overload.
            return this.putExtra(key, value.variant)
        }
    }

    /**
     * Index-based iterator that reads list[index] on every step. The list size is read again on
     * each call, so the end is checked against the current native size.
     */
    class VariantListIterator(private val list: List) : MutableIterator<Variant> {

        private var mNextIndex = 0

        override fun hasNext(): Boolean = mNextIndex < list.size

        override fun next(): Variant {
            val size = list.size
            val index = mNextIndex
            // Throws IllegalStateException when next() runs past the end, for example on a third
            // call over a two-element list.
            check(!(index < 0 || size <= index)) { "Check failed." }

            val value = list[mNextIndex]

            mNextIndex++

            return value
        }

        override fun remove() {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

    }

    /**
     * Reads the map's key list once, when the iterator is constructed, and looks up each value by
     * key as iteration proceeds. hasNext compares the index against the map's current size, not
     * the size of that key list.
     */
    class VariantMapIterator(private val map: Map) : Iterator<MapEntry> {

        data class MapEntry(
            override val key: String,
            override val value: Variant
        ) : kotlin.collections.Map.Entry<String, Variant>

        private var mNextIndex = 0

        /**
         * A native key list obtained from Map.keys(). next() releases it right after the last key
         * is read.
         */
        private val mKeys = map.keys()

        override fun hasNext(): Boolean = mNextIndex < map.size()

        override fun next(): MapEntry {
            val size = map.size()
            val index = mNextIndex
            check(!(index < 0 || size <= index)) { "Check failed." }

            // Keys come back as string variants, and each value is looked up by name. For example,
            // with keys ["a","b"] the second call returns entry "b" with map["b"].
            val key = mKeys[mNextIndex].asString()
            val value = map[key]

            mNextIndex++
            // 遍历完所有 key 后释放 key 列表
            if (mNextIndex >= mKeys.sizeDeprecated()) {
                mKeys.release()
            }
            return MapEntry(key, value)
        }

    }

    /**
     * Base class of the typed views. It holds a Variant and forwards release, validity and pointer
     * queries to it. The variant field is mutable so that onBackToPool can point it at NULLPTR.
     */
    abstract class VariantSubclass(var variant: Variant) : PoolingObject {
        fun release() {
            variant.release()
        }

        fun isValid(): Boolean {
            return variant.isValid()
        }

        fun isNullptr(): Boolean {
            return variant.isNullptr()
        }

        fun nativePtr(): Long {
            return variant.nativePtr()
        }

        override fun toString(): String {
            return variant.toString()
        }

        /**
         * The order of these steps matters. The native value is released first, the Variant object
         * then goes to SimpleVariantPool, and only then does the field switch to NULLPTR, so any
         * later call through the guards throws instead of touching the recycled object.
         */
        override fun onBackToPool() {
            this.release()
            SimpleVariantPool.recycle(variant)
            variant = NULLPTR
        }

    }

    /**
     * View over a scalar variant. Each getter checks for NULLPTR and then calls the matching
     * conversion on the underlying Variant.
     */
    class Primitive(private val v: Variant) : VariantSubclass(v) {

        fun asBoolean(): Boolean {
            return checkValue(this) { variant.asBoolean() }
        }

        fun asInt(): Int {
            return checkValue(this) { variant.asInt() }
        }

        fun asDouble(): Double {
            return checkValue(this) { variant.asDouble() }
        }

        fun asString(): String? {
            return checkValue(this) { it.variant.asString() }
        }

        fun copy(): Primitive {
            return checkValue(this) {
                // Makes a native copy of the value and wraps it in a new Primitive from
                // SubVariantPool, separate from this one.
                SubVariantPool.obtainPrimitive(variant.copy())
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Primitive

            // Two Primitives are equal when their underlying Variants are equal. Variant.equals
            // compares pointers first and then native content.
            return variant == other.variant
        }

        override fun hashCode(): Int {
            return v.hashCode()
        }

    }

    /**
     * View over a native map, with typed getters and setters keyed by String or Long. Iteration
     * goes through VariantMapIterator.
     */
    class Map(private val v: Variant) : VariantSubclass(v), Iterable<MapEntry> {

        override fun iterator(): Iterator<MapEntry> {
            return checkValue(this) {
                VariantMapIterator(it)
            }
        }

        fun clear() {
            return checkASyncCalling(this) { it.variant.nativeClear() }
        }

        fun getBoolean(key: String): Boolean {
            return checkValue(this) { it.variant.nativeGetBoolean(key) }
        }

        fun getBoolean(key: Long): Boolean {
            // The Long-key overloads differ. getBoolean(Long) and getString(Long) pass the number
            // to the dedicated Idl natives, while getInt(Long) and getInteger(Long) turn the key
            // into its decimal string and use the String lookups.
            return checkValue(this) { it.variant.nativeGetBooleanIdl(key) }
        }

        fun getInt(key: String): Int {
            return checkValue(this) { it.variant.nativeGetInt(key) }
        }

        fun getInt(key: Long): Int {
            return checkValue(this) { it.getInt("$key") }
        }

        fun getInteger(key: Long): Long {
            return checkValue(this) { it.variant.nativeGetInteger("$key") }
        }

        fun getInteger(key: String): Long {
            return checkValue(this) { it.variant.nativeGetInteger(key) }
        }

        fun getDouble(key: String): Double {
            return checkValue(this) { it.variant.nativeGetDouble(key) }
        }

        fun getString(key: String): String {
            return checkValue(this) { it.variant.nativeGetString(key) }
        }

        fun getString(key: Long): String {
            return checkValue(this) { it.variant.nativeGetStringIdl(key) }
        }

        /**
         * Returns null when getOrNull finds nothing. A value that is present but is not a map
         * makes asMap throw ClassCastException.
         */
        fun getMap(key: String): Map? {
            return checkValue(this) {
                getOrNull(key)?.asMap()
            }
        }

        fun getPointer(key: String): Long {
            return checkValue(this) { it.variant.nativeGetPointer(key) }
        }

        /**
         * Returns null in these cases: this map is not valid (zero pointer or native null), it is
         * empty, it lacks the key, or the stored value is a null variant. Otherwise it returns the
         * Variant from get.
         */
        fun getOrNull(key: String): Variant? {
            return checkValue(this) {
                when {
                    !it.variant.isValid() -> null
                    it.variant.nativeEmpty() || !it.variant.nativeHas(key) -> null
                    else -> it[key].takeIf { it.isValid() }
                }
            }
        }

        /**
         * Wraps the native key list in a pooled List. Each element is a string variant, which is
         * how VariantMapIterator reads them with asString().
         */
        fun keys(): List {
            return checkValue(this) {
                fromNative(it.variant.nativeKeys(), true).asList()
            }
        }

        operator fun set(key: String, value: Boolean) {
            checkASyncCalling(this) {
                it.variant.nativeSetBoolean(key, value)
            }
        }

        /**
         * Long-key setters turn the key into its decimal string, so set(7L, true) and set("7",
         * true) address the same entry.
         */
        operator fun set(key: Long, value: Boolean) {
            checkASyncCalling(this) {
                it.variant.nativeSetBoolean("$key", value)
            }
        }

        operator fun set(key: String, value: Int) {
            checkASyncCalling(this) {
                it.variant.nativeSetInt(key, value)
            }
        }

        operator fun set(key: Long, value: Int) {
            checkASyncCalling(this) {
                it.set("$key", value)
            }
        }

        operator fun set(key: String, value: Long) {
            checkASyncCalling(this) {
                it.variant.nativeSetInteger(key, value)
            }
        }

        operator fun set(key: String, value: String) {
            checkASyncCalling(this) {
                it.variant.nativeSetString(key, value)
            }
        }

        operator fun set(key: Long, value: String) {
            checkASyncCalling(this) {
                it.set("$key", value)
            }
        }

        operator fun set(key: String, value: Double) {
            checkASyncCalling(this) {
                it.variant.nativeSetDouble(key, value)
            }
        }

        /**
         * Stores a Variant under the key through nativeSet. The Map and List overloads below pass
         * their underlying Variant here.
         */
        operator fun set(key: String, value: Variant) {
            checkASyncCalling(this) {
                it.variant.nativeSet(key, value)
            }
        }

        operator fun set(key: Long, value: Variant) {
            checkASyncCalling(this) {
                it.set("$key", value)
            }
        }

        operator fun set(key: String, value: Map) {
            checkASyncCalling(this) {
                it.set(key, value.variant)
            }
        }

        operator fun set(key: String, value: List) {
            checkASyncCalling(this) {
                it.set(key, value.variant)
            }
        }

        operator fun set(key: Long, value: List) {
            checkASyncCalling(this) {
                it.set("$key", value)
            }
        }

        operator fun set(key: Long, value: Long) {
            checkASyncCalling(this) {
                it.set("$key", value)
            }
        }

        /**
         * Always returns a non-null Variant taken from native code. Callers that need to detect
         * absence use has or getOrNull.
         */
        operator fun get(key: String): Variant {
            return checkValue(this) { it.variant.nativeGet(key) }
        }

        operator fun get(key: Long): Variant {
            return checkValue(this) { it["$key"] }
        }

        fun has(key: String): Boolean {
            return checkASyncCalling(this) {
                it.variant.nativeHas(key)
            }
        }

        fun has(key: Long): Boolean {
            return checkASyncCalling(this) {
                it.variant.nativeHas("$key")
            }
        }

        fun size(): Int {
            return checkASyncCalling(this) {
                it.variant.nativeSize()
            }
        }

        val isEmpty: Boolean
            get() = size() == 0

        val isNotEmpty: Boolean
            get() = size() != 0

        /**
         * Wraps a native copy of the map in a Map built directly with the constructor, not taken
         * from SubVariantPool.
         */
        fun copy(): Map {
            return Map(variant.copy())
        }

        fun putAll(other: Map) {
            // Walks other with VariantMapIterator and sets each of its keys on this map in turn,
            // through set(String, Variant).
            for (item in other) {
                this[item.key] = item.value
            }
        }

        override fun toString(): String {
            return variant.toString()
        }

        /**
         * The native dump leaves out content that matches the given keywords and is decoded as
         * UTF-8.
         */
        fun toStringWithout(vararg sensitiveKeywords: String): String {
            return variant.toStringWithout(*sensitiveKeywords)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Map

            return variant == other.variant
        }

        override fun hashCode(): Int {
            return v.hashCode()
        }

        /**
         * Converts each entry by its type code. Scalars use the matching Bundle putter, null
         * entries are skipped, nested maps recurse into child Bundles, and any other code throws.
         */
        fun toBundle(): Bundle {
            val bundle = Bundle()

            for ((key, value) in this.iterator()) {
                when (value.type()) {
                    TYPE_NULL -> {}
                    TYPE_BOOLEAN -> bundle.putBoolean(key, value.asBoolean())
                    TYPE_STRING -> bundle.putString(key, value.asString())
                    TYPE_INTEGER -> bundle.putLong(key, value.asInteger())
                    TYPE_DOUBLE -> bundle.putDouble(key, value.asDouble())
                    TYPE_LIST -> {
                        val list = value.asList()
                        // An empty list has no first element to take a type from, so it is stored
                        // as an empty ArrayList under the key.
                        if (list.sizeDeprecated() == 0) {
                            bundle.putStringArrayList(key, arrayListOf())
                            continue
                        }
                        // The first element's type decides how every element is converted; for
                        // example, a list of integers becomes an ArrayList of Longs. Nested lists
                        // and maps are added as Variant objects.
                        val type = list[0].type()
                        val realList = arrayListOf<Any?>()
                        for (item in list) {
                            when (type) {
                                TYPE_NULL -> realList.add(null)
                                TYPE_BOOLEAN -> realList.add(item.asBoolean())
                                TYPE_STRING -> realList.add(item.asString())
                                TYPE_INTEGER -> realList.add(item.asInteger())
                                TYPE_DOUBLE -> realList.add(item.asDouble())
                                TYPE_LIST -> realList.add(item)
                                TYPE_MAP -> realList.add(item)
                                else -> {}
                            }
                        }
                        // The list is stored through the string-list putter with an unchecked
                        // cast. Its actual elements are whatever the loop above added.
                        @Suppress("UNCHECKED_CAST")
                        bundle.putStringArrayList(key, realList as ArrayList<String>)
                    }

                    TYPE_MAP -> {
                        bundle.putBundle(key, value.asMap().toBundle())
                    }

                    else -> {
                        throw UnsupportedOperationException("unsupported type: key = $key, value type = ${value.type()}, this = ${this.toString()}")
                    }
                }
            }
            return bundle
        }

    }

    /**
     * View over a native list that implements MutableList. Only reads, appends, clear and set are
     * backed by native calls.
     */
    class List(v: Variant) : VariantSubclass(v), MutableList<Variant> {

        /**
         * Valid indices run from 0 to size - 1. The range is empty for a list whose variant is not
         * valid, because size is then 0.
         */
        val indices: IntRange
            get() = 0 until this.size

        override fun iterator(): MutableIterator<Variant> {
            return checkValue(this) { VariantListIterator(this) }
        }

        override fun get(index: Int): Variant {
            return checkValue(this) { it.variant.nativeGetAt(index) }
        }

        override fun clear() {
            checkASyncCalling(this) { it.variant.nativeClear() }
        }

        /**
         * Returns true, as MutableList.add does when the collection changed.
         */
        override fun add(element: Variant): Boolean {
            checkASyncCalling(this) { it.variant.nativeAddVariant(element) }
            return true
        }

        fun add(value: Map) {
            checkASyncCalling(this) { it.variant.nativeAddVariant(value.variant) }
        }

        fun add(value: List) {
            checkASyncCalling(this) { it.variant.nativeAddVariant(value.variant) }
        }

        fun add(value: Boolean) {
            checkASyncCalling(this) { it.variant.nativeAddBoolean(value) }
        }

        fun add(value: Int) {
            checkASyncCalling(this) { it.variant.nativeAddInt(value) }
        }

        fun add(value: Long) {
            checkASyncCalling(this) { it.variant.nativeAddInteger(value) }
        }

        fun add(value: Double) {
            checkASyncCalling(this) { it.variant.nativeAddDouble(value) }
        }

        fun add(value: String) {
            checkASyncCalling(this) { it.variant.nativeAddString(value) }
        }

        /**
         * A Variant.List argument is appended in a single native call. Any other collection is
         * added element by element through add(Variant). The method returns true even when the
         * input is empty.
         */
        override fun addAll(elements: Collection<Variant>): Boolean {
            checkASyncCalling(this) {
                if (elements is List) {
                    this.variant.nativeAddVariantList(elements.variant)
                } else {
                    elements.forEach {
                        this.add(it)
                    }
                }
            }
            return true
        }

        override fun set(index: Int, element: Variant): Variant {
            return checkASyncCalling(this) {
                // The old element is copied before nativeSetAt overwrites that index, so the
                // returned Variant keeps the previous value.
                val old = get(index).copy()
                it.variant.nativeSetAt(index, element.nativeRef)
                old
            }
        }

        /**
         * Returns 0 for a variant that is not valid (zero pointer or native null) without calling
         * nativeSize.
         */
        override val size: Int
            get() = checkASyncCalling(this) {
                if (it.variant.isValid()) {
                    it.variant.nativeSize()
                } else {
                    0
                }

            }

        fun sizeDeprecated(): Int {
            return size
        }

        override fun isEmpty(): Boolean {
            return size == 0
        }

        val isNotEmpty: Boolean
            get() = size != 0

        /**
         * Views each element as a Map before transforming it. An element that is neither a map nor
         * null makes asMap throw ClassCastException.
         */
        fun <R> map(transform: (value: Map) -> R): kotlin.collections.List<R> {
            return mapTo(ArrayList<R>(this.size)) { transform(it.asMap()) }
        }

        fun copy(): List {
            // Unlike Map.copy, this copy's view comes from SubVariantPool.obtainList.
            return checkValue(this) { SubVariantPool.obtainList(it.variant.copy()) }
        }

        override fun toString(): String {
            return variant.toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as List

            return variant == other.variant
        }

        override fun hashCode(): Int {
            return variant.hashCode()
        }

        override fun lastIndexOf(element: Variant): Int {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun add(index: Int, element: Variant) {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun addAll(index: Int, elements: Collection<Variant>): Boolean {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun listIterator(): MutableListIterator<Variant> {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun listIterator(index: Int): MutableListIterator<Variant> {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun remove(element: Variant): Boolean {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun removeAll(elements: Collection<Variant>): Boolean {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun removeAt(index: Int): Variant {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun retainAll(elements: Collection<Variant>): Boolean {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun subList(fromIndex: Int, toIndex: Int): MutableList<Variant> {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun contains(element: Variant): Boolean {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun containsAll(elements: Collection<Variant>): Boolean {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

        override fun indexOf(element: Variant): Int {
            // TODO: Not yet implemented
            throw UnsupportedOperationException("Not yet implemented")
        }

    }

    /**
     * Set once in init: -1 when the Variant is created with shouldReleasePtr, otherwise the
     * current LogCounter count. onBackToPool sets it to 0.
     */
    var looperMessageId: Long

    init {
        looperMessageId = if (shouldReleasePtr) {
            -1
        } else {
            LogCounter.getCount()
        }
    }

    /**
     * The scalar conversions pass straight to native code with no type check on the Kotlin side.
     * For a plain Variant the checkASyncCalling wrapper just runs the block.
     */
    fun asBoolean() = checkASyncCalling(this) { nativeAsBoolean() }
    fun asInt() = checkASyncCalling(this) { nativeAsInt() }
    fun asInteger() = checkASyncCalling(this) { nativeAsInteger() }
    fun asDouble() = checkASyncCalling(this) { nativeAsDouble() }
    fun asString() = checkASyncCalling(this) { nativeAsString() }
    fun nativePtr() = checkASyncCalling(this) { nativeRef }

    /**
     * Accepts scalar types or a zero pointer. A native null variant throws ClassCastException
     * here, whereas asMap and asList accept TYPE_NULL.
     */
    fun asPrimitive(): Primitive = checkASyncCalling(this) {
        assertTypes(TYPE_STRING, TYPE_BOOLEAN, TYPE_DOUBLE, TYPE_INTEGER, allowNullptr = true)
        SubVariantPool.obtainPrimitive(this)
    }

    fun asMap(): Map = checkASyncCalling(this) {
        // Accepts TYPE_MAP, TYPE_NULL or a zero pointer. For example, a null variant gives a Map
        // view whose isValid() is false and whose getOrNull returns null.
        assertTypes(TYPE_MAP, TYPE_NULL, allowNullptr = true)
        SubVariantPool.obtainMap(this)
    }

    fun asList(): List = checkASyncCalling(this) {
        assertTypes(TYPE_LIST, TYPE_NULL, allowNullptr = true)
        SubVariantPool.obtainList(this)
    }

    fun asPointer() = checkASyncCalling(this) { nativeAsPointer() }

    /**
     * Frees native memory only when the inherited shouldRelease flag is set and a pointer is held.
     * The pointer is zeroed in every case, so a second call makes no native call and isNullptr()
     * then returns true.
     */
    override fun release() {
        if (shouldRelease && nativeRef != 0L) {
            nativeRelease(nativeRef)
            super.release()
        }
        nativeRef = 0L
    }

    /**
     * Pool hook: releases the native value and resets looperMessageId so the object can be handed
     * out again.
     */
    override fun onBackToPool() {
        this.release()
        looperMessageId = 0
    }

    fun isValid(): Boolean {
        // A Variant is valid when it has a nonzero pointer that holds something other than native
        // null. The pointer test runs first, so nativeType is never called on address 0.
        return checkASyncCalling(this) { nativeRef != 0L && nativeType() != TYPE_NULL }
    }

    fun isNullptr(): Boolean {
        return checkASyncCalling(this) { nativeRef == 0L }
    }

    fun type(): Int {
        return checkASyncCalling(this) { nativeType() }
    }

    fun copy(): Variant {
        return checkASyncCalling(this) {
            // Makes a native copy and wraps it through SimpleVariantPool with the release flag
            // true, so the copy holds its own native value.
            SimpleVariantPool.obtain(nativeCopy(), true)
        }
    }

    /**
     * Throws ClassCastException that lists the allowed types. For example, a string checked
     * against TYPE_MAP and TYPE_NULL reports "type TYPE_STRING cannot be cast to TYPE_MAP,
     * TYPE_NULL". With allowNullptr, a zero pointer skips the check.
     */
    private fun assertTypes(vararg types: Int, allowNullptr: Boolean = false) {
        if (allowNullptr && nativeRef == 0L) {
            return
        }
        val type = type()
        if (type !in types) {
            throw ClassCastException(
                "type ${typeToString(type)} cannot be cast to ${
                    types.joinToString(
                        ", "
                    ) { t -> typeToString(t) }
                }"
            )
        }
    }

    /**
     * A zero pointer prints the inherited toString followed by "[nullptr]". Otherwise the bytes
     * from the native dump are decoded as UTF-8.
     */
    override fun toString(): String {
        return if (nativeRef == 0L) {
            super.toString() + "[nullptr]"
        } else {
            nativeDumpAsByteArray().toString(Charsets.UTF_8)
        }
    }

    fun toStringWithout(vararg sensitiveKeywords: String): String {
        return if (nativeRef == 0L) {
            toString()
        } else {
            nativeDumpAsByteArrayWithout(sensitiveKeywords).toString(Charsets.UTF_8)
        }
    }

    /**
     * Identical pointers are equal without a native call. If exactly one side is zero the two
     * differ, and otherwise native code compares the content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Variant

        if (nativeRef == other.nativeRef) {
            return true
        }
        if (nativeRef == 0L || other.nativeRef == 0L) { // 任一方为 nullptr
            return false
        }

        return nativeEquals(other.nativeRef)
    }

    override fun hashCode(): Int {
        return nativeRef.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the type tag first and then the payload that createFromParcel expects. A list or map
     * writes its count and then each element as a nested Parcelable, with each map value preceded
     * by its key. Any other type code writes only the tag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val type = type()
        parcel.writeInt(type)
        when (type) {
            TYPE_BOOLEAN -> {
                parcel.writeByte(if (asBoolean()) 1 else 0)
            }

            TYPE_STRING -> {
                parcel.writeString(asString())
            }

            TYPE_INTEGER -> {
                parcel.writeLong(asInteger())
            }

            TYPE_DOUBLE -> {
                parcel.writeDouble(asDouble())
            }

            TYPE_LIST -> {
                val list = asList()
                parcel.writeInt(list.sizeDeprecated())
                list.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }

            TYPE_MAP -> {
                val map = asMap()
                parcel.writeInt(map.size())
                map.forEach {
                    parcel.writeString((it.key))
                    parcel.writeParcelable((it.value), flags)
                }
            }

            else -> {
                empty()
            }
        }
    }

    /**
     * Returns a new HashMap with "type" holding the type code and "value" holding unwrap(). For
     * example, a native integer 5 gives {type=4, value=5}.
     */
    fun toRemoteMap(): MutableMap<String, Any?> {
        return checkASyncCalling(this) {
            val type = type()
            val map: MutableMap<String, Any?> = HashMap()
            map["type"] = type
            map["value"] = unwrap()
            return@checkASyncCalling map
        }
    }

    /**
     * Converts recursively to plain Kotlin values: null, Boolean, String, Long, Double, a List of
     * unwrapped items, or a HashMap of unwrapped entries. TYPE_WSTRING, TYPE_PTR and unknown codes
     * throw IllegalArgumentException.
     */
    fun unwrap(): Any? {
        return checkASyncCalling(this) {
            return@checkASyncCalling when (type()) {
                TYPE_NULL -> null
                TYPE_BOOLEAN -> asBoolean()
                TYPE_STRING -> asString()
                TYPE_INTEGER -> asInteger()
                TYPE_DOUBLE -> asDouble()
                TYPE_LIST -> {
                    asList().mapIndexed { _, item -> item.unwrap() }
                }

                TYPE_MAP -> {
                    HashMap<String, Any?>().apply {
                        // this@Variant is required here because inside apply, this refers to the
                        // HashMap being filled.
                        for (entry in this@Variant.asMap()) {
                            this[entry.key] = entry.value.unwrap()
                        }
                    }
                }

                else -> throw IllegalArgumentException()
            }
        }
    }

    /**
     * Makes this native value take on the content of anOther through nativeAssign. Only anOther's
     * pointer is passed to native code.
     */
    internal fun assign(anOther: Variant) {
        nativeAssign(anOther.nativeRef)
    }

// Protected Methods

    protected external fun nativeAsBoolean(): Boolean
    protected external fun nativeAsInt(): Int
    protected external fun nativeAsInteger(): Long
    protected external fun nativeAsDouble(): Double
    protected external fun nativeAsString(): String
    protected external fun nativeAsPointer(): Long

    @VariantType
    protected external fun nativeType(): Int
    protected external fun nativeAssign(other: Long)
    protected external fun nativeCopy(): Long

    // Map
    protected external fun nativeClear()
    protected external fun nativeEquals(other: Long): Boolean
    protected external fun nativeHas(key: String): Boolean
    /**
     * Returns the address of a new native key list, which keys() wraps with the release flag true.
     */
    protected external fun nativeKeys(): Long
    protected external fun nativeGet(key: String): Variant
    protected external fun nativeGetInt(key: String): Int
    protected external fun nativeGetInteger(key: String): Long
    protected external fun nativeGetBoolean(key: String): Boolean
    protected external fun nativeGetDouble(key: String): Double
    protected external fun nativeGetString(key: String): String
    protected external fun nativeGetPointer(key: String): Long

    protected external fun nativeSetInt(key: String, value: Int)
    protected external fun nativeSetInteger(key: String, value: Long)
    protected external fun nativeSetBoolean(key: String, value: Boolean)
    protected external fun nativeSetDouble(key: String, value: Double)
    protected external fun nativeSetString(key: String, value: String)
    protected external fun nativeSet(key: String, data: Variant)

    // idl 接口
    protected external fun nativeGetStringIdl(key: Long): String
    /**
     * The Idl getters take numeric keys directly instead of converting them to strings.
     */
    protected external fun nativeGetBooleanIdl(key: Long): Boolean
    protected external fun nativeGetIntIdl(key: Long): Int

    // List 和 Map 共用接口
    protected external fun nativeEmpty(): Boolean
    protected external fun nativeSize(): Int

    // List
    protected external fun nativeGetAt(index: Int): Variant
    /**
     * Takes the element's raw native pointer, not the Variant object.
     */
    protected external fun nativeSetAt(index: Int, variantNativeRef: Long)
    protected external fun nativeAddBoolean(value: Boolean)
    protected external fun nativeAddInteger(value: Long)
    protected external fun nativeAddInt(value: Int)
    protected external fun nativeAddDouble(value: Double)
    protected external fun nativeAddString(value: String)
    protected external fun nativeAddVariant(data: Variant)
    /**
     * Appends every element of the given list variant in one call; addAll uses it when its
     * argument is a Variant.List.
     */
    protected external fun nativeAddVariantList(data: Variant)

    protected external fun nativeStringAt(index: Int): String
    protected external fun nativeBooleanAt(index: Int): Boolean
    protected external fun nativeIntAt(index: Int): Int
    protected external fun nativeIntegerAt(index: Int): Long
    protected external fun nativeDoubleAt(index: Int): Double

    /**
     * Returns the UTF-8 bytes that toString and toStringWithout decode.
     */
    protected external fun nativeDumpAsByteArray(): ByteArray
    protected external fun nativeDumpAsByteArrayWithout(keywords: Array<out String>): ByteArray

}
