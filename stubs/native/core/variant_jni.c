/* Stand-in for the missing native core: the 56 natives of com.tencent.wemeet.sdk.appcommon.Variant
 * over the tree of variant.c, and the JNI helpers the other parts share. The receiver's node is read
 * from the private field Variant.nativeRef; children go back to Kotlin as borrowed wrappers made by
 * the private static Variant.fromNative(long, boolean). Reads of handle 0 give defaults, writes to it
 * throw NullPointerException. The lock is never held while Java code runs. */
#include "core.h"
#include <stdio.h>
#include <stdlib.h>

#define V(name) Java_com_tencent_wemeet_sdk_appcommon_Variant_##name

static jclass variant_class;
static jfieldID f_ref;
static jmethodID m_from_native, m_as_map;

/* Caches the Variant class and IDs; variant may be NULL. 0, with an exception pending, on failure. */
static int jni_init(JNIEnv *env, jclass variant) {
    if (variant_class) return 1;
    if (!variant && !(variant = (*env)->FindClass(env, VARIANT_CLASS))) return 0;
    f_ref = (*env)->GetFieldID(env, variant, "nativeRef", "J");
    m_from_native = f_ref ? (*env)->GetStaticMethodID(env, variant, "fromNative", "(JZ)" VARIANT_SIG) : NULL;
    m_as_map = m_from_native ? (*env)->GetMethodID(env, variant, "asMap", "()L" VARIANT_CLASS "$Map;") : NULL;
    if (!m_as_map) return 0;
    variant_class = (*env)->NewGlobalRef(env, variant); /* set last: it marks the IDs as ready */
    return 1;
}

jlong vref(JNIEnv *env, jobject variant) {
    if (!variant || !jni_init(env, NULL)) return 0;
    return (*env)->GetLongField(env, variant, f_ref);
}

/* The result of a Java call, or NULL if it threw (the exception stays pending). */
static jobject checked(JNIEnv *env, jobject result) {
    if (!(*env)->ExceptionCheck(env)) return result;
    (*env)->DeleteLocalRef(env, result);
    return NULL;
}

jobject wrap(JNIEnv *env, node *n, jboolean owned) {
    if ((*env)->ExceptionCheck(env) || !jni_init(env, NULL)) return NULL;
    return checked(env, (*env)->CallStaticObjectMethod(env, variant_class, m_from_native, H(n), owned));
}

jobject wrap_map(JNIEnv *env, node *n) {
    jobject v = wrap(env, n, JNI_FALSE);
    jobject map = v ? checked(env, (*env)->CallObjectMethod(env, v, m_as_map)) : NULL;
    (*env)->DeleteLocalRef(env, v);
    return map;
}

void jthrow(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
}

void vthrow(JNIEnv *env, int err) {
    if (err == E_NULL) jthrow(env, "java/lang/NullPointerException", "write to nullptr Variant");
    if (err == E_DEAD) jthrow(env, "java/lang/IllegalStateException", "Variant used after release");
    if (err == E_INDEX) jthrow(env, "java/lang/IndexOutOfBoundsException", "Variant list index out of range");
    if (err == E_TYPE) jthrow(env, "java/lang/ClassCastException", "Variant is not a container of that kind");
}

/* The UTF-16 of s, malloc'd. */
static str16 jstr16(JNIEnv *env, jstring s) {
    jsize n = s ? (*env)->GetStringLength(env, s) : 0;
    str16 r = { xcalloc((size_t) n, sizeof(jchar)), n };
    if (n) (*env)->GetStringRegion(env, s, 0, n, r.s);
    return r;
}

jstring jstr_of(JNIEnv *env, str16 owned) {
    static const jchar none = 0;
    jstring r = (*env)->ExceptionCheck(env) ? NULL : (*env)->NewString(env, owned.s ? owned.s : &none, owned.n);
    free(owned.s);
    return r;
}

static str16 idl_key(JNIEnv *env, jlong key) {
    char buf[32];
    (void) env;
    snprintf(buf, sizeof buf, "%lld", (long long) key);
    return str16_ascii(buf);
}

/* A copy of the node behind handle (NULL-typed for 0), or NULL with err set if it was released. */
static node *copy_of(jlong handle, int *err) {
    node *src = node_at(handle, 0, err);
    return *err ? NULL : node_copy(src);
}

/* Runs body under the lock with n = the receiver's node (NULL for a read of handle 0) and err_ the
 * error to raise once the lock is released; the body is skipped if the receiver is unusable. */
#define WITH_SELF(write, ...) do { \
        jlong ref_ = vref(env, thiz); \
        int err_; \
        core_lock(); \
        node *n = node_at(ref_, write, &err_); \
        if (!err_) { __VA_ARGS__ } \
        core_unlock(); \
        vthrow(env, err_); \
    } while (0)

/* ---- construction and release (static) ---- */

static jlong root(JNIEnv *env, jclass cls, node *n) {
    jni_init(env, cls);
    return H(n);
}

JNIEXPORT jlong JNICALL V(nativeNewEmpty)(JNIEnv *env, jclass cls) { return root(env, cls, node_new(T_NULL)); }
JNIEXPORT jlong JNICALL V(nativeNewBoolean)(JNIEnv *env, jclass cls, jboolean v) { return root(env, cls, node_of_bool(v)); }
JNIEXPORT jlong JNICALL V(nativeNewInt)(JNIEnv *env, jclass cls, jint v) { return root(env, cls, node_of_int(v)); }
JNIEXPORT jlong JNICALL V(nativeNewInteger)(JNIEnv *env, jclass cls, jlong v) { return root(env, cls, node_of_int(v)); }
JNIEXPORT jlong JNICALL V(nativeNewDouble)(JNIEnv *env, jclass cls, jdouble v) { return root(env, cls, node_of_double(v)); }
JNIEXPORT jlong JNICALL V(nativeNewString)(JNIEnv *env, jclass cls, jstring v) { return root(env, cls, node_of_str(jstr16(env, v))); }
JNIEXPORT jlong JNICALL V(nativeNewArray)(JNIEnv *env, jclass cls) { return root(env, cls, node_new(T_LIST)); }
JNIEXPORT jlong JNICALL V(nativeNewMap)(JNIEnv *env, jclass cls) { return root(env, cls, node_new(T_MAP)); }

/* Only a live root is freed; a released or contained node is left alone. */
JNIEXPORT void JNICALL V(nativeRelease)(JNIEnv *env, jclass cls, jlong ref) {
    core_lock();
    node *n = node_live(ref);
    if (n && !n->in_container) node_release(n);
    core_unlock();
}

/* ---- the receiver's own value ---- */

#define SCALAR(name, jtype, expr) \
    JNIEXPORT jtype JNICALL V(name)(JNIEnv *env, jobject thiz) { \
        jtype r = 0; \
        WITH_SELF(0, r = (jtype) (expr);); \
        return r; \
    }
SCALAR(nativeAsBoolean, jboolean, as_bool(n))
SCALAR(nativeAsInt, jint, as_int(n))
SCALAR(nativeAsInteger, jlong, as_int(n))
SCALAR(nativeAsDouble, jdouble, as_double(n))
SCALAR(nativeAsPointer, jlong, as_ptr(n))
SCALAR(nativeType, jint, n ? n->type : T_NULL)
SCALAR(nativeSize, jint, node_size(n))
SCALAR(nativeEmpty, jboolean, node_size(n) == 0)
SCALAR(nativeCopy, jlong, H(node_copy(n)))
SCALAR(nativeKeys, jlong, H(map_keys(n)))

JNIEXPORT jstring JNICALL V(nativeAsString)(JNIEnv *env, jobject thiz) {
    str16 t = { NULL, 0 };
    WITH_SELF(0, t = as_text(n););
    return jstr_of(env, t);
}

JNIEXPORT void JNICALL V(nativeAssign)(JNIEnv *env, jobject thiz, jlong other) {
    WITH_SELF(1, node *v = copy_of(other, &err_); if (v) node_assign(n, v););
}

JNIEXPORT void JNICALL V(nativeClear)(JNIEnv *env, jobject thiz) {
    WITH_SELF(1, node_clear(n););
}

JNIEXPORT jboolean JNICALL V(nativeEquals)(JNIEnv *env, jobject thiz, jlong other) {
    jboolean r = JNI_FALSE;
    WITH_SELF(0, node *o = node_at(other, 0, &err_); r = !err_ && node_equal(n, o););
    return r;
}

/* ---- maps ---- */

JNIEXPORT jboolean JNICALL V(nativeHas)(JNIEnv *env, jobject thiz, jstring key) {
    str16 k = jstr16(env, key);
    jboolean r = JNI_FALSE;
    WITH_SELF(0, r = map_get(n, k) != NULL;);
    free(k.s);
    return r;
}

/* An absent key gives a nullptr wrapper and creates nothing. */
JNIEXPORT jobject JNICALL V(nativeGet)(JNIEnv *env, jobject thiz, jstring key) {
    str16 k = jstr16(env, key);
    node *c = NULL;
    WITH_SELF(0, c = map_get(n, k););
    free(k.s);
    return wrap(env, c, JNI_FALSE);
}

#define GETTER(name, jtype, ktype, key_of, expr) \
    JNIEXPORT jtype JNICALL V(name)(JNIEnv *env, jobject thiz, ktype key) { \
        str16 k = key_of(env, key); \
        jtype r = 0; \
        WITH_SELF(0, node *c = map_get(n, k); r = (jtype) (expr);); \
        free(k.s); \
        return r; \
    }
GETTER(nativeGetInt, jint, jstring, jstr16, as_int(c))
GETTER(nativeGetInteger, jlong, jstring, jstr16, as_int(c))
GETTER(nativeGetBoolean, jboolean, jstring, jstr16, as_bool(c))
GETTER(nativeGetDouble, jdouble, jstring, jstr16, as_double(c))
GETTER(nativeGetPointer, jlong, jstring, jstr16, as_ptr(c))
GETTER(nativeGetBooleanIdl, jboolean, jlong, idl_key, as_bool(c))
GETTER(nativeGetIntIdl, jint, jlong, idl_key, as_int(c))

#define STRING_GETTER(name, ktype, key_of) \
    JNIEXPORT jstring JNICALL V(name)(JNIEnv *env, jobject thiz, ktype key) { \
        str16 k = key_of(env, key), t = { NULL, 0 }; \
        WITH_SELF(0, t = as_text(map_get(n, k));); \
        free(k.s); \
        return jstr_of(env, t); \
    }
STRING_GETTER(nativeGetString, jstring, jstr16)
STRING_GETTER(nativeGetStringIdl, jlong, idl_key)

/* Stores a copy of the value; a NULL receiver becomes a map. */
#define SETTER(name, jtype, make) \
    JNIEXPORT void JNICALL V(name)(JNIEnv *env, jobject thiz, jstring key, jtype value) { \
        str16 k = jstr16(env, key); \
        WITH_SELF(1, \
            if (!node_container(n, T_MAP)) err_ = E_TYPE; \
            else { node *v = make; if (v) map_put(n, k, v); }); \
        free(k.s); \
    }
SETTER(nativeSetInt, jint, node_of_int(value))
SETTER(nativeSetInteger, jlong, node_of_int(value))
SETTER(nativeSetBoolean, jboolean, node_of_bool(value))
SETTER(nativeSetDouble, jdouble, node_of_double(value))
SETTER(nativeSetString, jstring, node_of_str(jstr16(env, value)))
SETTER(nativeSet, jobject, copy_of(vref(env, value), &err_))

/* ---- lists ---- */

JNIEXPORT jobject JNICALL V(nativeGetAt)(JNIEnv *env, jobject thiz, jint i) {
    node *c = NULL;
    WITH_SELF(0, c = list_get(n, i); if (n && !c) err_ = E_INDEX;);
    return wrap(env, c, JNI_FALSE);
}

#define AT_GETTER(name, jtype, expr) \
    JNIEXPORT jtype JNICALL V(name)(JNIEnv *env, jobject thiz, jint i) { \
        jtype r = 0; \
        WITH_SELF(0, node *c = list_get(n, i); if (n && !c) err_ = E_INDEX; else r = (jtype) (expr);); \
        return r; \
    }
AT_GETTER(nativeBooleanAt, jboolean, as_bool(c))
AT_GETTER(nativeIntAt, jint, as_int(c))
AT_GETTER(nativeIntegerAt, jlong, as_int(c))
AT_GETTER(nativeDoubleAt, jdouble, as_double(c))

JNIEXPORT jstring JNICALL V(nativeStringAt)(JNIEnv *env, jobject thiz, jint i) {
    str16 t = { NULL, 0 };
    WITH_SELF(0, node *c = list_get(n, i); if (n && !c) err_ = E_INDEX; else t = as_text(c););
    return jstr_of(env, t);
}

/* Overwrites slot i in place with a copy of the value behind raw (NULL for 0). */
JNIEXPORT void JNICALL V(nativeSetAt)(JNIEnv *env, jobject thiz, jint i, jlong raw) {
    WITH_SELF(1,
        node *c = list_get(n, i);
        node *v = c ? copy_of(raw, &err_) : NULL;
        if (!c) err_ = E_INDEX;
        else if (v) node_assign(c, v););
}

/* Appends a copy of the value; a NULL receiver becomes a list. */
#define ADDER(name, jtype, make) \
    JNIEXPORT void JNICALL V(name)(JNIEnv *env, jobject thiz, jtype value) { \
        WITH_SELF(1, \
            if (!node_container(n, T_LIST)) err_ = E_TYPE; \
            else { node *v = make; if (v) list_add(n, v); }); \
    }
ADDER(nativeAddBoolean, jboolean, node_of_bool(value))
ADDER(nativeAddInteger, jlong, node_of_int(value))
ADDER(nativeAddInt, jint, node_of_int(value))
ADDER(nativeAddDouble, jdouble, node_of_double(value))
ADDER(nativeAddString, jstring, node_of_str(jstr16(env, value)))
ADDER(nativeAddVariant, jobject, copy_of(vref(env, value), &err_))

/* addAll: appends copies of the argument's elements, not the list itself. */
JNIEXPORT void JNICALL V(nativeAddVariantList)(JNIEnv *env, jobject thiz, jobject list) {
    WITH_SELF(1,
        if (!node_container(n, T_LIST)) err_ = E_TYPE;
        else { node *v = copy_of(vref(env, list), &err_); if (v) list_add_all(n, v); });
}

/* ---- dump ---- */

static jbyteArray dump_without(JNIEnv *env, jobject thiz, const str16 *without, int nwithout) {
    char *text = NULL;
    size_t len = 0;
    jbyteArray r = NULL;
    WITH_SELF(0, text = node_dump(n, without, nwithout, &len););
    if (text && !(*env)->ExceptionCheck(env) && (r = (*env)->NewByteArray(env, (jsize) len)))
        (*env)->SetByteArrayRegion(env, r, 0, (jsize) len, (const jbyte *) text);
    free(text);
    return r;
}

JNIEXPORT jbyteArray JNICALL V(nativeDumpAsByteArray)(JNIEnv *env, jobject thiz) {
    return dump_without(env, thiz, NULL, 0);
}

JNIEXPORT jbyteArray JNICALL V(nativeDumpAsByteArrayWithout)(JNIEnv *env, jobject thiz, jobjectArray keywords) {
    int n = keywords ? (*env)->GetArrayLength(env, keywords) : 0;
    str16 *without = xcalloc((size_t) n, sizeof *without);
    for (int i = 0; i < n; i++) {
        jstring k = (*env)->GetObjectArrayElement(env, keywords, i);
        without[i] = jstr16(env, k);
        (*env)->DeleteLocalRef(env, k);
    }
    jbyteArray r = dump_without(env, thiz, without, n);
    for (int i = 0; i < n; i++) free(without[i].s);
    free(without);
    return r;
}
