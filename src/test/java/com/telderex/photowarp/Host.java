package com.telderex.photowarp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the host's part for the tests: starts BasicActivity, runs its background tasks when asked,
 * draws frames, touches the image and makes test images.
 */
class Host {
  final PausedExecutorService background = new PausedExecutorService();
  final ActivityController<BasicActivity> controller;
  final BasicActivity activity;

  Host() {
    // The app keeps its mode and tritone colours in statics; each test starts as a fresh process.
    BasicActivity.currentMode = 0;
    BasicActivity.isFullSize = false;
    BasicActivity.colors = new int[] {-16777216, -16777080, -1};
    ShadowPausedAsyncTask.overrideExecutor(background);
    controller = Robolectric.buildActivity(BasicActivity.class).setup();
    activity = controller.get();
    settle();
  }

  /** Runs background tasks and main-thread work until neither has any left. */
  void settle() {
    do {
      shadowOf(getMainLooper()).idle();
    } while (background.runAll() > 0);
    shadowOf(getMainLooper()).idle();
  }

  /** Draws one frame of the window, as the display would. */
  void frame() {
    View root = activity.getWindow().getDecorView();
    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
  }

  void click(int id) {
    activity.findViewById(id).performClick();
    settle();
  }

  Dialog dialog() {
    return ShadowDialog.getLatestDialog();
  }

  /** A press at the first point, moved through the others, then released. */
  void touch(float... xy) {
    long t = SystemClock.uptimeMillis();
    send(MotionEvent.ACTION_DOWN, t, xy[0], xy[1]);
    for (int i = 2; i < xy.length; i += 2) {
      send(MotionEvent.ACTION_MOVE, t, xy[i], xy[i + 1]);
    }
    send(MotionEvent.ACTION_UP, t, xy[xy.length - 2], xy[xy.length - 1]);
    frame();
  }

  private void send(int action, long t, float x, float y) {
    MotionEvent event = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
    activity.imageView.dispatchTouchEvent(event);
    event.recycle();
  }

  /** An image whose every pixel differs from its neighbours, saved as a PNG file. */
  static File image(File dir, String name, int w, int h) throws Exception {
    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        b.setPixel(x, y, 0xff000000 | (x * 255 / w) << 16 | (y * 255 / h) << 8 | ((x * 7 + y * 13) & 0xff));
      }
    }
    File file = new File(dir, name);
    try (OutputStream out = new FileOutputStream(file)) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /** Loads the file through the load dialog's reload button, as a reload of imagePath. */
  void load(File file) {
    activity.imagePath = file.getAbsolutePath();
    click(R.id.btnLoad);
    dialog().findViewById(R.id.btnRestart).performClick();
    settle();
    frame();
  }

  int[] pixels() {
    Bitmap b = activity.imageView.sourceBitmap;
    int[] p = new int[b.getWidth() * b.getHeight()];
    b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    return p;
  }
}
