/*
 * Declares the native image-processing entry points and loads the "imgproc" library when the class
 * is first used. Every method works on ARGB int arrays with the given width and height. As
 * BitmapFilters calls them, the first array receives the result and the later arrays are the
 * source pixels. For add, those are two sources.
 */
package com.dralavio;

public class Api {
  static {
    System.loadLibrary("imgproc");
  }

  public static native void add(int pixels[], int data1[], int data2[],
      int width, int height);

  public static native void opacity(int pixels[], int data[], int width,
      int height, int alpha);

  public static native void grayscale(int pixels[], int data[], int width,
      int height);

  public static native void inout(int pixels[], int data[], int width,
      int height, float inout, float cx, float cy, float sx, float sy);

  public static native void diffuse(int data[], int pixels[], int width, int height, float hl, float vl);
  
  public static native void smear(int data[], int pixels[], int width, int height, int i, int x, int y, float c, float value1,
      float value2, float value3, boolean b);

  public static native void marble(int data[], int pixels[], int width, int height, float xs,
      float ys, float turbulence, float amplitude);

  public static native void ripple(int data[], int pixels[], int width, int height, int type,
      float x, float y, float wavelength, float amplitude);

  public static native void twirl(int data[], int pixels[], int width, int height, float radius, 
      float angle, float cx, float cy);

  public static native void tritone(int data[], int pixels[], int width, int height, int shadow, int midtone,
      int highlight);
  
  public static native void boxBlur(int data[], int pixels[], int width, int height, float hr, float vr, float iterations);
}
