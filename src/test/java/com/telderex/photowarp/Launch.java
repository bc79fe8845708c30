package com.telderex.photowarp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part of a start: Robolectric starts BasicActivity, the first image load runs, and
 * the window is saved as target/screenshots/launch.png. Surefire's default patterns skip this
 * class; run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test
  public void start() throws Exception {
    PausedExecutorService background = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(background);
    BasicActivity activity = Robolectric.buildActivity(BasicActivity.class).setup().get();
    background.runAll();
    shadowOf(getMainLooper()).idle();
    View root = activity.getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    File out = new File("target/screenshots/launch.png");
    out.getParentFile().mkdirs();
    try (OutputStream stream = new FileOutputStream(out)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("screenshot: " + out.getAbsolutePath());
  }
}
