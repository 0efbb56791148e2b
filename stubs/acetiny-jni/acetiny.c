/*
 * Stand-in for the native 3D engine library (libAceTiny), built by the build with the machine's
 * gcc and loaded through the "acetiny.lib" setting. It renders nothing on a GPU: each engine keeps
 * what the Java side hands it (surface and view size, start data, pause and focus, the event
 * handler), draws each frame into a plain ARGB buffer and plays a small scene:
 *  - the first frame after start reports OnReady; from then on the scene is loaded;
 *  - events (sendEvent, sendEventToJS, or from JS through the "AceTinyEngine" object it binds into
 *    the JS context): "Command.<name>" with params [id, ...] answers CommandResult
 *    {id, success, status 0}; "drawText" {text, font, size, weight, fill, stroke, strokeWidth,
 *    align} sizes and draws a label through AceTiny.MeasureText / TextBitmapFromString into the
 *    frame and answers TextDrawn {width, height}; "captureFrame" {type, quality} hands the next
 *    frame to CaptureSystem.onFrameCaptured; other events are refused (-1);
 *  - each touch is reported as onTouch {action, x, y, id}, each binary event (AceTinyBuffer) as
 *    BufferEvent {name, size}.
 * Reports go to the event handler on the engine's next frame. Download tasks and downloaders keep
 * their state. Handles given to Java are ids into one table, so a stale handle is ignored.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

enum { ENGINE = 1, BUFFER, TASK, DOWNLOADER };

typedef struct Msg { char *json; struct Msg *next; } Msg;

typedef struct {
    int w, h, vw, vh, paused, focused, started, ready, assets, wasm_id, js_bound, capture, capture_status;
    long frames, ticks;
    char *data, *id, *bundle, *cap_type, *cap_quality;
    jint *fb, *label;
    int lw, lh;
    jobject handler;
    Msg *out, *out_tail;
} Engine;

typedef struct { jlong engine; char *name; unsigned char *bytes; int len, cap; } Buffer;
typedef struct { int task_id, status, preload, reported; char *dest, *local; } Task;
typedef struct { int finished, failed; } Downloader;

typedef struct { jlong id; int kind; void *p; } Slot;

static Slot *slots;
static int nslots, capslots;
static jlong next_id = 1;
static int engine_id = -1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static __thread jlong capturing;

#define LOCK pthread_mutex_lock(&lock)
#define UNLOCK pthread_mutex_unlock(&lock)

/* Callers hold the lock. */
static void *find(jlong id, int kind) {
    for (int i = 0; i < nslots; i++) {
        if (slots[i].id == id && slots[i].kind == kind) return slots[i].p;
    }
    return NULL;
}

static jlong put(int kind, void *p) {
    if (nslots == capslots) {
        capslots = capslots ? capslots * 2 : 16;
        slots = realloc(slots, capslots * sizeof(Slot));
    }
    slots[nslots].id = next_id;
    slots[nslots].kind = kind;
    slots[nslots++].p = p;
    return next_id++;
}

static void *take(jlong id, int kind) {
    for (int i = 0; i < nslots; i++) {
        if (slots[i].id == id && slots[i].kind == kind) {
            void *p = slots[i].p;
            slots[i] = slots[--nslots];
            return p;
        }
    }
    return NULL;
}

static char *dup_j(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void clear_exception(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* ---- JSON: just enough to read an event and write a report ---------------------------------- */

/* The value after "key": (first occurrence at any depth), or NULL. */
static const char *json_at(const char *json, const char *key) {
    size_t n = strlen(key);
    for (const char *p = json; p && (p = strchr(p, '"')); p++) {
        if (!strncmp(p + 1, key, n) && p[n + 1] == '"') {
            const char *q = p + n + 2;
            while (*q == ' ' || *q == '\n' || *q == '\t' || *q == '\r') q++;
            if (*q == ':') {
                for (q++; *q == ' ' || *q == '\n' || *q == '\t' || *q == '\r'; q++);
                return q;
            }
        }
    }
    return NULL;
}

/* The string value of key, unescaped (a new string), or a copy of def. */
static char *json_str(const char *json, const char *key, const char *def) {
    const char *p = json ? json_at(json, key) : NULL;
    if (!p || *p != '"') return def ? strdup(def) : NULL;
    char *r = malloc(strlen(p) * 3 + 1), *o = r;
    for (p++; *p && *p != '"'; p++) {
        if (*p != '\\') { *o++ = *p; continue; }
        switch (*++p) {
            case 'n': *o++ = '\n'; break;
            case 't': *o++ = '\t'; break;
            case 'r': *o++ = '\r'; break;
            case 'b': *o++ = '\b'; break;
            case 'f': *o++ = '\f'; break;
            case 'u': {
                unsigned c = 0;
                for (int i = 0; i < 4 && p[1]; i++) {
                    char h = *++p;
                    c = c * 16 + (h <= '9' ? h - '0' : (h | 32) - 'a' + 10);
                }
                if (c < 0x80 && c > 0) *o++ = (char) c;
                else if (c < 0x800) { *o++ = (char) (0xC0 | c >> 6); *o++ = (char) (0x80 | (c & 63)); }
                else { *o++ = (char) (0xE0 | c >> 12); *o++ = (char) (0x80 | (c >> 6 & 63)); *o++ = (char) (0x80 | (c & 63)); }
                break;
            }
            case 0: p--; break;
            default: *o++ = *p;
        }
    }
    *o = 0;
    return r;
}

static double json_num(const char *json, const char *key, double def) {
    const char *p = json_at(json, key);
    char *end;
    double v = p ? strtod(p, &end) : def;
    return p && end != p ? v : def;
}

/* s quoted for JSON (a new string). */
static char *quote(const char *s) {
    char *r = malloc(strlen(s) * 6 + 3), *o = r;
    *o++ = '"';
    for (; *s; s++) {
        if (*s == '"' || *s == '\\') { *o++ = '\\'; *o++ = *s; }
        else if ((unsigned char) *s < 0x20) o += sprintf(o, "\\u%04x", *s);
        else *o++ = *s;
    }
    *o++ = '"';
    *o = 0;
    return r;
}

/* ---- engines ------------------------------------------------------------------------------- */

/* Queues a report for the handler (lock held). */
static void post(Engine *e, const char *fmt, ...) {
    va_list ap;
    Msg *m = malloc(sizeof(Msg));
    va_start(ap, fmt);
    if (vasprintf(&m->json, fmt, ap) < 0) m->json = strdup("{}");
    va_end(ap);
    m->next = NULL;
    if (e->out_tail) e->out_tail->next = m; else e->out = m;
    e->out_tail = m;
}

/* The engine id kept in the AceTiny object; a new engine the first time. */
static jlong engine_of(JNIEnv *env, jobject thiz) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mAceTinyContext", "J");
    jlong id = (*env)->GetLongField(env, thiz, f);
    LOCK;
    if (!find(id, ENGINE)) {
        Engine *e = calloc(1, sizeof(Engine));
        e->focused = 1;
        id = put(ENGINE, e);
        (*env)->SetLongField(env, thiz, f, id);
    }
    UNLOCK;
    return id;
}

/* Sends the queued reports to the handler, without the lock (the handler may call back in). */
static void flush(JNIEnv *env, jlong id) {
    LOCK;
    Engine *e = find(id, ENGINE);
    if (!e || !e->handler || !e->out) {
        UNLOCK;
        return;
    }
    Msg *m = e->out;
    e->out = e->out_tail = NULL;
    jobject h = (*env)->NewLocalRef(env, e->handler);
    UNLOCK;
    jmethodID on = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, h), "onResponse", "(Ljava/lang/String;)V");
    while (m) {
        Msg *next = m->next;
        jstring s = (*env)->NewStringUTF(env, m->json);
        (*env)->CallVoidMethod(env, h, on, s);
        clear_exception(env);
        (*env)->DeleteLocalRef(env, s);
        free(m->json);
        free(m);
        m = next;
    }
    (*env)->DeleteLocalRef(env, h);
}

/* Measures and draws the event's label through the Java text service; 0, or -1 when it failed. */
static int draw_text(JNIEnv *env, jlong id, const char *json) {
    char *text = json_str(json, "text", ""), *font = json_str(json, "font", "sans-serif");
    char *fill = json_str(json, "fill", "rgba(255,255,255,1)"), *stroke = json_str(json, "stroke", "rgba(0,0,0,1)");
    jfloat size = (jfloat) json_num(json, "size", 24);
    jint weight = (jint) json_num(json, "weight", 0), stroke_w = (jint) json_num(json, "strokeWidth", 0);
    jint align = (jint) json_num(json, "align", 0);
    jclass cls = (*env)->FindClass(env, "com/alibaba/acetiny/AceTiny");
    jstring jtext = (*env)->NewStringUTF(env, text), jfont = (*env)->NewStringUTF(env, font);
    jfloatArray size_out = (*env)->NewFloatArray(env, 2);
    jfloat wh[2] = {0, 0};
    int rc = -1;
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "MeasureText",
            "(Ljava/lang/String;Ljava/lang/String;FI[F)V"), jtext, jfont, size, weight, size_out);
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->GetFloatArrayRegion(env, size_out, 0, 2, wh);
        int w = wh[0] < 1 ? 1 : (int) ceil(wh[0]), h = wh[1] < 1 ? 1 : (int) ceil(wh[1]);
        jintArray px = (*env)->NewIntArray(env, w * h);
        (*env)->CallStaticIntMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "TextBitmapFromString",
                "(II[ILjava/lang/String;Ljava/lang/String;FILjava/lang/String;Ljava/lang/String;II)I"),
                w, h, px, jtext, jfont, size, weight, (*env)->NewStringUTF(env, fill),
                (*env)->NewStringUTF(env, stroke), stroke_w, align);
        if (!(*env)->ExceptionCheck(env)) {
            jint *label = malloc(sizeof(jint) * w * h);
            (*env)->GetIntArrayRegion(env, px, 0, w * h, label);
            LOCK;
            Engine *e = find(id, ENGINE);
            if (e) {
                free(e->label);
                e->label = label;
                e->lw = w;
                e->lh = h;
                post(e, "{\"funcName\":\"TextDrawn\",\"params\":{\"width\":%d,\"height\":%d}}", w, h);
                rc = 0;
            } else {
                free(label);
            }
            UNLOCK;
        }
    }
    clear_exception(env);
    free(text);
    free(font);
    free(fill);
    free(stroke);
    return rc;
}

/* One event for the running scene: 0 when taken, -1 when refused. */
static int handle_event(JNIEnv *env, jlong id, const char *json) {
    char *name = json_str(json, "funcName", "");
    int rc = -1;
    LOCK;
    Engine *e = find(id, ENGINE);
    int started = e && e->started;
    if (started && !strncmp(name, "Command.", 8)) {
        const char *params = json_at(json, "params");
        int cmd = params && *params == '[' ? atoi(params + 1) : 0;
        char *q = quote(name + 8);
        post(e, "{\"funcName\":\"CommandResult\",\"params\":{\"id\":%d,\"command\":%s,\"success\":true,\"status\":0}}", cmd, q);
        free(q);
        rc = 0;
    } else if (started && !strcmp(name, "captureFrame")) {
        free(e->cap_type);
        free(e->cap_quality);
        e->cap_type = json_str(json, "type", "image/png");
        e->cap_quality = json_str(json, "quality", "0.92");
        e->capture = 1;
        rc = 0;
    }
    UNLOCK;
    if (started && !strcmp(name, "drawText")) rc = draw_text(env, id, json);
    free(name);
    return rc;
}

static void render(Engine *e) {
    if (!e->fb) return;
    for (int i = 0; i < e->w * e->h; i++) e->fb[i] = (jint) 0xFF303030;
    if (!e->label) return;
    /* The label comes mirrored (as a texture is stored): it is drawn upright, centred. */
    int x0 = (e->w - e->lw) / 2, y0 = (e->h - e->lh) / 2;
    for (int y = 0; y < e->lh; y++) {
        for (int x = 0; x < e->lw; x++) {
            int fx = x0 + x, fy = y0 + y;
            jint c = e->label[(e->lh - 1 - y) * e->lw + x];
            if (fx >= 0 && fy >= 0 && fx < e->w && fy < e->h && ((unsigned) c >> 24)) e->fb[fy * e->w + fx] = c;
        }
    }
}

static void free_engine(JNIEnv *env, jlong id, Engine *e) {
    for (int i = nslots - 1; i >= 0; i--) {
        if (slots[i].kind == BUFFER && ((Buffer *) slots[i].p)->engine == id) {
            Buffer *b = take(slots[i].id, BUFFER);
            free(b->name);
            free(b->bytes);
            free(b);
        }
    }
    while (e->out) {
        Msg *m = e->out;
        e->out = m->next;
        free(m->json);
        free(m);
    }
    if (e->handler) (*env)->DeleteGlobalRef(env, e->handler);
    free(e->data);
    free(e->id);
    free(e->bundle);
    free(e->cap_type);
    free(e->cap_quality);
    free(e->fb);
    free(e->label);
    free(e);
}

#define ACE(ret, name) JNIEXPORT ret JNICALL Java_com_alibaba_acetiny_AceTiny_##name
#define WITH_ENGINE(body) { jlong id_ = engine_of(env, thiz); LOCK; Engine *e = find(id_, ENGINE); if (e) { body; } UNLOCK; }

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}

ACE(void, onInitSurface)(JNIEnv *env, jobject thiz, jlong ctx, jobject surface, jint w, jint h, jint vw, jint vh) {
    WITH_ENGINE({
        e->vw = vw;
        e->vh = vh;
        if (w > 0 && h > 0 && w <= 8192 && h <= 8192 && (w != e->w || h != e->h)) {
            free(e->fb);
            e->fb = calloc((size_t) w * h, sizeof(jint));
            e->w = w;
            e->h = h;
        }
    })
}

ACE(void, onStart)(JNIEnv *env, jobject thiz, jlong ctx, jstring data, jstring appId) {
    char *d = dup_j(env, data), *i = dup_j(env, appId);
    WITH_ENGINE({
        free(e->data);
        free(e->id);
        e->data = d;
        e->id = i;
        d = i = NULL;
        e->started = 1;
        e->ready = 0;
    })
    free(d);
    free(i);
}

ACE(void, onFrame)(JNIEnv *env, jobject thiz, jlong ctx) {
    jlong id = engine_of(env, thiz);
    char *type = NULL, *quality = NULL;
    int w = 0, h = 0;
    LOCK;
    Engine *e = find(id, ENGINE);
    if (e && e->started && !e->paused) {
        e->frames++;
        render(e);
        if (!e->ready) {
            e->ready = 1;
            post(e, "{\"funcName\":\"OnReady\",\"params\":{}}");
        }
        if (e->capture && e->fb) {
            e->capture = 0;
            type = e->cap_type;
            quality = e->cap_quality;
            e->cap_type = e->cap_quality = NULL;
            w = e->w;
            h = e->h;
        }
    }
    UNLOCK;
    if (type) {
        jclass cls = (*env)->FindClass(env, "com/alibaba/acetiny/CaptureSystem");
        capturing = id;
        (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "onFrameCaptured",
                "(JIIILjava/lang/String;Ljava/lang/String;)V"), id, w, h, 4,
                (*env)->NewStringUTF(env, type), (*env)->NewStringUTF(env, quality));
        capturing = 0;
        clear_exception(env);
        free(type);
        free(quality);
    }
    flush(env, id);
}

ACE(void, onDestroy)(JNIEnv *env, jobject thiz, jlong ctx) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mAceTinyContext", "J");
    jlong id = (*env)->GetLongField(env, thiz, f);
    LOCK;
    Engine *e = take(id, ENGINE);
    if (e) free_engine(env, id, e);
    UNLOCK;
    (*env)->SetLongField(env, thiz, f, 0);
}

ACE(void, onFocusChanged)(JNIEnv *env, jobject thiz, jboolean focused) {
    WITH_ENGINE(e->focused = focused)
}

ACE(void, touchevent)(JNIEnv *env, jobject thiz, jint action, jint x, jint y, jint pointer) {
    WITH_ENGINE(if (e->started) post(e, "{\"funcName\":\"onTouch\",\"params\":{\"action\":%d,\"x\":%d,\"y\":%d,\"id\":%d}}",
            action, x, y, pointer))
}

ACE(void, setAssetManager)(JNIEnv *env, jobject thiz, jobject assets) {
    WITH_ENGINE(e->assets = assets != NULL)
}

ACE(jboolean, onSceneLoadFinished)(JNIEnv *env, jobject thiz) {
    jboolean ready = JNI_FALSE;
    WITH_ENGINE(ready = (jboolean) e->ready)
    return ready;
}

ACE(jstring, getVersion)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "1.0.0");
}

/* The code bundle must be a readable file: 0, or -1. */
ACE(jint, nativeLoadCodeFromBundle)(JNIEnv *env, jobject thiz, jstring path) {
    char *p = dup_j(env, path);
    struct stat st;
    int ok = p && stat(p, &st) == 0 && S_ISREG(st.st_mode);
    WITH_ENGINE({
        free(e->bundle);
        e->bundle = ok ? p : NULL;
        if (ok) p = NULL;
    })
    free(p);
    return ok ? 0 : -1;
}

ACE(void, initContextWithWasmInstanceID)(JNIEnv *env, jobject thiz, jint wasm) {
    WITH_ENGINE(e->wasm_id = wasm)
}

ACE(void, setEngine)(JNIEnv *env, jclass cls, jint id) {
    engine_id = id;
}

ACE(void, onpause)(JNIEnv *env, jobject thiz, jlong ctx) {
    WITH_ENGINE(e->paused = 1)
}

ACE(void, onresume)(JNIEnv *env, jobject thiz, jlong ctx) {
    WITH_ENGINE(e->paused = 0)
}

static jint send_event(JNIEnv *env, jobject thiz, jstring data) {
    char *json = dup_j(env, data);
    jint rc = json ? handle_event(env, engine_of(env, thiz), json) : -1;
    free(json);
    return rc;
}

ACE(jint, nativesSendEvent)(JNIEnv *env, jobject thiz, jlong ctx, jstring data) {
    return send_event(env, thiz, data);
}

/* The scene's script is played here too, so events for JS take the same way. */
ACE(jint, nativesSendEventToJS)(JNIEnv *env, jobject thiz, jlong ctx, jstring data) {
    return send_event(env, thiz, data);
}

ACE(void, setEventHandler)(JNIEnv *env, jobject thiz, jlong ctx, jobject handler) {
    WITH_ENGINE({
        if (e->handler) (*env)->DeleteGlobalRef(env, e->handler);
        e->handler = handler ? (*env)->NewGlobalRef(env, handler) : NULL;
    })
}

ACE(jfloat, getFPS)(JNIEnv *env, jobject thiz, jlong ctx) {
    return 30.0f;
}

/* ---- JS binding ------------------------------------------------------------------------------ */

/* Binds the engine into the bridge's JS context as "AceTinyEngine"; the binding is the engine id. */
JNIEXPORT jlong JNICALL Java_com_alibaba_acetiny_AceTinyJSBridge_initJSContext(JNIEnv *env, jobject thiz, jlong js, jlong ace) {
    LOCK;
    Engine *e = find(ace, ENGINE);
    if (e) e->js_bound = 1;
    UNLOCK;
    if (!e) return 0;
    jobject context = (*env)->GetObjectField(env, thiz, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz),
            "mJSContext", "Lcom/alibaba/jsi/standard/c;"));
    if (context) {
        jmethodID set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context), "setNative", "(Ljava/lang/String;J)V");
        if (set) (*env)->CallVoidMethod(env, context, set, (*env)->NewStringUTF(env, "AceTinyEngine"), ace);
    }
    clear_exception(env);
    return ace;
}

JNIEXPORT void JNICALL Java_com_alibaba_acetiny_AceTinyJSBridge_tick(JNIEnv *env, jobject thiz, jlong ptr) {
    LOCK;
    Engine *e = find(ptr, ENGINE);
    if (e) e->ticks++;
    UNLOCK;
}

JNIEXPORT void JNICALL Java_com_alibaba_acetiny_AceTinyJSBridge_nativeDestroy(JNIEnv *env, jobject thiz, jlong ptr) {
    LOCK;
    Engine *e = find(ptr, ENGINE);
    if (e) e->js_bound = 0;
    UNLOCK;
}

/* A call of the bound object's function from JS: page events and native calls go to the scene. */
JNIEXPORT jstring JNICALL Java_com_alibaba_jsi_standard_NativeObject_call(JNIEnv *env, jclass cls, jlong handle,
        jstring function, jstring args) {
    char *fn = dup_j(env, function), *json = dup_j(env, args), out[16];
    jstring r = NULL;
    if (!strcmp(fn, "onWindVaneEvent") || !strcmp(fn, "onNativeCall")) {
        snprintf(out, sizeof out, "%d", handle_event(env, handle, json));
        r = (*env)->NewStringUTF(env, out);
    } else if (!strcmp(fn, "onNativeCallBufferPtr")) {
        r = (*env)->NewStringUTF(env, "0");
    }
    free(fn);
    free(json);
    return r;
}

/* ---- frame capture ------------------------------------------------------------------------- */

JNIEXPORT void JNICALL Java_com_alibaba_acetiny_CaptureSystem_fillBitmap(JNIEnv *env, jobject thiz, jobject bitmap,
        jlong ptr, jint w, jint h, jint channels) {
    if (w <= 0 || h <= 0) return;
    jintArray px = (*env)->NewIntArray(env, w * h);
    LOCK;
    Engine *e = find(ptr, ENGINE);
    if (e && e->fb && e->w == w && e->h == h) (*env)->SetIntArrayRegion(env, px, 0, w * h, e->fb);
    UNLOCK;
    jmethodID set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "setPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, set, px, 0, w, 0, 0, w, h);
}

JNIEXPORT void JNICALL Java_com_alibaba_acetiny_CaptureSystem_onSaveStatus(JNIEnv *env, jobject thiz, jint status, jstring msg) {
    LOCK;
    Engine *e = find(capturing, ENGINE);
    if (e) e->capture_status = status;
    UNLOCK;
}

/* ---- binary events --------------------------------------------------------------------------- */

#define BUF(ret, name, ...) JNIEXPORT ret JNICALL Java_com_alibaba_acetiny_AceTinyBuffer_##name(JNIEnv *env, jobject thiz, jlong ptr, ##__VA_ARGS__)

static void append(jlong ptr, const void *bytes, int n) {
    LOCK;
    Buffer *b = find(ptr, BUFFER);
    if (b && b->name && n > 0) {
        if (b->len + n > b->cap) {
            b->cap = (b->len + n) * 2;
            b->bytes = realloc(b->bytes, b->cap);
        }
        memcpy(b->bytes + b->len, bytes, n);
        b->len += n;
    }
    UNLOCK;
}

BUF(jlong, nativeCreate) {
    Buffer *b = calloc(1, sizeof(Buffer));
    b->engine = ptr;
    LOCK;
    jlong id = put(BUFFER, b);
    UNLOCK;
    return id;
}

BUF(void, nativeWriteInt, jint v) { append(ptr, &v, sizeof v); }
BUF(void, nativeWriteLong, jlong v) { append(ptr, &v, sizeof v); }
BUF(void, nativeWriteFloat, jfloat v) { append(ptr, &v, sizeof v); }
BUF(void, nativeWriteDouble, jdouble v) { append(ptr, &v, sizeof v); }

BUF(void, nativeWriteBuffer, jbyteArray v, jint size) {
    jint n = v ? (*env)->GetArrayLength(env, v) : 0;
    if (size < n) n = size;
    if (n <= 0) return;
    jbyte *bytes = malloc(n);
    (*env)->GetByteArrayRegion(env, v, 0, n, bytes);
    append(ptr, bytes, n);
    free(bytes);
}

BUF(void, nativeBegin, jstring name) {
    char *n = dup_j(env, name);
    LOCK;
    Buffer *b = find(ptr, BUFFER);
    if (b) {
        free(b->name);
        b->name = n;
        b->len = 0;
        n = NULL;
    }
    UNLOCK;
    free(n);
}

/* Hands the event to the engine: 0, or -1 without begin() or a running engine. */
BUF(jint, nativeEnd) {
    int rc = -1;
    LOCK;
    Buffer *b = find(ptr, BUFFER);
    Engine *e = b && b->name ? find(b->engine, ENGINE) : NULL;
    if (e && e->started) {
        char *q = quote(b->name);
        post(e, "{\"funcName\":\"BufferEvent\",\"params\":{\"name\":%s,\"size\":%d}}", q, b->len);
        free(q);
        rc = 0;
    }
    if (b) {
        free(b->name);
        b->name = NULL;
        b->len = 0;
    }
    UNLOCK;
    return rc;
}

/* ---- downloads --------------------------------------------------------------------------------- */

#define TASK_SET(name, type, body) JNIEXPORT void JNICALL Java_com_alibaba_acetiny_Task_##name(JNIEnv *env, jobject thiz, \
        jlong ptr, type v) { LOCK; Task *t = find(ptr, TASK); if (t) { body; } UNLOCK; }

JNIEXPORT jlong JNICALL Java_com_alibaba_acetiny_Task_nativeCreate(JNIEnv *env, jobject thiz, jint task_id) {
    Task *t = calloc(1, sizeof(Task));
    t->task_id = task_id;
    LOCK;
    jlong id = put(TASK, t);
    UNLOCK;
    return id;
}

JNIEXPORT void JNICALL Java_com_alibaba_acetiny_Task_nativeDestroy(JNIEnv *env, jobject thiz, jlong ptr) {
    LOCK;
    Task *t = take(ptr, TASK);
    if (t) {
        free(t->dest);
        free(t->local);
        free(t);
    }
    UNLOCK;
}

TASK_SET(nativeSetDestFileName, jstring, { free(t->dest); t->dest = dup_j(env, v); })
TASK_SET(nativeSetLocalPath, jstring, { free(t->local); t->local = dup_j(env, v); })
TASK_SET(nativeSetStatus, jint, t->status = v)
TASK_SET(nativeSetPreload, jboolean, t->preload = v)

JNIEXPORT jlong JNICALL Java_com_alibaba_acetiny_Downloader_nativeCreate(JNIEnv *env, jobject thiz) {
    LOCK;
    jlong id = put(DOWNLOADER, calloc(1, sizeof(Downloader)));
    UNLOCK;
    return id;
}

JNIEXPORT void JNICALL Java_com_alibaba_acetiny_Downloader_nativeDestroy(JNIEnv *env, jobject thiz, jlong ptr) {
    LOCK;
    free(take(ptr, DOWNLOADER));
    UNLOCK;
}

/* A task's end, as the downloader reports it: counted on the downloader, kept on the task. */
static void reported(JNIEnv *env, jobject thiz, jlong task, int status) {
    jlong own = (*env)->GetLongField(env, thiz, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mPtr", "J"));
    LOCK;
    Downloader *d = find(own, DOWNLOADER);
    Task *t = find(task, TASK);
    if (d && status == 1) d->finished++;
    if (d && status == 2) d->failed++;
    if (t) t->reported = status;
    UNLOCK;
}

JNIEXPORT void JNICALL Java_com_alibaba_acetiny_Downloader_onFinish(JNIEnv *env, jobject thiz, jlong ptr, jstring path) {
    reported(env, thiz, ptr, 1);
}

JNIEXPORT void JNICALL Java_com_alibaba_acetiny_Downloader_onFailed(JNIEnv *env, jobject thiz, jlong ptr, jstring path, jstring msg) {
    reported(env, thiz, ptr, 2);
}
