/*
 * Robolectric tests that drive BasicActivity through Host. They cover loading from the gallery and
 * the camera, shrinking to a memory budget, rotation, save and share, the midtones colour picker,
 * the panel toggles, pinch and drag in move mode, a cancelled gesture and teardown. start gives
 * each test a fresh Host, which resets the activity's statics, so no test depends on another.
 * Gallery answers the media provider's queries, and menu fires options items the way the action
 * bar would. Background tasks run only inside Host.settle, so every click that loads or saves is
 * followed by settle before its result is checked.
 */
package com.telderex.photowarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import com.google.android.gms.ads.InterstitialAd;
import com.telderex.photowarp.ColorPicker.ColorPickerPanelView;
import com.telderex.photowarp.gesture.TransformListener;
import com.telderex.photowarp.gesture.TransformTouchListener;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
  /**
   * Gives each test its own directory for the images it writes.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  Host host;
  /**
   * Shortcut for host.activity, used by every test.
   */
  BasicActivity activity;

  @Before
  public void start() {
    host = new Host();
    activity = host.activity;
  }

  /** Plays the gallery: every Uri it is asked about has the file path it was given, or no row. */
  public static class Gallery extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance; each test sets it before answering
     * a pick.
     */
    static String path;

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // The cursor takes whatever columns the query names; the row has one value, so it fits a
      // query of one column. With path null the cursor has no rows.
      MatrixCursor cursor = new MatrixCursor(projection);
      if (path != null) cursor.addRow(new Object[] {path});
      return cursor;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  /**
   * The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill; selecting the item
   * by id then runs the activity's handler, and settle finishes any task it started.
   */
  void menu(int id) {
    Menu menu = new PopupMenu(activity, activity.findViewById(R.id.btnLoad)).getMenu();
    activity.onCreateOptionsMenu(menu);
    activity.onOptionsItemSelected(menu.findItem(id));
    host.settle();
  }

  @Test
  public void galleryPickLoadsThePickedImageAndReloadLoadsItAgain() throws Exception {
    // Registered under the media authority, so queries on the picked Uri reach Gallery.
    Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    menu(R.id.load_new_image);
    host.dialog().findViewById(R.id.btnGallery).performClick();
    // The picker never runs; its recorded intent is checked here and answered later with
    // receiveResult.
    ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
    assertEquals(BasicActivity.galleryRequestCode, pick.requestCode);
    // The load dialog is already closed once the picker has started.
    assertFalse(host.dialog().isShowing());

    File photo = Host.image(folder.getRoot(), "picked.png", 300, 200);
    Gallery.path = photo.getAbsolutePath();
    // Gallery ignores the Uri, so the id 7 only has to make a well-formed content Uri.
    Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    // Runs the load task the result started and the main-thread work it posts.
    host.settle();
    assertEquals(photo.getAbsolutePath(), activity.imagePath);
    Bitmap shown = activity.imageView.sourceBitmap;
    assertEquals(300, shown.getWidth());
    int[] loaded = host.pixels();

    // The rotate button turns the 300x200 image to 200 wide, so the reload that follows must read
    // the file again rather than keep the rotated bitmap.
    host.click(R.id.efbtn20);
    assertEquals(200, activity.imageView.sourceBitmap.getWidth());
    host.click(R.id.btnLoad);
    host.dialog().findViewById(R.id.btnRestart).performClick();
    host.settle();
    assertTrue(Arrays.equals(loaded, host.pixels()));

    // An empty file, which cannot be decoded as an image.
    File broken = folder.newFile("broken.png");
    Gallery.path = broken.getAbsolutePath();
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    host.settle();
    assertEquals("Can't open this image, default loaded", ShadowToast.getTextOfLatestToast());
    // A failed decode leaves the default image loaded; this pixel of it is checked in both failure
    // cases.
    assertEquals(0xff607d8b, activity.imageView.sourceBitmap.getPixel(100, 75));

    // A Uri the gallery has no row for gets the same toast, and the progress dialog closes.
    Gallery.path = null;
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    host.settle();
    // Two toasts in all: one for the broken file and one for the Uri with no row.
    assertEquals(2, ShadowToast.shownToastCount());
    assertFalse(host.dialog().isShowing());
    assertEquals(0xff607d8b, activity.imageView.sourceBitmap.getPixel(100, 75));
  }

  @Test
  public void cameraCaptureLoadsTheFileTheCameraWrote() throws Exception {
    host.click(R.id.btnLoad);
    host.dialog().findViewById(R.id.btnCamera).performClick();
    ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
    assertEquals(BasicActivity.cameraRequestCode, capture.requestCode);
    // lastPath is the file the camera is asked to write, inside PhotoWarp on external storage, and
    // it goes out as EXTRA_OUTPUT.
    File target = new File(activity.lastPath);
    assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoWarp"), target.getParentFile());
    assertEquals(Uri.fromFile(target), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    // The camera writes its photo where it was asked to; it is scaled down to the screen's width.
    Host.image(target.getParentFile(), target.getName(), 640, 480);
    // The result carries no data, so the load must come from lastPath, not from the intent.
    shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    host.settle();
    assertEquals(activity.lastPath, activity.imagePath);
    // 640x480 scaled to the 320-pixel screen width: 480 × 320 / 640 gives 240 rows.
    assertEquals(320, activity.imageView.sourceBitmap.getWidth());
    assertEquals(240, activity.imageView.sourceBitmap.getHeight());
  }

  @Test
  @Config(qualifiers = "w1080dp-h1920dp-mdpi")
  public void aPhotoOverTheMemoryBudgetIsScaledDownToTheBudgetNotBelow() throws Exception {
    // Fitted to the 1080-wide screen it would be 1080x1440, 6.2 MB at 4 bytes a pixel.
    host.load(Host.image(folder.getRoot(), "portrait.png", 1500, 2000));
    Bitmap shown = activity.imageView.sourceBitmap;
    // 4L makes the product long, so large sizes cannot overflow int.
    long bytes = shown.getWidth() * shown.getHeight() * 4L;
    // At density 1 the fitted 1080x1440 image would need 6,220,800 bytes. It must come out just
    // under pixelBudget, within 1 %, and not smaller.
    assertTrue(bytes <= activity.imageView.pixelBudget);
    assertTrue(bytes > activity.imageView.pixelBudget * 0.99);
    // displayScale stretches the smaller bitmap back to the 1080-pixel width, within 2 pixels.
    assertEquals(1080, shown.getWidth() * activity.imageView.displayScale, 2f);
  }

  @Test
  public void rotateTurnsTheImageAQuarterEachWayAndRebuildsTheEffectLayer() throws Exception {
    host.load(Host.image(folder.getRoot(), "photo.png", 320, 240));
    // A separate copy keeps the unrotated pixels to compare against.
    Bitmap before = activity.imageView.sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
    host.click(R.id.efbtn20);
    Bitmap right = activity.imageView.sourceBitmap;
    assertEquals(240, right.getWidth());
    assertEquals(320, right.getHeight());
    // Turned clockwise, the top-left corner goes to the top right.
    assertEquals(before.getPixel(0, 0), right.getPixel(239, 0));
    // A clockwise turn also moves the top-right corner (319, 0) to the bottom right, (239, 319).
    assertEquals(before.getPixel(319, 0), right.getPixel(239, 319));
    // Two presses, starting from the clockwise turn, leave the image a net quarter turn the other
    // way from the original.
    host.click(R.id.efbtn22);
    host.click(R.id.efbtn22);
    Bitmap left = activity.imageView.sourceBitmap;
    assertEquals(before.getPixel(0, 0), left.getPixel(0, 319));
    assertEquals(before.getPixel(0, 239), left.getPixel(239, 319));

    // With a brush mode active, the turn back to 320x240 must also rebuild the stroke and effect
    // layers at the new size.
    host.click(R.id.efbtn4);
    host.click(R.id.efbtn20);
    assertEquals(320, activity.imageView.strokeLayer.getWidth());
    assertEquals(240, activity.imageView.effectBitmap.getHeight());
  }

  @Test
  public void saveWritesThePngOnceAndShareHandsItToTheChooser() throws Exception {
    host.load(Host.image(folder.getRoot(), "photo.png", 320, 240));
    int[] shown = host.pixels();
    // A one-element array, because the anonymous class can only capture an effectively final
    // local.
    int[] shows = {0};
    // Counts show() calls and still shows the ad.
    activity.interstitialAd = new InterstitialAd(activity) {
      @Override
      public void show() {
        shows[0]++;
        super.show();
      }
    };
    activity.interstitialAd.setAdListener(new InterstitialAdListener(activity));
    // Loads an ad before the save.
    activity.loadInterstitialAd();

    menu(R.id.save_or_share);
    Dialog dialog = host.dialog();
    ResultImageView preview = dialog.findViewById(R.id.imageView1);
    assertTrue(dialog.isShowing());
    // The save dialog previews the result with the same pixels as the edited image.
    assertTrue(preview.showResult);
    assertTrue(preview.sourceBitmap.sameAs(activity.imageView.sourceBitmap));

    dialog.findViewById(R.id.btnSave).performClick();
    host.settle();
    assertEquals("Photo saved on SD card!", ShadowToast.getTextOfLatestToast());
    File results = new File(Environment.getExternalStorageDirectory(), "PhotoWarp/PhotoWarpResults");
    File[] saved = results.listFiles();
    // One save writes exactly one file.
    assertEquals(1, saved.length);
    Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
    int[] written = new int[320 * 240];
    png.getPixels(written, 0, 320, 0, 0, 320, 240);
    // PNG is lossless, so the decoded file matches the shown pixels exactly.
    assertTrue(Arrays.equals(shown, written));
    assertEquals(1, shows[0]);
    assertTrue(activity.interstitialAd.isLoaded());
    // Saving the same result again writes nothing new and only toasts.
    dialog.findViewById(R.id.btnSave).performClick();
    host.settle();
    assertEquals("Photo is already stored!", ShadowToast.getTextOfLatestToast());

    dialog.findViewById(R.id.btnShare).performClick();
    host.settle();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // Share puts a copy of the saved file in PhotoWarp/Temp under the same name and sends that
    // copy as EXTRA_STREAM inside a chooser.
    File temp = new File(Environment.getExternalStorageDirectory(), "PhotoWarp/Temp/" + saved[0].getName());
    assertTrue(temp.exists());
    // Canonical paths, so different spellings of the same storage path still compare equal.
    assertEquals(temp.getCanonicalPath(), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getCanonicalPath());

    // With the copy deleted and no active network, share must toast and neither recreate the copy
    // nor start the chooser.
    temp.delete();
    ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(null);
    dialog.findViewById(R.id.btnShare).performClick();
    host.settle();
    assertEquals("Network is not available! Please, check your network connection and try again!", ShadowToast.getTextOfLatestToast());
    assertFalse(temp.exists());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void midtonesPickerColoursTheTritoneOnlyFromTheNewColourPanel() throws Exception {
    host.load(Host.image(folder.getRoot(), "photo.png", 320, 240));
    // efbtn15 is the mode with the midtones colour button.
    host.click(R.id.efbtn15);
    // The effect layer under the starting midtones colour, kept to show later that the new colour
    // redraws it.
    Bitmap blue = activity.imageView.effectBitmap.copy(Bitmap.Config.ARGB_8888, false);
    host.click(R.id.btnColorMidtones);
    Dialog picker = host.dialog();
    ColorPickerPanelView oldPanel = picker.findViewById(R.id.old_color_panel);
    ColorPickerPanelView newPanel = picker.findViewById(R.id.new_color_panel);
    // Both panels open on the current midtones colour, colors[1].
    assertEquals(BasicActivity.colors[1], oldPanel.getColor());
    assertEquals(BasicActivity.colors[1], newPanel.getColor());

    // A touch at the top right of the saturation/value square picks a vivid, light colour.
    View square = picker.findViewById(R.id.color_picker_view);
    long t = SystemClock.uptimeMillis();
    // At density 1 the hue bar's touch band starts 46 px from the view's right, so x = width − 60
    // lands near the square's right edge. y = 12 is close to its top, so saturation and value are
    // both high, and the new panel updates on the press alone.
    square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, square.getWidth() - 60, 12, 0));
    int picked = newPanel.getColor();
    assertNotEquals(BasicActivity.colors[1], picked);
    float[] hsv = new float[3];
    Color.colorToHSV(picked, hsv);
    assertTrue(hsv[1] > 0.8f && hsv[2] > 0.8f);

    // Clicking the old panel closes the picker and leaves colors[1] at the value Host started
    // with.
    oldPanel.performClick();
    assertFalse(picker.isShowing());
    assertEquals(-16777080, BasicActivity.colors[1]);

    host.click(R.id.btnColorMidtones);
    picker = host.dialog();
    square = picker.findViewById(R.id.color_picker_view);
    // The same press in a reopened picker picks the same colour again.
    square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, square.getWidth() - 60, 12, 0));
    // Clicking the new panel stores the picked colour and redraws the effect layer with it.
    picker.findViewById(R.id.new_color_panel).performClick();
    assertFalse(picker.isShowing());
    assertEquals(picked, BasicActivity.colors[1]);
    assertFalse(activity.imageView.effectBitmap.sameAs(blue));
  }

  @Test
  public void dropIconsHideAndShowThePanelsAndATapHidesWhatTheyOpened() {
    View toolbar = activity.findViewById(R.id.viewToolbar2);
    View options = activity.findViewById(R.id.viewOptionsBar);
    // After a tap on the image, both panels are showing.
    host.touch(200, 300);
    assertEquals(View.VISIBLE, toolbar.getVisibility());
    assertEquals(View.VISIBLE, options.getVisibility());
    // Each drop icon hides its own panel.
    host.click(R.id.viewDropFrames);
    host.click(R.id.viewDropOptions);
    assertEquals(View.GONE, toolbar.getVisibility());
    assertEquals(View.GONE, options.getVisibility());
    // Opened again through their icons, the panels get state 1.
    host.click(R.id.viewDropFrames);
    host.click(R.id.viewDropOptions);
    assertEquals(View.VISIBLE, toolbar.getVisibility());
    assertEquals(View.VISIBLE, options.getVisibility());
    // Because the icons set state 1, one tap on the image now hides both panels.
    host.touch(200, 300);
    assertEquals(View.GONE, toolbar.getVisibility());
    assertEquals(View.GONE, options.getVisibility());
  }

  /** Two fingers on the image, spread from one distance apart to another along a row. */
  void pinch(float from, float to) {
    // Centred on the screen's middle column, on the same row as the other touches on the image.
    float cy = 235;
    float cx = 160;
    long t = SystemClock.uptimeMillis();
    activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from / 2, cy, 0));
    // The second finger goes down; the action carries pointer index 1 in its index bits.
    activity.imageView.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx, cy, from));
    activity.imageView.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, cx, cy, to));
    // The second finger lifts first, then the last one ends the gesture at its final place.
    activity.imageView.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx, cy, to));
    activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx - to / 2, cy, 0));
  }

  static MotionEvent two(long t, int action, float cx, float cy, float span) {
    MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
    for (int i = 0; i < 2; i++) {
      ids[i] = new MotionEvent.PointerProperties();
      ids[i].id = i;
      at[i] = new MotionEvent.PointerCoords();
      // The two fingers sit span/2 either side of cx, so they are span apart.
      at[i].x = cx + (i == 0 ? -span : span) / 2;
      at[i].y = cy;
    }
    // Two pointers with x and y precision 1 and no meta state, buttons, edge flags or source.
    return MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void moveModePinchZoomsWithinOneToFiveAndDragsStayInsideTheImage() throws Exception {
    // A tall image: the view is wider than the image, so the sideways bound is the image's edge.
    host.load(Host.image(folder.getRoot(), "tall.png", 200, 400));
    CustomImageView view = activity.imageView;
    // Half the view's bitmap width, which the drag bounds below are measured against.
    float halfView = view.viewBitmap.getWidth() / 2f;
    // Spreading from 50 to 100 apart doubles the zoom from 1 to 2.
    pinch(50, 100);
    assertEquals(2f, view.zoom, 0.01f);
    // Screen pixels count at the image's scale, whole pixels only.
    host.touch(160, 235, 207, 235);
    // A 47-pixel drag moves offsetX by 47 / displayScale, cut to a whole number.
    assertEquals((int) (47 / view.displayScale), view.offsetX, 0f);
    // From 20 to 400 apart asks for 20 times; zoom stops at 5.
    pinch(20, 400);
    assertEquals(5f, view.zoom, 0f);
    // Pinching back in stops at zoom 1, where offsetX returns to 0.
    pinch(400, 20);
    assertEquals(1f, view.zoom, 0f);
    assertEquals(0f, view.offsetX, 0f);
    pinch(20, 100);
    // Zoomed to 5, the image's left edge may come no further right than the view's.
    host.touch(160, 235, 160 + 400 * view.displayScale, 235);
    // At zoom 5 the 200-wide image is 1000 wide, so offsetX is held at 5 × 100 − halfView.
    assertEquals(5 * 100 - halfView, view.offsetX, 0.5f);
    host.touch(160, 235, 160 - 2000 * view.displayScale, 235);
    // A long drag the other way stops at the mirror bound.
    assertEquals(-(5 * 100 - halfView), view.offsetX, 0.5f);
    // Zooming out from there keeps the image's right edge at the view's.
    pinch(100, 40);
    assertEquals(2f, view.zoom, 0.01f);
    assertEquals(-(2 * 100 - halfView), view.offsetX, 0.5f);
  }

  @Test
  public void aCancelledTouchEndsTheGestureAsALiftDoes() {
    int[] ends = {0};
    TransformTouchListener touches = new TransformTouchListener(1);
    touches.setListener(new TransformListener() {
      @Override public void onTouchStart() {}
      @Override public void onScale(float scaleFactor) {}
      @Override public void onDown(float x, float y) {}
      @Override public void onDrag(int dx, int dy, float px, float py, float x, float y) {}
      @Override public void onTouchEnd() { ends[0]++; }
    });
    long t = SystemClock.uptimeMillis();
    // Down, move, then cancel; the y of each point only keeps the points apart.
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL}) {
      touches.onTouch(activity.imageView, MotionEvent.obtain(t, t, action, 10, 10 + action, 0));
    }
    // The cancel must end the gesture once, as a lift would.
    assertEquals(1, ends[0]);
  }

  @Test
  public void leavingReleasesTheImageViewsBitmaps() {
    CustomImageView view = activity.imageView;
    Bitmap source = view.sourceBitmap;
    Bitmap viewport = view.viewBitmap;
    // Runs the activity through to destroy; its bitmaps must then be recycled and the references
    // to them cleared.
    host.controller.pause().stop().destroy();
    assertTrue(source.isRecycled());
    assertTrue(viewport.isRecycled());
    assertNull(view.sourceBitmap);
    assertNull(activity.imageView);
  }
}
