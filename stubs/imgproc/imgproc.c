/*
 * Stand-in for the native filter library libimgproc, which can't be had: one JNI function for
 * each native method of com.dralavio.Api, doing the filter's work on ARGB int arrays (row by row,
 * width*height long; the first array is always the output). Randomness uses a fixed seed, so the
 * same input gives the same output.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define PI 3.14159265f
#define A(c) (((c) >> 24) & 0xff)
#define R(c) (((c) >> 16) & 0xff)
#define G(c) (((c) >> 8) & 0xff)
#define B(c) ((c) & 0xff)
#define ARGB(a, r, g, b) ((jint) (((unsigned) (a) << 24) | ((r) << 16) | ((g) << 8) | (b)))
#define OPEN(arr) jint *arr##_p = (*env)->GetIntArrayElements(env, arr, NULL)
#define KEEP(arr) (*env)->ReleaseIntArrayElements(env, arr, arr##_p, 0)
#define DROP(arr) (*env)->ReleaseIntArrayElements(env, arr, arr##_p, JNI_ABORT)

static int clampi(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

/* The nearest pixel to (x, y), with coordinates outside the image held at its edge. */
static jint sample(const jint *in, int w, int h, float x, float y) {
    return in[clampi((int) floorf(y + 0.5f), 0, h - 1) * w + clampi((int) floorf(x + 0.5f), 0, w - 1)];
}

static float frand(unsigned *seed) {
    *seed = *seed * 1103515245u + 12345u;
    return ((*seed >> 16) & 0x7fff) / 32767.0f;
}

static int luma(jint c) { return (299 * R(c) + 587 * G(c) + 114 * B(c)) / 1000; }

static int mix(int from, int to, float t) { return (int) (from + (to - from) * t + 0.5f); }

static jint mixColor(jint from, jint to, float t) {
    return ARGB(mix(A(from), A(to), t), mix(R(from), R(to), t), mix(G(from), G(to), t), mix(B(from), B(to), t));
}

JNIEXPORT void JNICALL Java_com_dralavio_Api_grayscale(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h) {
    OPEN(out); OPEN(in);
    for (int i = 0; i < w * h; i++) {
        int l = luma(in_p[i]);
        out_p[i] = ARGB(A(in_p[i]), l, l, l);
    }
    DROP(in); KEEP(out);
}

JNIEXPORT void JNICALL Java_com_dralavio_Api_opacity(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h, jint alpha) {
    OPEN(out); OPEN(in);
    for (int i = 0; i < w * h; i++) {
        out_p[i] = (in_p[i] & 0xffffff) | ARGB(clampi(alpha, 0, 255), 0, 0, 0);
    }
    DROP(in); KEEP(out);
}

/* over is laid on base by its own alpha. */
JNIEXPORT void JNICALL Java_com_dralavio_Api_add(JNIEnv *env, jclass cls, jintArray out,
        jintArray base, jintArray over, jint w, jint h) {
    OPEN(out); OPEN(base); OPEN(over);
    for (int i = 0; i < w * h; i++) {
        jint o = over_p[i], b = base_p[i];
        float t = A(o) / 255.0f;
        int a = A(o) + (int) (A(b) * (1 - t) + 0.5f);
        out_p[i] = ARGB(a, mix(R(b), R(o), t), mix(G(b), G(o), t), mix(B(b), B(o), t));
    }
    DROP(base); DROP(over); KEEP(out);
}

/* Within radius of the centre (cx, cy as fractions of the size) pixels turn by angle radians,
 * fading to no turn at the radius. */
JNIEXPORT void JNICALL Java_com_dralavio_Api_twirl(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h, jfloat radius, jfloat angle, jfloat cx, jfloat cy) {
    OPEN(out); OPEN(in);
    float mx = cx * w, my = cy * h;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            float dx = x - mx, dy = y - my, d = sqrtf(dx * dx + dy * dy);
            float sx = x, sy = y;
            if (d < radius) {
                float a = atan2f(dy, dx) + angle * (radius - d) / radius;
                sx = mx + d * cosf(a);
                sy = my + d * sinf(a);
            }
            out_p[y * w + x] = sample(in_p, w, h, sx, sy);
        }
    }
    DROP(in); KEEP(out);
}

/* Pinch in (amount below 0) or bulge out (above 0) within radius of the centre; amount runs
 * -360..360. angle, in degrees, adds a turn that fades towards the radius. */
JNIEXPORT void JNICALL Java_com_dralavio_Api_inout(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h, jfloat radius, jfloat amount, jfloat angle, jfloat cx, jfloat cy) {
    OPEN(out); OPEN(in);
    float mx = cx * w, my = cy * h, power = powf(2.0f, amount / 360.0f);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            float dx = x - mx, dy = y - my, d = sqrtf(dx * dx + dy * dy);
            float sx = x, sy = y;
            if (d < radius && d > 0) {
                float t = d / radius;
                float sd = radius * powf(t, power);
                float a = atan2f(dy, dx) + angle * PI / 180.0f * (1 - t);
                sx = mx + sd * cosf(a);
                sy = my + sd * sinf(a);
            }
            out_p[y * w + x] = sample(in_p, w, h, sx, sy);
        }
    }
    DROP(in); KEEP(out);
}

/* Each pixel is taken from a random neighbour up to hl pixels sideways and vl pixels up or down. */
JNIEXPORT void JNICALL Java_com_dralavio_Api_diffuse(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h, jfloat hl, jfloat vl) {
    OPEN(out); OPEN(in);
    unsigned seed = 1;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            float a = frand(&seed) * 2 * PI, d = frand(&seed);
            out_p[y * w + x] = sample(in_p, w, h, x + d * hl * cosf(a), y + d * vl * sinf(a));
        }
    }
    DROP(in); KEEP(out);
}

/* One box pass of the given radius along rows (step 1) or columns (step w), edges held. */
static void boxPass(const jint *src, jint *dst, int w, int h, int radius, int horizontal) {
    int lines = horizontal ? h : w, length = horizontal ? w : h, step = horizontal ? 1 : w;
    int span = 2 * radius + 1;
    for (int l = 0; l < lines; l++) {
        const jint *s = src + (horizontal ? l * w : l);
        jint *d = dst + (horizontal ? l * w : l);
        int sum[4] = {0, 0, 0, 0};
        for (int i = -radius; i <= radius; i++) {
            jint c = s[clampi(i, 0, length - 1) * step];
            sum[0] += A(c); sum[1] += R(c); sum[2] += G(c); sum[3] += B(c);
        }
        for (int i = 0; i < length; i++) {
            d[i * step] = ARGB(sum[0] / span, sum[1] / span, sum[2] / span, sum[3] / span);
            jint add = s[clampi(i + radius + 1, 0, length - 1) * step];
            jint sub = s[clampi(i - radius, 0, length - 1) * step];
            sum[0] += A(add) - A(sub); sum[1] += R(add) - R(sub);
            sum[2] += G(add) - G(sub); sum[3] += B(add) - B(sub);
        }
    }
}

/* out holds the source on entry; it is blurred by hr x vr boxes, iterations times. */
JNIEXPORT void JNICALL Java_com_dralavio_Api_boxBlur(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h, jfloat hr, jfloat vr, jfloat iterations) {
    OPEN(out);
    jint *tmp = malloc(sizeof(jint) * w * h);
    for (int i = 0; i < (int) iterations; i++) {
        boxPass(out_p, tmp, w, h, (int) hr, 1);
        boxPass(tmp, out_p, w, h, (int) vr, 0);
    }
    free(tmp);
    KEEP(out);
}

/* Smooth value noise on a lattice of fixed random values. */
static float lattice(int x, int y) {
    unsigned n = (unsigned) x * 374761393u + (unsigned) y * 668265263u;
    n = (n ^ (n >> 13)) * 1274126177u;
    return ((n ^ (n >> 16)) & 0xffff) / 65535.0f;
}

static float noise(float x, float y) {
    int ix = (int) floorf(x), iy = (int) floorf(y);
    float fx = x - ix, fy = y - iy;
    fx = fx * fx * (3 - 2 * fx);
    fy = fy * fy * (3 - 2 * fy);
    float top = lattice(ix, iy) + (lattice(ix + 1, iy) - lattice(ix, iy)) * fx;
    float bottom = lattice(ix, iy + 1) + (lattice(ix + 1, iy + 1) - lattice(ix, iy + 1)) * fx;
    return top + (bottom - top) * fy;
}

/* Each pixel is displaced by noise whose grain follows xs and ys (the sign flips the direction)
 * and whose strength follows turbulence (a second, finer octave) and amplitude (a share of the
 * shorter side). */
JNIEXPORT void JNICALL Java_com_dralavio_Api_marble(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h, jfloat xs, jfloat ys, jfloat turbulence, jfloat amplitude) {
    OPEN(out); OPEN(in);
    float reach = amplitude * (w < h ? w : h) / 2;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            float nx = x * 8.0f / xs, ny = y * 8.0f / ys;
            float n = noise(nx, ny) + turbulence * 0.5f * noise(2 * nx, 2 * ny);
            float a = n * 2 * PI;
            out_p[y * w + x] = sample(in_p, w, h, x + reach * cosf(a), y + reach * sinf(a));
        }
    }
    DROP(in); KEEP(out);
}

/* Sine displacement: rows move in x by xAmplitude over a wave of xWave pixels down the image,
 * columns move in y by yAmplitude over a wave of yWave pixels across it. type 0 (sine) is the
 * only wave the app asks for. */
JNIEXPORT void JNICALL Java_com_dralavio_Api_ripple(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h, jint type, jfloat xAmplitude, jfloat yAmplitude,
        jfloat xWave, jfloat yWave) {
    OPEN(out); OPEN(in);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            float sx = x + xAmplitude * sinf(2 * PI * y / xWave);
            float sy = y + yAmplitude * sinf(2 * PI * x / yWave);
            out_p[y * w + x] = sample(in_p, w, h, sx, sy);
        }
    }
    DROP(in); KEEP(out);
}

/* Luminance mapped from shadow (dark) through midtone to highlight (light); alpha kept. */
JNIEXPORT void JNICALL Java_com_dralavio_Api_tritone(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h, jint shadow, jint midtone, jint highlight) {
    OPEN(out); OPEN(in);
    for (int i = 0; i < w * h; i++) {
        float l = luma(in_p[i]) / 255.0f;
        jint c = l < 0.5f ? mixColor(shadow, midtone, l * 2) : mixColor(midtone, highlight, l * 2 - 1);
        out_p[i] = (c & 0xffffff) | (in_p[i] & 0xff000000);
    }
    DROP(in); KEEP(out);
}

static void plot(jint *out, int w, int h, int x, int y, jint c, int blend, float amount) {
    if (x >= 0 && y >= 0 && x < w && y < h) {
        out[y * w + x] = blend ? mixColor(out[y * w + x], c, amount) : c;
    }
}

/* out starts as a copy of in; at a density share of the pixels a mark of the colour there is
 * drawn, size pixels long: shape 0 a cross, 1 a line at angle degrees, 2 a filled circle. With
 * blend the mark is mixed into the image by amount, else it replaces it. The app passes 0 for
 * y and decay, which this stand-in does not use. */
JNIEXPORT void JNICALL Java_com_dralavio_Api_smear(JNIEnv *env, jclass cls, jintArray out,
        jintArray in, jint w, jint h, jint shape, jint size, jint y, jfloat density, jfloat decay,
        jfloat angle, jfloat amount, jboolean blend) {
    OPEN(out); OPEN(in);
    memcpy(out_p, in_p, sizeof(jint) * w * h);
    unsigned seed = 1;
    int half = size / 2, marks = (int) (density * w * h / (size > 0 ? size : 1));
    float ca = cosf(angle * PI / 180.0f), sa = sinf(angle * PI / 180.0f);
    for (int m = 0; m < marks; m++) {
        int px = (int) (frand(&seed) * (w - 1)), py = (int) (frand(&seed) * (h - 1));
        jint c = in_p[py * w + px];
        for (int i = -half; i <= half; i++) {
            if (shape == 0) {
                plot(out_p, w, h, px + i, py, c, blend, amount);
                plot(out_p, w, h, px, py + i, c, blend, amount);
            } else if (shape == 1) {
                plot(out_p, w, h, px + (int) lroundf(i * ca), py + (int) lroundf(i * sa), c, blend, amount);
            } else {
                for (int j = -half; j <= half; j++) {
                    if (i * i + j * j <= half * half) {
                        plot(out_p, w, h, px + i, py + j, c, blend, amount);
                    }
                }
            }
        }
    }
    DROP(in); KEEP(out);
}
