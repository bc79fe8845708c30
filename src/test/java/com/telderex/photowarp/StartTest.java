/*
 * Checks the first screen of a BasicActivity taken from a new Host: the placeholder bitmap's size
 * and centre colour, its display scale, mode 0 with the apply button gone, and an options menu of
 * two items.
 */
package com.telderex.photowarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void startsOnThePlaceholderInMoveModeWithItsMenu() {
    Host host = new Host();
    BasicActivity a = host.activity;
    // no_image keeps its 200x150 pixels and is shown enlarged to the 320-wide screen.
    assertEquals(200, a.imageView.sourceBitmap.getWidth());
    assertEquals(0xff607d8b, a.imageView.sourceBitmap.getPixel(100, 75));
    // 320 screen pixels over 200 bitmap pixels gives 1.6.
    assertEquals(1.6f, a.imageView.displayScale, 0.001f);
    assertEquals(0, BasicActivity.currentMode);
    assertEquals(View.GONE, a.findViewById(R.id.btnApply).getVisibility());
    // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
    Menu menu = new PopupMenu(a, a.findViewById(R.id.btnLoad)).getMenu();
    a.onCreateOptionsMenu(menu);
    assertEquals(2, menu.size());
    assertNotNull(menu.findItem(R.id.load_new_image));
    assertNotNull(menu.findItem(R.id.save_or_share));
  }
}
