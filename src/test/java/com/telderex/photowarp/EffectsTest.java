package com.telderex.photowarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.SeekBar;
import java.io.File;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  Host host;
  File photo;

  @Before
  public void start() throws Exception {
    host = new Host();
    photo = Host.image(folder.getRoot(), "photo.png", 320, 240);
  }

  /** Counts the pixels of the 320x240 image that differ, within [from, to) of the distance. */
  static int changed(int[] before, int[] after, float cx, float cy, float from, float to) {
    int n = 0;
    for (int y = 0; y < 240; y++) {
      for (int x = 0; x < 320; x++) {
        double d = Math.hypot(x - cx, y - cy);
        if (d >= from && d < to && before[y * 320 + x] != after[y * 320 + x]) n++;
      }
    }
    return n;
  }

  /** Counts the differing pixels of the rows whose distance from row 120 lies in [from, to). */
  static int changedRows(int[] before, int[] after, int from, int to) {
    int n = 0;
    for (int y = 0; y < 240; y++) {
      for (int x = 0; x < 320; x++) {
        int d = Math.abs(y - 120);
        if (d >= from && d < to && before[y * 320 + x] != after[y * 320 + x]) n++;
      }
    }
    return n;
  }

  /** Sums the channel differences along the middle of a stroke on row 120 from x 40 to 280. */
  static long distance(int[] a, int[] b) {
    long sum = 0;
    for (int y = 119; y <= 121; y++) {
      for (int x = 60; x <= 260; x++) {
        for (int shift = 0; shift < 32; shift += 8) {
          sum += Math.abs((a[y * 320 + x] >> shift & 0xff) - (b[y * 320 + x] >> shift & 0xff));
        }
      }
    }
    return sum;
  }

  /** The largest change of one channel (16 red, 8 green) between two images. */
  static int most(int[] a, int[] b, int shift) {
    int most = 0;
    for (int i = 0; i < a.length; i++) {
      most = Math.max(most, Math.abs((a[i] >> shift & 0xff) - (b[i] >> shift & 0xff)));
    }
    return most;
  }

  @Test
  public void discEffectsChangeOnlyTheDiscATouchPlaced() {
    // button, slider, progress: twirl angle, pinch amount, marble x scale, ripple x amplitude
    int[][] modes = {
      {R.id.efbtn2, R.id.seekBarOption1, 800},
      {R.id.efbtn24, R.id.seekBarOption1, 900},
      {R.id.efbtn8, R.id.seekBarDoubleOption1, 900},
      {R.id.efbtn9, R.id.seekBarDoubleOption1, 600},
    };
    for (int[] mode : modes) {
      host.load(photo);
      host.click(mode[0]);
      // The image fills the screen's width at scale 1 with its top at 115: the touch at (120, 215)
      // is image pixel (120, 100), where the 144-wide disc is centred.
      host.touch(120, 215);
      ((SeekBar) host.activity.findViewById(mode[1])).setProgress(mode[2]);
      host.frame();
      int[] before = host.pixels();
      host.click(R.id.btnApply);
      int[] after = host.pixels();
      assertTrue("mode " + BasicActivity.currentMode, changed(before, after, 120, 100, 0, 60) > 3000);
      assertEquals("mode " + BasicActivity.currentMode, 0, changed(before, after, 120, 100, 74, 1000));
    }
  }

  @Test
  public void brushEffectsChangeOnlyAlongTheStroke() {
    int[] buttons = {R.id.efbtn4, R.id.efbtn6, R.id.efbtn80, R.id.efbtn82, R.id.efbtn86, R.id.efbtn11, R.id.efbtn15};
    for (int button : buttons) {
      host.load(photo);
      host.click(button);
      host.touch(40, 235, 160, 235, 280, 235);
      int[] before = host.pixels();
      host.click(R.id.btnApply);
      int[] after = host.pixels();
      assertTrue("mode " + BasicActivity.currentMode, changedRows(before, after, 0, 6) > 1000);
      assertEquals("mode " + BasicActivity.currentMode, 0, changedRows(before, after, 50, 1000));
    }
  }

  @Test
  public void fullPaintsTheWholeImageAndOriginalPaintsTheLoadedImageBack() {
    host.load(photo);
    int[] loaded = host.pixels();
    host.click(R.id.efbtn4);
    host.click(R.id.btnFull);
    host.click(R.id.btnApply);
    int[] diffused = host.pixels();
    assertTrue(changedRows(loaded, diffused, 0, 6) > 1000);
    assertTrue(changedRows(loaded, diffused, 100, 1000) > 1000);
    // Diffuse scatters along a row by its strength and at most a row up or down: red follows x,
    // green follows y.
    assertTrue(most(loaded, diffused, 16) > 8);
    assertTrue(most(loaded, diffused, 8) <= 2);
    // Apply left erase mode through the erase button.
    assertEquals(false, host.activity.imageView.eraseMode);
    host.click(R.id.efbtn26);
    host.touch(40, 235, 280, 235);
    host.click(R.id.btnApply);
    int[] restored = host.pixels();
    // The stroke's soft edge leaves a trace of the diffusion even along its middle.
    assertTrue(distance(loaded, restored) * 5 < distance(loaded, diffused));
    assertEquals(changedRows(loaded, diffused, 60, 1000), changedRows(loaded, restored, 60, 1000));
  }

  @Test
  public void cancelDropsTheStrokesAndEraseRubsThemOut() {
    host.load(photo);
    host.click(R.id.efbtn4);
    int[] before = host.pixels();
    host.touch(40, 235, 280, 235);
    host.click(R.id.btnCancel);
    host.click(R.id.btnApply);
    assertEquals(0, changedRows(before, host.pixels(), 0, 1000));

    host.touch(40, 235, 280, 235);
    // The stroke layer is the effect's mask: the soft brush leaves it nearly opaque mid-stroke.
    assertTrue(Color.alpha(host.activity.imageView.strokeLayer.getPixel(160, 120)) > 0xc0);
    host.click(R.id.btnErase);
    assertTrue(host.activity.imageView.eraseMode);
    assertEquals(R.drawable.br_button, shadowOf(host.activity.eraseButton.getBackground()).getCreatedFromResId());
    host.touch(40, 235, 280, 235);
    assertTrue(Color.alpha(host.activity.imageView.strokeLayer.getPixel(160, 120)) < 0x40);
    host.click(R.id.btnApply);
    assertEquals(false, host.activity.imageView.eraseMode);
    assertEquals(R.drawable.eraseeffect_button, shadowOf(host.activity.eraseButton.getBackground()).getCreatedFromResId());
  }

  static int background(android.view.View view) {
    return shadowOf(view.getBackground()).getCreatedFromResId();
  }

  @Test
  public void hardnessButtonsSetEachBrushModesStrengthAndHighlight() {
    host.load(photo);
    int[] hardness = {R.id.btnHardnessBig, R.id.btnHardnessSmall, R.id.btnHardnessMicro};
    int[] on = {R.drawable.hardness_big, R.drawable.hardness_small, R.drawable.hardness_micro};
    int[] off = {R.drawable.hardness_big2, R.drawable.hardness_small2, R.drawable.hardness_micro2};
    float[] scale = {1.0f, 0.5f, 0.0f};
    // button, index of filterParams, its value after the big, small and micro buttons
    int[][] modes = {
      {R.id.efbtn4, 1, 16, 11, 8},
      {R.id.efbtn6, 1, 28, 17, 6},
      {R.id.efbtn11, 1, 0, 30, 60},
      {R.id.efbtn80, 2, 28, 18, 8},
      {R.id.efbtn82, 2, 28, 18, 8},
      {R.id.efbtn86, 2, 28, 18, 8},
    };
    for (int[] mode : modes) {
      host.click(mode[0]);
      for (int k = 0; k < 3; k++) {
        host.click(hardness[k]);
        String at = "mode " + BasicActivity.currentMode + " button " + k;
        assertEquals(at, mode[2 + k], host.activity.imageView.filterParams[mode[1]], 0f);
        assertEquals(at, scale[k], host.activity.imageView.hardness, 0f);
        for (int j = 0; j < 3; j++) {
          assertEquals(at, j == k ? on[j] : off[j], background(host.activity.findViewById(hardness[j])));
        }
      }
    }
  }

  @Test
  public void sizeAndSlidersAreKeptPerModeAcrossSwitches() {
    host.load(photo);
    host.click(R.id.efbtn4);
    host.click(R.id.btnSizeMicro);
    assertEquals(BasicActivity.microSize, host.activity.imageView.brushSize, 0f);
    assertEquals(R.drawable.circle_micro, background(host.activity.findViewById(R.id.btnSizeMicro)));
    host.click(R.id.efbtn9);
    int[] bars = {R.id.seekBarDoubleOption1, R.id.seekBarDoubleOption2, R.id.seekBarDoubleOption2_1, R.id.seekBarDoubleOption2_2};
    int[] progress = {1000, 0, 1000, 500};
    for (int i = 0; i < 4; i++) {
      ((SeekBar) host.activity.findViewById(bars[i])).setProgress(progress[i]);
    }
    // Ampl X and Y run 1..50, Wave X and Y 15..50.
    float[] ripple = {50f, 1f, 50f, 32.5f};
    for (int i = 0; i < 4; i++) {
      assertEquals(ripple[i], host.activity.imageView.filterParams[2 + i], 0.001f);
    }
    // Marble moves the shared bars to its own values; coming back puts the ripple's back.
    host.click(R.id.efbtn8);
    assertEquals(500, ((SeekBar) host.activity.findViewById(bars[0])).getProgress());
    host.click(R.id.efbtn9);
    for (int i = 0; i < 4; i++) {
      assertEquals(progress[i], ((SeekBar) host.activity.findViewById(bars[i])).getProgress());
      assertEquals(ripple[i], host.activity.imageView.filterParams[2 + i], 0.001f);
    }
    host.click(R.id.efbtn4);
    assertEquals(BasicActivity.microSize, host.activity.imageView.brushSize, 0f);
    assertEquals(R.drawable.circle_micro, background(host.activity.findViewById(R.id.btnSizeMicro)));
    assertEquals(R.drawable.circle_small2, background(host.activity.findViewById(R.id.btnSizeSmall)));
  }
}
