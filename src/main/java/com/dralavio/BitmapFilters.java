/*
 * Wraps each native filter in Api for use with Android Bitmaps. Each method copies the bitmap's
 * pixels into an int array with getPixels, allocates a destination array of the same size, and
 * runs the matching native filter. It then builds a new ARGB_8888 bitmap from the destination
 * array. The source bitmap is only read. desaturate differs: it goes through blendGrayscale, which
 * may return either array.
 */
package com.dralavio;

import android.graphics.Bitmap;

public class BitmapFilters {
  public static Bitmap desaturate(Bitmap mForeground, float blend) {
    int bw = mForeground.getWidth();
    int bh = mForeground.getHeight();
    int[] pixels = new int[bw * bh];
    mForeground.getPixels(pixels, 0, bw, 0, 0, bw, bh);
    // The fresh array is only scratch space for blendGrayscale. Depending on blend, the bitmap is
    // built from it or from the overwritten pixels array.
    int[] data = blendGrayscale(new int[bw * bh], pixels, bw, bh, blend);

    return Bitmap.createBitmap(data, bw, bh,
        Bitmap.Config.ARGB_8888);
  }

  public static Bitmap boxBlur(Bitmap bitmap, float strength, float unused) {
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    int[] pixels = new int[w * h];
    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
    // Unlike the other filters, the destination starts as a second copy of the source rather than
    // a zeroed buffer.
    int[] data = new int[w * h];
    bitmap.getPixels(data, 0, w, 0, 0, w, h);
    // Horizontal and vertical radii are fixed at 10. strength is passed as the iteration count.
    Api.boxBlur(data, pixels, w, h, 10, 10, strength);
    Bitmap modified = Bitmap.createBitmap(data, w, h, Bitmap.Config.ARGB_8888);
    return modified;
  }

  public static Bitmap marble(Bitmap mForeground, float xs, float ys,
      float turbulence, float amplitude) {
    int bw = mForeground.getWidth();
    int bh = mForeground.getHeight();
    int[] pixels = new int[bw * bh];
    mForeground.getPixels(pixels, 0, bw, 0, 0, bw, bh);
    int[] data = new int[bw * bh];
    Api.marble(data, pixels, bw, bh, xs, ys, turbulence, amplitude);
    Bitmap bitmap = Bitmap.createBitmap(data, bw, bh, Bitmap.Config.ARGB_8888);
    return bitmap;
  }

  public static Bitmap twirl(Bitmap mForeground, int angle) {
    int bw = mForeground.getWidth();
    int bh = mForeground.getHeight();
    // bw / 2 is integer division before widening, so a width of 101 gives a radius of 50.0.
    float radius = bw / 2;
    int[] pixels = new int[bw * bh];
    mForeground.getPixels(pixels, 0, bw, 0, 0, bw, bh);
    int[] data = new int[bw * bh];
    // Converts degrees to radians, e.g. 90 becomes about 1.5708.
    float a = (float) (angle / 180.0f * Math.PI);
    // The centre is passed as 0.5, 0.5 for cx and cy.
    Api.twirl(data, pixels, bw, bh, radius, a, 0.5f, 0.5f);
    Bitmap bitmap = Bitmap.createBitmap(data, bw, bh, Bitmap.Config.ARGB_8888);
    return bitmap;
  }
  
  public static Bitmap ripple(Bitmap mForeground, int type, float xWaveSize, float yWaveSize,
      float xAmplitude, float yAmplitude) {
    int bw = mForeground.getWidth();
    int bh = mForeground.getHeight();
    int[] pixels = new int[bw * bh];
    mForeground.getPixels(pixels, 0, bw, 0, 0, bw, bh);
    int[] data = new int[bw * bh];
    Api.ripple(data, pixels, bw, bh, type, xWaveSize, yWaveSize, xAmplitude,
        yAmplitude);
    Bitmap bitmap = Bitmap.createBitmap(data, bw, bh, Bitmap.Config.ARGB_8888);
    return bitmap;
  }
  
  public static Bitmap tritone(Bitmap mForeground, int shadow, int midtone,
      int highlight) {
    int bw = mForeground.getWidth();
    int bh = mForeground.getHeight();
    int[] pixels = new int[bw * bh];
    mForeground.getPixels(pixels, 0, bw, 0, 0, bw, bh);
    int[] data = new int[bw * bh];
    Api.tritone(data, pixels, bw, bh, shadow, midtone, highlight);
    Bitmap bitmap = Bitmap.createBitmap(data, bw, bh, Bitmap.Config.ARGB_8888);
    return bitmap;
  }
  
  /**
   * The parameters are forwarded positionally: type, cx, cy, density, decay, angle and distance
   * fill the native i, x, y, c and value1 to value3 slots, and mixing fills b.
   */
  public static Bitmap smear(Bitmap mForeground, int type, int cx, int cy,
      float density, float decay, float angle, float distance, boolean mixing) {
    int bw = mForeground.getWidth();
    int bh = mForeground.getHeight();
    int[] pixels = new int[bw * bh];
    mForeground.getPixels(pixels, 0, bw, 0, 0, bw, bh);
    int[] data = new int[bw * bh];
    Api.smear(data, pixels, bw, bh, type, cx, cy, density, decay, angle, distance, mixing);
    Bitmap bitmap = Bitmap.createBitmap(data, bw, bh, Bitmap.Config.ARGB_8888);
    return bitmap;
  }
  
  /**
   * Gets its result in three ways. When amount is 0, it writes a full grayscale into data and
   * returns data. When amount is exactly 100, neither branch runs and the untouched pixels array
   * is returned. Otherwise it builds a gray copy and a translucent copy of the original, then adds
   * them into pixels. That overwrites the caller's input, which is returned. So amount acts as the
   * share of the original colour kept.
   */
  public static int[] blendGrayscale(int data[], int pixels[], int width,
      int height, float amount) {
    if (amount == 0) {
      Api.grayscale(data, pixels, width, height);
      pixels = data;
    } else if (amount != 100) {
      int[] data1 = new int[width * height];
      Api.grayscale(data1, pixels, width, height);
      // Percentage to an alpha of 0 to 255, truncated. For example, 50 gives 127.5, which becomes
      // 127.
      int alpha = (int) ((amount / 100) * 255);
      Api.opacity(data, pixels, width, height, alpha);
      Api.add(pixels, data1, data, width, height);
    }
    return pixels;
  }

  public static Bitmap inout(Bitmap mForeground, float cx, float cy) {
    int bw = mForeground.getWidth();
    int bh = mForeground.getHeight();
    // bw / 2 uses integer division and is passed as the inout strength. The last two arguments, sx
    // and sy, are fixed at 0.5.
    float mAmount = bw / 2;
    int[] pixels = new int[bw * bh];
    mForeground.getPixels(pixels, 0, bw, 0, 0, bw, bh);
    int[] data = new int[bw * bh];
    Api.inout(data, pixels, bw, bh, mAmount, cx, cy, 0.5f, 0.5f);
    Bitmap bitmap = Bitmap.createBitmap(data, bw, bh, Bitmap.Config.ARGB_8888);
    return bitmap;
  }
  
  public static Bitmap diffuse(Bitmap mForeground, float hLength, float vLength) {
    int w = mForeground.getWidth();
    int h = mForeground.getHeight();
    int[] pixels = new int[w * h];
    mForeground.getPixels(pixels, 0, w, 0, 0, w, h);
    int[] data = new int[w * h];
    Api.diffuse(data, pixels, w, h, hLength, vLength);
    Bitmap result = Bitmap.createBitmap(data, w, h, Bitmap.Config.ARGB_8888);
    return result;
  }

}
