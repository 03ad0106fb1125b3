/* Stand-in for the missing native core: the test-only hooks behind
 * com.tencent.wemeet.stub.NativeCoreStub (src/test). Through them a test pushes props, events and
 * view model calls into the app, as the real core would, and takes the records of what the app
 * asked of the core. The app itself never reaches them. */
#include "core.h"

#define HOOK(name) Java_com_tencent_wemeet_stub_NativeCoreStub_##name

/* The view model behind a StatefulViewModel (its private field nativeRef), or NULL with an
 * exception pending. */
static vm *hook_vm(JNIEnv *env, jobject model) {
    jclass c = (*env)->FindClass(env, PKG "StatefulViewModel");
    jfieldID f = c ? (*env)->GetFieldID(env, c, "nativeRef", "J") : NULL;
    vm *v = f && model ? vm_at(env, (*env)->GetLongField(env, model, f)) : NULL;
    (*env)->DeleteLocalRef(env, c);
    if (!v && !(*env)->ExceptionCheck(env)) jthrow(env, "java/lang/IllegalStateException", "view model has no native side");
    return v;
}

/* The node behind a Variant (NULL for nullptr), with an exception pending if it was released. */
static node *hook_node(JNIEnv *env, jobject variant) {
    jlong ref = vref(env, variant);
    int err;
    core_lock();
    node *n = node_at(ref, 0, &err);
    core_unlock();
    vthrow(env, err);
    return n;
}

/* Sets prop to a copy of value and calls its handlers with (new, old). */
JNIEXPORT void JNICALL HOOK(emitProp)(JNIEnv *env, jclass cls, jobject model, jint prop_id, jobject value) {
    vm *v = hook_vm(env, model);
    node *n = v ? hook_node(env, value) : NULL;
    if ((*env)->ExceptionCheck(env)) return;
    core_lock();
    node *copy = node_copy(n);
    core_unlock();
    vm_push_prop(env, v, prop_id, copy);
}

/* Calls onEvent on the subscribers of event in a module's service (-1 router, -2 navigator, else
 * the ServiceProvider service of that type). The map handed over is params itself, so a test
 * sees what the subscribers write into it. */
JNIEXPORT void JNICALL HOOK(emitEvent)(JNIEnv *env, jclass cls, jstring module, jint type, jint event, jobject params) {
    const char *name = module ? (*env)->GetStringUTFChars(env, module, NULL) : NULL;
    rt *r = name ? rt_find(name) : NULL;
    if (name) (*env)->ReleaseStringUTFChars(env, module, name);
    if (!r) {
        if (!(*env)->ExceptionCheck(env)) jthrow(env, "java/lang/IllegalArgumentException", "module not initialized");
        return;
    }
    node *p = hook_node(env, params);
    if (!(*env)->ExceptionCheck(env)) svc_emit(env, svc_of(r, type), event, p);
}

/* Calls the VMCall bound for prop with params; returns a copy of the result that the handler
 * gave back through nativeReturnsViewModelCall during the call, or null. */
JNIEXPORT jobject JNICALL HOOK(callViewModel)(JNIEnv *env, jclass cls, jobject model, jint prop_id, jobject params) {
    vm *v = hook_vm(env, model);
    if (!v) return NULL;
    core_lock();
    vmcall *c = vm_call(v, 1, prop_id);
    int id = c ? c->id : 0;
    if (c && c->result) node_release(c->result);
    if (c) c->result = NULL;
    core_unlock();
    if (!c) return NULL;
    jclass svm = (*env)->FindClass(env, PKG "StatefulViewModel");
    jmethodID m = svm ? (*env)->GetMethodID(env, svm, "onNativeViewModelCall", "(I" VARIANT_SIG ")V") : NULL;
    if (m) (*env)->CallVoidMethod(env, model, m, id, params);
    (*env)->DeleteLocalRef(env, svm);
    if ((*env)->ExceptionCheck(env)) return NULL;
    core_lock();
    node *result = (c = vm_call(v, 0, id)) ? c->result : NULL;
    if (c) c->result = NULL;
    core_unlock();
    return result ? wrap(env, result, JNI_TRUE) : NULL;
}

/* The records so far, as an owned LIST of maps {kind, module, vm_type, action / service_type,
 * func, params}; the list starts again empty. */
JNIEXPORT jobject JNICALL HOOK(takeRecords)(JNIEnv *env, jclass cls) {
    node *r = records_take();
    jobject list = wrap(env, r, JNI_TRUE);
    if (!list) {
        core_lock();
        node_release(r);
        core_unlock();
    }
    return list;
}
