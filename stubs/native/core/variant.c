/* Stand-in for the missing native core: the Variant value tree. Nodes, deep copy and equality, map
 * and list operations, lenient coercions, release through a quarantine of freed nodes (so that a
 * use after release raises a Java exception instead of corrupting the heap) and the JSON dump.
 * Plain C; the JNI side is variant_jni.c. */
#include "core.h"
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NODE_LIVE 0x56415231u
#define NODE_DEAD 0xDEADBEEFu
#define QUARANTINE (1 << 18) /* released node headers kept before they are really freed */

static pthread_mutex_t lock;
static pthread_once_t lock_once = PTHREAD_ONCE_INIT;
static node *ring[QUARANTINE];
static unsigned ring_head;

static void lock_init(void) {
    pthread_mutexattr_t attr;
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&lock, &attr);
    pthread_mutexattr_destroy(&attr);
}

void core_lock(void) {
    pthread_once(&lock_once, lock_init);
    pthread_mutex_lock(&lock);
}

void core_unlock(void) { pthread_mutex_unlock(&lock); }

static void *xrealloc(void *p, size_t size) {
    p = realloc(p, size ? size : 1);
    if (!p) abort();
    return p;
}

void *xcalloc(size_t n, size_t size) {
    void *p = calloc(n ? n : 1, size ? size : 1);
    if (!p) abort();
    return p;
}

void *grow(void *array, int n, int *cap, size_t size) {
    if (n < *cap) return array;
    *cap = *cap ? *cap * 2 : 4;
    return xrealloc(array, (size_t) *cap * size);
}

static str16 str16_dup(const jchar *s, jsize n) {
    str16 r = { xrealloc(NULL, (size_t) n * sizeof(jchar)), n };
    if (n) memcpy(r.s, s, (size_t) n * sizeof(jchar));
    return r;
}

str16 str16_ascii(const char *s) {
    str16 r = { xrealloc(NULL, strlen(s) * sizeof(jchar)), (jsize) strlen(s) };
    for (jsize i = 0; i < r.n; i++) r.s[i] = (unsigned char) s[i];
    return r;
}

static int str16_eq(str16 a, str16 b) {
    return a.n == b.n && (a.n == 0 || !memcmp(a.s, b.s, (size_t) a.n * sizeof(jchar)));
}

static int str16_is(str16 a, const char *s) {
    size_t n = strlen(s);
    if ((size_t) a.n != n) return 0;
    for (size_t i = 0; i < n; i++) if (a.s[i] != (unsigned char) s[i]) return 0;
    return 1;
}

/* ---- nodes ---- */

node *node_new(int type) {
    node *n = xcalloc(1, sizeof *n);
    n->magic = NODE_LIVE;
    n->type = (uint8_t) type;
    return n;
}

node *node_of_bool(jboolean b) { node *n = node_new(T_BOOL); n->u.b = b ? JNI_TRUE : JNI_FALSE; return n; }
node *node_of_int(int64_t i) { node *n = node_new(T_INTEGER); n->u.i = i; return n; }
node *node_of_double(double d) { node *n = node_new(T_DOUBLE); n->u.d = d; return n; }
node *node_of_str(str16 owned) { node *n = node_new(T_STRING); n->u.s = owned; return n; }

node *node_at(jlong handle, int write, int *err) {
    node *n = P(node, handle);
    *err = !n ? (write ? E_NULL : E_OK) : n->magic != NODE_LIVE ? E_DEAD : E_OK;
    return *err ? NULL : n;
}

node *node_live(jlong handle) {
    node *n = P(node, handle);
    return n && n->magic == NODE_LIVE ? n : NULL;
}

static void node_kill(node *n);

static void free_payload(node *n) {
    switch (n->type) {
    case T_STRING: case T_WSTRING:
        free(n->u.s.s);
        break;
    case T_LIST:
        for (int i = 0; i < n->u.list.n; i++) node_kill(n->u.list.v[i]);
        free(n->u.list.v);
        break;
    case T_MAP:
        for (int i = 0; i < n->u.map.n; i++) { free(n->u.map.k[i].s); node_kill(n->u.map.v[i]); }
        free(n->u.map.k);
        free(n->u.map.v);
        break;
    }
    memset(&n->u, 0, sizeof n->u);
}

/* Frees the payload, marks the header dead and parks it in the quarantine ring. */
static void node_kill(node *n) {
    free_payload(n);
    n->magic = NODE_DEAD;
    free(ring[ring_head]);
    ring[ring_head] = n;
    ring_head = (ring_head + 1) % QUARANTINE;
}

void node_release(node *root) { node_kill(root); }

void node_assign(node *dst, node *owned) {
    free_payload(dst);
    dst->type = owned->type;
    dst->u = owned->u;
    free(owned); /* a fresh copy, never handed out */
}

void node_clear(node *n) {
    if (n->type == T_LIST || n->type == T_MAP) free_payload(n);
}

int node_container(node *n, int type) {
    if (n->type == T_NULL) n->type = (uint8_t) type;
    return n->type == type;
}

int node_size(const node *n) {
    return !n ? 0 : n->type == T_LIST ? n->u.list.n : n->type == T_MAP ? n->u.map.n : 0;
}

static void map_append(node *m, str16 key, node *owned) {
    int cap = m->u.map.cap;
    m->u.map.k = grow(m->u.map.k, m->u.map.n, &cap, sizeof *m->u.map.k);
    m->u.map.v = grow(m->u.map.v, m->u.map.n, &m->u.map.cap, sizeof *m->u.map.v);
    owned->in_container = 1;
    m->u.map.k[m->u.map.n] = key;
    m->u.map.v[m->u.map.n++] = owned;
}

node *node_copy(const node *src) {
    node *n = node_new(src ? src->type : T_NULL);
    if (!src) return n;
    switch (src->type) {
    case T_STRING: case T_WSTRING:
        n->u.s = str16_dup(src->u.s.s, src->u.s.n);
        break;
    case T_LIST:
        for (int i = 0; i < src->u.list.n; i++) list_add(n, node_copy(src->u.list.v[i]));
        break;
    case T_MAP:
        for (int i = 0; i < src->u.map.n; i++)
            map_append(n, str16_dup(src->u.map.k[i].s, src->u.map.k[i].n), node_copy(src->u.map.v[i]));
        break;
    default:
        n->u = src->u;
    }
    return n;
}

int node_equal(const node *a, const node *b) {
    if (!a || !b) return a == b;
    if (a->type != b->type) return 0;
    switch (a->type) {
    case T_NULL: return 1;
    case T_BOOL: return a->u.b == b->u.b;
    case T_STRING: case T_WSTRING: return str16_eq(a->u.s, b->u.s);
    case T_DOUBLE: return a->u.d == b->u.d;
    case T_LIST:
        if (a->u.list.n != b->u.list.n) return 0;
        for (int i = 0; i < a->u.list.n; i++) if (!node_equal(a->u.list.v[i], b->u.list.v[i])) return 0;
        return 1;
    case T_MAP:
        if (a->u.map.n != b->u.map.n) return 0;
        for (int i = 0; i < a->u.map.n; i++) {
            const node *other = map_get(b, a->u.map.k[i]);
            if (!other || !node_equal(a->u.map.v[i], other)) return 0;
        }
        return 1;
    default: return a->u.i == b->u.i;
    }
}

/* ---- maps and lists ---- */

node *map_get(const node *m, str16 key) {
    if (!m || m->type != T_MAP) return NULL;
    for (int i = 0; i < m->u.map.n; i++) if (str16_eq(m->u.map.k[i], key)) return m->u.map.v[i];
    return NULL;
}

node *map_get_c(const node *m, const char *key) {
    if (!m || m->type != T_MAP) return NULL;
    for (int i = 0; i < m->u.map.n; i++) if (str16_is(m->u.map.k[i], key)) return m->u.map.v[i];
    return NULL;
}

/* An existing entry is overwritten in place, so borrowed references to it stay valid. */
void map_put(node *m, str16 key, node *owned) {
    node *old = map_get(m, key);
    if (old) node_assign(old, owned);
    else map_append(m, str16_dup(key.s, key.n), owned);
}

void map_put_c(node *m, const char *key, node *owned) {
    str16 k = str16_ascii(key);
    map_put(m, k, owned);
    free(k.s);
}

node *map_keys(const node *m) {
    node *l = node_new(T_LIST);
    if (m && m->type == T_MAP)
        for (int i = 0; i < m->u.map.n; i++) list_add(l, node_of_str(str16_dup(m->u.map.k[i].s, m->u.map.k[i].n)));
    return l;
}

node *list_get(const node *l, jint i) {
    return l && l->type == T_LIST && i >= 0 && i < l->u.list.n ? l->u.list.v[i] : NULL;
}

void list_add(node *l, node *owned) {
    l->u.list.v = grow(l->u.list.v, l->u.list.n, &l->u.list.cap, sizeof *l->u.list.v);
    owned->in_container = 1;
    l->u.list.v[l->u.list.n++] = owned;
}

/* Appends the elements of owned (a list; anything else adds nothing) and frees it. */
void list_add_all(node *l, node *owned) {
    if (owned->type == T_LIST) {
        for (int i = 0; i < owned->u.list.n; i++) list_add(l, owned->u.list.v[i]);
        owned->u.list.n = 0;
    }
    node_kill(owned);
}

void list_remove_first(node *l) {
    node_kill(l->u.list.v[0]);
    memmove(l->u.list.v, l->u.list.v + 1, (size_t) --l->u.list.n * sizeof *l->u.list.v);
}

/* ---- coercions ---- */

static void ascii_of(str16 s, char *buf, size_t cap) {
    size_t i = 0;
    for (; i + 1 < cap && i < (size_t) s.n && s.s[i] < 128; i++) buf[i] = (char) s.s[i];
    buf[i] = 0;
}

static void format_double(char *buf, size_t cap, double d) {
    snprintf(buf, cap, "%.15g", d);
    if (strtod(buf, NULL) != d) snprintf(buf, cap, "%.17g", d);
}

jboolean as_bool(const node *n) {
    if (!n) return JNI_FALSE;
    switch (n->type) {
    case T_BOOL: return n->u.b;
    case T_INTEGER: return n->u.i != 0;
    case T_DOUBLE: return n->u.d != 0;
    case T_STRING: return str16_is(n->u.s, "true") || str16_is(n->u.s, "1");
    default: return JNI_FALSE;
    }
}

int64_t as_int(const node *n) {
    char buf[64];
    if (!n) return 0;
    switch (n->type) {
    case T_BOOL: return n->u.b;
    case T_INTEGER: return n->u.i;
    case T_DOUBLE: return (int64_t) n->u.d;
    case T_STRING: ascii_of(n->u.s, buf, sizeof buf); return strtoll(buf, NULL, 10);
    default: return 0;
    }
}

double as_double(const node *n) {
    if (!n) return 0;
    switch (n->type) {
    case T_BOOL: return n->u.b;
    case T_INTEGER: return (double) n->u.i;
    case T_DOUBLE: return n->u.d;
    default: return 0;
    }
}

int64_t as_ptr(const node *n) { return n && n->type == T_PTR ? n->u.i : 0; }

str16 as_text(const node *n) {
    char buf[64] = "";
    if (n && n->type == T_STRING) return str16_dup(n->u.s.s, n->u.s.n);
    if (n && n->type == T_BOOL) strcpy(buf, n->u.b ? "true" : "false");
    if (n && n->type == T_INTEGER) snprintf(buf, sizeof buf, "%lld", (long long) n->u.i);
    if (n && n->type == T_DOUBLE) format_double(buf, sizeof buf, n->u.d);
    return str16_ascii(buf);
}

/* ---- JSON dump ---- */

typedef struct { char *p; size_t n, cap; } buf;

static void put(buf *b, const char *s, size_t n) {
    if (b->n + n + 1 > b->cap) {
        while (b->n + n + 1 > b->cap) b->cap = b->cap ? b->cap * 2 : 256;
        b->p = xrealloc(b->p, b->cap);
    }
    memcpy(b->p + b->n, s, n);
    b->n += n;
}

static void puts_(buf *b, const char *s) { put(b, s, strlen(s)); }

/* A JSON string, UTF-16 to UTF-8 with surrogate pairs joined; a lone surrogate becomes U+FFFD. */
static void put_string(buf *b, str16 s) {
    put(b, "\"", 1);
    for (jsize i = 0; i < s.n; i++) {
        uint32_t c = s.s[i];
        char out[8];
        int n = 0;
        if (c >= 0xD800 && c < 0xDC00 && i + 1 < s.n && s.s[i + 1] >= 0xDC00 && s.s[i + 1] < 0xE000)
            c = 0x10000 + ((c - 0xD800) << 10) + (s.s[++i] - 0xDC00u);
        else if (c >= 0xD800 && c < 0xE000)
            c = 0xFFFD;
        if (c == '"' || c == '\\') { out[n++] = '\\'; out[n++] = (char) c; }
        else if (c < 0x20) n = snprintf(out, sizeof out, "\\u%04x", (unsigned) c);
        else if (c < 0x80) out[n++] = (char) c;
        else {
            static const unsigned char lead[] = { 0, 0xC0, 0xE0, 0xF0 };
            int extra = c < 0x800 ? 1 : c < 0x10000 ? 2 : 3;
            out[n++] = (char) (lead[extra] | c >> 6 * extra);
            while (extra--) out[n++] = (char) (0x80 | (c >> 6 * extra & 0x3F));
        }
        put(b, out, (size_t) n);
    }
    put(b, "\"", 1);
}

static void dump(buf *b, const node *n, const str16 *without, int nwithout) {
    char tmp[64];
    switch (n->type) {
    case T_NULL: puts_(b, "null"); break;
    case T_BOOL: puts_(b, n->u.b ? "true" : "false"); break;
    case T_STRING: case T_WSTRING: put_string(b, n->u.s); break;
    case T_INTEGER: snprintf(tmp, sizeof tmp, "%lld", (long long) n->u.i); puts_(b, tmp); break;
    case T_DOUBLE: format_double(tmp, sizeof tmp, n->u.d); puts_(b, tmp); break;
    case T_PTR: snprintf(tmp, sizeof tmp, "\"<ptr 0x%llx>\"", (unsigned long long) n->u.i); puts_(b, tmp); break;
    case T_LIST:
        put(b, "[", 1);
        for (int i = 0; i < n->u.list.n; i++) {
            if (i) put(b, ",", 1);
            dump(b, n->u.list.v[i], without, nwithout);
        }
        put(b, "]", 1);
        break;
    case T_MAP:
        put(b, "{", 1);
        for (int i = 0; i < n->u.map.n; i++) {
            int masked = 0;
            for (int w = 0; w < nwithout && !masked; w++) masked = str16_eq(n->u.map.k[i], without[w]);
            if (i) put(b, ",", 1);
            put_string(b, n->u.map.k[i]);
            put(b, ":", 1);
            if (masked) puts_(b, "\"***\"");
            else dump(b, n->u.map.v[i], without, nwithout);
        }
        put(b, "}", 1);
        break;
    }
}

/* The UTF-8 text of n, malloc'd; the value of any map key equal to one of without prints as "***". */
char *node_dump(const node *n, const str16 *without, int nwithout, size_t *len) {
    buf b = { NULL, 0, 0 };
    if (n) dump(&b, n, without, nwithout);
    else puts_(&b, "null");
    *len = b.n;
    return b.p;
}
