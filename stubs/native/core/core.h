/* Stand-in for the missing native core: the declarations its parts share (the Variant tree,
 * the JNI helpers, module runtimes, services, view models and records). */
#ifndef WEMEET_STUB_CORE_H
#define WEMEET_STUB_CORE_H

#include <jni.h>
#include <stddef.h>
#include <stdint.h>

#pragma GCC visibility push(hidden) /* only the JNI symbols (JNIEXPORT) leave the library */

#define H(ptr) ((jlong) (intptr_t) (ptr))
#define P(type, handle) ((type *) (intptr_t) (handle))
#define PKG "com/tencent/wemeet/sdk/appcommon/"
#define VARIANT_CLASS PKG "Variant"
#define VARIANT_SIG "L" VARIANT_CLASS ";"
#define PROP_STATEFUL 0x01010000

enum { T_NULL, T_BOOL, T_STRING, T_WSTRING, T_INTEGER, T_DOUBLE, T_PTR, T_LIST, T_MAP }; /* Variant.TYPE_* */
enum { E_OK, E_NULL, E_DEAD, E_INDEX, E_TYPE };               /* raised in Java by vthrow() */
enum { SVC_ROUTER = -1, SVC_NAVIGATOR = -2, SVC_EXTENSION = -3 }; /* service types of a runtime's own services */

/* ---- the Variant tree (variant.c); every call on a shared node needs core_lock() ---- */
typedef struct { jchar *s; jsize n; } str16; /* UTF-16, as Java hands it over */
typedef struct node node;
struct node {
    uint32_t magic; /* NODE_LIVE, or NODE_DEAD once released */
    uint8_t type, in_container;
    union {
        jboolean b;
        int64_t i; /* T_INTEGER and T_PTR */
        double d;
        str16 s;
        struct { node **v; int n, cap; } list;
        struct { str16 *k; node **v; int n, cap; } map; /* insertion order, linear lookup */
    } u;
};

void core_lock(void);
void core_unlock(void);
void *xcalloc(size_t n, size_t size); /* aborts when out of memory */
void *grow(void *array, int n, int *cap, size_t size); /* room for one more element */
str16 str16_ascii(const char *s);

node *node_new(int type);
node *node_of_bool(jboolean b);
node *node_of_int(int64_t i);
node *node_of_double(double d);
node *node_of_str(str16 owned);
node *node_at(jlong handle, int write, int *err); /* NULL with err E_OK for a read of handle 0 */
node *node_live(jlong handle);                    /* NULL for 0 and for released nodes */
node *node_copy(const node *src);                 /* deep; NULL gives a NULL-typed node */
void node_assign(node *dst, node *owned);         /* dst takes owned's content, keeping its identity */
void node_release(node *root);
void node_clear(node *n);
int node_container(node *n, int type);            /* 1 if n is (or, from NULL, now becomes) of type */
int node_size(const node *n);
int node_equal(const node *a, const node *b);
node *map_get(const node *m, str16 key);
node *map_get_c(const node *m, const char *key);
void map_put(node *m, str16 key, node *owned);
void map_put_c(node *m, const char *key, node *owned);
node *map_keys(const node *m);
node *list_get(const node *l, jint i);
void list_add(node *l, node *owned);
void list_add_all(node *l, node *owned);
void list_remove_first(node *l);
jboolean as_bool(const node *n);
int64_t as_int(const node *n);
double as_double(const node *n);
int64_t as_ptr(const node *n);
str16 as_text(const node *n); /* malloc'd */
char *node_dump(const node *n, const str16 *without, int nwithout, size_t *len);

/* ---- JNI helpers (variant_jni.c) ---- */
jlong vref(JNIEnv *env, jobject variant);  /* Variant.nativeRef, 0 for null */
jobject wrap(JNIEnv *env, node *n, jboolean owned);         /* Variant.fromNative */
jobject wrap_map(JNIEnv *env, node *n);                     /* Variant.fromNative(n, false).asMap() */
void vthrow(JNIEnv *env, int err);
void jthrow(JNIEnv *env, const char *cls, const char *msg);
jstring jstr_of(JNIEnv *env, str16 owned);

/* ---- runtimes, services and view models (core.c) ---- */
typedef struct rt rt;
typedef struct sub { int ev; jlong token; jobject cb; } sub;
typedef struct svc { int type; rt *rt; sub *subs; int nsubs, cap; } svc;
struct rt {
    const char *name;
    jobject runtime; /* global ref to the ModuleRuntime object */
    svc router, navigator, extension;
    svc **services; int nservices, cap;
};
typedef struct prop { int id; jobject *handlers; int nh, cap; node *value; } prop;
typedef struct vmcall { int prop, id; node *result; } vmcall;
typedef struct vm {
    uint32_t magic;
    int type;
    rt *rt;
    jboolean visible, answered;
    prop *props; int nprops, pcap;
    vmcall *calls; int ncalls, ccap;
    jobject alert, toast, loading;
} vm;

rt *rt_find(const char *name);
svc *svc_of(rt *r, int type);
vm *vm_at(JNIEnv *env, jlong handle); /* NULL for 0; NULL and IllegalStateException if released */
vmcall *vm_call(vm *v, int by_prop, int key);
void vm_push_prop(JNIEnv *env, vm *v, int id, node *owned);
void svc_emit(JNIEnv *env, svc *s, int ev, node *params);
node *records_take(void);

#pragma GCC visibility pop
#endif
