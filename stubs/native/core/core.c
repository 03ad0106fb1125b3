/* Stand-in for the missing native core: module runtimes (created when the app's own start calls
 * AppInitializer.NativeBridge.nativeSetModuleConfig), service providers and services (calls are
 * recorded, subscriptions kept, a router call 4 comes back as event 0 to the module that maps the
 * route), view models (bindings kept, actions recorded; only the app's loading screen, type 7,
 * answers its first action with state 2, and opens the home screen on its exit request; the home
 * tab bar, type 15, gets its five tabs (prop 81) when it is first attached and switches to the tab
 * tapped (action 103: prop 81 and prop 82); the home screen, the calendar module's type 2, gets the
 * show mode of the day list (prop 650009, 0) when it is first attached; the app's view model opens
 * the page of a link it is handed, action 6),
 * statistics records, log lines, and the natives that have nothing to do here. */
#include "core.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MODULARIZATION PKG "modularization/"
#define MODULE_RUNTIME MODULARIZATION "ModuleRuntime"
#define VM_LIVE 0x564d4c56u
#define VM_DEAD 0x564d4444u
#define RECORDS_MAX 4096
#define LOADING_VM_TYPE 7
#define LOADING_STATE_HOME 2
#define LOADING_EXIT_ACTION 9
#define PROP_NEXT_PAGE 160020
#define APP_VM_TYPE 1
#define APP_SCHEME_ACTION 6
#define HOME_ROUTE "wecalendar://page/home"
#define ROUTER_ACTION_DEFAULT 1
#define TAB_VM_TYPE 15
#define TAB_PROP_LIST 81
#define TAB_PROP_SWITCH 82
#define TAB_SELECT_ACTION 103
#define HOME_VM_TYPE 2
#define HOME_PROP_SHOW_MODE 650009
#define HOME_SHOW_DAY_LIST 0

static const char *const TABS[] = { "Today", "Calendars", "Tasks", "Explore", "Me" }; /* by tab type */
#define NTABS ((int) (sizeof TABS / sizeof *TABS))

static const struct { const char *name, *cls; } MODULES[] = {
    { "app", "com/tencent/wemeet/sdk/modules/AppModuleRuntime" },
    { "calendar_login", "com/tencent/wemeet/module/calendarlogin/modules/CalendarLoginModuleRuntime" },
    { "calendar_event", "com/tencent/wemeet/module/calendarevent/modules/CalendarEventModuleRuntime" },
    { "calendar", "com/tencent/wemeet/module/calendar/modules/CalendarModuleRuntime" },
    { "settings", "com/tencent/wemeet/module/settings/modules/SettingsModuleRuntime" },
};
#define NMODULES ((int) (sizeof MODULES / sizeof *MODULES))

static rt *runtimes[NMODULES]; /* initialized runtimes, in init order */
static int nruntimes;
static node *records;          /* LIST of record maps, taken by NativeCoreStub.takeRecords */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) { return JNI_VERSION_1_6; }

/* ---- records ---- */

static void record(const char *kind, const rt *r, const char *k1, jint v1, const char *k2, jint v2, jlong params) {
    core_lock();
    node *m = node_new(T_MAP);
    map_put_c(m, "kind", node_of_str(str16_ascii(kind)));
    if (r) map_put_c(m, "module", node_of_str(str16_ascii(r->name)));
    if (k1) map_put_c(m, k1, node_of_int(v1));
    if (k2) map_put_c(m, k2, node_of_int(v2));
    map_put_c(m, "params", node_copy(node_live(params)));
    if (!records) records = node_new(T_LIST);
    if (records->u.list.n == RECORDS_MAX) list_remove_first(records);
    list_add(records, m);
    core_unlock();
}

node *records_take(void) {
    core_lock();
    node *r = records ? records : node_new(T_LIST);
    records = NULL;
    core_unlock();
    return r;
}

/* ---- module runtimes ---- */

rt *rt_find(const char *name) {
    rt *r = NULL;
    core_lock();
    for (int i = 0; i < nruntimes && !r; i++) if (!strcmp(runtimes[i]->name, name)) r = runtimes[i];
    core_unlock();
    return r;
}

/* Creates, in table order, the runtime of each module whose class is in the build and that is not
 * initialized yet, handing it to ModuleRuntime.initFromNative(name, runtime). */
JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_AppInitializer_00024NativeBridge_nativeSetModuleConfig(
        JNIEnv *env, jclass cls, jlong config) {
    record("module_config", NULL, NULL, 0, NULL, 0, config);
    jclass base = (*env)->FindClass(env, MODULE_RUNTIME);
    jmethodID init = base ? (*env)->GetMethodID(env, base, "initFromNative", "(Ljava/lang/String;J)V") : NULL;
    for (int i = 0; init && i < NMODULES; i++) {
        char sig[160];
        if (rt_find(MODULES[i].name)) continue;
        jclass c = (*env)->FindClass(env, MODULES[i].cls);
        if (!c) { (*env)->ExceptionClear(env); continue; } /* that module is not in the build */
        snprintf(sig, sizeof sig, "L%s;", MODULES[i].cls);
        jfieldID f = (*env)->GetStaticFieldID(env, c, "INSTANCE", sig);
        jobject obj = f ? (*env)->GetStaticObjectField(env, c, f) : NULL;
        if (!obj) return;
        rt *r = xcalloc(1, sizeof *r); /* never freed: Kotlin keeps its handles for good */
        r->name = MODULES[i].name;
        r->runtime = (*env)->NewGlobalRef(env, obj);
        r->router = (svc) { .type = SVC_ROUTER, .rt = r };
        r->navigator = (svc) { .type = SVC_NAVIGATOR, .rt = r };
        r->extension = (svc) { .type = SVC_EXTENSION, .rt = r };
        jstring name = (*env)->NewStringUTF(env, r->name);
        if (name) (*env)->CallVoidMethod(env, obj, init, name, H(r));
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, obj);
        (*env)->DeleteLocalRef(env, c);
        if ((*env)->ExceptionCheck(env)) return;
        core_lock();
        runtimes[nruntimes++] = r;
        core_unlock();
    }
}

#define MR(name) Java_com_tencent_wemeet_sdk_appcommon_modularization_ModuleRuntime_##name
JNIEXPORT jlong JNICALL MR(nativeGetServiceProvider)(JNIEnv *env, jclass cls, jlong r) { return r; }
JNIEXPORT jlong JNICALL MR(nativeGetViewModelProvider)(JNIEnv *env, jclass cls, jlong r) { return r; }
JNIEXPORT jlong JNICALL MR(nativeGetRouterService)(JNIEnv *env, jclass cls, jlong r) { return r ? H(&P(rt, r)->router) : 0; }
JNIEXPORT jlong JNICALL MR(nativeGetNavigatorService)(JNIEnv *env, jclass cls, jlong r) { return r ? H(&P(rt, r)->navigator) : 0; }
JNIEXPORT jlong JNICALL MR(nativeGetExtensionViewService)(JNIEnv *env, jclass cls, jlong r) { return r ? H(&P(rt, r)->extension) : 0; }

JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_appcommon_modularization_ModuleRuntimeStateManager_nativeInitModuleRuntime(
        JNIEnv *env, jclass cls, jobjectArray names) {}

/* ---- services ---- */

/* The runtime's service of a type, made on first use, so that every Service of a type shares its
 * subscriptions; the negative types are the runtime's router, navigator and extension view service. */
svc *svc_of(rt *r, int type) {
    if (type == SVC_ROUTER) return &r->router;
    if (type == SVC_NAVIGATOR) return &r->navigator;
    if (type == SVC_EXTENSION) return &r->extension;
    svc *s = NULL;
    core_lock();
    for (int i = 0; i < r->nservices && !s; i++) if (r->services[i]->type == type) s = r->services[i];
    if (!s) {
        s = xcalloc(1, sizeof *s);
        *s = (svc) { .type = type, .rt = r };
        r->services = grow(r->services, r->nservices, &r->cap, sizeof *r->services);
        r->services[r->nservices++] = s;
    }
    core_unlock();
    return s;
}

#define SP(name) Java_com_tencent_wemeet_sdk_appcommon_modularization_ServiceProvider_##name
JNIEXPORT jlong JNICALL SP(nativeGetService)(JNIEnv *env, jclass cls, jlong r, jint type) { return r ? H(svc_of(P(rt, r), type)) : 0; }
JNIEXPORT jlong JNICALL SP(nativeGetRouterService)(JNIEnv *env, jclass cls, jlong r) { return r ? H(&P(rt, r)->router) : 0; }

/* Calls onEvent(params as a Variant.Map) on each subscriber of ev; params stays the caller's. */
void svc_emit(JNIEnv *env, svc *s, int ev, node *params) {
    core_lock();
    jobject *cbs = xcalloc((size_t) s->nsubs, sizeof *cbs);
    int n = 0;
    for (int i = 0; i < s->nsubs; i++) if (s->subs[i].ev == ev) cbs[n++] = (*env)->NewLocalRef(env, s->subs[i].cb);
    core_unlock();
    for (int i = 0; i < n; i++) {
        jobject map = wrap_map(env, params);
        jclass c = map ? (*env)->GetObjectClass(env, cbs[i]) : NULL;
        jmethodID m = c ? (*env)->GetMethodID(env, c, "onEvent", "(L" VARIANT_CLASS "$Map;)V") : NULL;
        if (m) (*env)->CallVoidMethod(env, cbs[i], m, map);
        (*env)->DeleteLocalRef(env, c);
        (*env)->DeleteLocalRef(env, map);
    }
    for (int i = 0; i < n; i++) (*env)->DeleteLocalRef(env, cbs[i]);
    free(cbs);
}

/* The module whose RouterMapping maps route (moduleConfig.getRouterMapping().getTargetClass). */
static rt *route_owner(JNIEnv *env, jstring route) {
    rt *list[NMODULES];
    core_lock();
    int n = nruntimes;
    memcpy(list, runtimes, sizeof *list * (size_t) n);
    core_unlock();
    jclass base = (*env)->FindClass(env, MODULE_RUNTIME);
    jclass config = base ? (*env)->FindClass(env, MODULE_RUNTIME "$ModuleConfig") : NULL;
    jclass mapping = config ? (*env)->FindClass(env, MODULARIZATION "RouterMapping") : NULL;
    jfieldID f = mapping ? (*env)->GetFieldID(env, base, "moduleConfig", "L" MODULE_RUNTIME "$ModuleConfig;") : NULL;
    jmethodID get_mapping = f ? (*env)->GetMethodID(env, config, "getRouterMapping", "()L" MODULARIZATION "RouterMapping;") : NULL;
    jmethodID target = get_mapping ? (*env)->GetMethodID(env, mapping, "getTargetClass", "(Ljava/lang/String;)Ljava/lang/Class;") : NULL;
    for (int i = 0; target && i < n; i++) {
        jobject cfg = (*env)->GetObjectField(env, list[i]->runtime, f);
        jobject map = cfg ? (*env)->CallObjectMethod(env, cfg, get_mapping) : NULL;
        jobject cls = map && !(*env)->ExceptionCheck(env) ? (*env)->CallObjectMethod(env, map, target, route) : NULL;
        int failed = (*env)->ExceptionCheck(env);
        (*env)->DeleteLocalRef(env, cfg);
        (*env)->DeleteLocalRef(env, map);
        (*env)->DeleteLocalRef(env, cls);
        if (failed) return NULL;
        if (cls) return list[i];
    }
    return NULL;
}

/* params' "router_scheme" up to its first '?' or '#'. */
static str16 route_of(const node *params) {
    str16 route = as_text(map_get_c(params, "router_scheme"));
    for (jsize i = 0; i < route.n; i++) if (route.s[i] == '?' || route.s[i] == '#') route.n = i;
    return route;
}

#define SERVICE(name) Java_com_tencent_wemeet_sdk_appcommon_Service_##name

/* Recorded; out-params are never filled. A router call 4 with a map is echoed as event 0, with a
 * copy of the map, to the router subscribers of the module that maps its route. */
JNIEXPORT void JNICALL SERVICE(nativeCall)(JNIEnv *env, jobject thiz, jlong h, jint func, jlong params, jlong out) {
    svc *s = P(svc, h);
    if (!s) return;
    record("call", s->rt, "service_type", s->type, "func", func, params);
    if (s->type != SVC_ROUTER || func != 4) return;
    core_lock();
    node *p = node_live(params);
    str16 route = p && p->type == T_MAP ? route_of(p) : (str16) { NULL, 0 };
    core_unlock();
    if (!route.n) { free(route.s); return; }
    jstring jroute = jstr_of(env, route);
    rt *owner = jroute ? route_owner(env, jroute) : NULL;
    (*env)->DeleteLocalRef(env, jroute);
    if (!owner) return;
    core_lock();
    node *copy = (p = node_live(params)) ? node_copy(p) : NULL;
    core_unlock();
    if (!copy) return;
    svc_emit(env, &owner->router, 0, copy);
    core_lock();
    node_release(copy);
    core_unlock();
}

JNIEXPORT void JNICALL SERVICE(nativeSubscribe)(JNIEnv *env, jobject thiz, jlong h, jint ev, jlong token, jobject cb) {
    svc *s = P(svc, h);
    if (!s || !cb) return;
    core_lock();
    s->subs = grow(s->subs, s->nsubs, &s->cap, sizeof *s->subs);
    s->subs[s->nsubs++] = (sub) { ev, token, (*env)->NewGlobalRef(env, cb) };
    core_unlock();
}

static void unsubscribe(JNIEnv *env, jlong h, int any_event, jint ev, jlong token) {
    svc *s = P(svc, h);
    if (!s) return;
    core_lock();
    int kept = 0;
    for (int i = 0; i < s->nsubs; i++) {
        if (s->subs[i].token == token && (any_event || s->subs[i].ev == ev)) (*env)->DeleteGlobalRef(env, s->subs[i].cb);
        else s->subs[kept++] = s->subs[i];
    }
    s->nsubs = kept;
    core_unlock();
}

JNIEXPORT void JNICALL SERVICE(nativeUnsubscribe)(JNIEnv *env, jobject thiz, jlong h, jint ev, jlong token) { unsubscribe(env, h, 0, ev, token); }
JNIEXPORT void JNICALL SERVICE(nativeUnsubscribeEx)(JNIEnv *env, jobject thiz, jlong h, jlong token) { unsubscribe(env, h, 1, 0, token); }

/* ---- view models ---- */

JNIEXPORT jlong JNICALL Java_com_tencent_wemeet_sdk_appcommon_modularization_ViewModelProvider_nativeBuildViewModel(
        JNIEnv *env, jclass cls, jlong provider, jint type) {
    if (!provider) return 0;
    vm *v = xcalloc(1, sizeof *v);
    v->magic = VM_LIVE;
    v->type = type;
    v->rt = P(rt, provider);
    return H(v);
}

vm *vm_at(JNIEnv *env, jlong handle) {
    vm *v = P(vm, handle);
    core_lock();
    int dead = v && v->magic != VM_LIVE;
    core_unlock();
    if (dead) jthrow(env, "java/lang/IllegalStateException", "view model used after release");
    return dead ? NULL : v;
}

/* Whether v is the app module's view model of that type. */
static int is_module_vm(const vm *v, const char *module, int type) { return v->type == type && !strcmp(v->rt->name, module); }
static int is_app_vm(const vm *v, int type) { return is_module_vm(v, "app", type); }

/* The VMCall binding with that id, or the latest one bound for that prop. Under the lock. */
vmcall *vm_call(vm *v, int by_prop, int key) {
    for (int i = v->ncalls - 1; i >= 0; i--) if ((by_prop ? v->calls[i].prop : v->calls[i].id) == key) return &v->calls[i];
    return NULL;
}

/* The prop's entry, made on first use. Under the lock. */
static prop *prop_of(vm *v, int id) {
    for (int i = 0; i < v->nprops; i++) if (v->props[i].id == id) return &v->props[i];
    v->props = grow(v->props, v->nprops, &v->pcap, sizeof *v->props);
    v->props[v->nprops] = (prop) { .id = id };
    return &v->props[v->nprops++];
}

/* Makes owned the prop's current value and calls every handler bound on it with (new, old). A prop
 * that had no value yet starts at the empty value of the new value's type, so that a handler
 * reading both as one type (asMap, asPrimitive) can. */
void vm_push_prop(JNIEnv *env, vm *v, int id, node *owned) {
    core_lock();
    prop *p = prop_of(v, id);
    node *old = p->value ? p->value : node_new(owned->type);
    p->value = owned;
    int n = p->nh;
    jobject *hs = xcalloc((size_t) n, sizeof *hs);
    for (int i = 0; i < n; i++) hs[i] = (*env)->NewLocalRef(env, p->handlers[i]);
    core_unlock();
    for (int i = 0; i < n; i++) {
        jobject a = wrap(env, owned, JNI_FALSE), b = wrap(env, old, JNI_FALSE);
        jclass c = a && b ? (*env)->GetObjectClass(env, hs[i]) : NULL;
        jmethodID m = c ? (*env)->GetMethodID(env, c, "handlePropChanged", "(" VARIANT_SIG VARIANT_SIG ")V") : NULL;
        if (m) (*env)->CallVoidMethod(env, hs[i], m, a, b);
        (*env)->DeleteLocalRef(env, c);
        (*env)->DeleteLocalRef(env, a);
        (*env)->DeleteLocalRef(env, b);
    }
    for (int i = 0; i < n; i++) (*env)->DeleteLocalRef(env, hs[i]);
    free(hs);
    core_lock();
    node_release(old);
    core_unlock();
}

#define SVM(name) Java_com_tencent_wemeet_sdk_appcommon_StatefulViewModel_##name
#define VM_NOOP(name) JNIEXPORT void JNICALL SVM(name)(JNIEnv *env, jobject thiz, jlong h) { vm_at(env, h); }
VM_NOOP(nativeStop)
VM_NOOP(nativePause)
VM_NOOP(nativeResume)
VM_NOOP(nativeDispose)
VM_NOOP(nativeDidDetached)

/* The home tab bar's tab list (prop 81): every tab visible, titled, the first showing today, the
 * one at selected selected; keys are TabView's (86 title, 87 type, 88 selected, 89 today, 90
 * visible). */
static node *tab_list(int selected) {
    node *list = node_new(T_LIST);
    for (int i = 0; i < NTABS; i++) {
        node *tab = node_new(T_MAP);
        map_put_c(tab, "86", node_of_str(str16_ascii(TABS[i])));
        map_put_c(tab, "87", node_of_int(i));
        map_put_c(tab, "88", node_of_bool(i == selected));
        map_put_c(tab, "89", node_of_bool(i == 0));
        map_put_c(tab, "90", node_of_bool(JNI_TRUE));
        list_add(list, tab);
    }
    return list;
}

/* The home tab bar (type 15) is answered when it is first attached, its views inflated: its tab
 * list (prop 81), the first tab selected; the home screen (the calendar module's type 2) too: its
 * show mode (prop 650009), the day list. */
JNIEXPORT void JNICALL SVM(nativeDidAttached)(JNIEnv *env, jobject thiz, jlong h, jlong params) {
    vm *v = vm_at(env, h);
    int home = v && is_module_vm(v, "calendar", HOME_VM_TYPE);
    if (!v || !(home || is_app_vm(v, TAB_VM_TYPE))) return;
    core_lock();
    int answer = !v->answered;
    v->answered = JNI_TRUE;
    core_unlock();
    if (answer) vm_push_prop(env, v, home ? HOME_PROP_SHOW_MODE : TAB_PROP_LIST, home ? node_of_int(HOME_SHOW_DAY_LIST) : tab_list(0));
}

JNIEXPORT void JNICALL SVM(nativeSetUpdateRouterParams)(JNIEnv *env, jobject thiz, jlong h, jlong params) { vm_at(env, h); }

/* The final free. The header stays allocated, marked dead, so that a late call is caught. */
JNIEXPORT void JNICALL SVM(nativeRelease)(JNIEnv *env, jobject thiz, jlong h) {
    vm *v = P(vm, h);
    core_lock();
    if (v && v->magic == VM_LIVE) {
        for (int i = 0; i < v->nprops; i++) {
            for (int j = 0; j < v->props[i].nh; j++) (*env)->DeleteGlobalRef(env, v->props[i].handlers[j]);
            free(v->props[i].handlers);
            if (v->props[i].value) node_release(v->props[i].value);
        }
        for (int i = 0; i < v->ncalls; i++) if (v->calls[i].result) node_release(v->calls[i].result);
        jobject refs[] = { v->alert, v->toast, v->loading };
        for (int i = 0; i < 3; i++) if (refs[i]) (*env)->DeleteGlobalRef(env, refs[i]);
        free(v->props);
        free(v->calls);
        memset(v, 0, sizeof *v);
        v->magic = VM_DEAD;
    }
    core_unlock();
}

/* Opens url (owned) through the router of the module that maps its route (the url up to its first
 * '?' or '#'), as the core navigates. */
static void open_route(JNIEnv *env, str16 route) {
    jsize n = 0;
    while (n < route.n && route.s[n] != '?' && route.s[n] != '#') n++;
    jstring jroute = n ? (*env)->NewString(env, route.s, n) : NULL;
    rt *owner = jroute ? route_owner(env, jroute) : NULL;
    (*env)->DeleteLocalRef(env, jroute);
    if (!owner) { free(route.s); return; }
    node *nav = node_new(T_MAP);
    map_put_c(nav, "router_scheme", node_of_str(route));
    map_put_c(nav, "router_action_flag", node_of_int(ROUTER_ACTION_DEFAULT));
    svc_emit(env, &owner->router, 0, nav);
    core_lock();
    node_release(nav);
    core_unlock();
}

/* The loading screen's exit (action 9). With is_native_todo the start left the next screen to the
 * core: it opens the home screen through the router of the module that maps it. Either way the
 * startup page is then closed (prop 160020). */
static void loading_exit(JNIEnv *env, vm *v, jlong params) {
    core_lock();
    node *p = node_live(params);
    jboolean todo = p && p->type == T_MAP && as_bool(map_get_c(p, "is_native_todo"));
    core_unlock();
    if (todo) open_route(env, str16_ascii(HOME_ROUTE));
    if ((*env)->ExceptionCheck(env)) return;
    vm_push_prop(env, v, PROP_NEXT_PAGE, node_new(T_NULL));
}

/* The app's view model takes a link that came from outside (action 6, "scheme_url"): the core opens
 * the page it names. */
static void scheme_open(JNIEnv *env, jlong params) {
    core_lock();
    node *p = node_live(params);
    str16 url = p && p->type == T_MAP ? as_text(map_get_c(p, "scheme_url")) : (str16) { NULL, 0 };
    core_unlock();
    open_route(env, url);
}

/* A tap on a tab (action 103, its index): that tab selected in the list, and switched to (prop 82). */
static void tab_select(JNIEnv *env, vm *v, jlong params) {
    core_lock();
    int index = (int) as_int(node_live(params));
    core_unlock();
    vm_push_prop(env, v, TAB_PROP_LIST, tab_list(index));
    if (!(*env)->ExceptionCheck(env)) vm_push_prop(env, v, TAB_PROP_SWITCH, node_of_int(index));
}

/* Recorded. The app's loading screen (type 7) answers its first action: every handler bound on
 * the stateful prop gets {state: 2, data: {}}, which sends the app on to its home screen; and its
 * exit request (action 9). The home tab bar (type 15) switches on a tap (action 103). */
JNIEXPORT void JNICALL SVM(nativeHandle)(JNIEnv *env, jobject thiz, jlong h, jint action, jlong params) {
    vm *v = vm_at(env, h);
    if (!v) return;
    record("handle", v->rt, "vm_type", v->type, "action", action, params);
    core_lock();
    int loading = is_app_vm(v, LOADING_VM_TYPE);
    int answer = loading && !v->answered;
    if (answer) v->answered = JNI_TRUE;
    core_unlock();
    if (loading && action == LOADING_EXIT_ACTION) loading_exit(env, v, params);
    if (is_app_vm(v, APP_VM_TYPE) && action == APP_SCHEME_ACTION) scheme_open(env, params);
    if (is_app_vm(v, TAB_VM_TYPE) && action == TAB_SELECT_ACTION) tab_select(env, v, params);
    if (!answer) return;
    node *state = node_new(T_MAP);
    map_put_c(state, "state", node_of_int(LOADING_STATE_HOME));
    map_put_c(state, "data", node_new(T_MAP));
    vm_push_prop(env, v, PROP_STATEFUL, state);
}

static void bind_ui(JNIEnv *env, jobject *slot, jobject handler) {
    core_lock();
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = handler ? (*env)->NewGlobalRef(env, handler) : NULL;
    core_unlock();
}

#define BIND_UI(name, field) JNIEXPORT void JNICALL SVM(name)(JNIEnv *env, jobject thiz, jlong h, jobject handler) { \
        vm *v = vm_at(env, h); \
        if (v) bind_ui(env, &v->field, handler); \
    }
BIND_UI(nativeBindAlertUI, alert)
BIND_UI(nativeBindToastUI, toast)
BIND_UI(nativeBindLoadingUI, loading)

JNIEXPORT jboolean JNICALL SVM(nativeBindProp)(JNIEnv *env, jobject thiz, jlong h, jint id, jobject handler) {
    vm *v = vm_at(env, h);
    if (!v || !handler) return JNI_FALSE;
    core_lock();
    prop *p = prop_of(v, id);
    p->handlers = grow(p->handlers, p->nh, &p->cap, sizeof *p->handlers);
    p->handlers[p->nh++] = (*env)->NewGlobalRef(env, handler);
    core_unlock();
    return JNI_TRUE;
}

JNIEXPORT void JNICALL SVM(nativeBindViewModelCall)(JNIEnv *env, jobject thiz, jlong h, jint id, jint prop_id) {
    vm *v = vm_at(env, h);
    if (!v) return;
    core_lock();
    v->calls = grow(v->calls, v->ncalls, &v->ccap, sizeof *v->calls);
    v->calls[v->ncalls++] = (vmcall) { prop_id, id, NULL };
    core_unlock();
}

/* Keeps a copy of the result under the call's id, for NativeCoreStub.callViewModel. */
JNIEXPORT void JNICALL SVM(nativeReturnsViewModelCall)(JNIEnv *env, jobject thiz, jlong h, jint id, jobject result) {
    vm *v = vm_at(env, h);
    if (!v) return;
    jlong ref = vref(env, result);
    int err = E_OK;
    core_lock();
    vmcall *c = vm_call(v, 0, id);
    node *copy = c ? node_copy(node_at(ref, 0, &err)) : NULL;
    if (copy && c->result) node_release(c->result);
    if (copy) c->result = copy;
    core_unlock();
    vthrow(env, err);
}

JNIEXPORT void JNICALL SVM(nativeSetVisible)(JNIEnv *env, jobject thiz, jlong h, jboolean visible) {
    vm *v = vm_at(env, h);
    if (v) v->visible = visible;
}

JNIEXPORT jboolean JNICALL SVM(nativeVisible)(JNIEnv *env, jobject thiz, jlong h) {
    vm *v = vm_at(env, h);
    return v ? v->visible : JNI_FALSE;
}

/* ---- statistics and logging ---- */

JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_appcommon_Statistics_nativeHandleSetParams(JNIEnv *env, jclass cls, jlong params) {
    record("stat_params", NULL, NULL, 0, NULL, 0, params);
}

JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_appcommon_Statistics_nativeHandle(JNIEnv *env, jobject thiz, jlong params) {
    record("stat", NULL, NULL, 0, NULL, 0, params);
}

/* Dropped; printed to stderr when WEMEET_STUB_LOG=1. */
JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_appcommon_LogWriter_log(JNIEnv *env, jobject thiz, jstring file,
        jint line, jint level, jstring func, jstring content) {
    const char *flag = getenv("WEMEET_STUB_LOG");
    if (!flag || flag[0] != '1' || !content) return;
    const char *text = (*env)->GetStringUTFChars(env, content, NULL);
    if (!text) return;
    fprintf(stderr, "[appcommon %d:%d] %s\n", (int) level, (int) line, text);
    (*env)->ReleaseStringUTFChars(env, content, text);
}

/* ---- notifications with nothing to do here ---- */

#define PLATFORM(name) Java_com_tencent_wemeet_sdk_wmp_PlatformExt_##name
JNIEXPORT void JNICALL PLATFORM(setNativeAssetManager)(JNIEnv *env, jclass cls, jobject assets) {}
JNIEXPORT void JNICALL PLATFORM(onCameraAvailableStateChanged)(JNIEnv *env, jclass cls, jboolean state) {}
JNIEXPORT void JNICALL PLATFORM(onMicAvailableStateChangeChanged)(JNIEnv *env, jclass cls, jboolean state) {}
JNIEXPORT void JNICALL PLATFORM(onAppPause)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL PLATFORM(onAppResume)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL PLATFORM(onHeadsetPlugChanged)(JNIEnv *env, jclass cls, jboolean in) {}
JNIEXPORT void JNICALL PLATFORM(onNetworkChanged)(JNIEnv *env, jclass cls, jint type, jboolean connected) {}
JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_auth_toid_ToidPlugin_nativeAutoAuth(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_auth_toid_ToidPlugin_nativeAuth(JNIEnv *env, jobject thiz, jstring code) {}
JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_auth_toid_ToidPlugin_nativeLogout(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_beauty_VideoRenderBridge_nativeSurfaceDraw(JNIEnv *env, jobject thiz,
        jobject surface, jlong ptr, jint width, jint height, jint format, jboolean transparent) {}
JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_qimei_QimeiQuery_onResult(JNIEnv *env, jobject thiz, jlong ptr,
        jstring qimei16, jstring qimei32) {}
JNIEXPORT void JNICALL Java_com_tencent_wemeet_sdk_qimei_QimeiQuery_onDispose(JNIEnv *env, jobject thiz, jlong ptr) {}
